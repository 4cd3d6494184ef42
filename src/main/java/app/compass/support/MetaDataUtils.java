/*
 * Reads a string entry from this app's manifest meta-data through PackageManager, returning ""
 * when the package lookup fails or there is no bundle.
 */
package app.compass.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import com.vivo.compass.CompassApplication;

public abstract class MetaDataUtils {
    public static String getMetaData(final String name) {
        try {
            final Context context = CompassApplication.getInstance();
            // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled in.
            final BaseBundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData != null) {
                return metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("DataUtils", "getMetaData fail " + e);
        }
        return "";
    }
}
