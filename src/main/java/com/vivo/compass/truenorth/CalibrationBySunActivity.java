/*
 * Calibrates true north from a camera photo. The capture button first settles a timestamp, then
 * arms the camera's image listener and autofocus. Each delivered image goes, with the current
 * latitude, longitude and the last 1.5 s of accelerometer and orientation samples, to
 * TrueNorthNative.getTrueNorth. The result is handed to the main thread and written into
 * Settings.Global keys; a ContentObserver on true_north_cali_time then reads true_north_cali to
 * report success, which opens CompassActivity, or failure. Location comes from the launching
 * intent, from location updates and from a one-second poll of last known fixes; onStart sets these
 * up and onStop undoes them.
 */
package com.vivo.compass.truenorth;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.vivo.compass.CompassApplication;
import com.vivo.compass.R;
import com.vivo.compass.activity.CompassActivity;
import com.vivo.compass.truenorth.camera2.CameraTextureView;
import com.vivo.compass.truenorth.camera2.CaptureAnimationOverlay;
import com.vivo.seckeysdk.SecurityKeyCipher;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import network.PressureRequest;
import network.PressureUrls;

import app.camera.CameraProxy;
import camera.ImageConverter;

import sensor.SensorData;

import app.compass.support.AppInfoUtils;
import app.compass.support.Analytics;
import app.compass.support.DeviceConfig;
import app.compass.support.DeviceUtils;
import app.compass.support.DialogUtil;
import app.compass.support.ImageUtils;
import app.compass.support.Logger;
import app.compass.support.NetworkUtils;
import app.compass.support.PermissionUtils;
import app.compass.support.ReflectUtils;
import app.compass.support.ThreadPoolUtil;

import display.DisplayHelper;
import display.SensorStopListener;

/**
 * Implements SensorStopListener, and initViews registers this instance with DisplayHelper under
 * that interface; View.OnClickListener serves the back, help and capture buttons.
 */
