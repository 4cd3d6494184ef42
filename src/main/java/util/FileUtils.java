package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.compass.support.Logger;

/**
 * Reads text files shipped in the app's assets.
 */
public class FileUtils {
    /** The whole asset at path as UTF-8 text, or "" when it cannot be read. */
    public static String readFileContent(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error("FileUtils", "readFileContent exception: " + e);
            return "";
        }
    }
}
