/*
 * Process-wide singleton that watches GPS satellite signal quality and altitude, and reports both
 * to a single SatelliteSignalCallback. requestGpsUpdates creates the listeners lazily, asks for a
 * GPS fix every second and registers a GNSS status callback on mHandler. Each fix forwards its
 * altitude, and each status update counts satellites whose carrier-to-noise density is at least 30
 * dB-Hz. Four such satellites schedule a "signal available" report five seconds later, while an
 * update without them raises a miss count that can report "signal unavailable" and cancel that
 * pending report. stop undoes the registrations and release drops the references.
 */
package gnss;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vivo.compass.CompassApplication;

import app.compass.support.AppInfoUtils;
import app.compass.support.Logger;
import app.compass.support.PermissionUtils;

/**
 * 卫星定位管理类
 */
public final class SatelliteSignalManager {
    private static final String TAG = "SatelliteSignalManager";

    // 管理类实例
    private static final class InstanceHolder {
        private static final SatelliteSignalManager sInstance = new SatelliteSignalManager();
    }

    public static SatelliteSignalManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private final LocationManager mLocationManager = (LocationManager) CompassApplication.getInstance()
            .getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

    /**
     * Bound to the looper of whichever thread first uses the singleton, so that thread must have a
     * Looper; GNSS callbacks and the delayed report both run there.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());

    private SatelliteSignalCallback mSignalCallback;

    private GnssStatus.Callback mGnssCallback;
    private LocationListener mLocationListener;

    private boolean mIsRegisterSuc = false;
    /**
     * Counts status updates that ended without four strong satellites, and is reset to zero by any
     * update that has them.
     */
    private int mSignalIsNotAvailableCount = 0;
    private boolean signalIsNotAvailable;
    private boolean isRequesting = false;
    private boolean mStablePending = false;
    private final Object mStableToken = new Object();

    private SatelliteSignalManager() {}