public class CalibrationBySunActivity extends FragmentActivity
        implements View.OnClickListener, SensorStopListener {
    /**
     * Camera index read from the currentCameraNumber extra in onCreate, 0 when absent, and passed
     * unchanged to the native solver.
     */
    private int cameraNumber;
    private CameraProxy cameraController;
    private CaptureAnimationOverlay captureOverlay;
    private Button captureButton;
    private ImageView backButton;
    private CameraTextureView cameraView;
    private ImageView helpButton;
    private Handler handler;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private SettingsObserver settingsObserver;
    private ContentResolver contentResolver;
    private Sensor accelerometerSensor;
    private Sensor orientationSensor;
    /**
     * Holds the newest accelerometer events, at most 1000. It is synchronized because the sensor
     * callback appends while computeTrueNorth copies it on a pool thread; that copy goes through
     * the list's toArray, which holds the list's lock, so the snapshot is consistent.
     */
    private List accelerometerSamples = Collections.synchronizedList(new ArrayList<>());
    private List orientationSamples = Collections.synchronizedList(new ArrayList<>());
    private Location lastLocation;
    /**
     * Taken with elapsedRealtimeNanos right after an image has been converted and closed; it fixes
     * the end of the 1.5 s sample window in computeTrueNorth and becomes true_north_ts_1 in
     * milliseconds.
     */
    private long imageTimestamp;
    /**
     * Wall-clock milliseconds set by NetworkTimeTask before the camera is armed, either from
     * network time or from System.currentTimeMillis, and formatted with timeFormat for the native
     * call.
     */
    private long captureTimeMillis;
    private byte[] imageData;
    private String currentWeather;
    /**
     * Turns captureTimeMillis into the text time argument of TrueNorthNative.getTrueNorth, with
     * millisecond precision.
     */
    private SimpleDateFormat timeFormat =
            new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.CHINA);
    private Geocoder geocoder = null;
    private GeocoderTask geocoderTask = null;
    /**
     * Starts empty and is replaced by the encrypted map built in GeocoderTask.sendLocationInfo;
     * requestWeather posts whatever it holds at that moment.
     */
    private Map urlParams = new HashMap();
    private int sensorAccuracy = 0;
    /**
     * Passed as the last argument of getTrueNorth and not changed in this class.
     */
    private int sampleSize = 50;
    /**
     * Rate code given to both sensor registrations in registerSensors.
     */
    private int sensorDelay = 1;
    /**
     * Outcome of NetworkTimeTask.call; false makes onResult show a settings dialog instead of
     * arming the camera. A SettingNotFoundException leaves it at its previous value, which is true
     * at start.
     */
    private boolean networkTimeValid = true;
    /**
     * Counts native results 106 or 108 for the life of this activity; it is only ever incremented.
     */
    private int retryCount = 0;
    /**
     * Zero in either coordinate means no location yet: computeTrueNorth and the geocoder start in
     * onClick both skip on zero. Values come from the intent, the location listener and
     * updateLastLocation.
     */
    private double longitude = 0.0D;
    private double latitude = 0.0D;
    private Context context;
    private long pageStartTime = 0L;
    /**
     * Hands all work for each available image to the shared thread pool, off the camera callback
     * thread.
     */
    private ImageReader.OnImageAvailableListener imageListener =
            new ImageReader.OnImageAvailableListener() {
                public void onImageAvailable(final ImageReader reader) {
                    ThreadPoolUtil.getInstance()
                            .executeRunnable(
                                    new Runnable() {
                                        public void run() {
                                            // The class-wide lock lets only one image at a time be
                                            // converted and solved, across all instances;
                                            // onImageCaptured and therefore the native call run
                                            // inside it.
                                            synchronized (CalibrationBySunActivity.class) {
                                                // acquireLatestImage drops any older queued images,
                                                // so only the newest frame is processed; null means
                                                // nothing was queued and the attempt ends.
                                                Image image = reader.acquireLatestImage();
                                                if (image == null) {
                                                    Logger.warn(
                                                            "CalibrationBySunActivity",
                                                            "image is null");
                                                    return;
                                                }
                                                byte[] data = ImageConverter.toByteArray(image);
                                                Logger.info(
                                                        "CalibrationBySunActivity",
                                                        " image size: "
                                                                + image.getWidth()
                                                                + "*"
                                                                + image.getHeight());
                                                Logger.info(
                                                        "CalibrationBySunActivity",
                                                        " mData.length: " + data.length);
                                                Bitmap bitmap =
                                                        ImageConverter.toBitmap(
                                                                data,
                                                                image.getWidth(),
                                                                image.getHeight());
                                                // Closed only after its bytes and bitmap have been
                                                // copied out, which returns the buffer to the
                                                // reader.
                                                image.close();
                                                // Stamped after conversion, so the 1.5 s sensor
                                                // window ends at this moment rather than at
                                                // exposure.
                                                CalibrationBySunActivity.this.imageTimestamp =
                                                        SystemClock.elapsedRealtimeNanos();
                                                CalibrationBySunActivity.this.onImageCaptured(data,
                                                        bitmap);
                                            }
                                        }
                                    });
                }
            };
    private LocationListener locationListener =
            new LocationListener() {
                // Each non-null fix overwrites lastLocation and both coordinates, which the next
                // capture and geocoder start use.
                public void onLocationChanged(Location location) {
                    Logger.info(
                            "CalibrationBySunActivity",
                            "mLocationListener: location=" + location);
                    if (location == null) {
                        Logger.warn(
                                "CalibrationBySunActivity",
                                "mLocationListener: location is null");
                        return;
                    }
                    CalibrationBySunActivity.this.lastLocation = location;
                    if (CalibrationBySunActivity.this.lastLocation != null) {
                        CalibrationBySunActivity.this.longitude = CalibrationBySunActivity.this.lastLocation
                                .getLongitude();
                        CalibrationBySunActivity.this.latitude =
                                CalibrationBySunActivity.this.lastLocation.getLatitude();
                    }
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Logger.info(
                            "CalibrationBySunActivity",
                            "onStatusChanged: status = " + status);
                }

                public void onProviderEnabled(String provider) {
                    Logger.info(
                            "CalibrationBySunActivity",
                            "onProviderEnabled: provider = " + provider);
                }

                public void onProviderDisabled(String provider) {
                    Logger.info(
                            "CalibrationBySunActivity",
                            "onProviderDisabled: provider = " + provider);
                }
            };
    private SensorEventListener sensorListener =
            new SensorEventListener() {
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    CalibrationBySunActivity.this.sensorAccuracy = accuracy;
                    Logger.debug(
                            "CalibrationBySunActivity",
                            "onAccuracyChanged = accuracy:"
                                    + CalibrationBySunActivity.this.sensorAccuracy);
                }

                // Wraps each event in SensorData with its timestamp, values and printable text.
                // Type 1 is the type fetched into accelerometerSensor and type 3 the one fetched
                // into orientationSensor in initSensorsAndLocation; events of any other type are
                // dropped.
                public void onSensorChanged(SensorEvent event) {
                    int t = event.sensor.getType();
                    float[] v = event.values;
                    SensorData data = new SensorData();
                    data.setTimestamp(event.timestamp);
                    data.setValues(v);
                    data.setValuesText(Arrays.toString(v));
                    if (t == 1) {
                        CalibrationBySunActivity.this.accelerometerSamples.add(data);
                        // Keeps at most 1000 samples by dropping the oldest after each append; for
                        // example the 1001st event evicts index 0.
                        if (CalibrationBySunActivity.this
                                .accelerometerSamples.size() > 1000) {
                            CalibrationBySunActivity.this.accelerometerSamples.remove(0);
                        }
                    } else if (t == 3) {
                        CalibrationBySunActivity.this.orientationSamples.add(data);
                        if (CalibrationBySunActivity.this
                                .orientationSamples.size() > 1000) {
                            CalibrationBySunActivity.this.orientationSamples.remove(0);
                        }
                    }
                }
            };

    /**
     * Callback for SensorStopListener; it only stops the sensor listener and leaves location
     * updates and the settings observer registered.
     */
    @Override
    public void unRegisterSensor() {
        Logger.info("CalibrationBySunActivity", "<======unRegisterSensor======>");
        unregisterSensor();
    }

    /**
     * Reports which button was clicked: 1 comes from the back button, 2 from the help button.
     */
    private void trackButtonClick(int id) {
        Map map = new HashMap();
        map.put("btn_name", String.valueOf(id));
        Analytics.trackEvent("A105|7|1|10", map);
    }

    /**
     * Runs on a pool thread under the image lock. It gives up silently without a location or
     * bitmap; otherwise it snapshots both sample lists, keeps the samples inside the 1.5 s window,
     * flattens them, calls the native solver, posts the result to the main thread and reports
     * statistics. Any exception, including one from the native call, is logged and ends the
     * attempt.
     */
    private void computeTrueNorth(Bitmap bitmap, long timeStamp, byte[] data) {
        if (this.latitude == 0.0D || this.longitude == 0.0D) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        try {
            // Copies are taken so the sensor thread can keep appending while the window is
            // filtered.
            List accelerometerSamples = new ArrayList(this.accelerometerSamples);
            List orientationSamples = new ArrayList(this.orientationSamples);
            // only samples from the last 1.5 s before the image was taken are passed on
            long missingTime = this.imageTimestamp - 1500000000L;
            long lastSensorTimestamp = -1L;
            List<SensorData> recentAccelerometerSamples = new ArrayList();
            List<SensorData> recentOrientationSamples = new ArrayList();
            for (int i = 0; i < accelerometerSamples.size(); i++) {
                SensorData sample = (SensorData) accelerometerSamples.get(i);
                if (sample.getTimestamp() > lastSensorTimestamp) {
                    lastSensorTimestamp = sample.getTimestamp();
                }
                // Keeps samples strictly newer than the cutoff: with imageTimestamp 10,000,000,000
                // ns the cutoff is 8,500,000,000, so a sample at 9,000,000,000 is kept and one at
                // exactly 8,500,000,000 is not.
                if (sample.getTimestamp() - missingTime > 0L) {
                    recentAccelerometerSamples.add(sample);
                }
            }
            float[] accelerometerData = toFloatArray(recentAccelerometerSamples);
            for (int i = 0; i < orientationSamples.size(); i++) {
                SensorData sample = (SensorData) orientationSamples.get(i);
                if (sample.getTimestamp() > lastSensorTimestamp) {
                    lastSensorTimestamp = sample.getTimestamp();
                }
                if (sample.getTimestamp() - missingTime > 0L) {
                    recentOrientationSamples.add(sample);
                }
            }
            float[] orientationData = toFloatArray(recentOrientationSamples);
            // Passes the image bytes, bitmap size, camera number, coordinates, formatted capture
            // time, both flattened arrays with their lengths and sampleSize. The result must hold
            // at least eight floats, since index 2 and indices 4 to 7 are read afterwards.
            float[] trueNorthResult = TrueNorthNative.getTrueNorth(data, bitmap.getWidth(),
                    bitmap.getHeight(),
                    this.cameraNumber, this.latitude, this.longitude,
                    this.timeFormat.format(Long.valueOf(timeStamp)),
                    8, accelerometerData, orientationData,
                    accelerometerData.length, orientationData.length, this.sampleSize);
            Logger.info(
                    "CalibrationBySunActivity",
                    "communicateWithSo:  trueNorthResult.length : " + trueNorthResult.length);
            for (int i = 0; i < trueNorthResult.length; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append("communicateWithSo: trueNorth[");
                sb.append(i);
                sb.append("]=");
                sb.append(trueNorthResult[i]);
                Logger.info("CalibrationBySunActivity", sb.toString());
            }
            // The settings writes and toasts in processResult run on the main thread through the
            // handler, while the statistics below are reported here on the pool thread.
            this.handler.post(() -> onNativeResult(trueNorthResult));
            reportTrueNorthStats(trueNorthResult, orientationData);
            return;
        } catch (Exception e) {
            Logger.error("CalibrationBySunActivity", "getTrueNorth Exception: ", e);
        }
    }

    /**
     * Seeds the coordinates from the launching intent under the extras longtitude and latitude; a
     * missing extra gives 0, which counts as no location.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                this.longitude = intent.getDoubleExtra("longtitude", 0.0D);
                this.latitude = intent.getDoubleExtra("latitude", 0.0D);
            }
        } catch (Exception e) {
            Logger.error("CalibrationBySunActivity", "getIntentDate Exception: ", e);
        }
    }

    /**
     * NetworkTimeTask gets the time off the main thread and only then arms the camera in onResult,
     * so every capture waits on this step.
     */
    private void requestNetworkTime() {
        ThreadPoolUtil.getInstance().execute(new NetworkTimeTask(this));
    }

    /**
     * Called by SettingsObserver when true_north_cali_time changes. -2 is the placeholder
     * processResult writes, so it is only logged; 1 counts as success, -1 and 0 as failure, and
     * any other value, including null, does nothing.
     */
    private void handleTrueNorthDbUpdate() {
        String trueNorthUpdateResult =
                Settings.Global.getString(this.contentResolver, "true_north_cali");
        if (TextUtils.equals("-2", trueNorthUpdateResult)) {
            Logger.warn(
                    "CalibrationBySunActivity",
                    "handleTrueNorthDBUpdate true_north_cali :"
                            + trueNorthUpdateResult
                            + " default value");
        } else {
            Logger.info(
                    "CalibrationBySunActivity",
                    "handleTrueNorthDBUpdate true_north_cali result :"
                            + trueNorthUpdateResult);
            if (TextUtils.equals(trueNorthUpdateResult, "1")) {
                // On success it sets the shared DeviceConfig flags and time, opens CompassActivity
                // and finishes. Setting unregisterSensorOnStop to false makes the following onStop
                // leave the sensor listener registered.
                Toast.makeText(this.context, getResources().getString(R.string.calibration_by_sun_success), 0).show();
                DeviceConfig.calibrationSuccess = true;
                DeviceConfig.calibrationFinished = true;
                DeviceConfig.unregisterSensorOnStop = false;
                DeviceConfig.calibrationTime = SystemClock.uptimeMillis();
                Intent compassIntent = new Intent(this, CompassActivity.class);
                startActivity(compassIntent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                reportCalibrationResult(1);
            } else if (TextUtils.equals(trueNorthUpdateResult, "-1")
                    || TextUtils.equals(trueNorthUpdateResult, "0")) {
                Toast.makeText(this.context, getResources().getString(R.string.calibration_by_sun_fail), 0).show();
                reportCalibrationResult(2);
            }
        }
    }

    /**
     * Must run before registerSensors in onStart, which registers the two sensor objects fetched
     * here and uses the wake lock created here.
     */
    private void initSensorsAndLocation() {
        this.powerManager = (PowerManager) getSystemService("power");
        this.wakeLock = this.powerManager.newWakeLock(10, "TureNorthLock");
        this.sensorManager = (SensorManager) getSystemService("sensor");
        this.locationManager = (LocationManager) getSystemService("location");
        this.accelerometerSensor = this.sensorManager.getDefaultSensor(1);
        this.orientationSensor = this.sensorManager.getDefaultSensor(3);
        this.geocoder = new Geocoder(this);
    }

    /**
     * Wires the three buttons to onClick and takes the CameraProxy from the camera view, which
     * onResume, onPause and the capture path rely on.
     */
    private void initViews() {
        this.backButton = findViewById(R.id.back_button);
        this.helpButton = findViewById(R.id.help_button);
        this.captureButton = findViewById(R.id.enhance_capture_button);
        this.backButton.setOnClickListener(this);
        this.helpButton.setOnClickListener(this);
        this.captureButton.setOnClickListener(this);
        this.captureOverlay = findViewById(R.id.capture_animation_overlay);
        this.cameraView = findViewById(R.id.camera_view);
        this.cameraController = this.cameraView.getCameraProxy();
        this.backButton.setContentDescription(getResources()
                .getString(R.string.help_button_content_description));
        this.helpButton.setContentDescription(getResources()
                .getString(R.string.talk_back_description_activity_tips));
        this.captureButton.setContentDescription(getResources()
                .getString(R.string.get_true_north_description));
        ReflectUtils.setNightMode(findViewById(R.id.button_layout), 0);
        ReflectUtils.setNightMode(this.captureButton, 0);
        ImageUtils.loadRoundedImage(this.backButton, 1060959, R.drawable.bg_icon_corner);
        DisplayHelper displayHelper = DisplayHelper.getInstance(this.context);
        displayHelper.registerListener(this);
    }

    /**
     * Target posted from computeTrueNorth so that the result is handled on the main thread.
     */
    private void onNativeResult(float[] trueNorthResult) {
        processResult(trueNorthResult);
    }

    /**
     * Expects JSON with retcode 0 on success and the weather text at data.condition, which is
     * stored and reported as an analytics event; another retcode is only logged, and malformed
     * JSON is caught and logged.
     */
    private void handleWeatherResponse(String response) {
        if (response == null || TextUtils.isEmpty(response)) {
            Logger.warn("CalibrationBySunActivity", "requestWeatherFromServer result is null!");
            return;
        }
        Logger.info("CalibrationBySunActivity", "requestWeatherFromServer result s = " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("retcode") == 0) {
                this.currentWeather = jsonObject.getJSONObject("data").getString("condition");
                Logger.info("CalibrationBySunActivity",
                        "onResponse = mCurrentWeather : " + this.currentWeather);
                Map map = new HashMap();
                map.put("weather_inf", this.currentWeather);
                Analytics.trackEvent("A105|10006", map);
            } else {
                Logger.debug("CalibrationBySunActivity", "requestWeatherFromServer data exception");
            }
        } catch (Exception e) {
            Logger.warn("CalibrationBySunActivity",
                    "requestWeatherFromServer exception response =" + response + ",e=" + e);
        }
    }

    private static void onWeatherError(VolleyError volleyError) {
        Logger.warn("CalibrationBySunActivity",
                "requestWeatherFromServer volleyError:" + volleyError);
    }

    /**
     * Writes the image and result times, both on the elapsedRealtime clock in milliseconds; for
     * example imageTimestamp 10,000,000,000 ns gives 10000. Status 101 at index 2 stores indices 4
     * to 7 as the true_north_quternion text; every other status shows a message for 104, 106 or
     * 108 and counts as a failure.
     */
    private void processResult(float[] trueNorthResult) {
        long imageTime = this.imageTimestamp / 1000000L;
        long resultTime = SystemClock.elapsedRealtime();
        Logger.info("CalibrationBySunActivity", "processResult startTime : " + imageTime);
        Logger.info("CalibrationBySunActivity", "processResult endTime : " + resultTime);
        Settings.Global.putString(this.contentResolver, "true_north_ts_1",
                "" + imageTime);
        Settings.Global.putString(this.contentResolver, "true_north_ts_2",
                "" + resultTime);
        // -2 is the value handleTrueNorthDbUpdate treats as undecided, so it is reset here for
        // every result.
        Settings.Global.putString(this.contentResolver, "true_north_cali", "-2");
        if (trueNorthResult[2] == 101.0F) {
            Settings.Global.putString(this.contentResolver, "true_north_quternion",
                    trueNorthResult[4] + ", " + trueNorthResult[5] + ", " + trueNorthResult[6] + ", " +
                            trueNorthResult[7]);
        } else {
            Logger.debug("CalibrationBySunActivity",
                    "TrueNorthUpdateDB so trueNorth[2] : " + trueNorthResult[2]);
            if (trueNorthResult[2] == 104.0F) {
                Toast.makeText(this.context, getResources().getString(R.string.calibration_by_sun_image_quality_too_low), 0).show();
                Logger.debug("CalibrationBySunActivity", "TrueNorthUpdateDB so trueNorth[2] is 104");
            } else if (trueNorthResult[2] == 106.0F || trueNorthResult[2] == 108.0F) {
                Toast.makeText(this.context, getResources().getString(R.string.calibration_by_sun_sensor_unstable), 0).show();
                Logger.debug("CalibrationBySunActivity",
                        "TrueNorthUpdateDB so trueNorth[2] is 106/108");
                // Only 106 and 108 count here; the fourth such result and each one after it opens
                // the calibration description.
                this.retryCount++;
                if (this.retryCount > 3) {
                    openCalibrationDescription();
                }
            } else {
                Logger.warn("CalibrationBySunActivity",
                        "TrueNorthUpdateDB so " + trueNorthResult[2] + "is not calibration");
            }
            reportCalibrationResult(2);
        }
    }

    /**
     * Called from onStart. It registers the observer on true_north_cali_time and both sensor
     * listeners, starts the one-second location poll by sending message 1, and then requests
     * location updates. A failure in the try block is logged and location setup still runs.
     */
    private void registerSensors() {
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager) getSystemService("sensor");
        }
        if (this.settingsObserver == null) {
            this.settingsObserver =
                    new SettingsObserver(
                            this.handler,
                            this);
        }
        try {
            this.contentResolver.registerContentObserver(
                    Settings.Global.getUriFor("true_north_cali_time"), true, this.settingsObserver);
            this.sensorManager
                    .registerListener(this.sensorListener, this.accelerometerSensor,
                            this.sensorDelay);
            this.sensorManager
                    .registerListener(this.sensorListener, this.orientationSensor,
                            this.sensorDelay);
            if (this.handler != null) {
                // Removing first keeps only one pending poll message, even after repeated onStart
                // calls.
                this.handler.removeMessages(1);
                this.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            Logger.error("CalibrationBySunActivity", "registerSensor Exception ", e);
        }
        updateLocation();
    }

    /**
     * Skipped on pad-sized screens. It posts urlParams to the weather URL with a Connection: close
     * header and caching off; if construction throws, the request stays null and nothing is
     * queued.
     */
    private void requestWeather() {
        Request weatherRequest = null;
        if (DeviceUtils.isScreenAsPad()) {
            return;
        }
        Logger.info("CalibrationBySunActivity", "mUrlParams : " + this.urlParams.toString());
        Logger.info("CalibrationBySunActivity",
                "requestWeatherFromServer : " + PressureUrls.getWeatherUrl());
        try {
            weatherRequest = new PressureRequest(1, PressureUrls.getWeatherUrl(), this.urlParams,
                    (com.android.volley.Response.Listener) response -> handleWeatherResponse(
                            (String) response),
                    (com.android.volley.Response.ErrorListener) error -> onWeatherError(error)) {
                @Override
                public Map getHeaders() {
                    Map headers = new HashMap();
                    headers.put("Connection", "close");
                    return headers;
                }
            };
        } catch (Exception e) {
            Logger.warn("CalibrationBySunActivity", "requestWeatherFromServer error:" + e);
        }
        if (weatherRequest != null) {
            weatherRequest.setTag("weatherRequest");
            weatherRequest.setShouldCache(false);
            CompassApplication.getInstance().getRequestQueue().add(weatherRequest);
        }
    }

    /**
     * Reports a calibration outcome: 1 for success from handleTrueNorthDbUpdate, 2 on every
     * failure path.
     */
    private void reportCalibrationResult(int res) {
        Map map = new HashMap();
        map.put("type", String.valueOf(res));
        map.put("suc_from", "1");
        Analytics.trackEvent("A105|8|1|7", map);
    }

    /**
     * Sets window flags and the system UI visibility; onCreate calls it before super.onCreate and
     * setContentView.
     */
    private void setFullscreenWindow() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(1024);
            window.addFlags(512);
            window.addFlags(128);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.systemUiVisibility = 1;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Flattens samples row by row. The result length is the first sample's getValues length times
     * the sample count, and each sample's getData values go at index i times that array's length
     * plus j. For example, two samples of three values give six floats, with the second sample at
     * indices 3 to 5. A null or empty list gives an empty array.
     */
    private float[] toFloatArray(List items) {
        if (items != null && items.size() > 0) {
            int size = ((SensorData) items.get(0)).getValues().length;
            float[] result = new float[items.size() * size];
            for (int i = 0; i < items.size(); i++) {
                float[] values = ((SensorData) items.get(i)).getData();
                for (int j = 0; j < values.length; j++) {
                    result[values.length * i + j] = values[j];
                }
            }
            return result;
        }
        return new float[0];
    }

    /**
     * Clones the bytes before solving and hints a garbage collection. The time passed on is
     * captureTimeMillis from NetworkTimeTask, not the image stamp.
     */
    private void onImageCaptured(byte[] data, Bitmap bitmap) {
        this.imageData = (byte[]) data.clone();
        System.gc();
        computeTrueNorth(bitmap, this.captureTimeMillis, this.imageData);
    }

    /**
     * Opens CalibrationDescriptionActivity with des_num 3; it is reached from the help button and
     * after repeated unstable-sensor results.
     */
    private void openCalibrationDescription() {
        Logger.info("CalibrationBySunActivity", "toCalibrationDesActivity");
        Intent intent = new Intent(this, CalibrationDescriptionActivity.class);
        intent.putExtra("des_num", 3);
        startActivity(intent);
    }

    /**
     * Stops location updates and the settings observer; because onStop calls it, a result written
     * while the activity is stopped is not observed.
     */
    private void unregisterLocation() {
        Logger.info("CalibrationBySunActivity", "unRegister");
        if (this.locationManager != null) {
            this.locationManager.removeUpdates(this.locationListener);
        }
        if (this.contentResolver != null) {
            this.contentResolver.unregisterContentObserver(this.settingsObserver);
        }
    }

    private void unregisterSensor() {
        Logger.info("CalibrationBySunActivity", "unRegisterMySensor");
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
        }
    }

    /**
     * Runs for each message 1. It prefers the last GPS fix, falls back to the network fix, and
     * keeps the old coordinates when both are null. It then re-posts message 1 one second later,
     * so polling continues until onStop clears the handler.
     */
    private void updateLastLocation() {
        this.handler.removeMessages(1);
        if (this.locationManager != null) {
            this.lastLocation = this.locationManager.getLastKnownLocation("gps");
            if (this.lastLocation == null) {
                this.lastLocation = this.locationManager.getLastKnownLocation("network");
            }
            if (this.lastLocation != null) {
                this.longitude = this.lastLocation.getLongitude();
                this.latitude = this.lastLocation.getLatitude();
            }
        } else {
            this.lastLocation = null;
        }
        this.handler.sendEmptyMessageDelayed(1, 1000L);
    }

    /**
     * Requests updates only with location permission: from the network provider when the device is
     * online and that provider is on, otherwise from GPS if enabled, every 1000 ms with no
     * distance filter. With neither provider, only the poll in updateLastLocation supplies fixes.
     */
    private void updateLocation() {
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) getSystemService("location");
        }
        boolean isNetworkConnect =
                PermissionUtils.isNetworkConnected(getApplicationContext());
        boolean noLocationPermission =
                !PermissionUtils.checkLocationPermission(this);
        boolean isGPSLocationProvider = this.locationManager.isProviderEnabled("gps");
        boolean isNetworkLocationProvider = this.locationManager.isProviderEnabled("network");
        // When checkLocationPermission returns false, no location updates are requested.
        if (noLocationPermission) {
            Logger.warn("CalibrationBySunActivity",
                    "updateLocation = No LocationPermission and return");
            return;
        }
        if ((isNetworkConnect) && (isNetworkLocationProvider)) {
            this.locationManager.requestLocationUpdates("network",
                    1000L, 0.0f, this.locationListener);
        } else if (isGPSLocationProvider) {
            this.locationManager.requestLocationUpdates("gps",
                    1000L, 0.0f, this.locationListener);
        }
    }

    /**
     * Reports the status code, the four values at indices 4 to 7, the coordinates rounded to three
     * decimals (116.40739 becomes 116.407) and the flattened orientation samples.
     */
    private void reportTrueNorthStats(float[] trueNorthResult, float[] orientation) {
        Map map = new HashMap();
        map.put("state_code", String.valueOf(trueNorthResult[2]));
        Analytics.trackEvent("A105|10004", map);
        Map algMap = new HashMap();
        algMap.put("alg_value",
                trueNorthResult[4] + "," + trueNorthResult[5] + "," + trueNorthResult[6] + "," +
                        trueNorthResult[7]);
        Analytics.trackEvent("A105|10005", algMap);
        Map locMap = new HashMap();
        String locationInfo = String.format(Locale.getDefault(), "%.3f", Double.valueOf(this.longitude)) + "," +
                String.format(Locale.getDefault(), "%.3f", Double.valueOf(this.latitude));
        locMap.put("inf", locationInfo);
        Analytics.trackEvent("A105|10007", locMap);
        Map orientationMap = new HashMap();
        orientationMap.put("orientation", Arrays.toString(orientation));
        Analytics.trackEvent("A105|10008", orientationMap);
    }

    /**
     * Back finishes and reports; help opens the description and reports. Capture starts the
     * overlay and the network-time step that arms the camera, and, when online with a known
     * location and no geocoder running, it also starts a new GeocoderTask.
     */
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_button:
                onBackPressed();
                finish();
                trackButtonClick(1);
                break;
            case R.id.enhance_capture_button:
                Logger.info("CalibrationBySunActivity", "onClick capture_button ");
                // The overlay receives the preview height first and the width second.
                this.captureOverlay
                        .setPreviewSize(this.cameraController
                                .getPreviewSize().getHeight(),
                                this.cameraController.getPreviewSize().getWidth());
                this.captureOverlay.setCapturing(true);
                requestNetworkTime();
                Context context = CompassApplication.getInstance();
                if (PermissionUtils.isNetworkConnected(context)) {
                    // A new task starts only if none exists or the last one has finished, so
                    // repeated taps do not stack lookups.
                    if (this.geocoderTask == null ||
                            this.geocoderTask.getStatus().equals(android.os.AsyncTask.Status.FINISHED)) {
                        if (this.longitude != 0.0D && this.latitude != 0.0D) {
                            this.geocoderTask = null;
                            this.geocoderTask =
                                    new CalibrationBySunActivity.GeocoderTask(this.latitude,
                                            this.longitude,
                                            this.geocoder,
                                            this);
                            this.geocoderTask.execute(new String[0]);
                            return;
                        }
                    }
                }
                // Reached when offline, when a geocoder task is still running, or when either
                // coordinate is zero; the capture itself still proceeds through
                // requestNetworkTime.
                Logger.warn("CalibrationBySunActivity", "onClick capture_button mGPSLocation is null");
                break;
            case R.id.help_button:
                openCalibrationDescription();
                trackButtonClick(2);
                break;
        }
    }

    /**
     * Window flags are set before super.onCreate. readIntentExtras runs last, so the intent
     * coordinates are the starting values until a fix arrives.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreenWindow();
        super.onCreate(savedInstanceState);
        this.handler = new ActivityHandler(this);
        Logger.info("CalibrationBySunActivity", "<onCreate>");
        setContentView(R.layout.activity_calibration_by_sun);
        this.context = this;
        this.contentResolver = getContentResolver();
        this.cameraNumber = getIntent().getIntExtra("currentCameraNumber", 0);
        PermissionUtils.requestPermissions(this);
        initViews();
        initSensorsAndLocation();
        readIntentExtras();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; message
     * 1 runs updateLastLocation, and other messages are ignored.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference activityRef;

        ActivityHandler(CalibrationBySunActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CalibrationBySunActivity activity = (CalibrationBySunActivity)
                        this.activityRef.get();
                if (activity != null) {
                    activity.updateLastLocation();
                }
            }
        }
    }

    /**
     * call picks the capture time: network time when the network is available, else the device
     * clock if the auto_time setting is above 0, else it marks the time invalid. onResult then
     * either shows a settings dialog or arms the camera.
     */
    private static class NetworkTimeTask extends ThreadPoolUtil.TaskCallback {
        private WeakReference activityRef;

        NetworkTimeTask(CalibrationBySunActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        protected Object call() {
            Logger.info("CalibrationBySunActivity", "<getNetworkTime call>");
            CalibrationBySunActivity activity = (CalibrationBySunActivity)
                    this.activityRef.get();
            if (activity != null) {
                if (NetworkUtils.isNetworkAvailable()) {
                    Logger.info("CalibrationBySunActivity","<isNetworkConnected >");
                    activity.captureTimeMillis = NetworkUtils.getNetworkTime();
                    activity.networkTimeValid = true;
                } else {
                    try {
                        // getInt throws SettingNotFoundException when auto_time is absent; that
                        // path leaves captureTimeMillis and networkTimeValid unchanged.
                        int num = Settings.Global.getInt(activity.getContentResolver(), "auto_time");
                        Logger.info("CalibrationBySunActivity","<getNetworkTime num > : " + num);
                        if (num > 0) {
                            activity.captureTimeMillis = System.currentTimeMillis();
                            activity.networkTimeValid = true;
                        } else {
                            activity.networkTimeValid = false;
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        Logger.info("CalibrationBySunActivity","<SettingNotFoundException > : " + e);
                    }
                }
                return Boolean.valueOf(activity.networkTimeValid);
            }
            // Null only when the activity was collected. A cleared weak reference stays cleared,
            // so onResult then finds no activity either and never unboxes the null.
            return null;
        }

        @Override
        protected void onResult(Object result) {
            CalibrationBySunActivity activity = (CalibrationBySunActivity)
                    this.activityRef.get();
            if (activity != null) {
                boolean isFlag = ((Boolean) result).booleanValue();
                Logger.info("CalibrationBySunActivity", "<onEnd--isFlag-> " + isFlag);
                if (!isFlag) {
                    android.app.Dialog networkDialog =
                            DialogUtil.buildSettingsDialog(activity, 1, null);
                    networkDialog.show();
                } else {
                    // The camera is armed only after a valid time is set, so computeTrueNorth has
                    // captureTimeMillis for this capture.
                    activity.cameraController.setImageAvailableListener(activity.imageListener);
                    activity.cameraController.triggerAutoFocus();
                }
            }
        }
    }

    /**
     * Looks up an address for fixed coordinates on a background thread, then builds the encrypted
     * weather parameters and sends the weather request on the main thread.
     */
    private static class GeocoderTask extends AsyncTask {
        private Geocoder geocoder;
        private WeakReference activityRef;
        private double latitude;
        private double longitude;
        private String adminArea;
        private String locality;
        private String subLocality;
        private String countryName;

        GeocoderTask(double latitude, double longitude, Geocoder geocoder,
                     CalibrationBySunActivity activity) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.geocoder = geocoder;
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Every path returns null; the address parts are kept in fields for sendLocationInfo. A
         * missing admin area or locality becomes an empty string, while country and sub-locality
         * can stay null. Lookup failures leave the fields null and are only logged.
         */
        protected String fetchAddress(String... params) {
            try {
                if ((CalibrationBySunActivity) this.activityRef.get() != null) {
                    List addressList =
                            this.geocoder.getFromLocation(this.latitude, this.longitude, 1);
                    if (addressList != null && addressList.size() != 0) {
                        Address address = (Address) addressList.get(0);
                        if (address == null) {
                            Logger.warn("CalibrationBySunActivity", "address is null");
                            return null;
                        }
                        this.adminArea = address.getAdminArea();
                        this.locality = address.getLocality();
                        this.countryName = address.getCountryName();
                        this.subLocality = address.getSubLocality();
                        if (this.adminArea == null) {
                            this.adminArea = "";
                        }
                        if (this.locality == null) {
                            this.locality = "";
                        }
                    } else {
                        Logger.warn(
                                "CalibrationBySunActivity",
                                "addressList is null or addressList.size() = 0");
                        return null;
                    }
                }
                return null;
            } catch (Exception e) {
                Logger.warn("CalibrationBySunActivity", "doInBackground exception:" + e);
            }
            return null;
        }

        /**
         * Runs even when the lookup failed, so the map may carry null address parts. If the cipher
         * is missing or throws, urlParams keeps its previous value and the weather request still
         * goes out.
         */
        protected void sendLocationInfo(String result) {
            super.onPostExecute(result);
            CalibrationBySunActivity activity =
                    (CalibrationBySunActivity) this.activityRef.get();
            if (activity != null) {
                Map map = new HashMap();
                map.put("lat", String.valueOf(this.latitude));
                map.put("lon", String.valueOf(this.longitude));
                map.put("country", this.countryName);
                map.put("province", this.adminArea);
                map.put("city", this.locality);
                map.put("area", this.subLocality);
                map.put("vaid", Analytics.getVaid());
                map.put("model", DeviceUtils.getModel());
                map.put("cfrom", activity.getPackageName());
                map.put("version",
                        String.valueOf(AppInfoUtils.getVersionCode()));
                try {
                    SecurityKeyCipher cipher =
                            CompassApplication.getInstance().getSecurityKeyCipher();
                    Logger.debug("CalibrationBySunActivity", "GeocoderTask cipher : " + cipher);
                    if (cipher != null) {
                        activity.urlParams = cipher.toSecurityMapV2(map, 1);
                    }
                } catch (Exception e) {
                    Logger.warn("CalibrationBySunActivity", "encode exception:" + e);
                }
                activity.requestWeather();
            }
        }

        /**
         * Adapts the raw AsyncTask signature to fetchAddress; onPostExecute does the same for
         * sendLocationInfo.
         */
        protected Object doInBackground(Object[] arr) {
            return fetchAddress((String[]) arr);
        }

        protected void onPostExecute(Object o) {
            sendLocationInfo((String) o);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Forwards changes of true_north_cali_time to handleTrueNorthDbUpdate on the handler given at
     * construction, holding the activity only weakly.
     */
    private static class SettingsObserver extends ContentObserver {
        private WeakReference activityRef;

        SettingsObserver(Handler handler,
                         CalibrationBySunActivity activity) {
            super(handler);
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Only the exact true_north_cali_time URI triggers the check, and any exception from it is
         * logged.
         */
        public void onChange(boolean selfChange, Uri uri) {
            Logger.info("CalibrationBySunActivity", "settingsObserver onChange uri :" + uri);
            try {
                if (uri.equals(Settings.Global.getUriFor("true_north_cali_time"))) {
                    CalibrationBySunActivity activity =
                            (CalibrationBySunActivity) this.activityRef.get();
                    if (activity != null) {
                        activity.handleTrueNorthDbUpdate();
                    }
                }
            } catch (Exception e) {
                Logger.error("CalibrationBySunActivity", "SettingsObserver failed: ", e);
            }
        }
    }

    /**
     * Releases the camera proxy and clears the handler and geocoder task references; a running
     * GeocoderTask still holds the activity only weakly.
     */
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("CalibrationBySunActivity", "<onDestroy>");
        if (this.cameraController != null) {
            this.cameraController.release();
        }
        this.handler = null;
        this.geocoderTask = null;
    }

    /**
     * Stops the preview and frees the camera on every pause, then reports the time on screen since
     * onResume.
     */
    protected void onPause() {
        super.onPause();
        Logger.info("CalibrationBySunActivity", "<onPause>");
        this.cameraController.stopPreview();
        this.cameraController.releaseCamera();
        Map map = new HashMap();
        map.put("time",
                String.valueOf(System.currentTimeMillis() - this.pageStartTime));
        Analytics.trackEvent("A105|7|1|7", map);
    }

    /**
     * Opens the camera now if the texture is ready, otherwise installs the view's own surface
     * listener; in both cases it resets the start time used by onPause's report.
     */
    protected void onResume() {
        super.onResume();
        Logger.info("CalibrationBySunActivity", "<onResume>");
        if (this.cameraView == null) {
            Logger.warn("CalibrationBySunActivity", "mCameraView is null");
            return;
        }
        if (this.cameraView.isAvailable()) {
            this.cameraController
                    .openCamera(this.cameraView.getWidth(),
                            this.cameraView.getHeight());
        } else {
            this.cameraView.setSurfaceTextureListener(this.cameraView.surfaceTextureListener);
        }
        this.pageStartTime = System.currentTimeMillis();
    }

    /**
     * The wake lock is not reference counted, so the single release in onStop ends it however many
     * times onStart acquired it; each acquire also times out after 600000 ms, which is ten
     * minutes.
     */
    protected void onStart() {
        super.onStart();
        Logger.info("CalibrationBySunActivity", "<onStart>");
        registerSensors();
        if (this.wakeLock != null) {
            this.wakeLock.setReferenceCounted(false);
            this.wakeLock.acquire(600000L);
        }
    }

    /**
     * Mirrors onStart. It stops location updates and the observer, stops the sensor listener
     * unless a successful calibration cleared unregisterSensorOnStop, releases the wake lock, and
     * drops all pending handler messages, which ends the location poll.
     */
    protected void onStop() {
        super.onStop();
        Logger.info("CalibrationBySunActivity", "<onStop>");
        unregisterLocation();
        if (DeviceConfig.unregisterSensorOnStop) {
            unregisterSensor();
        }
        if (this.wakeLock != null) {
            this.wakeLock.release();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
