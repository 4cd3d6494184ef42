package gnss;

/**
 * 监听gps定位信号相关回调接口
 */
public interface SatelliteSignalCallback {

    /**
     * 定位信号状态改变
     */
    void onSignalStateChanged(boolean signalAvailable);

    /**
     * 定位海拔信息变化
     */
    void onAltitudeChanged(double altitude);
}