    private void checkAndCreateListener() {
        Logger.debug(TAG, "checkAndCreateListener");
        if (mLocationListener != null && mGnssCallback != null) {
            return;
        }
        if (mLocationListener == null) {
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    double altitude = location.getAltitude();
                    Logger.debug(TAG, "checkAndCreateListener onLocationChanged altitude =" + altitude);
                    if (mSignalCallback != null) {
                        mSignalCallback.onAltitudeChanged(altitude);
                    }
                }

                @Override
                public void onProviderDisabled(final String provider) {
                    Logger.debug(TAG, "checkAndCreateListener onProviderDisabled arg0=" + provider);
                    // Clears isRequesting so a later requestGpsUpdates asks for fixes again; the
                    // GNSS status callback stays registered because mIsRegisterSuc is left
                    // unchanged.
                    if (mLocationManager != null && mLocationListener != null) {
                        mLocationManager.removeUpdates(mLocationListener);
                        isRequesting = false;
                    }
                }

                @Override
                public void onProviderEnabled(final String provider) {
                    Logger.debug(TAG, "checkAndCreateListener onProviderEnabled arg0=" + provider);
                }

                @Override
                public void onStatusChanged(final String provider, final int status, final Bundle extras) {
                    Logger.debug(TAG, "checkAndCreateListener onStatusChanged arg0=" + provider + ", arg1=" + status);
                }
            };
        }
        if (mGnssCallback == null) {
            mGnssCallback = new GnssStatus.Callback() {
                private void handleSignalStable() {
                    if (mSignalCallback != null) {
                        mSignalCallback.onSignalStateChanged(true);
                    }

                    // While isRequesting is true this call does nothing, so it only re-requests
                    // after stop or after the provider was disabled.
                    requestGpsUpdates();
                }

                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                    final int svCount = status.getSatelliteCount();
                    Logger.debug(TAG, "checkAndCreateListener onSatelliteStatusChanged svCount = " + svCount);
                    int validSatelliteCount = 0;
                    float cn0DbHzs = 0;
                    for (int i = 0; i < svCount; i++) {
                        cn0DbHzs = status.getCn0DbHz(i);
                        if (cn0DbHzs >= 30.0f) {
                            validSatelliteCount++;
                        }
                        // The count is checked inside the loop, so scanning stops at the fourth
                        // strong satellite, and cn0DbHzs then holds that satellite's value.
                        if (validSatelliteCount >= 4) {
                            Logger.debug(TAG, "checkAndCreateListener onSatelliteStatusChanged cn0DbHzs=" + cn0DbHzs);
                            mSignalIsNotAvailableCount = 0;
                            // A qualifying status update posts one delayed call unless one is
                            // already pending. Stability is reported 5 seconds later.
                            if (!mStablePending) {
                                mStablePending = true;
                                // Posting with mStableToken lets stop and the unavailable branch
                                // cancel just this pending report with removeCallbacksAndMessages.
                                mHandler.postAtTime(() -> {
                                    mStablePending = false;
                                    handleSignalStable();
                                }, mStableToken, SystemClock.uptimeMillis() + 5000);
                            }
                            break;
                        } else {
                            Logger.debug(TAG, "checkAndCreateListener mSignalIsNotAvailableCount =" + mSignalIsNotAvailableCount);
                            // A miss is counted only when the loop reaches the last satellite; an
                            // update with zero satellites never enters the loop and leaves the
                            // count unchanged.
                            if (i == svCount - 1) {
                                mSignalIsNotAvailableCount++;
                            }
                        }
                    }
                    signalIsNotAvailable = mSignalIsNotAvailableCount > 0;
                    //判断卫星信号是否可用
                    if (!AppInfoUtils.isEnabled()) {
                        // While AppInfoUtils.isEnabled() is false, ten misses are needed;
                        // otherwise one is enough. The report below sets that flag to false, so
                        // later reports use the higher threshold unless something sets it back.
                        signalIsNotAvailable = mSignalIsNotAvailableCount >= 10;
                    }
                    if (signalIsNotAvailable && mSignalCallback != null) {
                        mHandler.removeCallbacksAndMessages(mStableToken);
                        mStablePending = false;
                        // Fires on every status update while the condition holds, not just once.
                        mSignalCallback.onSignalStateChanged(false);
                        AppInfoUtils.setEnabled(false);
                    }
                    Logger.debug(TAG, "checkAndCreateListener onSatelliteStatusChanged validSatelliteCount = " + validSatelliteCount + ", cn0DbHzs=" + cn0DbHzs);
                }
            };
        }
    }

    /**
     * True only when the manager exists, the GPS provider is enabled and location permission is
     * granted.
     */
    private boolean isGpsAvailable() {
        return null != mLocationManager
                && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && PermissionUtils.checkLocationPermission(CompassApplication.getInstance().getApplicationContext());
    }

    /**
     * 清空实例持有依赖
     */
    public void release() {
        // Only drops references. Call stop first, or the registered listeners keep
        // receiving callbacks.
        mSignalCallback = null;
        mGnssCallback = null;
        mLocationListener = null;
        // Resets the miss count so the next session starts from zero misses.
        mSignalIsNotAvailableCount = 0;
    }

    /**
     * 停止定位
     */
    public void stop() {
        Logger.debug(TAG, "removeGpsLocationUpdates");
        mHandler.removeCallbacksAndMessages(mStableToken);
        mStablePending = false;
        if (mLocationManager == null) {
            return;
        }
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        if (mGnssCallback != null) {
            mLocationManager.unregisterGnssStatusCallback(mGnssCallback);
            // Cleared so the next requestGpsUpdates registers the status callback again.
            mIsRegisterSuc = false;
        }
        isRequesting = false;
    }

    public void start() {
        requestGpsUpdates();
    }

    /**
     * 请求定位信号获取
     */
    public void requestGpsUpdates() {
        Logger.debug(TAG, "requestGpsLocationUpdate");
        if (mLocationManager != null && isGpsAvailable()) {
            if (!isRequesting) {
                checkAndCreateListener();
                try {
                    // Removes any earlier request for this listener before adding the 1000 ms / 0
                    // m request.
                    mLocationManager.removeUpdates(mLocationListener);
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);

                    if (!mIsRegisterSuc) {
                        //如果mIsRegisterSuc为false，代表没有注册
                        mIsRegisterSuc = mLocationManager.registerGnssStatusCallback(mGnssCallback, mHandler);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "requestGpsLocationUpdate e=" + e);
                }
                // Set even when the request threw, so later calls do nothing until
                // stop or until the provider is disabled.
                isRequesting = true;
            }
        }
    }

    /**
     * 设置信号回调接口
     */
    public void registerCallback(final SatelliteSignalCallback callback) {
        mSignalCallback = callback;
    }

}
