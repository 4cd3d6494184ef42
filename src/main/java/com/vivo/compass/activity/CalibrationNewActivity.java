/*
 * Runs the compass calibration screen, listening to the accelerometer and magnetometer and handing
 * filtered gravity plus the latest magnetic accuracy to a CalibrationView until calibration ends.
 * onCreate builds and configures the views. onResume registers the sensors, restarts the view's
 * updates, resets the timers and queues an idle handler that asks for one location fix; onPause
 * undoes the registrations and logs how long the screen was shown. Magnetometer events only store
 * their accuracy, while each accelerometer event decides whether to leave for the compass or the
 * magnetic-anomaly screen and updates the shared DeviceConfig flags, with the coordinates going to
 * the anomaly screen.
 */
package com.vivo.compass.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.compass.R;
import com.vivo.compass.truenorth.MagneticAnomalyActivity;
import com.vivo.compass.view.CalibrationView;
import com.vivo.widget.hover.app.HoverActivity;

import java.util.HashMap;

import hover.scene.SingleHoverScene;
import v2.HoverUtils;

import app.compass.support.AccessibilityUtils;
import app.compass.support.Analytics;
import app.compass.support.DeviceConfig;
import app.compass.support.DeviceUtils;
import app.compass.support.ImageUtils;
import app.compass.support.Logger;
import app.compass.support.PermissionUtils;

public class CalibrationNewActivity extends HoverActivity implements SensorEventListener {
    private static final String TAG = "CalibrationNewActivity";
    /**
     * Set once a navigation has been started so later accelerometer events do nothing; onPause
     * clears it so a resumed screen evaluates events again.
     */
    private boolean isFinished = false;
    private LinearLayout mContent;
    private TextView mCalibrationTipView;
    /**
     * Last accuracy status reported by a magnetometer event, compared against
     * SENSOR_STATUS_ACCURACY_HIGH; it stays 0 until the first magnetometer event arrives.
     */
    private int mAccuracy = 0;
    private Context mContext;
    private LocationListener mLocationListener;
    private LocationManager mLocationManager;
    /**
     * Coordinates stay 0.0 until a location fix arrives, and goToMagneticAnomaly passes them on
     * whether or not a fix came.
     */
    private double mLongitude = 0.0;
    private double mLatitude = 0.0;
    /**
     * True while FLAG_KEEP_SCREEN_ON is not set on the window; keepScreenOn and clearKeepScreenOn
     * flip it so each touches the window only on a real state change.
     */
    private boolean mScreenOn = true;
    private CalibrationView mCustomView;

    /**
     * One-shot idle callback that starts the location request; kept so onDestroy can remove it if
     * it never ran.
     */
    private MessageQueue.IdleHandler mIdleHandler;
    // low-pass filter factor for the gravity values
    private static final float mFundamental = 0.9f;
    /**
     * A single Bundle reused for every update sent to the view, carrying "accuracy" and "gravity".
     */
    private Bundle mSensorBundle;
    /**
     * Uptime of the last filter step, used to space steps at least 40 ms apart.
     */
    private long mLastTime;
    /**
     * Uptime at which the view last reported changed data; after mTimeoutInterval without change
     * the keep-screen-on flag is released.
     */
    private long mLastDataChangeTime;
    private long mTimeoutInterval;
    private float[] mGravity;
    private boolean mFirstRun;
    private int mBaseValue;
    private SensorManager mSensorManager;
    /**
     * Wall-clock start of the current visible span, reset in onResume, so the duration logged in
     * onPause covers only that span.
     */
    private long mCreateTime = 0L;
    private boolean mReportDuration = true;

    /**
     * Uptime at the last onResume; the early accuracy-based exit needs 10000 ms to have passed
     * since then.
     */
    private long mStartTime;

