/*
 * Screen shown for a magnetic anomaly that offers two ways out: the standard calibration screen,
 * and a sun-based calibration that needs location, network time and camera permission. Coordinates
 * come first from the launching intent and later from a LocationListener that onResume registers
 * and onStop removes. They are kept in longitude, latitude and location. Two background tasks
 * fetch network time into netMillis and pass it with the coordinates to
 * TrueNorthNative.CompassEstimatePrerequisite. The result, stored in prerequisite, decides whether
 * the sun button launches CalibrationBySunActivity or a tip row is shown instead, and tapping that
 * tip opens CalibrationDescriptionActivity with the same result.
 */
package com.vivo.compass.truenorth;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.compass.R;
import com.vivo.compass.activity.CalibrationNewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.compass.support.AccessibilityUtils;
import app.compass.support.AppInfoUtils;
import app.compass.support.DialogButtonStyler;
import app.compass.support.DialogUtil;
import app.compass.support.DisplayUtils;
import app.compass.support.FontSizeLimitUtils;
import app.compass.support.Analytics;
import app.compass.support.DeviceConfig;
import app.compass.support.Logger;
import app.compass.support.NetworkUtils;
import app.compass.support.PermissionUtils;
import app.compass.support.ReflectUtils;
import app.compass.support.SpUtils;
import support.StatusBarUtils;
import app.compass.support.ThreadPoolUtil;

public class MagneticAnomalyActivity extends FragmentActivity implements View.OnClickListener {

    private VButton calibrateNewButton;
    private VButton calibrateBySunButton;
    private LinearLayout sunTipLayout;
    /**
     * Formats netMillis for the native prerequisite call with millisecond precision. The fixed
     * locale keeps the text independent of the device language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.CHINA);
    /**
     * Holds the last result of CompassEstimatePrerequisite, and stays 0 until a computation
     * succeeds. A value of 1 lets the sun calibration start, and the value is forwarded as des_num
     * to CalibrationDescriptionActivity.
     */
    private int prerequisite = 0;
    /**
     * Time of the last tap on the sun button, read and updated by isDoubleClick. It starts at 0,
     * so the first tap never counts as a double click.
     */
    private long lastClickTime;
    /**
     * A value of 0 means unknown: every check below requires both coordinates to be nonzero before
     * using them.
     */
    private double longitude = 0;
    private double latitude = 0;
    private LocationManager locationManager;
    private VDialog dialog;
    private Location location;
    /**
     * Milliseconds since the epoch from NetworkUtils.getNetworkTime, or from the device clock when
     * that call returns 0.
     */
    private long netMillis = 0;
    private TextView tipText;
    /**
     * Bound to the looper of the thread that constructs the activity. Message 1 runs
     * updateLocation, and senders call removeMessages first so at most one such message is queued.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.info("MagneticAnomalyActivity", "<handleMessage--MESSAGE_UPDATE_LOCATION>");
                    updateLocation();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Copy of the camera_permission preference. It is true once onRequestPermissionsResult has
     * recorded a camera denial with no rationale to show.
     */
    private boolean cameraDisagree = false;
    private Context context;
    private VToolbar toolbar;

