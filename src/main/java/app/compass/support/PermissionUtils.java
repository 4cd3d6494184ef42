/*
 * Requests and checks runtime permissions and reports network connectivity. requestPermissions
 * asks for the whole set in one prompt only while neither location permission is granted;
 * otherwise it asks for the camera alone if that is missing. Results come back to the activity's
 * permission callback under the request codes used here. Location counts as granted when either
 * fine or coarse is held, and network checks reuse a connectivity manager cached from the first
 * context passed in.
 */
package app.compass.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionUtils {
    /**
     * 连接管理器
     **/
    private static ConnectivityManager connectivityManager;

    public static void requestPermissions(Activity activity) {
        // Location decides the branch; when location is held and the camera check returns -1, only
        // the camera is requested, with code 998, and with both held nothing is asked.
        int version = Build.VERSION.SDK_INT;
        //主动请求权限
        if (!PermissionUtils.checkLocationPermission(activity)) {
            // Above API 29 the batch also includes ACTIVITY_RECOGNITION; request code 10086
            // identifies this batch in the result callback.
            if (version > 29) {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACTIVITY_RECOGNITION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 10086);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 10086);
            }
        } else if(activity.checkSelfPermission( "android.permission.CAMERA")==-1){
            //请求摄像头权限
            activity.requestPermissions(new String[]{"android.permission.CAMERA"},998);
        }
    }

    public static boolean hasLocationPermission(Context context) {
        return checkLocationPermission(context);
    }

    /**
     * 判断是否有权限 GPS或NET定位权限
     */
    public static boolean checkLocationPermission(Context context) {
        // A null context counts as no permission rather than throwing.
        if (null == context) {
            Logger.debug("PermissionUtils", "checkLocationPermission context is null");
            return false;
        }
        // Fine location is checked first; coarse is checked only if fine is missing.
        boolean checkSelfPermission = checkPermission("android.permission.ACCESS_FINE_LOCATION", context) ||
                checkPermission("android.permission.ACCESS_COARSE_LOCATION", context);
        Logger.debug("PermissionUtils", "checkLocationPermission checkSelfPermission=" + checkSelfPermission);
        return checkSelfPermission;
    }

    /**
     * 检查权限
     */
    public static boolean checkPermission(String permission, Context context) {
        Logger.debug("PermissionUtils", ("<checkPermission>") +
                (", context= ") +
                context +
                (",permission:") +
                permission);

        int permission1 = ContextCompat.checkSelfPermission(context, permission);
        Logger.debug("PermissionUtils", ("<checkPermission>") +
                (",permission = ") +
                permission1);
        // Any result other than PERMISSION_GRANTED counts as not held.
        return (PackageManager.PERMISSION_GRANTED == permission1);
    }

    /**
     * 判断设备是否已连接网络
     * @param context 上下文
     * @return true：网络已连接，false：网络未连接
     */
    public static boolean isNetworkConnected(Context context) {
        // The manager is created once from whichever context arrives first and is then reused for
        // every later call, whatever context those calls pass.
        if (null == connectivityManager) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // Connected means there is an active network and it reports itself available.
        return null != netInfo && netInfo.isAvailable();
    }

    /**
     * 根据权限申请的权限名称发起系统权限申请回调验证
     *
     * @param permission  权限名称
     * @param requestCode 请求码
     * @param activity    activity
     */
    public static void requestPermissionByName(String permission, int requestCode, Activity activity) {
        Logger.debug("PermissionUtils", ("<requestPermissionsByName>") +
                (", permission= ") +
                permission +
                (",requestCode:") +
                requestCode);
        // The result reaches the activity's permission callback with the same requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

}