    /**
     * Accuracy is taken from each magnetometer SensorEvent instead, so this callback is left
     * empty.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the content view is set.
        adjustOrientation();
        setTheme(R.style.Theme_Compass_Main);
        Logger.debug(TAG, "onCreate");
        mContext = this;
        mCreateTime = System.currentTimeMillis();
        setContentView(R.layout.calibration_layout);
        initViews();
        initSensorManager();
        bindViews();
        // initData must follow bindViews because it configures mCustomView, which bindViews looks
        // up; sensors are registered later, in onResume.
        initData();
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        // The idle handler may not have run yet; removing it here keeps a location request from
        // starting on a destroyed activity.
        if (mIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(mIdleHandler);
            mIdleHandler = null;
        }
        super.onDestroy();
        unregisterSensorListener();
        unregisterLocationListener();
        // With the manager nulled, registerSensors and unregisterSensorListener become no-ops
        // through their null checks.
        mSensorManager = null;
        clearKeepScreenOn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Leaving with back marks calibration as still needed; the key event is still
                // passed to the superclass.
                DeviceConfig.needsCalibration = true;
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();

        unregisterSensorListener();
        unregisterLocationListener();
        if (mCustomView != null) {
            mCustomView.stopUpdates();
        }
        clearKeepScreenOn();
        isFinished = false;
        if (mReportDuration) {
            HashMap<String, String> mapValue = new HashMap<>();
            // Elapsed wall-clock time since the last resume, e.g. resumed at 1000000 ms and paused
            // at 1012000 ms logs "12000".
            mapValue.put("time", String.valueOf(System.currentTimeMillis() - mCreateTime));
            Analytics.logEvent("A105|6|1|7", mapValue);
        }
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        registerSensors();
        if (mCustomView != null) {
            mCustomView.startUpdates();
        }
        // Resetting both start times here makes the 10-second wait and the reported duration
        // restart on every resume.
        mStartTime = SystemClock.uptimeMillis();
        mCreateTime = System.currentTimeMillis();
        // The location request waits until the main queue is idle, after the resume work has run.
        registerIdleHandler();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events make decisions; they use whatever accuracy the most recent
        // magnetometer event stored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                if (!isFinished) {
                    Logger.info(TAG, "<<Sensor.TYPE_ACCELEROMETER mAccuracy:>>" + mAccuracy);
                    // Early success path for non-tablets: at least 10000 ms since resume and high
                    // accuracy. For example, resumed at uptime 50000 with an event at 60000 and
                    // accuracy 3, the screen goes to the compass and reports type 1.
                    if (!DeviceUtils.isTabletCode() &&
                            SystemClock.uptimeMillis() - mStartTime >= 10000 &&
                            mAccuracy >= SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                        Logger.debug(TAG, "StartActivity CompassActivity from accuracy");
                        goToCompass();
                        isFinished = true;
                        DeviceConfig.needsCalibration = false;
                        DeviceConfig.calibrationAccurate = true;
                        Toast.makeText(CalibrationNewActivity.this, getResources().getString(R.string
                                .calibration_well_advice), Toast.LENGTH_LONG).show();
                        reportResult(1);
                        break;
                    }
                    // The second exit fires only when the view's stick count equals 180, with no
                    // time requirement.
                    if (mCustomView != null && mCustomView.getStickcount() == 180) {
                        Logger.debug(TAG, "StartActivity CompassActivity from " +
                                "stickcount:<mAccuracy>" + mAccuracy);
                        // Special models finish by accuracy: high goes to the compass and reports
                        // 1, anything lower goes to the anomaly screen, reports 2 and leaves the
                        // DeviceConfig flags unchanged.
                        if (DeviceUtils.isSpecialModel()) {
                            if (mAccuracy >= SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                                goToCompass();
                                isFinished = true;
                                DeviceConfig.calibrationAccurate = true;
                                DeviceConfig.needsCalibration = false;
                                Toast.makeText(CalibrationNewActivity.this, getResources().getString
                                        (R.string.calibration_well_advice), Toast.LENGTH_LONG).show();
                                reportResult(1);
                            } else {
                                goToMagneticAnomaly();
                                isFinished = true;
                                reportResult(2);
                            }
                        } else {
                            // Other devices always go to the compass and report 2; only tablets
                            // update the accuracy flags here, and a tablet with low accuracy is
                            // marked as still needing calibration.
                            if (DeviceUtils.isTabletCode() && mAccuracy < SensorManager
                                    .SENSOR_STATUS_ACCURACY_HIGH) {
                                DeviceConfig.calibrationAccurate = false;
                                DeviceConfig.needsCalibration = true;
                            } else if (DeviceUtils.isTabletCode() && mAccuracy >= SensorManager
                                    .SENSOR_STATUS_ACCURACY_HIGH) {
                                DeviceConfig.calibrationAccurate = true;
                                Toast.makeText(CalibrationNewActivity.this, getResources().getString
                                                (R.string.calibration_well_advice),
                                        Toast.LENGTH_LONG).show();
                            }
                            goToCompass();
                            isFinished = true;
                            reportResult(2);
                        }
                        break;
                    }
                    // Seeds the filter with the first reading so filtered gravity does not ramp up
                    // slowly from zero.
                    if (mFirstRun) {
                        mGravity[0] = event.values[0];
                        mGravity[1] = event.values[1];
                        mGravity[2] = event.values[2];
                        mFirstRun = false;
                    }

                    long curTime = SystemClock.uptimeMillis();
                    // Events arriving within 40 ms of the last step skip filtering and the view
                    // update, but still run the screen-on check below.
                    if ((curTime - mLastTime) >= 40) {
                        mLastTime = curTime;
                        // use a simple low-pass filter to remove 'noise'
                        mGravity[0] = mGravity[0] * mFundamental + (1 - mFundamental) *
                                event.values[0];
                        mGravity[1] = mGravity[1] * mFundamental + (1 - mFundamental) *
                                event.values[1];
                        mGravity[2] = mGravity[2] * mFundamental + (1 - mFundamental) *
                                event.values[2];

                        mSensorBundle.putInt("accuracy", mAccuracy);
                        mSensorBundle.putFloatArray("gravity", mGravity);

                        if (mCustomView != null) {
                            mCustomView.onSensorData(mSensorBundle);
                        }
                    }
                    // The screen stays on while the view reports changing data and is released
                    // after 5000 ms without change, e.g. last change at 20000 and now 25001.
                    if (mCustomView != null) {
                        if (mCustomView.getDataChangeFlag()) {
                            mLastDataChangeTime = curTime;
                            keepScreenOn();
                        } else {
                            if ((curTime - mLastDataChangeTime) > mTimeoutInterval) {
                                clearKeepScreenOn();
                            }
                        }
                    }
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                mAccuracy = event.accuracy;
                break;
            default:
                break;
        }
    }

    /**
     * Fold devices used as a pad get NOSENSOR, and all others are locked to portrait.
     */
    protected void adjustOrientation() {
        if (DeviceUtils.isFoldAndScreenAsPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void registerIdleHandler() {
        // Returning false removes the handler after its first run, so each resume triggers one
        // location request.
        mIdleHandler = () -> {
            requestLocation();
            return false;
        };
        Looper.myQueue().addIdleHandler(mIdleHandler);
    }

    private void initViews() {
        mContent = findViewById(R.id.lin_calibration_content);
        if (mContent != null) {
            // Tapping the content dismisses calibration: it marks calibration as still needed,
            // logs the click and finishes.
            mContent.setOnClickListener(view1 -> {
                DeviceConfig.needsCalibration = true;
                Analytics.logClick("A105|6|2|10", null);
                finish();
            });
            mContent.setContentDescription(mContext.getResources().getString(R.string
                    .iknow_button) + ", " + mContext.getResources().getString(R.string
                    .vigour_puki_press_desc));
        }
        SingleHoverScene scene = new SingleHoverScene();
        HoverUtils.applyStrategy(mContent, scene, 45, 45, 8);
        ImageView icBgLine = findViewById(R.id.ic_bg_line);
        ImageUtils.loadRoundedImage(icBgLine, 1060959, R.drawable
                .drawable_round_hotspots_bg);
    }

    private void initData() {
        // Resets the filter state; the view is given a 10 ms update period and a degree level of
        // 25.
        mGravity = new float[]{0, 0, 0};
        mFirstRun = true;
        mSensorBundle = new Bundle();
        mTimeoutInterval = 5000;
        mBaseValue = 25;
        if (mCustomView != null) {
            mCustomView.setUpdatePeriod(10L);
            mCustomView.setDegreeLevel(mBaseValue);
        }
    }

    private void registerSensors() {
        if (mSensorManager != null) {
            // The magnetometer runs at the fastest rate so mAccuracy stays current; the
            // accelerometer runs at UI rate and is throttled further in onSensorChanged.
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void bindViews() {
        // Every later use of mCustomView is null-checked, so a layout without this view still runs
        // without view updates.
        mCustomView = findViewById(R.id.customView);
        mCalibrationTipView = findViewById(R.id.tv_calibration_tip);
        mCalibrationTipView.setText(getResources().getString(R.string.vigor_calibration_top_tip));
        mCalibrationTipView.setContentDescription(getString(R.string.talkback_title) + getString(R.string.vigor_calibration_top_tip));
    }

    private void initSensorManager() {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
    }

    private void keepScreenOn() {
        // Adds the flag only when it is not already set, avoiding repeated window updates on every
        // event.
        if (mScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mScreenOn = false;
        }
    }

    private void clearKeepScreenOn() {
        if (!mScreenOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mScreenOn = true;
        }
    }

    /**
     * Type 1 comes from the high-accuracy exits and type 2 from the stick-count exits other than
     * the special-model high-accuracy case.
     */
    private void reportResult(int type) {
        HashMap<String, String> mapValue = new HashMap<>();
        mapValue.put("type", String.valueOf(type));
        mapValue.put("suc_from", "2");
        Analytics.logEvent("A105|8|1|7", mapValue);
    }

    private void goToMagneticAnomaly() {
        Intent intent = new Intent(this, MagneticAnomalyActivity.class);
        // REORDER_TO_FRONT brings an existing anomaly activity forward instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("longtitude", mLongitude);
        intent.putExtra("latitude", mLatitude);
        startActivity(intent);
        finish();
    }

    private void goToCompass() {
        // TalkBack users hear the accuracy advice before the screen changes.
        if (mCustomView != null && AccessibilityUtils.isTalkbackOpened(mContext)) {
            mCustomView.announceForAccessibility(getString(R.string.calibration_accuracy_advice));
        }
        Intent intent = new Intent(CalibrationNewActivity.this, CompassActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void unregisterLocationListener() {
        Logger.debug(TAG, "unregisterLocationListener");
        // This is also called from onLocationChanged, which makes the location request stop after
        // its first fix.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private void unregisterSensorListener() {
        Logger.debug(TAG, "unregisterSensorListener");
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    private void requestLocation() {
        Logger.info(TAG, "<update>");
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        // The listener is created once and reused across resumes.
        if (mLocationListener == null) {
            mLocationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Logger.info(TAG, "onStatusChanged: status = " + status);
                }

                @Override
                public void onLocationChanged(Location location) {
                    Logger.debug(TAG, "updateLocation: onLocationChanged.");
                    if (location != null) {
                        mLongitude = location.getLongitude();
                        mLatitude = location.getLatitude();
                    }
                    unregisterLocationListener();
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Logger.info(TAG, "onProviderEnabled: provider = " + provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Logger.info(TAG, "onProviderDisabled: provider = " + provider);
                }
            };

        }

        boolean isConnected = PermissionUtils.isNetworkConnected(this.getApplicationContext());
        boolean flag = PermissionUtils.checkLocationPermission(this.getApplicationContext());
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager
                .NETWORK_PROVIDER);
        // Without location permission nothing is requested and the coordinates stay at their last
        // values.
        if (!flag) {
            Logger.info(TAG, "update = No Permission and return");
            return;
        }

        // The network provider is preferred when a network is connected and the provider is
        // enabled; otherwise GPS is used if enabled, and if neither applies no request is made.
        if (isConnected && isNetworkEnabled) {
            Logger.info(TAG, "<update>---NETWORK_PROVIDER---> ");
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                    mLocationListener);
        } else if (isGPSEnabled) {
            Logger.info(TAG, "<update>---GPS_PROVIDER--->");
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                    mLocationListener);
        }
    }
}
