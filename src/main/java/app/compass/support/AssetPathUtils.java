/*
 * Builds the path to a bundled web asset that matches the current locale. The first configured
 * locale's string, such as zh_CN, names a folder under web/. That folder is used only if it lists
 * the requested file; otherwise the path falls back to en_US. isFileExist does the check by
 * listing the folder through the AssetManager.
 */
package app.compass.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

public abstract class AssetPathUtils {

    /**
     * Any exception, such as a missing locale list, keeps en_US. The en_US folder itself is never
     * checked for the file.
     */
    private static String resolveAssetFolderName(Context context, String name) {
        String folder = "en_US";
        try {
            String localeStr = context.getResources().getConfiguration().getLocales().get(0).toString();
            String assetFolderName = localeStr;
            Logger.debug("FileUtils", "assetFolderName: " + assetFolderName);

            if (isFileExist(context, assetFolderName, name)) {
                folder = assetFolderName;
            }
        } catch (Exception e) {
            Logger.error("FileUtils", "getAssetFolderName exception:" + e.toString());
        }

        return folder;
    }

    public static String getAssetWebPath(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            // Returns an empty string rather than null, so callers get no usable path.
            return "";
        }

        // Example: with locale zh_CN and help.html present, the path is web/zh_CN/help.html;
        // without it, the path is web/en_US/help.html.
        String localPath = "web/" + resolveAssetFolderName(context, name) + "/" + name;
        Logger.debug("FileUtils", "getAssetWebPath: " + localPath);
        return localPath;
    }

    public static boolean isFileExist(Context context, String assetFolderName, String name) {
        AssetManager assets = context.getAssets();
        if (assets == null || TextUtils.isEmpty(assetFolderName) || TextUtils.isEmpty(name)) {
            return false;
        }

        try {
            String[] content = assets.list("web/" + assetFolderName);

            // Matches the exact, case-sensitive file name in the folder itself; subfolders are not
            // searched. Listing failures are caught and return false.
            for (String element : content) {
                if (name.equals(element)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("FileUtils", "isFileExist exception: " + e.toString());
        }

        return false;
    }

}
