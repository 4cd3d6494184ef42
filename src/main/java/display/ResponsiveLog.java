/*
 * Logs to VLog.i under a ResponsiveDebug/ tag prefix while debugEnabled is set, and this class
 * never changes it from true.
 */
package display;

import vivo.util.VLog;

public abstract class ResponsiveLog {

    private static boolean debugEnabled = true;

    public static void log(String tag, String format){
         if(debugEnabled){
             VLog.i("ResponsiveDebug/" + tag, format);
         }
    }
}