    /**
     * Receives fixes from whichever provider updateLocation chose. Each non-null fix overwrites
     * location and both coordinates, so later prerequisite checks use the newest position.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Logger.info("MagneticAnomalyActivity", "mLocationListener: onLocationChanged. ");
            if (location == null) {
                Logger.warn("MagneticAnomalyActivity", "mLocationListener: location is null");
                return;
            }
            MagneticAnomalyActivity.this.location = location;
            if (MagneticAnomalyActivity.this.location != null) {
                longitude = MagneticAnomalyActivity.this.location.getLongitude();
                latitude = MagneticAnomalyActivity.this.location.getLatitude();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.info("MagneticAnomalyActivity", "onStatusChanged: status = " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.info("MagneticAnomalyActivity", "onProviderEnabled: provider = " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.info("MagneticAnomalyActivity", "onProviderDisabled: provider = " + provider);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.warn("MagneticAnomalyActivity", "<onCreate>");
        // The layout must be set before initView looks up its views.
        setContentView(2131492899);
        // initView and the background tasks it starts use context, so it is assigned first.
        context = this;
        Analytics.reportEvent("A105|9|1|7", null);
        setFullScreen();
        // getIntentData must run before initView, because initView starts
        // setLayoutCalibrationNotBySun, which reads these coordinates.
        getIntentData();
        initView();
        try {
            // Only logs the native library version. An exception here is logged and does not stop
            // the screen.
            String versionStr = TrueNorthNative.CompassEstimateGetVersion();
            Logger.info("MagneticAnomalyActivity", "<true north so versionStr > : " + versionStr);
        } catch (Exception e) {
            Logger.error("MagneticAnomalyActivity", "CompassEstimateGetVersion Exception: ", e);
        }
    }

    private void openCalibrationNew() {
        // This activity is not finished, so it stays on the back stack below the calibration
        // screen.
        Intent intent = new Intent(MagneticAnomalyActivity.this, CalibrationNewActivity.class);
        intent.putExtra("from_compass", true);
        startActivity(intent);
    }

    /**
     * Recomputes prerequisite with fresh network time and then acts on it; isChecked is the result
     * of checkPermissions. With isChecked true, a result of 1 launches CalibrationBySunActivity
     * and any other result shows the tip. With isChecked false, only prerequisite is updated.
     */
    private void goCalibrationBySun(final boolean isChecked) {
        ThreadPoolUtil.getInstance().execute(new ThreadPoolUtil.TaskCallback() {
            @Override
            protected Object call() {
                Logger.info("MagneticAnomalyActivity", "<goCalibrationBySun> call");
                // A network time of 0 means the lookup failed, so the device clock is used
                // instead.
                netMillis = NetworkUtils.getNetworkTime();
                if (netMillis == 0) {
                    netMillis = System.currentTimeMillis();
                }
                return null;
            }

            @Override
            protected void onResult(Object result) {
                Logger.info("MagneticAnomalyActivity", "<goCalibrationBySun> onEnd");
                // Needs either two nonzero coordinates or a stored Location. Otherwise nothing is
                // computed, and the tap has no visible effect beyond the log.
                if ((longitude != 0 && latitude != 0) || location != null) {
                    try {
                        Logger.warn("MagneticAnomalyActivity", "goCalibrationBySun currentNetMills : " + dateFormat.format(netMillis));
                        // The coordinate fields take priority over location. The extras below use
                        // the same order, so the native check and the launched screen see the same
                        // position.
                        if (longitude != 0 && latitude != 0) {
                            prerequisite = TrueNorthNative.CompassEstimatePrerequisite
                                    (latitude, longitude, dateFormat.format(netMillis), 8);
                        } else {
                            if (location != null) {
                                prerequisite = TrueNorthNative.CompassEstimatePrerequisite
                                        (location.getLatitude(), location.getLongitude(), dateFormat.format(netMillis), 8);
                            }
                        }
                        Logger.warn("MagneticAnomalyActivity", "goCalibrationBySun prerequisite : "
                                + prerequisite);
                        // A visible tip blocks the launch even when prerequisite is 1.
                        if (isChecked && prerequisite == 1 && sunTipLayout.getVisibility() != View.VISIBLE) {
                            Intent intent = new Intent(MagneticAnomalyActivity.this,
                                    CalibrationBySunActivity.class);
                            if (longitude != 0 && latitude != 0) {
                                // Uses the key longtitude, the same key getIntentData reads.
                                intent.putExtra("longtitude", longitude);
                                intent.putExtra("latitude", latitude);
                            } else {
                                if (location != null) {
                                    intent.putExtra("longtitude", location.getLongitude());
                                    intent.putExtra("latitude", location.getLatitude());
                                }
                            }
                            // Starts the activity only when AppInfoUtils.isTopActivity reports
                            // false for this intent.
                            if (!AppInfoUtils.isTopActivity(context, intent)) {
                                startActivity(intent);
                            }
                        } else if (isChecked) {
                            // The tip is shown before the margins are recomputed, because
                            // setCalibrationBySunBottom depends on the tip's visibility.
                            showCalibrationNotBySunTip();
                            setCalibrationBySunBottom();
                        }
                    } catch (Exception e) {
                        Logger.error("MagneticAnomalyActivity", "CompassEstimatePrerequisite Exception: ", e);
                    }
                } else {
                    Logger.warn("MagneticAnomalyActivity", "mGPSLocation is null");
                }
            }
        });
    }

