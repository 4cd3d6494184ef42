/*
 * Provides a network-based current time from the first NTP server in a fixed list that answers,
 * and checks whether the active network is available using the application-wide context.
 */
package app.compass.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.vivo.compass.CompassApplication;
import com.vivo.compass.utils.SntpClient;

public abstract class NetworkUtils {
    private static long networkTime;
    public static long getNetworkTime() {
        Logger.info("NetWorkUtils", "<getNetworkTime>");
        String[] ntpServerAry = {"cn.pool.ntp.org", "ntp.aliyun.com", "time.windows.com",
                "time.apple.com", "cn.ntp.org.cn", "time.google.com", "pool.ntp.org",
                "time.nist.gov", "wifi.time.example", "google.cn", "google.com",
                "timesync.example", "uk-timesync.example"};
        SntpClient sntpClient = new SntpClient();
        // Servers are tried in list order, and the loop stops at the first successful request; if
        // none succeeds, the result is 0.
        for (String ntpServer : ntpServerAry) {
            if (sntpClient.requestTime(ntpServer, 3000)) {
                // Adds the time elapsed since the NTP reading to that reading: ntpTime 1,000,000
                // with reference 5,000 and elapsedRealtime 5,200 gives 1,000,200.
                networkTime = sntpClient.getNtpTime() + SystemClock.elapsedRealtime() - sntpClient.getNtpTimeReference();
                Logger.info("NetWorkUtils", "getNetworkTime currentNetMills : " + networkTime);
                return networkTime;
            }
        }
        return 0L;
    }

    /**
     * 获取网络状态——能否联网
     *
     * @return true：能联网   false：不能联网
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CompassApplication.getInstance().
                getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

}