    private void goCalibrationDescription() {
        Intent intent = new Intent(MagneticAnomalyActivity.this, CalibrationDescriptionActivity.class);
        // CalibrationDescriptionActivity chooses its layout from this value and handles 0, 2 and
        // 3.
        intent.putExtra("des_num", prerequisite);
        startActivity(intent);
    }

    private void showLocationDialog() {
        // Reached from checkPermissions when neither the GPS nor the network provider is enabled.
        // Both buttons dismiss the dialog and report A105|4|1|10, with btn_name 2 for the settings
        // button and 1 for the other button.
        dialog = new VDialogBuilder(this, -2).setTitle(context.getResources().getString(2131820704))
                .setPositiveButton(2131820886, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        startSettingsActivity(MagneticAnomalyActivity.this, "android.settings.LOCATION_SOURCE_SETTINGS");
                        // Cancels only while the activity is not finishing and the dialog exists.
                        if (!isFinishing() && dialog != null) {
                            dialog.cancel();
                        }
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("btn_name", "2");
                        Analytics.reportEventWithParams("A105|4|1|10", hashMap);
                    }
                }).setNegativeButton(2131820631, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (!isFinishing() && dialog != null) {
                            dialog.cancel();
                        }
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("btn_name", "1");
                        Analytics.reportEventWithParams("A105|4|1|10", hashMap);
                    }
                }).create();
        // Touching outside does not dismiss the dialog, so the user must pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.create();
        DialogButtonStyler.applyButtonStyle(context, dialog);
        dialog.show();
        Analytics.reportEvent("A105|4|1|7", null);
    }

    private void initView() {

        toolbar = findViewById(2131296371);
        toolbar.setNavigationIcon(2131230851);
        toolbar.setTitleMarginDimen(50);
        // The toolbar arrow goes through onBackClick, which sets DeviceConfig.backPressed before
        // finishing.
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        // setFullScreen lays content out behind the status bar, so the toolbar is pushed down by
        // the status bar height.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(context);
        Logger.info("MagneticAnomalyActivity", "getStatusBarHeight(mContext) : " + StatusBarUtils.getStatusBarHeight(context));
        toolbar.setLayoutParams(layoutParams);
        TextView mTitle = findViewById(R.id.title);
        if (AppInfoUtils.isRom14OrLater()) {
            mTitle.setTypeface(Typeface.create("sans-serif-bold", Typeface.NORMAL));
        } else {
            DisplayUtils.setTextSize((TextView) findViewById(R.id.title), 70);
        }

        DisplayUtils.setTextSize((TextView) findViewById(2131296991), 60);
        calibrateNewButton = findViewById(2131296378);
        calibrateBySunButton = findViewById(2131296379);
        sunTipLayout = findViewById(2131296593);
        tipText = findViewById(2131296949);
        DisplayUtils.setTextSize(tipText, 60);

        calibrateNewButton.setFontWeight(80);
        calibrateBySunButton.setFontWeight(80);
        calibrateNewButton.setFollowColor(false);
        calibrateBySunButton.setFollowColor(false);

        // All three click targets share onClick, which switches on the view id.
        calibrateNewButton.setOnClickListener(this);
        calibrateBySunButton.setOnClickListener(this);
        sunTipLayout.setOnClickListener(this);

        View descBackground = findViewById(2131296817);
        View descBackground2 = findViewById(2131296819);
        View descBackground3 = findViewById(2131296818);
        ReflectUtils.setNightMode(descBackground, 0);
        ReflectUtils.setNightMode(descBackground2, 0);
        ReflectUtils.setNightMode(descBackground3, 0);
        if (FontSizeLimitUtils.isMaxFourLevel(context)) {
            List<TextView> list = new ArrayList<>();
            list.add((TextView) findViewById(2131296957));
            list.add((TextView) findViewById(2131296958));
            list.add((TextView) findViewById(2131296956));
            FontSizeLimitUtils.resetFontSizeList(context, list, 5);
        }
        // Starts the background check that decides, on first display, whether the sun tip is
        // shown.
        setLayoutCalibrationNotBySun();
    }

    /**
     * Returns true when this tap comes within 1000 ms of the previous one. For example, taps at
     * 5000 and 5800 ms are 800 ms apart and count as double. lastClickTime is updated on every
     * call, so a run of taps each under a second apart keeps being rejected.
     */
    private boolean isDoubleClick() {
        boolean doubleClick;
        long time = System.currentTimeMillis();
        doubleClick = time - lastClickTime <= 1000;
        lastClickTime = time;
        return doubleClick;
    }

    private void onBackClick(View v) {
        // Sets the same flag as the hardware Back path in onKeyDown.
        DeviceConfig.backPressed = true;
        finish();
    }

    /**
     * Sets the bottom margins of the sun button and the tip row from two conditions: whether a
     * navigation bar exists and whether the tip is visible. The four branches cover every
     * combination, so exactly one runs, and the tip's margin is changed only when the tip is
     * visible. Call this again after the tip's visibility changes.
     */
    private void setCalibrationBySunBottom() {
        boolean hasNavigationBar = StatusBarUtils.hasNavigationBar(context);
        Logger.info("MagneticAnomalyActivity", "<setCalibrationBySunBottom> hasNavigationBar : " + hasNavigationBar);
        LinearLayout.LayoutParams calibrateBySunButtonParams = (LinearLayout.LayoutParams) calibrateBySunButton.getLayoutParams();
        LinearLayout.LayoutParams sunTipParams = (LinearLayout.LayoutParams) sunTipLayout.getLayoutParams();

        if (hasNavigationBar && sunTipLayout.getVisibility() == View.VISIBLE) {
            calibrateBySunButtonParams.bottomMargin = getResources().getDimensionPixelSize(2131165274);
            sunTipParams.bottomMargin = getResources().getDimensionPixelSize(2131165272);
        } else if (hasNavigationBar && sunTipLayout.getVisibility() != View.VISIBLE) {
            calibrateBySunButtonParams.bottomMargin = getResources().getDimensionPixelSize(2131165272);
        } else if (!hasNavigationBar && sunTipLayout.getVisibility() == View.VISIBLE) {
            calibrateBySunButtonParams.bottomMargin = getResources().getDimensionPixelSize(2131165274);
            sunTipParams.bottomMargin = getResources().getDimensionPixelSize(2131165273);
        } else if (!hasNavigationBar && sunTipLayout.getVisibility() != View.VISIBLE) {
            calibrateBySunButtonParams.bottomMargin = getResources().getDimensionPixelSize(2131165273);
        }
        // Both params are reapplied so the layout picks up the new margins, even when the tip
        // margin did not change.
        calibrateBySunButton.setLayoutParams(calibrateBySunButtonParams);
        sunTipLayout.setLayoutParams(sunTipParams);
    }

    /**
     * Recolors the sun button's stroke and text and shows the tip. While the tip is visible,
     * onClick ignores the sun button.
     */
    private void showCalibrationNotBySunTip() {
        calibrateBySunButton.setStrokeColor(getResources().getColor(2131099711, null));
        calibrateBySunButton.setTextColor(getResources().getColor(2131099711, null));
        sunTipLayout.setVisibility(View.VISIBLE);
        // With TalkBack on, the tip and the button get spoken descriptions. The button's click
        // action is also removed from its accessibility node, so TalkBack does not offer it as
        // clickable while the tip is shown.
        if (AccessibilityUtils.isTalkbackOpened(context)) {
            sunTipLayout.setContentDescription(getResources().getString(2131820617));
            calibrateBySunButton.setContentDescription(
                    getResources().getString(2131820610)
                            + getResources().getString(2131820600)
                            + getResources().getString(2131820658));
            ViewCompat.setAccessibilityDelegate(
                    calibrateBySunButton,
                    new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                            info.setClickable(false);
                        }
                    });
        }
    }

    /**
     * Runs once from initView to set the tip's first state. It fetches network time in the
     * background, then, if both coordinates are nonzero, hides the tip on a result of 1 and shows
     * it otherwise. Unlike goCalibrationBySun it has no fallback to location, so a launch without
     * coordinates leaves the tip as the layout defines it.
     */
    private void setLayoutCalibrationNotBySun() {
        ThreadPoolUtil.getInstance().execute(new ThreadPoolUtil.TaskCallback() {
            @Override
            protected Object call() {
                netMillis = NetworkUtils.getNetworkTime();
                if (netMillis == 0) {
                    netMillis = System.currentTimeMillis();
                }
                return null;
            }

            @Override
            protected void onResult(Object result) {
                if (longitude != 0 && latitude != 0) {
                    try {
                        Logger.info("MagneticAnomalyActivity", "setLayoutCalibrationNotBySun currentNetMills : " + dateFormat.format(netMillis));
                        prerequisite = TrueNorthNative.CompassEstimatePrerequisite(latitude,
                                longitude, dateFormat.format(netMillis), 8);
                        Logger.info("MagneticAnomalyActivity",
                                "setLayoutCalibrationNotBySun prerequisite : " + prerequisite);
                        if (prerequisite == 1) {
                            sunTipLayout.setVisibility(View.GONE);
                        } else {
                            showCalibrationNotBySunTip();
                        }
                        // Margins are recomputed after either visibility decision.
                        setCalibrationBySunBottom();
                    } catch (Exception e) {
                        Logger.error("MagneticAnomalyActivity", "CompassEstimatePrerequisite Exception: ", e);
                    }
                }
            }
        });
    }

    /**
     * Lays the window out behind the status and navigation bars while keeping both bars shown, and
     * requests dark status bar icons. initView offsets the toolbar to match.
     */
    private void setFullScreen() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void startSettingsActivity(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage("com.android.settings");
        // NEW_TASK lets the start work from any Context. If no activity matches, the exception is
        // logged and nothing else happens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.warn("MagneticAnomalyActivity", "startSettingsActivity action:" + action + ", exception:" + e);
        }
    }

    /**
     * Registers locationListener with at most one provider: the network provider when the device
     * is online and that provider is on, otherwise GPS if it is enabled, otherwise none. Zero time
     * and distance limits ask for every fix. locationManager is created here on first use, and
     * checkPermissions relies on it already being set.
     */
    private void updateLocation() {
        Logger.info("MagneticAnomalyActivity", "<updateLocation>");
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        // 检查网络是否连接
        boolean isNetworkConnected = PermissionUtils.isNetworkConnected(getApplicationContext());
        // true means the location permission is granted
        boolean mLocationPermissionsGranted = PermissionUtils.checkLocationPermission(getApplicationContext());
        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Without the permission the method returns here without requesting anything.
        if (!mLocationPermissionsGranted) {
            Logger.info("MagneticAnomalyActivity", "updateLocation = No LocationPermission and return");
            return;
        }
        if (isNetworkConnected && isNetWorkProviderEnabled) {
            Logger.info("MagneticAnomalyActivity", "<updateLocation>---NETWORK_PROVIDER---> ");
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        } else if (isGpsProviderEnabled) {
            Logger.info("MagneticAnomalyActivity", "<updateLocation>---GPS_PROVIDER--->");
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    /**
     * btn_name 1 is sent for the standard calibration button and 2 for the sun button.
     */
    private void reportButtonClick(int value) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("btn_name", String.valueOf(value));
        Analytics.reportEventWithParams("A105|9|1|10", hashMap);
    }

    /**
     * Checks the preconditions for sun calibration in a fixed order and stops at the first that
     * fails. At that point it starts the matching request or dialog and returns false. The order
     * is fine location permission (request 1002), an enabled provider, network availability, then
     * camera permission (request 1001). Returns true only when all of them pass.
     */
    private boolean checkPermissions() {
        Logger.info("MagneticAnomalyActivity", "checkPermissions");
        if (!PermissionUtils.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, this)) {
            Logger.info("MagneticAnomalyActivity", "checkPermissions requestPermissions ACCESS_FINE_LOCATION");
            PermissionUtils.requestPermissionByName(Manifest.permission.ACCESS_FINE_LOCATION,
                    1002, this);
            return false;
        } else {
            // Relies on locationManager having been created by updateLocation, which onResume
            // runs.
            boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetWorkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Logger.info("MagneticAnomalyActivity", "checkPermissions isGpsProviderEnabled : " + isGpsProviderEnabled);
            Logger.info("MagneticAnomalyActivity", "checkPermissions isNetWorkProviderEnabled : " + isNetWorkProviderEnabled);
            if (!isGpsProviderEnabled && !isNetWorkProviderEnabled) {
                showLocationDialog();
                return false;
            }
            // Drops the old registration and queues a fresh updateLocation, so the provider choice
            // reflects the current state.
            locationManager.removeUpdates(locationListener);
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
            if (!NetworkUtils.isNetworkAvailable()) {
                Logger.info("MagneticAnomalyActivity", "checkPermissions isNetworkConnected false");
                Dialog mDialog = DialogUtil.buildSettingsDialog(this, 1, null);
                mDialog.show();
                Analytics.reportEvent("A105|5|1|7", null);
                return false;
            }
            if (!PermissionUtils.checkPermission(Manifest.permission.CAMERA, this)) {
                // When camera_permission is set, the system request would not appear, so the
                // app-details dialog is shown instead.
                cameraDisagree = SpUtils.getBooleanWithDefault(MagneticAnomalyActivity.this, "camera_permission", false);
                Logger.info("MagneticAnomalyActivity", "checkPermissions requestPermissions CAMERA mCameraDisagree ："
                        + cameraDisagree);
                if (cameraDisagree) {
                    Dialog mAppDialog = DialogUtil.buildAppDetailsDialog(this, 1);
                    mAppDialog.show();
                    Analytics.reportEvent("A105|12|1|7", null);
                } else {
                    PermissionUtils.requestPermissionByName(Manifest.permission.CAMERA,
                            1001, this);
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Reads coordinates from the launching intent. Missing extras default to 0, which the rest of
     * the class treats as unknown.
     */
    private void getIntentData() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                longitude = intent.getDoubleExtra("longtitude", 0);
                latitude = intent.getDoubleExtra("latitude", 0);
            }
        } catch (Exception e) {
            Logger.error("MagneticAnomalyActivity", "getIntentDate Exception: ", e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296378:
                openCalibrationNew();
                reportButtonClick(1);
                break;
            case 2131296379:
                Logger.info("MagneticAnomalyActivity", "btn_calibration_by_sun");
                // A rejected double tap returns before reportButtonClick, so it is not reported.
                if (isDoubleClick()) {
                    Logger.warn("MagneticAnomalyActivity", "isDoubleClick()");
                    return;
                }
                // While the tip is visible, the button only reports the click. checkPermissions
                // runs before goCalibrationBySun, and its result becomes isChecked.
                if (sunTipLayout.getVisibility() != View.VISIBLE) {
                    goCalibrationBySun(checkPermissions());
                }
                reportButtonClick(2);
                break;
            case 2131296593:
                // The tip row opens the explanation matching the current prerequisite.
                goCalibrationDescription();
                Analytics.reportEvent("A105|10|1|10", null);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and sets DeviceConfig.backPressed, like the toolbar arrow.
        // The event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DeviceConfig.backPressed = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, is ignored.
        if (grantResults.length == 0) {
            Logger.warn("MagneticAnomalyActivity", "grantResults.length>>" + grantResults.length);
            return;
        }
        switch (requestCode) {
            case 1001:
                // Only the first entry is checked, since each request here asks for a single
                // permission.
                if (Manifest.permission.CAMERA.equals(permissions[0])
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.info("MagneticAnomalyActivity", "---REQUEST_CODE_PERMISSION_CAMERA------PERMISSION_GRANTED--");
                    goCalibrationBySun(checkPermissions());
                    // A sun-button tap in the next second now counts as a double click, so it does
                    // not restart the flow just begun.
                    lastClickTime = System.currentTimeMillis();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    SpUtils.putBoolean(MagneticAnomalyActivity.this, "camera_permission", true);
                }
                break;
            case 1002:
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-runs the chain so the provider, network and camera checks follow, then
                    // restarts location updates now that permission exists.
                    checkPermissions();
                    if (handler != null) {
                        if (locationManager != null) {
                            locationManager.removeUpdates(locationListener);
                        }
                        handler.removeMessages(1);
                        handler.sendEmptyMessage(1);
                    }
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[0])) {
                    // A location denial with no rationale to show leads straight to the
                    // app-details dialog.
                    Dialog mAppDialogLocation = DialogUtil.buildAppDetailsDialog(this,
                            0);
                    mAppDialogLocation.show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("MagneticAnomalyActivity", "<onResume>");
        // Registers for location and recomputes margins each time the screen returns, for example
        // after the user enables location in Settings.
        updateLocation();
        setCalibrationBySunBottom();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationManager != null) {
            // Stops location updates while the screen is not visible. onResume registers them
            // again.
            locationManager.removeUpdates(locationListener);
        }
    }
}
