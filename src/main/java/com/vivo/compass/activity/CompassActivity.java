/*
 * Runs a two-page pager, with a compass page and a level page, and feeds both from device sensors,
 * location fixes and a network pressure lookup. Sensor callbacks on the main thread filter and
 * throttle readings, then post them to a background HandlerThread whose handler calls into the
 * fragments. Location work goes through updateLocation, which picks the network or GPS provider
 * and paces itself with delayed messages on a weakly held main-thread handler. A fix is
 * reverse-geocoded, and the encrypted place parameters feed a repeating sea-level pressure request
 * that altitude depends on. Consent, permission and network state choose which setup dialog
 * appears.
 */
package com.vivo.compass.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.tabs.VTabLayoutWithIcon;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.torviria.widget.tabs.internal.VTabLayoutMediator;
import com.vivo.ClimbFilter;
import com.vivo.compass.CompassApplication;
import com.vivo.compass.R;
import com.vivo.compass.adapter.ViewPagerAdapter;
import com.vivo.compass.base.BaseActivity;
import com.vivo.compass.fragment.CompassFragment;
import com.vivo.compass.fragment.GradientFragment;
import com.vivo.compass.truenorth.MagneticAnomalyActivity;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.springkit.nestedScroll.NestedScrollLayout3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import display.DisplayHelper;
import gnss.SatelliteSignalManager;
import net.PressureRequest;
import net.PressureUrls;
import net.VolleyManager;
import app.compass.support.AccessibilityUtils;
import app.compass.support.Analytics;
import app.compass.support.AppInfoUtils;
import app.compass.support.DeviceConfig;
import app.compass.support.DeviceUtils;
import app.compass.support.DialogButtonStyler;
import app.compass.support.DisplayUtils;
import app.compass.support.FragmentUtils;
import app.compass.support.ImageUtils;
import app.compass.support.Logger;
import app.compass.support.MultiWindowUtils;
import app.compass.support.PermissionUtils;
import app.compass.support.ReflectUtils;
import app.compass.support.SpUtils;
import app.compass.support.SpannableUtils;
import app.compass.support.StatusBarUtils;
import app.compass.support.SystemPropertyUtils;
import app.compass.support.TipToast;
import support.TraceUtil;
import app.compass.support.Vector3D;
import app.compass.support.VersionUtils;

/**
 * 指南针主界面
 */
public class CompassActivity extends BaseActivity implements SensorEventListener {
    private static final String TAG = "CompassActivity";

    /**
     * What-codes for mCompassMessageHandler only. The worker handler uses its own literal codes
     * 1003 and 1005; those go to a different Handler, so they do not clash with these values.
     */
    private static final int MESSAGE_TO_UPDATE_BACKGROUND    = 1002;
    private static final int MESSAGE_TO_UPDATE_GRADIENT      = 1004;
    private static final int MESSAGE_TO_START_CALIBRA        = 1007;
    private static final int MESSAGE_TO_UPDATE_LOCATION      = 1009;
    private static final int MESSAGE_TO_UPDATE_GPS_TIME      = 1011;
    private static final int MESSAGE_TO_UPDATE_NETWORK_TIME  = 1013;
    private static final int MESSAGE_REQUEST_TIMEOUT         = 1014;
    private static final int MESSAGE_TO_UPDATE_CALIBRATE_TIME = 1017;
    private static final int MESSAGE_GPS_UPDATE_GAP          = 1016;

    /**
     * All durations are in milliseconds: 600000 is 10 minutes between pressure requests, 100000 is
     * the 100 s minimum time for GPS updates, 300000 is 5 minutes between updateLocation runs, the
     * GPS and network timeouts are 90 s and 60 s, CALIBRATION_GAP is 3 minutes and
     * CALIBRATION_DELAY is 5 s.
     */
    private static final long REQUEST_PRESSURE_INTERVAL     = 600000;
    private static final long GPS_UPDATE_GAP                = 100000;
    private static final long NETWORK_UPDATE_GAP            = 300000;
    private static final long GPS_TIMEOUT                   = 1000 * 90;
    private static final long NETWORK_TIMEOUT               = 1000 * 60;
    private static final long CALIBRATION_GAP               = 1000 * 60 * 3;
    private static final long CALIBRATION_DELAY             = 5000;
    /**
     * Minimum gap in ms between orientation readings sent to the worker thread. While the compass
     * is still drawing, this allows at most about 16 readings per second (1000 / 60).
     */
    private static final int  COMPASS_REFRESH_INTERVAL      = 60;

    /**
     * Set from the pager's scroll state and read by handleOrientation, so the compass keeps
     * getting readings while the user drags away from page 0. It is static, so every instance of
     * this activity shares it.
     */
    public static boolean sIsPageDragging;//判断当前是否正在滑动状态
    /**
     * Throttle for accelerometer handling in ms. A reading that arrives less than 100 ms after the
     * last handled one is dropped, so the level updates at most 10 times per second.
     */
    private static final int INTERVAL_OF_ON_SENSOR_CHANGED = 100;
    public static int sLastScreenHeightDp;//记录可用高度
    /**
     * The larger of the screen height and width in dp at onCreate; pad multi-window layouts are
     * banded around half of it.
     */
    public static int sMaxScreenSizeDp;

    /**
     * Pager pages in order: index 0 is the compass fragment and index 1 is the level fragment.
     * mCurrentpos and the page callback use these indices.
     */
    private final ArrayList mFragments = new ArrayList();
    private ViewPager2 mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    private CompassFragment mCompassFrament;
    private GradientFragment mGradientFragment;

    private VDialog mAccessTipsDialog;
    private VDialog mManagerPermissionDialog;
    private VDialog mManagerSettingDialog;
    private VDialog mLocationSettingDialog;
    private VDialog mNetSettingDialog;
    private VDialog mLocationPermisionDialog;
    private VDialog mLocationCoarseDialog;

    private HandlerThread mHandlerThread;
    private Handler mWorkerHandler;

    private LocationManager mLocationManager;
    private float mLastPressure;
    private long mLastCompassSendTimestamp;
    private long mStartTime;
    /**
     * Tab titles in the same order as mFragments. updateTabTitle reads them by tab position.
     */
    private List mTitles = new ArrayList();
    /**
     * Index of the selected page. Location requests, the setting dialogs, the hinge tip and
     * orientation forwarding act only when it is 0.
     */
    private int mCurrentpos = 0;
    /**
     * Low-pass weight for the accelerometer. Each step keeps 90% of the previous smoothed value
     * and takes 10% from the new reading.
     */
    private float mAlpha = 0.9f;
    /**
     * How long, in ms, the device must stay still before the keep-screen-on flag is released.
     * initData sets it to 5000.
     */
    private int mStableTime;
    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private Sensor mAccelerometerSensor;
    private Sensor mPressureSensor;
    private Sensor mHingeAngleSensor;
    private float[] mValues;
    private float[] mAccelerometerValues;
    /**
     * Inverted meaning: true means the keep-screen-on flag is not set. acquireWakeLock sets it to
     * false and releaseWakeLock sets it back, so repeated calls of either one do nothing extra.
     */
    private boolean mIsWakeLock = true;
    private VTabLayoutMediator mTabLayoutMediator;
    private VTabLayoutWithIcon mVTabLayout;
    private NestedScrollLayout3 mContainer;
    private VivoPagerSnapHelper mVivoPagerSnapHelper;

    /**
     * Tracks whether mNetWorkReceiver is registered. Each register site checks it first, and
     * pause, stop and a switch to page 1 clear it after unregistering.
     */
    private boolean mReceiverFlag = false;// receiver only reg once.
    /**
     * Latest sensor accuracy. Magnetic-field events and orientation accuracy changes both write
     * it, and values below SENSOR_STATUS_ACCURACY_MEDIUM trigger calibration prompts and
     * unstable-field hints. mPreAccuracy keeps the previous value so onAccuracyChanged can see the
     * threshold being crossed.
     */
    private int mAccuracy = 0;
    private int mPreAccuracy = 0;
    /**
     * Together with mStartTime, limits automatic calibration prompts on ordinary phones to one per
     * CALIBRATION_GAP. It is set by the 6 s startup message, when a prompt is scheduled and on
     * resume after a calibration. It is cleared when a foldable changes fold state.
     */
    private boolean mAlreadyCalibrated = false;
    /**
     * Gate flags for updateLocation. Starting a request for a provider clears its flag. A 60 s
     * message (MESSAGE_TO_UPDATE_NETWORK_TIME or MESSAGE_GPS_UPDATE_GAP) sets it again, and so
     * does onResume. Each provider is therefore asked at most once per window.
     */
    private boolean mUpdateLocationByNetwork = true;
    private boolean mUpdateLocationByGps = true;
    /**
     * Only the first geocode result starts requestPressure directly. Later requests come from the
     * MESSAGE_REQUEST_TIMEOUT cycle.
     */
    private boolean mIsFirstRequestPressure = true;
    private boolean mHaveLocationPermision = false;
    /**
     * Record whether a GPS or network fix has arrived; either one hides the location tip icon
     * outside multi-window. A network fix clears the GPS flag.
     */
    private boolean mIsGPSInfoReceived = false;
    private boolean mIsNetWorkLocationReceived = false;

    /**
     * Persisted prompt state. mLocationPermissionNoPrompt records that the system will not prompt
     * again. mLocationFinePermission holds one of the three codes below (1 requestable, 2 denied
     * forever, 3 granted). requestCompassPermission uses both to choose between a dialog and a
     * system request.
     */
    private boolean mLocationPermissionNoPrompt = false;
    private int mLocationFinePermission = 3;
    private int mPermissionRequestable = 1;
    private int mPermissionDeniedForever = 2;
    private int mPermissionGranted = 3;

    /**
     * User consent from the access tips dialog, stored under "access_tips"; pads count as
     * consented. updateLocation, the receivers and the dialog checks return early while it is
     * false.
     */
    private boolean mNetPermissionGranted = true;

    /**
     * Encrypted query parameters for the pressure request. The map starts empty and GeocoderTask
     * replaces it once a cipher is available.
     */
    private Map mEncodeUrlParams = new HashMap();

    private long mLastAccelerometerTimestamp;
    /**
     * Last azimuth, truncated to whole degrees, at which movement kept the screen on. A change of
     * 2 degrees or more sets the flag again.
     */
    private int mLastAzimuth;
    /**
     * The orientation path and the accelerometer path share this time of last significant
     * movement. Stillness is measured from it against mStableTime.
     */
    private long mLastGradienterTimestamp;
    private float mLastAzm;
    /**
     * False only while a GPS request started by this activity is still waiting for a fix. The GPS
     * timeout message removes the listener only in that state.
     */
    private boolean mIsGpsLocationOutDate = false;

    /**
     * Last pressure shown. The view is updated only when the filtered value moves by 0.1 or more.
     * mSeaPressure stays 0 until the server answers, and altitude is computed only after that.
     * mLastCalibrateAltitude applies the same 0.1 band to altitude.
     */
    private float mLastPressureFilter = 0f;
    private float mSeaPressure = 0;
    private float mLastCalibrateAltitude = 0;

    private boolean mIsFoldDevice = false;
    /**
     * Start time for the special-model and tablet timers: the 5 s hold-off before the
     * unstable-field toast in handleMagneticField, and the 6 s window in onAccuracyChanged that
     * clears a pending true-north calibration.
     */
    private long mTrueNorthCalibrateTime;
    private boolean mFromNetPermissionActivity = false;

    /**
     * Sliding window of the last 20 filtered pressure readings. handlePressure averages it, and
     * onStop empties it.
     */
    private LinkedList<Float> mPressureList = new LinkedList();

    /**
     * Start of the 2 s wait before the unstable toast may be hidden once the field is normal
     * again.
     */
    private long mTrueNorthHideTime;
    /**
     * Size of the magnetic field vector in microtesla. A value of 200 or more counts as an
     * anomaly.
     */
    private double mTrueNorthMagneticNum = 0;
    /**
     * Main-thread handler created together with the activity. onDestroy sets it to null, and most
     * uses check for null first.
     */
    private CompassMessageHandler mCompassMessageHandler = new CompassMessageHandler(this);

    /**
     * Start as allowed. They are updated by the firewall broadcast and by the network dialogs.
     */
    private boolean mMobileDataAllowed = true;
    private boolean mWifiAllowed = true;

    /**
     * Keeps the firewall receiver to a single registration. It is unregistered only in onDestroy.
     */
    private boolean mFirewallRegistered = false;


    /**
     * Reverse-geocodes one fix off the main thread. doInBackground fills the address fields and
     * returns null on every path. onPostExecute then reads those fields on the main thread, so the
     * fields carry the result, not the return value.
     */
    private class GeocoderTask extends AsyncTask<String, Void, String> {
        private double mLatitude;
        private double mLongitude;
        private String mCountryName;
        private String mAdminArea;
        private String mLocality;
        private String mSubLocality;
        private Geocoder mGeocoder;

        GeocoderTask(double latitude, double longitude, Geocoder geocoder) {
            mLatitude = latitude;
            mLongitude = longitude;
            mGeocoder = geocoder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Asks for at most one address. An empty list or a null entry leaves all fields
                // null, and onPostExecute still runs with them.
                List<Address> addressList = mGeocoder.getFromLocation(mLatitude, mLongitude, 1);
                if (addressList != null && addressList.size() != 0) {
                    Address address = addressList.get(0);
                    if (address == null) {
                        Logger.error(TAG, "address is null");
                        return null;
                    }
                    mAdminArea = address.getAdminArea();
                    mLocality = address.getLocality();
                    mCountryName = address.getCountryName();
                    mSubLocality = address.getSubLocality();
                    // Province and city are turned into empty strings before they reach
                    // setCityName. Country and sub-locality may stay null and go into the
                    // parameter map as null.
                    if (mAdminArea == null) {
                        mAdminArea = "";
                    }
                    if (mLocality == null) {
                        mLocality = "";
                    }
                } else {
                    Logger.error(TAG, "addressList is null or addressList.size() = 0");
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed, for example the IOException Geocoder throws
                // when its service is unreachable. onPostExecute then runs with whatever fields
                // were set.
                Logger.error(TAG, "doInBackground exception:" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The fragment may have been removed while the lookup ran. Returning here keeps
            // setCityName off a detached fragment.
            if (mCompassFrament == null || !mCompassFrament.isAdded()) {
                return;
            }
            mCompassFrament.setCityName(mAdminArea, mLocality);
            // Without a barometer, the task stops after showing the city: the pressure lookup only
            // serves altitude, and altitude needs a local pressure reading.
            if (mPressureSensor == null) {
                return;
            }
            // Values are turned into plain strings; for example, latitude 31.2 becomes "31.2".
            // They are sent only in the form that toSecurityMapV2 produces. If there is no cipher
            // or encryption throws, the previous mEncodeUrlParams stays, which starts as an empty
            // map.
            HashMap<String, String> tempParams = new HashMap<>();
            tempParams.put("lat", mLatitude + "");
            tempParams.put("lon", mLongitude + "");
            tempParams.put("country", mCountryName);
            tempParams.put("province", mAdminArea);
            tempParams.put("city", mLocality);
            tempParams.put("area", mSubLocality);
            tempParams.put("cfrom", getPackageName());
            try {
                SecurityKeyCipher secretCipher = CompassApplication.getInstance().getSecurityKeyCipher();
                Logger.debug(TAG, "GeocoderTask cipher : " + secretCipher);
                if (secretCipher != null) {
                    mEncodeUrlParams = secretCipher.toSecurityMapV2(tempParams, 1);
                }
            } catch (Exception e) {
                Logger.error(TAG, "encode exception:" + e.toString());
            }
            // Only the first geocode starts a request at once. After that, requestPressure keeps
            // itself going through MESSAGE_REQUEST_TIMEOUT every 10 minutes.
            if (mIsFirstRequestPressure) {
                mIsFirstRequestPressure = false;
                requestPressure();
            }
        }

    }

    /**
     * Reacts to connectivity changes while it is registered, which happens on page 0. The location
     * tip is refreshed for any broadcast; a new location attempt runs only with consent and
     * permission. updateLocation still applies its provider gates, so many broadcasts in a row do
     * not pile up requests.
     */
    private BroadcastReceiver mNetWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            updateLocationLayout();
            if (!mNetPermissionGranted) {
                Logger.debug(TAG, "mNetWorkReceiver = Network permission is not allowed, so return");
                return;
            }
            if (!PermissionUtils.checkLocationPermission(CompassActivity.this)) {
                Logger.debug(TAG, "NetWorkReceiver, no location permission");
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                updateLocation();
            }
        }
    };

    /**
     * Registered on focus gain. It refreshes the two allowed flags that isManagerNetworkEnabled
     * and the dialogs read.
     */
    private BroadcastReceiver mManagerNetWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the block state for mobile data (type 0) and Wi-Fi (type 1).
            if ("com.iqoo.secure.firewall.change".equals(intent.getAction())) {
                mMobileDataAllowed = !DisplayUtils.isNetBlocked(CompassActivity.this, 0);
                mWifiAllowed = !DisplayUtils.isNetBlocked(CompassActivity.this, 1);
            }
        }
    };
    /**
     * On a provider change the tip is refreshed. If at least one provider is on, any queued
     * location message is replaced by an immediate one; removing it first keeps just one pending
     * message.
     */
    private BroadcastReceiver mGpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Logger.debug(TAG, "mGpsReceiver = action : " + action + ", gps : " + gps + ", network : " + network);
            updateLocationLayout();
            if (gps || network) {
                mCompassMessageHandler.removeMessages(MESSAGE_TO_UPDATE_LOCATION);
                mCompassMessageHandler.sendEmptyMessage(MESSAGE_TO_UPDATE_LOCATION);
            }
        }
    };
    /**
     * Handles one fix per request: the first network fix is used and the listener is removed at
     * once. updateLocation asks again on its 5-minute reschedule.
     */
    private LocationListener mNetWorkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Logger.info(TAG, "===========NetWorkProvider=====onLocationChanged======= " + location);
            onLocationReceived(location);
            mLocationManager.removeUpdates(mNetWorkLocationListener);
            // A network fix marks GPS as not received. shouldShowNetSettingDialog and
            // shouldShowLocationIcon then treat the location as coming from the network.
            mIsGPSInfoReceived = false;
            mIsNetWorkLocationReceived = true;
            updateLocationLayout();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.debug(TAG, "===========NetWorkProvider=====onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.debug(TAG, "===========NetWorkProvider=====onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.debug(TAG, "NetWork onProviderDisabled ");
            mLocationManager.removeUpdates(mNetWorkLocationListener);
            TraceUtil.traceCountEvent("10062_2_1");
        }
    };
    /**
     * Also handles one fix per request. Setting mIsGpsLocationOutDate to true after a fix makes
     * the later 90 s timeout message do nothing.
     */
    private LocationListener mGpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Logger.debug(TAG, " ===========GpsProviderListener=====onLocationChanged======= " + location);
            onLocationReceived(location);
            mLocationManager.removeUpdates(mGpsLocationListener);
            mIsGpsLocationOutDate = true;
            mIsGPSInfoReceived = true;
            updateLocationLayout();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (!mNetPermissionGranted) {
                Logger.debug(TAG, "onStatusChanged = mNetPermissionGranted is false and return");
                return;
            }
            if (!mHaveLocationPermision) {
                Logger.debug(TAG, "onStatusChanged = Location permission is not allowed, so return");
                return;
            }
            // Status values follow the platform LocationProvider constants: 0 (out of service) and
            // 1 (temporarily unavailable) stop GPS updates, and 2 (available) may restart them.
            if (status == 0 || 1 == status) {
                Logger.debug(TAG, "Gps LocationProvider UNAVAILABLE ");
                mLocationManager.removeUpdates(mGpsLocationListener);
                mIsGpsLocationOutDate = true;
            } else if (2 == status) {
                // GPS is restarted only when network location cannot work: the device is offline,
                // the firewall blocks it, or the network provider is off. It then asks for updates
                // every 100 s or 10 m and arms the 90 s timeout.
                if (!DisplayUtils.isNetworkAvailable(getApplicationContext())
                        || !isManagerNetworkEnabled()
                        || !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Logger.debug(TAG, "Gps LocationProvider AVAILABLE ");
                    if (!PermissionUtils.checkLocationPermission(CompassActivity.this)) {
                        return;
                    }
                    if (mCompassMessageHandler !=  null) {
                        mCompassMessageHandler.removeMessages(MESSAGE_TO_UPDATE_GPS_TIME);
                        mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_TO_UPDATE_GPS_TIME, GPS_TIMEOUT);
                    }
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_UPDATE_GAP, 10.0f, mGpsLocationListener);
                    mIsGpsLocationOutDate = false;

                }
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            mIsGpsLocationOutDate = true;
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.debug(TAG, " GPS onProviderDisabled ");
            mLocationManager.removeUpdates(mGpsLocationListener);
            mIsGpsLocationOutDate = true;
            mIsGPSInfoReceived = false;
            TraceUtil.traceCountEvent("10062_2_2");

        }
    };


    /**
     * Ties location work to page 0. Selecting it registers the connectivity receiver and asks for
     * a location now. Selecting page 1 unregisters the receiver, drops the queued location message
     * and stops both providers.
     */
    private ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Logger.info(TAG, "===onPageScrolled===  position : " + position);
        }

        @Override
        public void onPageSelected(int position) {
            Logger.info(TAG, "===onPageSelected===  arg0 : " + position + ", isInit : "  + isInit);
            mCurrentpos = position;
            // isInit is cleared once the level page is selected, or on any selection in free-form
            // or multi-window mode. onWindowFocusChanged captures the cold-start screenshot only
            // while it is still true.
            if ((isInit && position == 1) || (isInit && MultiWindowUtils.isFreeFormOrMultiWindow())) {
                isInit = false;
            }
            // The keep-screen-on flag is released on each page change. The next movement of 2
            // degrees or more sets it again.
            releaseWakeLock();
            if (mCurrentpos == 0) {
                if (!mReceiverFlag) {
                    registerNetWorkReceiver();
                    mReceiverFlag = true;
                }
                mCompassMessageHandler.sendEmptyMessage(MESSAGE_TO_UPDATE_LOCATION);
                Analytics.reportEvent("A105|1|1|7", null);
            } else {
                if (mReceiverFlag) {
                    unRegisterNetWorkReceiver();
                    mReceiverFlag = false;
                }
                mCompassMessageHandler.removeMessages(MESSAGE_TO_UPDATE_LOCATION);
                unregisterLocationListeners();
                Analytics.reportEvent("A105|2|1|7", null);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.info(TAG, "===onPageScrollStateChanged===  arg0 : " + state);
            // ViewPager2 state 1 is SCROLL_STATE_DRAGGING. Settling (2) and idle (0) both clear
            // the flag.
            sIsPageDragging = (state == 1);
        }

    };

    /**
     * initData creates mGeocoder. mGeocoderTask is the lookup currently running, if any;
     * onLocationReceived starts a new one only after it finishes.
     */
    private Geocoder mGeocoder = null;
    private GeocoderTask mGeocoderTask = null;

    /**
     * Posts DelayedStartTask. onDestroy removes that callback and then sets the field to null.
     */
    private Handler mMainHandler = new Handler();
    private DelayedStartTask mDelayedStartTask;

    /**
     * True from onCreate until the first pause, stop, or qualifying page selection. It limits the
     * cold-start screenshot to the first focus gain.
     */
    private boolean isInit = false;

    /**
     * The tab mediator calls this for each position. The position must be 0 or 1 to match mTitles.
     */
    private void updateTabTitle(VTabLayoutInternal.Tab tab, int i) {
        mVTabLayout.getVTabLayout().addTabWithText(tab, (String) mTitles.get(i));
    }

    /**
     * Sets FLAG_KEEP_SCREEN_ON once and does nothing more until a release. The window flag keeps
     * the display on without taking a system wake lock.
     */
    private void acquireWakeLock() {
        if (mIsWakeLock) {
            Logger.debug(TAG, "acquireWake");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mIsWakeLock = false;
        }
    }

    private void releaseWakeLock() {
        if (!mIsWakeLock) {
            Logger.debug(TAG, "releaseWake");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mIsWakeLock = true;
        }
    }

    /**
     * Builds a POST request (Volley method 1) with the encrypted parameters and queues it without
     * caching. The finally block arms the 10-minute timer even when building the request throws,
     * so the cycle goes on after a failure. The timer either repeats the request or, when offline,
     * waits another 10 minutes.
     */
    private void requestPressure() {
        Logger.debug(TAG, "requestPressureFromServer = mEncodeUrlParams:" + mEncodeUrlParams.toString());
        Request request = null;
        try {
            request = new PressureRequest(1, PressureUrls.getUrl(),
                                mEncodeUrlParams, response -> handlePressureResponse((String) response),
                                error -> logPressureError(error)) {
                @Override
                public Map getHeaders() {
                    HashMap headers = new HashMap();
                    headers.put("Connection", "close");
                    return headers;
                }

        };
        } catch (Exception e) {
            request = null;
            Logger.error(TAG, "requestPressureFromServer error:" + e);

        }finally {
            scheduleRequestTimeout();
        }
        if (request != null) {
            // Tagged "request" in the queue. Caching is off, so each cycle asks the server for a
            // fresh value.
            request.setTag("request");
            request.setShouldCache(false);
            VolleyManager.getInstance().addToQueue(request);
        }
    }

    /**
     * Parses the server answer into mSeaPressure. On pads the body is decrypted first and "data"
     * holds the number itself; other devices read data.seaPressure as a string. A non-zero retcode
     * or any parse error leaves the previous value. Altitude then keeps the last good value, or
     * stays hidden while the value is 0.
     */
    private void handlePressureResponse(String result) {
        if (result == null || TextUtils.isEmpty(result)) {
            Logger.debug(TAG, "requestPressureFromServer result is null!");
        } else {
            Logger.debug(TAG, "requestPressureFromServer result s = " + result);

            try {
                String response = result;
                if (DeviceUtils.isScreenAsPad()) {
                    SecurityKeyCipher secretCipher = CompassApplication.getInstance().getSecurityKeyCipher();
                    if (secretCipher != null) {
                        response = secretCipher.decryptResponse(result);
                        Logger.debug(TAG, "requestPressureFromServer response : " + response);
                    }
                }
                JSONObject jsonObject = new JSONObject(response);
                int responseCode = jsonObject.getInt("retcode");
                if (responseCode == 0) {
                    if (!DeviceUtils.isScreenAsPad()) {
                        String data = jsonObject.getJSONObject("data").getString("seaPressure");
                        mSeaPressure = Float.parseFloat(data);
                    } else {
                        mSeaPressure = (float) jsonObject.getDouble("data");
                    }
                    Logger.debug(TAG, "requestPressureFromServer SeaPressure:" + mSeaPressure);
                } else {
                    Logger.debug(TAG, "requestPressureFromServer data exception resultCode=" + responseCode);
                }
            } catch (Exception e) {
                Logger.error(TAG, "requestPressureFromServer exception response =" + result + ",e=" + e);
            }
        }
    }

    private static void logPressureError(VolleyError volleyError) {
        Logger.error(TAG, "requestPressureFromServer volleyError:" + volleyError);

    }

    /**
     * Removing before sending keeps just one pending request timer. Repeated calls from
     * requestPressure and onWindowFocusChanged move the next request 10 minutes out instead of
     * stacking timers.
     */
    private void scheduleRequestTimeout() {
        if (mCompassMessageHandler != null) {
            mCompassMessageHandler.removeMessages(MESSAGE_REQUEST_TIMEOUT);
            mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_TIMEOUT, REQUEST_PRESSURE_INTERVAL);
        }
    }

    /**
     * Returns false first when consent or the runtime permission is missing. It then returns true
     * if location services are off. Otherwise it is true only when mHaveLocationPermision is
     * false, both providers are off and page 0 is shown.
     */
    private boolean shouldShowLocationSettingDialog() {
        boolean enable = PermissionUtils.checkLocationPermission(this);
        if (!mNetPermissionGranted || !enable) {
            Logger.debug(TAG, "shouldShowLoactionSettingDialog = mNetPermissionGranted:" + mNetPermissionGranted + ",checkLocationPermission:" + enable);
            return false;
        }
        if (!SystemPropertyUtils.isLocationEnabled(this)) {
            return true;
        }
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Logger.debug(TAG, "shouldShowLoactionSettingDialog = mHaveLocationPermision:" + mHaveLocationPermision
                + ",GPS_PROVIDER:" + gps
                + ",NETWORK_PROVIDER:" + network
                + ",mFragmentIndex:" + mCurrentpos);
        return !mHaveLocationPermision
                && !gps && !network
                && mCurrentpos == 0;
    }

    /**
     * True when the network provider is on but the device is offline and GPS gives no location
     * (off, or no fix yet), on page 0. Example: GPS on with no fix, network provider on and no
     * connectivity gives true; once a GPS fix arrives it gives false.
     */
    private boolean shouldShowNetSettingDialog() {
        if (!mHaveLocationPermision || !mNetPermissionGranted) {
            Logger.debug(TAG, "shouldShowNetSettingDialog = mHaveLocationPermision:" + mHaveLocationPermision
                    +",mNetPermissionGranted:" + mNetPermissionGranted);
            return false;
        }
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isNetAvailable = DisplayUtils.isNetworkAvailable(getApplicationContext());
        Logger.debug(TAG,"shouldShowNetSettingDialog = GPS_PROVIDER:" + gps + ",mIsGPSInfoReceived:" + mIsGPSInfoReceived + ",NETWORK_PROVIDER:"
                + mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                + ",isNetAvailable:" + DisplayUtils.isNetworkAvailable(getApplicationContext())
                + ",mFragmentIndex:" + mCurrentpos);
        return ((!gps || (gps && !mIsGPSInfoReceived)) && network && !isNetAvailable && mCurrentpos == 0);
    }

    /**
     * Creates the dialog on first use and shows it only if it is not already showing, so repeated
     * triggers do not stack. The analytics event is reported even when the dialog is already
     * visible.
     */
    private void showLocationSettingDialog() {
        Logger.debug(TAG, "======showLocationSettingDialog=======");
        if (mLocationSettingDialog == null) {
            initLocationSettingDialog();
        }
        if (!isFinishing()
                && mLocationSettingDialog != null) {

            Analytics.reportEvent("A105|4|1|7", null);
            if (!mLocationSettingDialog.isShowing()) {
                mLocationSettingDialog.show();
                DialogButtonStyler.applyButtonStyle(this, mLocationSettingDialog);
            }
        }
    }

    /**
     * Same create-once and show-once pattern as the location dialog, but it opens the general
     * network-setting dialog.
     */
    private void showNetSettingDialog() {
        Logger.debug(TAG, "======showNetSettingDialog=======");
        if (mNetSettingDialog == null) {
            initNetSettingDialog();
        }
        if (!isFinishing()
                && mNetSettingDialog != null) {
            Logger.debug(TAG, "======showNetSettingDialog======= 1");
            Analytics.reportEvent("A105|5|1|7", null);
            Logger.debug(TAG, "======showNetSettingDialog======= 2");
            if (!mNetSettingDialog.isShowing()) {
                mNetSettingDialog.show();
                Logger.debug(TAG, "======showNetSettingDialog======= END ");
                DialogButtonStyler.applyButtonStyle(this, mNetSettingDialog);
            }
        }
    }

    /**
     * Picks the Wi-Fi dialog when Wi-Fi is connected and blocked, otherwise the mobile data dialog.
     * initManagerSettingDialog creates both together.
     */
    private void showManagerSettingDialog() {
        Logger.debug(TAG, "======showManagerSetDialog=======");
        if (mManagerPermissionDialog == null) {
            initManagerSettingDialog();
        }
        if (!isFinishing() && mManagerPermissionDialog != null) {
            if (DisplayUtils.isWifiConnected(getApplicationContext()) && !mWifiAllowed) {
                if (!mManagerPermissionDialog.isShowing()) {
                    mManagerPermissionDialog.show();
                    DialogButtonStyler.applyButtonStyle(CompassActivity.this, mManagerPermissionDialog);
                }
            } else {
                if (!mManagerSettingDialog.isShowing()) {
                    mManagerSettingDialog.show();
                    DialogButtonStyler.applyButtonStyle(CompassActivity.this, mManagerSettingDialog);
                }
            }
        }
    }

    /**
     * True if any connected network type is not blocked by the firewall. With neither connected it
     * returns false.
     */
    public boolean isManagerNetworkEnabled() {
        boolean isMobileConnected = DisplayUtils.isMobileConnected(getApplicationContext());
        boolean isWifiConnected = DisplayUtils.isWifiConnected(getApplicationContext());
        // Example: Wi-Fi connected but blocked, and mobile data connected and allowed, gives true
        // through the mobile branch.
        return (isMobileConnected && mMobileDataAllowed) || (isWifiConnected && mWifiAllowed);
    }

    /**
     * Central location step. It only runs on page 0, with network consent and location permission.
     * Network is preferred when the device is online, the network provider is on and an unblocked
     * network is connected; otherwise GPS is used if it is on. Each provider has a gate flag that is
     * cleared when a request starts. A timeout message reopens the gate, and onResume does too.
     * While requests succeed, the method reschedules itself every NETWORK_UPDATE_GAP (5 min).
     */
    private void updateLocation() {
        // Provider and network state are read once at the start; the branches below all use these
        // values.
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isNetAvailable = DisplayUtils.isNetworkAvailable(getApplicationContext());
        boolean res = PermissionUtils.checkLocationPermission(this);
        boolean managerNetworkEnable = isManagerNetworkEnabled();
        // Before any gate, the fragment's direction icons follow the permission. Devices without a
        // barometer on a supported ROM also start satellite signal updates when GPS is on and
        // permitted.
        if (mCompassFrament != null) {
            mCompassFrament.updateDirectionIcons(res);
            if (getPressureSensor() == null) {
                if (AppInfoUtils.isRomVersionSupported()) {
                    if (gps && res) {
                        SatelliteSignalManager.getInstance().requestGpsUpdates();
                    }
                }
            }
        }
        Logger.debug(TAG, "updateLocation isGpsProviderEnabled=" + gps + ",isNetWorkProviderEnabled=" + network
                + ",isNetAvailable=" + isNetAvailable
                + ",mNetPermissionGranted=" + mNetPermissionGranted
                + ",permissionResult=" + res
                + ",managerNetworkEnable=" + managerNetworkEnable
                + ",mFragmentIndex=" + mCurrentpos);
        // 用户同意获取位置信息
        if (!mNetPermissionGranted || !res || mCurrentpos != 0) {
            Logger.error(TAG, "updateLocation = mNetPermissionGranted is false and return");
            return;
        }
        if (isNetAvailable && network && managerNetworkEnable) {
            // 网络定位
            if (!mUpdateLocationByNetwork) {
                Logger.error(TAG, "updateLocation return, mUpdateLocationByNetwork:" + mUpdateLocationByNetwork);
                return;
            }
            // Both listeners are removed before the request, so only one provider is active at a
            // time. Removing a listener that is not registered has no effect in LocationManager.
            unregisterLocationListeners();
            Logger.info(TAG, "updateLocation ==========requestLocationUpdates=====NETWORK_PROVIDER");
            mUpdateLocationByNetwork = false;
            if (mCompassMessageHandler != null) {
                // If the request fails, the pending location message is dropped, and a retry comes
                // only from a receiver, a dialog or onResume. If it succeeds, a 60 s message
                // reopens the network gate and a 5-minute message runs updateLocation again.
                if (!requestLocationUpdates(LocationManager.NETWORK_PROVIDER)) {
                    mCompassMessageHandler.removeMessages(MESSAGE_TO_UPDATE_LOCATION);
                } else {
                    mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_TO_UPDATE_NETWORK_TIME, NETWORK_TIMEOUT);
                    mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_TO_UPDATE_LOCATION, NETWORK_UPDATE_GAP);
                }
            }
            // A network request means connectivity works again, so an open network-setting dialog
            // is closed.
            if (!isFinishing() && mNetSettingDialog != null && mNetSettingDialog.isShowing()) {
                mNetSettingDialog.cancel();
            }
        } else if (gps) {
            // GPS定位
            if (!mUpdateLocationByGps) {
                Logger.debug(TAG, "updateLocation return, mUpdateLocationByGps:" + mUpdateLocationByGps);
                return;
            }
            unregisterLocationListeners();
            mUpdateLocationByGps = false;
            Logger.debug(TAG, "updateLocation ==========requestLocationUpdates=====GPS_PROVIDER");

            if (mCompassMessageHandler != null) {
                // The 90 s timeout is armed before the request; if no fix arrives by then, the
                // handler removes the GPS listener. The gate reopens after 60 s, and the next
                // attempt runs after 5 minutes.
                mCompassMessageHandler.removeMessages(MESSAGE_TO_UPDATE_GPS_TIME);
                mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_TO_UPDATE_GPS_TIME, GPS_TIMEOUT);
                if (!requestLocationUpdates(LocationManager.GPS_PROVIDER)) {
                    mCompassMessageHandler.removeMessages(MESSAGE_TO_UPDATE_LOCATION);
                } else {
                    mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_GPS_UPDATE_GAP, 60000L);
                    mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_TO_UPDATE_LOCATION, NETWORK_UPDATE_GAP);
                }
            }
            // Marks a GPS request as waiting for a fix; the timeout message checks this.
            mIsGpsLocationOutDate = false;
        }
    }

    /**
     * Refreshes the fragment's tip area. The magnetic toast is reconsidered in three cases: a
     * pending toast not restored from saved state, a pending hint after a restore, or a restored
     * toast with nothing pending. The location icon then follows shouldShowLocationIcon.
     */
    private void updateLocationLayout() {
        Logger.info(TAG, "=====updateLocationLayout===");
        if (mCompassFrament != null) {
            if ((DeviceConfig.pendingUnstableToast && !DeviceConfig.restoredMagneticToast)
                    || (DeviceConfig.pendingUnstableHint && DeviceConfig.restoredMagneticToast)
                    || (!DeviceConfig.pendingUnstableToast && !DeviceConfig.pendingUnstableHint && DeviceConfig.restoredMagneticToast))
            {
                Logger.info(TAG, "=====updateLocationLayout======updateUnstableToast===");
                updateMagneticToast();
            }

            mCompassFrament.updateTipStub(shouldShowLocationIcon());
        }
    }

    /**
     * Decides whether the location tip icon is shown. If services are off it is always shown. A
     * received fix hides it outside multi-window. Otherwise any listed blocking condition shows
     * it; for example, permission granted, GPS off and Android 12 or later gives true even with a
     * working network.
     */
    public boolean shouldShowLocationIcon() {
        boolean locationServiceState = SystemPropertyUtils.isLocationEnabled(this);
        if (!locationServiceState) {
            Logger.debug(TAG, "Location Enabled is close");
            return true;
        }
        if ((mIsNetWorkLocationReceived || mIsGPSInfoReceived) && !MultiWindowUtils.isFreeFormOrMultiWindow()) {
            Logger.info(TAG, "mIsNetWorkLocationReceived or mIsGPSInfoReceived is true");
            return false;
        }
        // Fetches the manager on first use if this runs before initLocationManager has set it.
        if (mLocationManager == null) {
            initLocationManager();
        }
        boolean gps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetAvailable = DisplayUtils.isNetworkAvailable(getApplicationContext());
        boolean isManagerNetworkEnable = isManagerNetworkEnabled();
        Logger.debug(TAG, "locationIconShow = mNetPermissionGranted:" + mNetPermissionGranted
                + ",mHaveLocationPermision:" + mHaveLocationPermision
                + ",GPS_PROVIDER:" + gps
                + ",isNetAvailable:" + isNetAvailable
                + ",mIsNetWorkLocationReceived:" + mIsNetWorkLocationReceived
                + ",mIsGPSInfoReceived:" + mIsGPSInfoReceived
                + ",isManagerNetworkEnable:" + isManagerNetworkEnable);
        return  (!mNetPermissionGranted || !mHaveLocationPermision
                || (!gps && !isNetAvailable && !mIsNetWorkLocationReceived)
                || (gps && !mIsGPSInfoReceived && !isNetAvailable)
                || (!gps && VersionUtils.isAndroidSOrLater())
                || (isNetAvailable && !isManagerNetworkEnable));
    }

    /**
     * Applies pending magnetic-toast requests from DeviceConfig, on special models and tablets
     * only. The show branches are tried in order; the first one that shows a toast consumes its
     * flag and returns. Showing needs accuracy below medium, so a pending toast waits while the
     * field reads as accurate. A pending hide excludes all show branches and clears every pending
     * flag.
     */
    private void updateMagneticToast() {
        if (!DeviceUtils.isSpecialModel() && !DeviceUtils.isTabletCode()) {
            return;
        }
        Logger.info(TAG, "===updateUnstableMagneticToast===");
        if (!DeviceConfig.pendingHideUnstableToast && DeviceConfig.pendingUnstableToast
                && mAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            if (mCompassFrament != null) {
                mCompassFrament.setLayoutUnstableToast(true, true);
                DeviceConfig.pendingUnstableToast = false;
                return;
            }
        }

        if (!DeviceConfig.pendingHideUnstableToast && DeviceConfig.pendingUnstableHint
                && mAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            if (mCompassFrament != null) {
                mCompassFrament.setLayoutUnstableToast(true, false);
                DeviceConfig.pendingUnstableHint = false;
                return;
            }
        }

        if (!DeviceConfig.pendingHideUnstableToast && !DeviceConfig.pendingUnstableToast
                && !DeviceConfig.pendingUnstableHint && DeviceConfig.restoredMagneticToast
                && mAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            if (mCompassFrament != null) {
                mCompassFrament.setLayoutUnstableToast(true, false);
                DeviceConfig.restoredMagneticToast = false;
                return;
            }
        }

        if (mCompassFrament != null && DeviceConfig.pendingHideUnstableToast) {
            mCompassFrament.setLayoutUnstableToast(false, false);
            DeviceConfig.pendingHideUnstableToast = false;
            DeviceConfig.pendingUnstableToast = false;
            DeviceConfig.pendingUnstableHint = false;
            DeviceConfig.sMagneticToastShowing = false;
        }
    }

    /**
     * Stamps the true-north time before launching, so the 5 s hold-off in handleMagneticField
     * starts again. The intent passes the fold flag and marks the launch as coming from the
     * compass.
     */
    public void startCalibrationActivity(boolean isFold) {
        mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
        Logger.info(TAG, "start CalibrationNewActivity,mAccuracy=" + mAccuracy + ",isFoldDevice:" + isFold);
        Intent intent = new Intent(CompassActivity.this, CalibrationNewActivity.class);
        intent.putExtra("fold_device", isFold);
        intent.putExtra("from_compass", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Main-thread message loop for timers and UI updates. It holds the activity weakly, so delayed
     * messages (up to 10 minutes) do not keep a destroyed activity reachable; messages that arrive
     * after it is collected are dropped.
     */
    private static class CompassMessageHandler extends Handler {
        private WeakReference mActivity;

        CompassMessageHandler(Context activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CompassActivity compassActivity = (CompassActivity) mActivity.get();
            if (compassActivity == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_TO_UPDATE_LOCATION:
                    Logger.info(TAG, " MESSAGE_TO_UPDATE_LOCATION");
                    compassActivity.updateLocation();
                    break;
                case MESSAGE_TO_UPDATE_GPS_TIME:
                    // Removes GPS updates only while a request is still waiting and the listener
                    // exists. After a fix or a provider change the flag is true, and nothing
                    // happens.
                    if (!compassActivity.mIsGpsLocationOutDate && compassActivity.mGpsLocationListener != null) {
                        Logger.debug(TAG, "request for GPS location has timed out");
                        compassActivity.mLocationManager.removeUpdates(compassActivity.mGpsLocationListener);

                    }
                    break;
                case MESSAGE_TO_UPDATE_NETWORK_TIME:
                    if (!compassActivity.mUpdateLocationByNetwork) {
                        compassActivity.mUpdateLocationByNetwork = true;
                    }
                    break;
                case MESSAGE_GPS_UPDATE_GAP:
                    if (!compassActivity.mUpdateLocationByGps) {
                        compassActivity.mUpdateLocationByGps = true;
                    }
                    break;
                case MESSAGE_REQUEST_TIMEOUT:
                    // Repeats the pressure request only when online and not blocked. Otherwise it
                    // waits another 10 minutes, so the cycle keeps going until onPause clears the
                    // messages.
                    if (DisplayUtils.isNetworkAvailable(compassActivity) && compassActivity.isManagerNetworkEnabled()) {
                        compassActivity.requestPressure();
                    } else {
                        Logger.debug(TAG, "network is not available, request later");
                        compassActivity.scheduleRequestTimeout();
                    }
                    break;
                // These codes carry an int degree value in arg1 and pass it to the matching
                // fragment.
                case MESSAGE_TO_UPDATE_BACKGROUND:
                    compassActivity.mCompassFrament.onDegreeChanged(msg.arg1);
                    break;
                case MESSAGE_TO_UPDATE_GRADIENT:
                    compassActivity.mGradientFragment.updateDegree(msg.arg1);
                    break;
                case MESSAGE_TO_START_CALIBRA:
                    Logger.debug(TAG, "MESSAGE_TO_START_CALIBRA = mAccuracy=" + compassActivity.mAccuracy);
                    // The prompt fires 5 s after low accuracy was seen. It is skipped if accuracy
                    // recovered to medium or better in the meantime.
                    if (compassActivity.mAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                        Logger.debug(TAG, "start CalibrationNewActivity, mAccuracy="
                                + compassActivity.mAccuracy);
                        compassActivity.startCalibrationActivity(compassActivity.mIsFoldDevice);
                    }
                    break;
                // Both codes pass arg1 to the fragment's talkback degree update.
                case 10020:
                case 10021:
                    compassActivity.mCompassFrament.updateDegreeTalkback(msg.arg1);
                    break;
                case MESSAGE_TO_UPDATE_CALIBRATE_TIME:
                    Logger.info(TAG, " MESSAGE_TO_UPDATE_CALIBRATE_TIME");
                    // Sent 6 s after onCreate on ordinary phones. It counts startup as a
                    // calibration, so the next automatic prompt waits a full CALIBRATION_GAP.
                    compassActivity.mAlreadyCalibrated = true;
                    compassActivity.mStartTime = SystemClock.uptimeMillis();
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * One listener serves every registered sensor; this method only dispatches on the sensor type.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        int type = sensorEvent.sensor.getType();
        Logger.info(TAG, "onSensorChanged type=" + type + "  ,sensorEvent.values=" + Arrays.toString(sensorEvent.values));
        switch (type) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                handleMagneticField(sensorEvent);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                handleAccelerometer(sensorEvent);
                break;
            case Sensor.TYPE_ORIENTATION:
                handleOrientation(sensorEvent);
                break;
            case Sensor.TYPE_PRESSURE:
                handlePressure(sensorEvent);
                break;
            case Sensor.TYPE_HINGE_ANGLE:
                handleHingeAngle(sensorEvent);
                break;
            default:
                break;
        }
    }

    /**
     * values[0] is the hinge angle in degrees. Above 20 and up to 130, on page 0 with values[2]
     * equal to 1, a half-open tip is shown; outside that band it is cancelled. For example, 90
     * shows the tip and 150 cancels it. Near flat or closed (above 170 or below 10), the fold
     * state is compared with the last one.
     */
    private void handleHingeAngle(SensorEvent event) {
        float horizontalAngle = event.values[0];
        if (!isFinishing()
                && mCurrentpos == 0
                && horizontalAngle > 20
                && horizontalAngle <= 130
                && event.values[2] == 1) {
            TipToast.getInstance(this).show(CompassApplication.getInstance().getApplicationContext().getString(R.string.half_open_state_tips));
        } else if (!isFinishing()
                && (horizontalAngle <= 20 || horizontalAngle > 130)) {
            TipToast.getInstance(this).cancel();
        }
        if (horizontalAngle > 170 || horizontalAngle < 10) {
            boolean mSimpleModeOpen = DisplayUtils.isFolded(this);
            Logger.debug(TAG, "<TYPE_HINGE_ANGLE> last folder state:" + DeviceConfig.lastFoldState + ", current folder state:"
                    + mSimpleModeOpen + ", mIsFoldDevice : " + mIsFoldDevice);

            // A fold change on a foldable resets mAlreadyCalibrated. handleOrientation can then
            // schedule a fresh prompt for the new screen while accuracy is low.
            if (mIsFoldDevice && DeviceConfig.lastFoldState != mSimpleModeOpen) {
                DeviceConfig.lastFoldState = mSimpleModeOpen;

                mAlreadyCalibrated = false;
                mStartTime = SystemClock.uptimeMillis();
                Logger.debug(TAG, "<TYPE_HINGE_ANGLE> mAlreadyCalibrated = false and mIsFoldDevice");
            }
        }
    }

    /**
     * Pipeline: the raw reading in hPa goes through the barometric filter, then a mean over the
     * last 20 values, then to the display with a 0.1 hPa band, and to altitude once a sea-level
     * pressure is known.
     */
    private void handlePressure(SensorEvent sensorEvent) {
        mLastPressure = sensorEvent.values[0];
        float filterPressure;
        try {
            filterPressure =(float)ClimbFilter.BaroFilter(mLastPressure, sensorEvent.timestamp, 5);
        } catch (Exception e) {
            Logger.error(TAG, "e:" + e);
            filterPressure = 0;
        }
        // If the filter throws or returns exactly 0, the raw reading is used, so a zero never
        // enters the window.
        if (filterPressure == 0) {
            filterPressure = mLastPressure;
        }
        // Keeps the window at 20 readings: once it is full, each new reading pushes out the
        // oldest. Example: with 1010.0 and 1010.4 in the window, the average is 1010.2.
        if(mPressureList.size() < 20){
            mPressureList.add(filterPressure);
        }else{
            mPressureList.add(filterPressure);
            mPressureList.removeFirst();
        }
        //对大气压求平均值
        float average = filterPressure;
        if (mPressureList.size() > 1) {
            average = averagePressure();
        }
        if (average != 0) {
            filterPressure = average;
        }

        // Readings are still added to the window while the pressure view is hidden, so the average
        // is already filled when the view appears.
        if (!mCompassFrament.isPressureVisible()) {
            return;
        }
        // Example: last shown 1013.20, new 1013.25 differs by 0.05 and is not shown; 1013.35 is
        // shown and becomes the new reference.
        if (Math.abs(mLastPressureFilter - filterPressure) >= 0.1) {
            mLastPressureFilter = filterPressure;
            mCompassFrament.setPressure(filterPressure);
        }
        if (mSeaPressure != 0) {
            float altitude = DisplayUtils.calculateAltitude(filterPressure,
                    mSeaPressure);
            mCompassFrament.setSeaPressure(mSeaPressure);
            // Altitude uses the same 0.1 band. Inside it, the previous altitude is sent again, so
            // the view still gets a value on each reading.
            if (Math.abs(mLastCalibrateAltitude - altitude) > 0.1) {
                mCompassFrament.updateAltitude(altitude);
                mLastCalibrateAltitude = altitude;
            } else {
                mCompassFrament.updateAltitude(mLastCalibrateAltitude);
            }
        }
    }

    /**
     * Arithmetic mean of the window. An empty list gives 0, which handlePressure treats as no
     * average.
     */
    private float averagePressure() {
        int pressureNums = mPressureList.size();
        float ave = 0;
        for (float pressure : mPressureList) {
            ave += pressure;
        }
        ave = pressureNums > 0 ? ave/pressureNums : ave;
        return ave;
    }

    /**
     * values[0] is the azimuth in degrees. The method schedules calibration prompts, sends a copy
     * of the reading to the worker thread at most every 60 ms, and sets or releases the
     * keep-screen-on flag from azimuth changes.
     */
    private void handleOrientation(SensorEvent sensorEvent) {
        // The array is cloned because the platform may reuse the event's values buffer, and the
        // worker thread reads this copy later.
        mValues = sensorEvent.values.clone();

        // The first orientation event initializes DisplayHelper. The flag is a static field of
        // DeviceConfig, so this happens once per process.
        if (!DeviceConfig.orientationReceived) {
            DeviceConfig.orientationReceived = true;
            DisplayHelper.getInstance(this).init();
        }

        if( mAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && mCompassMessageHandler != null) {
            if (!DeviceUtils.isSpecialModel() && !DeviceUtils.isTabletCode()) {
                long currentTime = SystemClock.uptimeMillis();
                Logger.debug(TAG, "mAccuracy = " + mAccuracy +
                        ",mAlreadyCalibrated:" + mAlreadyCalibrated + ",timeDiff:" + (currentTime - mStartTime));
                // On ordinary phones, a prompt is scheduled when none has happened yet or the last
                // one was more than 3 minutes ago. Example: mStartTime 0 and now 200000 ms exceeds
                // 180000, so a new prompt is queued 5 s out.
                if (!mAlreadyCalibrated || currentTime - mStartTime > CALIBRATION_GAP) {
                    Logger.info(TAG, "ready to enter calibration state");
                    mAlreadyCalibrated = true;
                    DeviceConfig.calibrationStarted = true;
                    mStartTime = SystemClock.uptimeMillis();
                    if (mCompassMessageHandler != null) {
                        mCompassMessageHandler.removeMessages(MESSAGE_TO_START_CALIBRA);
                        mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_TO_START_CALIBRA, CALIBRATION_DELAY);
                    }
                }
            } else if ((DeviceUtils.isSpecialModel() || DeviceUtils.isTabletCode()) && DeviceConfig.needTrueNorthCalibration) {
                Logger.info(TAG, "isSupportTrueNorth/isTrueNorthFirstCompass is true and ready to enter calibration state");
                mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
                DeviceConfig.needTrueNorthCalibration = false;
                if (mCompassMessageHandler != null) {
                    mCompassMessageHandler.removeMessages(MESSAGE_TO_START_CALIBRA);
                    mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_TO_START_CALIBRA, CALIBRATION_DELAY);
                }
            }
        }

        if (mCompassFrament == null || mValues == null) {
            return;
        }
        // Forwarding goes on during a drag away from page 0, so the compass keeps moving while it
        // slides out.
        if (!(mCurrentpos == 0 || sIsPageDragging)) {
            return;
        }
        if (!mCompassFrament.isAdded()) {
            return;
        }
        long timestamp = SystemClock.uptimeMillis();
        // Sends when 60 ms have passed or the fragment reports it is not drawing, so an idle
        // compass gets the next reading at once. Removing the older 1003 message first keeps only
        // the newest reading queued for the worker.
        if (timestamp -mLastCompassSendTimestamp >= COMPASS_REFRESH_INTERVAL || !mCompassFrament.isCompassDrawing()) {
            mLastCompassSendTimestamp = timestamp;
            if (mWorkerHandler != null) {
                mCompassFrament.setDrawing(true);
                Message message = mWorkerHandler.obtainMessage(1003, mValues );
                mWorkerHandler.removeMessages(1003);
                mWorkerHandler.sendMessage(message);

            }
        }
        // Example: with a last azimuth of 120, a reading of 121.5 is within 2 degrees, so only the
        // 5 s stillness check runs; 123 restarts the timer and keeps the screen on.
        if (Math.abs(mLastAzimuth - mValues[0]) >= 2) {
            acquireWakeLock();
            mLastGradienterTimestamp = timestamp;
            mLastAzimuth = (int) mValues[0];
        } else {
            if (timestamp - mLastGradienterTimestamp > mStableTime) {
                releaseWakeLock();
            }
        }

    }

    /**
     * Only special models and tablets act on raw field data. The size sqrt(x²+y²+z²) in microtesla
     * marks an anomaly at 200 or more; for example, (30, 40, 0) gives 50, a normal field.
     */
    private void handleMagneticField(SensorEvent sensorEvent) {
        mAccuracy = sensorEvent.accuracy;
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        long currentTime = SystemClock.uptimeMillis();

        if (DeviceUtils.isTabletCode() || DeviceUtils.isSpecialModel()) {
            mTrueNorthMagneticNum = Math.sqrt(x * x + y * y + z * z);
            if (mAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                long timeDiff = currentTime - DeviceConfig.trueNorthCalibratedTime;
                // Within 2 minutes of a successful true-north calibration, low accuracy is only
                // logged.
                if (DeviceConfig.trueNorthCalibrated && timeDiff < 120 * 1000) {
                    Logger.debug(TAG, "true north calibration is successful, and the time difference is less than 2min， mAccuracy = " + mAccuracy);

                } else {
                    // While the field is normal, the hold-off timer keeps restarting. The unstable
                    // toast can therefore appear only after 5 s of continuous anomaly with low
                    // accuracy and no pending calibration, and it restarts the timer when shown.
                    if (mTrueNorthMagneticNum < 200.00) {
                        mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
                        mTrueNorthHideTime = SystemClock.uptimeMillis();
                    }
                    Logger.debug(TAG, "mAccuracy = " + mAccuracy + ", trueNorthMagneticNum = " + mTrueNorthMagneticNum + ", showtime =" + (currentTime - mTrueNorthCalibrateTime));
                    if (!DeviceConfig.needTrueNorthCalibration && mTrueNorthMagneticNum >= 200.00 && currentTime - mTrueNorthCalibrateTime > 5000 ) {
                        mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
                        mCompassFrament.setLayoutUnstableToast(true, true);
                    }
                }
            }
            // Hiding needs a normal field and at least medium accuracy, 2 s after the last reset,
            // and it acts only if the toast is visible.
            if (mTrueNorthMagneticNum >= 200.00 || mAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) return;
            Logger.debug(TAG, "mAccuracy = " + mAccuracy + ", trueNorthMagneticNum = " + mTrueNorthMagneticNum + ", hidetime =" + (currentTime - mTrueNorthHideTime) );
            if (currentTime - mTrueNorthHideTime > 2000 && mCompassFrament.isMagneticToastVisible()) {
                mCompassFrament.setLayoutUnstableToast(false, true);
                mTrueNorthHideTime = SystemClock.uptimeMillis();
                updateLocationLayout();
            }
        }
    }

    /**
     * Smooths the gravity vector, turns its tilt from the device z-axis into a 0 to 90 degree
     * angle, and sends x, y and that angle to the worker at most every 100 ms.
     */
    private void handleAccelerometer(SensorEvent sensorEvent) {
        if (mCompassFrament == null) {
            return;
        }
        long timestamp = SystemClock.uptimeMillis();
        if (timestamp - mLastAccelerometerTimestamp < INTERVAL_OF_ON_SENSOR_CHANGED) {
            return;
        }
        mLastAccelerometerTimestamp = timestamp;
        float[] values = sensorEvent.values;
        // The first reading seeds the filter, so smoothing does not start from zero.
        if (mAccelerometerValues == null) {
            mAccelerometerValues = values.clone();
        }
        // Exponential smoothing: from a previous 0.0, a new 9.8 gives 0.98 after one step.
        mAccelerometerValues[0] = mAlpha * mAccelerometerValues[0] + (1 - mAlpha) * values[0];
        mAccelerometerValues[1] = mAlpha * mAccelerometerValues[1] + (1 - mAlpha) * values[1];
        mAccelerometerValues[2] = mAlpha * mAccelerometerValues[2] + (1 - mAlpha) * values[2];

        // The angle is floored to whole degrees before the checks below.
        float gradienterValue = calculateAzimuth(mAccelerometerValues[0], mAccelerometerValues[1], mAccelerometerValues[2]);
        // 转成 0~90
        if (gradienterValue >= 90) {
            // Example: 135 degrees becomes 45, so face up and face down read the same.
            gradienterValue = 180 - gradienterValue;
        }
        // Angles of 89.5 or more snap to exactly 90.
        if (gradienterValue >= 89.5) {
            gradienterValue = 90.0f;
        }

        // Same 2-degree rule, and the same shared timestamp, as the orientation path, so movement
        // seen by either one keeps the screen on.
        if (Math.abs(mLastAzm - gradienterValue) >= 2) {
            acquireWakeLock();
            mLastGradienterTimestamp = timestamp;
            mLastAzm = gradienterValue;
        } else {
            if (timestamp - mLastGradienterTimestamp > mStableTime) {
                releaseWakeLock();
            }
        }

        if (mWorkerHandler == null) {
            return;
        }
        // The message carries smoothed x and y, with the angle in place of z. The worker negates x
        // and y into pitch and roll.
        Message message = mWorkerHandler.obtainMessage(1005);
        float[] gradienterValues = new float[3];
        gradienterValues[0] = mAccelerometerValues[0];
        gradienterValues[1] = mAccelerometerValues[1];
        gradienterValues[2] = gradienterValue;
        message.obj = gradienterValues;

        mWorkerHandler.removeMessages(1005);
        mWorkerHandler.sendMessage(message);

    }

    /**
     * Returns the angle between the given vector and the z-axis in whole degrees, floored.
     * Example: (0, 0, 9.8) gives 0 for a device lying flat, and (9.8, 0, 0) gives 90.
     */
    public float calculateAzimuth(float x, float y, float z) {
        Vector3D target = new Vector3D(0.0f, 0.0f, 1.0f);
        Vector3D gravity = new Vector3D(x, y, z);
        double origin = Math.toDegrees(gravity.angle(target));
        return (float) Math.floor(origin);
    }

    /**
     * Looks up the sensors once. The pressure and hinge sensors may be absent, and their uses
     * check for null.
     */
    private void initResource() {
        Logger.debug(TAG, "===initResource===e");
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        mHingeAngleSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
            Logger.debug(TAG, "===initResource=== end");
    }

    /**
     * The positive button opens the system location settings. The ignore button makes sure the
     * connectivity receiver is registered, so a later network change can still start a location
     * attempt.
     */
    private void initLocationSettingDialog() {

        mLocationSettingDialog = new com.torviria.widget.dialog.VDialogBuilder(this, -2).setTitle(getResources().getString(R.string.setting_dialog_title))
                .setPositiveButton(R.string.setting_dialog_setbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettingsAction(CompassActivity.this, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        if (!isFinishing() && mLocationSettingDialog != null) {
                            mLocationSettingDialog.cancel();

                        }
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("btn_name", "2");
                        Analytics.reportClickEvent("A105|4|1|10", eventParams);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_ingore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!mReceiverFlag) {
                            registerNetWorkReceiver();
                            mReceiverFlag = true;
                        }
                        if (!isFinishing() && mLocationSettingDialog != null) {
                            mLocationSettingDialog.cancel();

                        }
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("btn_name", "1");
                        Analytics.reportClickEvent("A105|4|1|10", eventParams);
                    }
                }).create();
        mLocationSettingDialog.setCanceledOnTouchOutside(false);
        mLocationSettingDialog.setLibraryStyle(true);
    }

    /**
     * The positive button opens the main system Settings screen. The ignore button registers the
     * connectivity receiver if it is not registered yet.
     */
    private void initNetSettingDialog() {
        Logger.debug(TAG, "===initNetSettingsDialog===");
        mNetSettingDialog = new com.torviria.widget.dialog.VDialogBuilder(this, -2).setTitle(getResources().getString(R.string.compass_net_setting_dialog_title))
                .setPositiveButton(R.string.btn_go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettingsAction(CompassActivity.this, Settings.ACTION_SETTINGS);
                        if (!isFinishing() && mNetSettingDialog != null) {
                            mNetSettingDialog.cancel();

                        }
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("btn_name", "2");
                        Analytics.reportClickEvent("A105|5|1|10", eventParams);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_ingore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!mReceiverFlag) {
                            registerNetWorkReceiver();
                            mReceiverFlag = true;
                        }
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("btn_name", "1");
                        Analytics.reportClickEvent("A105|5|1|10", eventParams);
                    }
                }).create();
        // The message body is added only on devices with a barometer.
        if (mPressureSensor != null) {
            mNetSettingDialog.setMessage(getString(R.string.net_setting_dialog_content));
        }
        mNetSettingDialog.setCanceledOnTouchOutside(false);
        mNetSettingDialog.setLibraryStyle(true);
    }

    /**
     * Builds both firewall dialogs together from custom layouts. showManagerSettingDialog relies
     * on mManagerSettingDialog existing whenever mManagerPermissionDialog does. Both titles
     * include the app name, and neither dialog can be cancelled, so only the buttons close them.
     */
    private void initManagerSettingDialog() {
        Logger.debug(TAG, "initManagerSetDialog");
        LayoutInflater inflater = (LayoutInflater) CompassApplication.getInstance().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(R.layout.dialog_location_permission, null);
        View managerSettingView = inflater.inflate(R.layout.dialog_location_setting, null);
        TextView permissionTitle = view.findViewById(R.id.dialog_title);
        TextView managerSettingTitle = managerSettingView.findViewById(R.id.dialog_title);
        TextView permissionSubTitle = view.findViewById(R.id.dialog_sub_title);
        String appName = getString(R.string.app_name);
        permissionTitle.setText(getString(R.string.network_permission_dialog_title_1, appName));
        DisplayUtils.setTextScale(permissionTitle, 75);
        DisplayUtils.setTextScale(managerSettingTitle, 75);
        DisplayUtils.setTextScale(permissionSubTitle, 50);
        managerSettingTitle.setText(getString(R.string.network_setting_dialog_title, appName));
        mManagerPermissionDialog = new com.torviria.widget.dialog.VDialogBuilder(this, -2).setView(view)
                .setPositiveButton(R.string.dialog_btn_ok, (dialog, whichButton) -> onManagerPermissionConfirmed(dialog, whichButton))
                .setNegativeButton(R.string.request_location_refuse, (dialog, whichButton) -> onManagerPermissionCancelled(dialog, whichButton)).create();

        mManagerPermissionDialog.setCancelable(false);
        mManagerPermissionDialog.setLibraryStyle(true);
        mManagerPermissionDialog.setCanceledOnTouchOutside(false);

        mManagerSettingDialog = new com.torviria.widget.dialog.VDialogBuilder(this, -2).setView(managerSettingView)
                .setPositiveButton(R.string.dialog_btn_ok, (dialog, whichButton) -> onManagerSettingConfirmed(dialog, whichButton))
                .setNegativeButton(R.string.request_location_refuse, (dialog, whichButton) -> onManagerSettingCancelled(dialog, whichButton)).create();

        mManagerSettingDialog.setCancelable(false);
        mManagerSettingDialog.setLibraryStyle(true);
        mManagerSettingDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Clears the local block only if Wi-Fi is unblocked, then refreshes location. Otherwise the
     * dialog just closes.
     */
    private void onManagerPermissionConfirmed(DialogInterface dialog, int which) {
        Logger.debug(TAG, "允许设定");
        if (DisplayUtils.tryUnblockWifi(this)) {
            mWifiAllowed = true;
            updateLocation();
            updateLocationLayout();
        }
        mManagerPermissionDialog.dismiss();
    }

    private void onManagerPermissionCancelled(DialogInterface dialog, int which) {
        mManagerPermissionDialog.dismiss();
    }

    /**
     * Same as the Wi-Fi path, for mobile data.
     */
    private void onManagerSettingConfirmed(DialogInterface dialog, int which) {
        if (DisplayUtils.tryUnblockMobileData(this)) {
            mMobileDataAllowed = true;
            updateLocation();
            updateLocationLayout();
        }
        mManagerSettingDialog.dismiss();
    }

    private void onManagerSettingCancelled(DialogInterface dialog, int which) {
        mManagerSettingDialog.dismiss();
    }

    /**
     * Uses a title and message layout on older ROMs and phones, and a subtitle and description
     * layout on newer ROMs or pads. Both send the user to this app's details page in Settings.
     */
    private void initLocationPermissionDialog() {

        if (!(AppInfoUtils.isRom14OrLater() || DeviceUtils.isScreenAsPad())) {
            mLocationPermisionDialog = new com.torviria.widget.dialog.VDialogBuilder(this, -2).setTitle(R.string.location_premission_dialog_title)
                    .setMessage(getString(R.string.location_premission_dialog_message))
                    .setPositiveButton(R.string.setting_dialog_setbtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppDetailsSettings(CompassActivity.this, getPackageName());
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_ingore, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLocationPermisionDialog.dismiss();
                        }
                    }).create();
        } else {
            mLocationPermisionDialog = new com.torviria.widget.dialog.VDialogBuilder(this, -2).setTitle(R.string.location_premission_dialog_title)
                    .setSubTitle(R.string.location_permission_request_title)
                    .setDescription(getString(R.string.location_permission_request_msg))
                    .setPositiveButton(R.string.permission_request_got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppDetailsSettings(CompassActivity.this, getPackageName());
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_ingore, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLocationPermisionDialog.dismiss();
                        }
                    }).create();
        }
        mLocationPermisionDialog.setCanceledOnTouchOutside(false);
        mLocationPermisionDialog.setLibraryStyle(true);
    }

    private void openCompassSettings(View view) {
        Intent intent = new Intent(CompassActivity.this, CompassSetting.class);
        startActivity(intent);
    }

    /**
     * Pins the intent to the system Settings package. A failure to start is logged instead of
     * crashing. NEW_TASK lets this start from a context that is not an activity.
     */
    public void openSettingsAction(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage("com.android.settings");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "startSettingsActivity action:" + action + ", exception:" + e.toString());
        }

    }

    /**
     * Opens this app's details page in system Settings; a failure is logged the same way.
     */
    public void openAppDetailsSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.setPackage("com.android.settings");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "startApplicationDetailsActivity exception:" + e.toString());
        }

    }

    /**
     * Handler on the background HandlerThread. It needs initData to have started the thread, which
     * onCreate does first. Code 1003 carries orientation values and 1005 carries smoothed x, y and
     * the tilt angle; fragment methods are called on this thread.
     */
    private void initWorkerHandler() {
        Logger.debug(TAG, "===initFragmentData===");
        DisplayUtils.initDisplay();
        mWorkerHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1003:
                        if (mCompassFrament != null && mCompassFrament.isAdded()) {
                            mCompassFrament.onSensorValues((float[]) msg.obj);
                        }
                        break;
                    case 1005:
                        float[] values = (float[]) msg.obj;
                        float pitch = -values[0];
                        float roll = -values[1];
                        float azimuth = values[2];
                        if (mCompassFrament != null && mCompassFrament.isAdded()) {
                            mCompassFrament.updateGradienter(pitch, roll, azimuth);
                        }
                        if (mGradientFragment != null && mGradientFragment.isAdded()) {
                            mGradientFragment.updateAngles(pitch, roll, azimuth);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Removes both location listeners. Removing one that is not registered has no effect, so this
     * can run before each new request.
     */
    private  void unregisterLocationListeners() {
        Logger.debug(TAG, "unregisterLocationListener");
        if (mLocationManager == null) {
            return;
        }
        if (mNetWorkLocationListener != null) {
            mLocationManager.removeUpdates(mNetWorkLocationListener);
        }
        if (mGpsLocationListener != null) {
            mLocationManager.removeUpdates(mGpsLocationListener);
        }
    }
    public void unregisterSensorListener() {
        Logger.debug(TAG, "unRegisterSensorEventListener");
        mSensorManager.unregisterListener(this);
    }
    /**
     * Orientation and accelerometer use the UI rate. Pressure, hinge (foldables and flips only)
     * and the magnetic field use the normal rate. Called from onResume and from
     * checkPermissionAndStart.
     */
    public void registerSensorListeners() {
        Logger.debug(TAG, "registerListener");
        mSensorManager.registerListener(this,
                mOrientationSensor,
                SensorManager.SENSOR_DELAY_UI);
        mSensorManager
                .registerListener(this,
                        mAccelerometerSensor,
                        SensorManager.SENSOR_DELAY_UI);
        if (mPressureSensor != null) {
            mSensorManager.registerListener(this,
                    mPressureSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (mIsFoldDevice || DeviceUtils.isFlip()) {
            if (mHingeAngleSensor != null) {
                mSensorManager.registerListener(this,
                        mHingeAngleSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        mSensorManager
                .registerListener(this,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                        SensorManager.SENSOR_DELAY_NORMAL);
    }
    /**
     * Listens for providers being turned on or off. It is called on each qualifying focus gain;
     * failures are logged.
     */
    private void registerGpsReceiver() {
        Logger.debug(TAG, "====registerGpsReceiver====");
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

            DisplayUtils.registerReceiverSafely(this, mGpsReceiver, filter, true);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "registerGpsReceiver e : " + e);
        }
    }

    private void unregisterGpsReceiver() {
        Logger.error(TAG, "====unRegisterGpsReceiver====");
        try {
            if (mGpsReceiver != null) {
                DisplayUtils.unregisterReceiverSafely(this, mGpsReceiver);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "unRegisterGpsReceiver e : " + e);
        }
    }
    /**
     * Listens for the firewall change broadcast that updates the mobile and Wi-Fi allowed flags.
     */
    private void registerFirewallReceiver() {
        Logger.debug(TAG, "====registerManagerNetWorkReceiver====");
        try {
            IntentFilter managerFilter = new IntentFilter();
            managerFilter.addAction("com.iqoo.secure.firewall.change");
            DisplayUtils.registerReceiverSafely(this, mManagerNetWorkReceiver, managerFilter, true);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "registerManagerNetWorkReceiver e : " + e);
        }
    }

    private void unregisterFirewallReceiver() {
        Logger.debug(TAG,  "====unRegisterManagerNetWorkReceiver====");
        try {
            if (mManagerNetWorkReceiver != null) {
                DisplayUtils.unregisterReceiverSafely(this, mManagerNetWorkReceiver);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "unRegisterManagerNetWorkReceiver e : " + e);
        }
    }

    private void registerNetWorkReceiver() {
        Logger.info(TAG, "====registerNetWorkReceiver====");
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            DisplayUtils.registerReceiverSafely(this, mNetWorkReceiver, filter, true);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "registerNetWorkReceiver e : " + e);
        }
    }

    private void unRegisterNetWorkReceiver() {
        Logger.debug(TAG, "====unRegisterNetWorkReceiver====");
        try {
            if (mNetWorkReceiver != null) {
                DisplayUtils.unregisterReceiverSafely(this, mNetWorkReceiver);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "unRegisterNetWorkReceiver e : " + e);
        }
    }

    /**
     * Dismisses the dialogs that were created. onDestroy calls it, so no dialog outlives the
     * activity's window.
     */
    private void dismissDialogs() {
        if (mAccessTipsDialog != null) {
            mAccessTipsDialog.dismiss();
        }
        if (mLocationSettingDialog != null) {
            mLocationSettingDialog.dismiss();
        }
        if (mNetSettingDialog != null) {
            mNetSettingDialog.dismiss();
        }
        if (mLocationPermisionDialog != null) {
            mLocationPermisionDialog.dismiss();
        }
    }

    private void initLocationManager() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

    }
    /**
     * Runs from DelayedStartTask after onCreate. Without permission it requests it with code 101,
     * which onRequestPermissionsResult handles. With permission it registers sensors and, on page
     * 0, the connectivity receiver.
     */
    public void checkPermissionAndStart() {
        Logger.debug(TAG, "mFromNetPermissionActivity: " + mFromNetPermissionActivity);

        if (!PermissionUtils.checkLocationPermission(this)) {
            mFromNetPermissionActivity = false;
            requestCompassPermission(101);
        } else {
            registerSensorListeners();
            if (mCurrentpos == 0 && !mReceiverFlag) {
                registerNetWorkReceiver();
                mReceiverFlag = true;
            }
        }
    }
    /**
     * Chooses between a system prompt and a settings dialog from the persisted state. Example:
     * no-prompt true with state 3 shows the permission dialog. No-prompt true with state 2 shows
     * the precise-location dialog. Anything else, including state 1, asks the system for coarse
     * and fine location with the given request code.
     */
    public void requestCompassPermission(int callback) {
        if (!mNetPermissionGranted) {
            Logger.debug(TAG, "requestCompassPermission = mNetPermissionGranted is false and return");
            return;
        }
        Logger.debug(TAG, "requestCompassPermission , mLocationPermissionNoPrompt ： " + mLocationPermissionNoPrompt + ", mLocationFinePermission : " + mLocationFinePermission);
        if (mLocationPermissionNoPrompt && mLocationFinePermission == mPermissionGranted) {
            if (mLocationPermisionDialog == null) {
                initLocationPermissionDialog();
            }
            if (!isFinishing() && mLocationPermisionDialog != null && !mLocationPermisionDialog.isShowing()) {

                mLocationPermisionDialog.show();
                DialogButtonStyler.applyButtonStyle(this, mLocationPermisionDialog);
            }
        } else if (mLocationPermissionNoPrompt && mLocationFinePermission == mPermissionDeniedForever) {
            // This dialog is rebuilt on each call; the others are created once.
            initLocationCoarseDialog();
            if (!isFinishing() && mLocationCoarseDialog != null && !mLocationCoarseDialog.isShowing()) {

                mLocationCoarseDialog.show();
                DialogButtonStyler.applyButtonStyle(this, mLocationCoarseDialog);
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, callback);
        }
    }
    /**
     * Explains precise location on newer ROMs and reuses the general permission wording otherwise.
     * Both buttons lead to app details or close the dialog.
     */
    private void initLocationCoarseDialog() {
        Logger.debug(TAG, "===initLocationCoarseDialog===");
        if (AppInfoUtils.isRom14OrLater()) {
            mLocationCoarseDialog = new com.torviria.widget.dialog.VDialogBuilder(this, -2).setTitle(R.string.location_premission_dialog_title)
                    .setSubTitle(R.string.request_location_accurate_locate)
                    .setDescription(getString(R.string.request_location_accurate_tips))
                    .setPositiveButton(R.string.permission_request_got_it, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppDetailsSettings(CompassActivity.this, getPackageName());
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_ingore, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLocationCoarseDialog.dismiss();
                        }
                    }).create();

        } else {
            mLocationCoarseDialog = new com.torviria.widget.dialog.VDialogBuilder(this, -2).setTitle(R.string.location_premission_dialog_title)
                    .setMessage(getString(R.string.location_premission_dialog_message))
                    .setPositiveButton(R.string.setting_dialog_setbtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppDetailsSettings(CompassActivity.this, getPackageName());
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_ingore, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLocationCoarseDialog.dismiss();
                        }
                    }).create();
        }
        mLocationCoarseDialog.setCanceledOnTouchOutside(false);
        mLocationCoarseDialog.setLibraryStyle(true);
    }
    /**
     * Only the first applicable step runs, in this order: consent, permission, location service,
     * network, firewall block.
     */
    public void showLocationTipsDialog() {
        Logger.debug(TAG, "showLocationTipsDialog");
        if (!DeviceUtils.isScreenAsPad() && !mNetPermissionGranted) {
            showAccessTipsDialog();
        } else if (!mHaveLocationPermision) {
            requestCompassPermission(101);
        } else if (shouldShowLocationSettingDialog()) {
            showLocationSettingDialog();
        } else if (shouldShowNetSettingDialog()) {
            showNetSettingDialog();
        } else if (!isManagerNetworkEnabled()) {
            showManagerSettingDialog();
        }
    }

    /**
     * Creates the consent dialog on first use and shows it only if it is not already showing.
     */
    public void showAccessTipsDialog() {
        Logger.debug(TAG, "showAccessTipsDialog");
        if (mAccessTipsDialog == null) {
            initAccessTipsDialog();
        }
        if ( !isFinishing() && mAccessTipsDialog != null && !mAccessTipsDialog.isShowing()) {

            mAccessTipsDialog.show();
            DialogButtonStyler.applyButtonStyle(this, mAccessTipsDialog);
        }
    }


    /**
     * Builds the consent dialog: the app icon, and a message whose service text is a clickable
     * span that opens network settings. The dialog cannot be cancelled, so the user must agree or
     * exit.
     */
    private void initAccessTipsDialog() {
        Logger.debug(TAG, "initAlertDialog");
        View view = View.inflate(this, R.layout.access_tips, null);

        TextView contentView = view.findViewById(R.id.dialog_access_message);

        ImageView appIcon = view.findViewById(R.id.app_icon);
        if (appIcon != null) {
            Drawable appIconDrawable = CompassApplication.getInstance().getDrawable(R.drawable.compass);
            appIcon.setBackground(appIconDrawable);
        }
        ReflectUtils.setNightMode(appIcon, 0);

        String servicePhoneWeb = getResources().getString(R.string.service_phone_web);
        String content = String.format(Locale.getDefault(), getResources().getString(R.string.access_tips_dialog_content),
                servicePhoneWeb);

        SpannableString spanable = SpannableUtils.applyClickableSpan(new SpannableString(content),
                servicePhoneWeb,
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        DisplayUtils.openNetworkSettings(CompassActivity.this);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                });
        if (contentView != null) {
            // LinkMovementMethod lets the clickable span receive taps inside the text view.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        contentView.setText(spanable);
        mAccessTipsDialog = new com.torviria.widget.dialog.VDialogBuilder(this, -2)
                .setView(view)
                .setPositiveButton(R.string.agree_btn_txt, (dialog, whichButton) -> onAccessTipsConfirmed(dialog, whichButton))
                .setNegativeButton(R.string.dialog_exit, (dialog, whichButton) -> onAccessTipsDeclined(dialog, whichButton)).create();
        mAccessTipsDialog.setCancelable(false);
        mAccessTipsDialog.setLibraryStyle(true);
        mAccessTipsDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Stores consent under "access_tips", reads the permission again and starts location at once.
     */
    private void onAccessTipsConfirmed(DialogInterface dialog, int whichButton) {
        mNetPermissionGranted = true;
        SpUtils.putBoolean(this, "access_tips", true);
        if (!isFinishing() && mAccessTipsDialog != null) {
            mAccessTipsDialog.dismiss();
        }
        mHaveLocationPermision = PermissionUtils.checkLocationPermission(this);
        Analytics.reportAccessAgreed();

        updateLocation();
        updateLocationLayout();
    }

    /**
     * Stores the refusal, so later launches read false until the user agrees.
     */
    private void onAccessTipsDeclined(DialogInterface dialog, int whichButton) {
        if (!isFinishing() && mAccessTipsDialog != null) {
            mAccessTipsDialog.dismiss();
        }
        mNetPermissionGranted = false;
        SpUtils.putBoolean(this, "access_tips", false);
        updateLocationLayout();
    }

    /**
     * Shows the fix, then geocodes it when the device is online and not firewall-blocked. Only one
     * GeocoderTask runs at a time, so a fix that arrives mid-lookup is shown but not geocoded.
     */
    private void onLocationReceived(Location location) {
        if (mCompassFrament == null || !mCompassFrament.isAdded()) {
            Logger.error(TAG, "mCompassFrament is null or mCompassFrament is not add");
            return;
        }
        if (location == null) {
            Logger.error(TAG, "location is null");
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        mCompassFrament.setLocation(latitude, longitude);
        if (DisplayUtils.isNetworkAvailable(getApplicationContext()) && isManagerNetworkEnabled()) {
            // A finished or absent task is replaced; a running one is left alone.
            if (mGeocoderTask == null || mGeocoderTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                mGeocoderTask = null;
                mGeocoderTask = new GeocoderTask(latitude, longitude, mGeocoder);
                mGeocoderTask.execute();
            }
        } else {
            Logger.debug(TAG, "Network is not available, GeocoderTask fail");
        }

    }

    /**
     * Network updates use no minimum time or distance, and GPS uses a 100 s minimum time; both
     * listeners remove themselves after the first fix. Returns false if the manager is missing or
     * the call throws, for example a SecurityException without permission.
     */
    private boolean requestLocationUpdates(String provider) {
        Logger.debug(TAG, "requestLocationUpdates provider" + provider);
        if (mLocationManager == null) {
            return false;
        }
        try {
            if (TextUtils.equals(provider, LocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,  mNetWorkLocationListener);
            } else if (TextUtils.equals(provider, LocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_UPDATE_GAP, 0,  mGpsLocationListener);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Exposes the main handler so other components can post the message codes handled above. After
     * onDestroy it returns null.
     */
    public Handler getMessageHandler() {
        return mCompassMessageHandler;
    }

    /**
     * Returns 1 for no consent, 2 for missing permission or location off, 3 for a network or
     * firewall block, and 0 otherwise. The first matching check wins.
     */
    public int getLocationStatus() {
        // 拒绝获取位置信息
        if (!mNetPermissionGranted) {
            return 1;
        }
        if (!mHaveLocationPermision || shouldShowLocationSettingDialog()) {
            return 2;
        }
        if (shouldShowNetSettingDialog() || !isManagerNetworkEnabled()) {
            return 3;
        }
        return 0;
    }

    /**
     * The pad path of a magnetic-toast tap: phones start the anomaly screen from the fragment.
     */
    public void showMagneticAnomaly(boolean fromCalibration) {
        startActivity(new Intent(this, MagneticAnomalyActivity.class));
    }

    /**
     * True in the STARTED and RESUMED states.
     */
    public boolean isActivityVisible() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    public Sensor getPressureSensor() {
        return mPressureSensor;
    }

    /**
     * Only logs the new sizes and removes the cold-start capture.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG,  "activity fragment onConfigurationChanged");
        int currentHeightDp = getResources().getConfiguration().screenHeightDp;
        int currentWidthDp = getResources().getConfiguration().screenWidthDp;
        int mRotation = getWindowManager().getDefaultDisplay().getRotation();
        Logger.debug(TAG, "===onConfigurationChanged=== changeMultiView screenHeightDp ： " + currentHeightDp
                + ", screenWidthDp : " + currentWidthDp + ", sw : " + getResources().getConfiguration().smallestScreenWidthDp
                + ", orientation : " + getResources().getConfiguration().orientation
                + ", mRotation : " + mRotation
                + ", isInMultiWindowMode : " + isInMultiWindowMode());
        ReflectUtils.removeCaptureDataForColdStart(this);
    }

    /**
     * Builds the tab bar and the pager. Existing fragments are cleared first; then new compass and
     * level fragments fill mFragments in page order, and the mediator labels tabs from mTitles.
     */
    private void initViews() {
        mViewPager = (ViewPager2) findViewById(R.id.compassViewPager);
        mVTabLayout = findViewById(R.id.compass_tablayout);
        mVTabLayout.setDividerAlpha(0.0f);
        mVTabLayout.getVTabLayout().setDividerAlpha(0.0f);
        mVTabLayout.setBackgroundColor(CompassApplication.accentColor);
        mVTabLayout.getVTabLayout().setBlurEnable(false);
        mVTabLayout.getVTabLayout().setIndicatorColor(getColor(R.color.tab_indicator_color));
        mVTabLayout.getVTabLayout().setBackgroundColor(CompassApplication.accentColor);
        mVTabLayout.getVTabLayout().setFollowSystemColor(true);
        mVTabLayout.getFirstIconView().setBackground(null);
        mVTabLayout.setFirstIcon(R.drawable.setting_svg, getString(R.string.setting_dialog_setbtn));
        ImageUtils.loadRoundedImage(mVTabLayout.getFirstIconView(), 1060927, R.drawable.setting_svg);
        mVTabLayout.setFirstIconListener(view -> openCompassSettings(view));

        FragmentUtils.clearFragments(getSupportFragmentManager());

        mCompassFrament = new CompassFragment();

        mGradientFragment = new GradientFragment();
        if (!mFragments.isEmpty()) {
            mFragments.clear();
        }
        mFragments.add(mCompassFrament);
        mFragments.add(mGradientFragment);
        mTitles = new ArrayList<String>();
        mTitles.add(getResources().getString(R.string.app_name));
        mTitles.add(getResources().getString(R.string.gradienter));
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getLifecycle(),
                mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Touches are not split among child views, so a second finger cannot start a separate
        // gesture.
        mViewPager.setMotionEventSplittingEnabled(false);
        mViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        mTabLayoutMediator = new VTabLayoutMediator(
                mVTabLayout.getVTabLayout(), mViewPager, (VTabLayoutInternal.Tab tab, int position) -> updateTabTitle(tab, position));
        mTabLayoutMediator.attach();

        mViewPager.registerOnPageChangeCallback(mPageChangeCallback);

        initSnapHelper();

        // Tab获取焦点，talkback
        if (AccessibilityUtils.isTalkbackOpened(this)) {
            VTabLayoutInternal.Tab tab = mVTabLayout.getVTabLayout().getTabAt(0);
            if (tab != null) {
                Logger.debug(TAG, "compassTab requestViewFocusDelay isTalkbackOpened");
                AccessibilityUtils.requestViewFocusDelay(this, tab.view, 300L);
            }
        }
    }

    /**
     * ViewPager2's first child is its internal RecyclerView. The snap helper is attached to it and
     * passed to the nested scroll container.
     */
    private void initSnapHelper() {
        mContainer = findViewById(R.id.nestedlayout);
        mContainer.setIsViewPager(true);
        mContainer.setIsDisplacement(false);

        View child = mViewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            mVivoPagerSnapHelper = new VivoPagerSnapHelper();
            mVivoPagerSnapHelper.attachToRecyclerView((RecyclerView) child);

            mContainer.setVivoPagerSnapHelper(mVivoPagerSnapHelper);
        }
    }

    /**
     * Starts the worker thread only once; initWorkerHandler must run after this. Consent is read
     * from preferences, and pads count as consented.
     */
    private void initData() {
        mGeocoder = new Geocoder(this);
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("CompassFrament");
            mHandlerThread.start();
        }

        mStableTime = 5 * 1000;
        mNetPermissionGranted = DeviceUtils.isScreenAsPad() || SpUtils.getBoolean2(this, "access_tips");

    }

    @Override
    protected void setupWindowInsets() {
    }

    @Override
    protected void applyBackgroundColor() {
    }

    /**
     * Order matters: the location manager and sensors first, then views, then data and the worker
     * handler, and finally DelayedStartTask. That task checks permission after 600 ms when
     * launched from the network permission screen and after 10 ms otherwise.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        Logger.debug(TAG, "activity fragment onCreate===");
        super.onCreate(bundle);
        StatusBarUtils.setupWindow(getWindow());
        setTheme(2131886098);
        isInit = true;
        try {
            Intent intent = getIntent();
            if (intent != null) {
                mFromNetPermissionActivity = intent.getBooleanExtra("from_network_permission", false);
            }
        } catch (Exception e) {
            Logger.error(TAG, "===onCreate===StartActivity CompassActivity Exception e=" + e);
        }
        mIsFoldDevice = DeviceUtils.isFoldable();
        DeviceConfig.smallWindowMode = MultiWindowUtils.isSmallWindowMode(this);
        setContentView(2131492904);
        // On ordinary phones, the 6 s message marks startup as calibrated, which delays automatic
        // prompts.
        if (!DeviceUtils.isSpecialModel() && !DeviceUtils.isTabletCode()) {
            if (mCompassMessageHandler != null) {
                mCompassMessageHandler.removeMessages(MESSAGE_TO_UPDATE_CALIBRATE_TIME);
                mCompassMessageHandler.sendEmptyMessageDelayed(MESSAGE_TO_UPDATE_CALIBRATE_TIME, 6000L);
            }
        }
        Logger.debug(TAG, "StartActivity CompassActivity : , IS_SMALL_WINDOW_MODE : " + DeviceConfig.smallWindowMode);
        initLocationManager();
        initResource();
        initViews();
        initData();
        initWorkerHandler();
        mDelayedStartTask = new DelayedStartTask(this);
        if (mFromNetPermissionActivity) {
            mMainHandler.postDelayed(mDelayedStartTask, 600L);
        } else {
            mMainHandler.postDelayed(mDelayedStartTask, 10L);
        }
        // Example: on a 411 by 891 dp screen, both values become 891.
        sLastScreenHeightDp = getResources().getConfiguration().screenHeightDp;
        sMaxScreenSizeDp = Math.max(sLastScreenHeightDp, getResources().getConfiguration().screenWidthDp);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Logger.debug(TAG, "activity fragment onAttachFragment fragment=" + fragment);
    }

    /**
     * Back finishes the activity directly, then the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops sensors and the connectivity receiver, releases the keep-screen-on flag, and removes
     * every pending message. That also ends the location and pressure timers until onResume and
     * the next focus gain start them again.
     */
    @Override
    protected void onPause() {
        Logger.debug(TAG, "activity fragment onPause");
        super.onPause();
        unregisterSensorListener();
        if (mReceiverFlag) {
            unRegisterNetWorkReceiver();
            mReceiverFlag = false;
        }
        isInit = false;
        releaseWakeLock();
        if (mCompassMessageHandler != null) {
            mCompassMessageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(TAG, "activity fragment onNewIntent");
        super.onNewIntent(intent);
    }
    /**
     * Saves whether the magnetic toast is visible. onRestoreInstanceState puts it back into
     * DeviceConfig.restoredMagneticToast.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(TAG,  "activity fragment onSaveInstanceState");
        outState.putBoolean("isMagneticToastShow", DeviceConfig.sMagneticToastShowing);
    }

    /**
     * Resets the true-north timers, reloads the permission and the persisted prompt state, reopens
     * both provider gates and asks for a location at once.
     */
    @Override
    protected void onResume() {
        Logger.debug(TAG, "activity fragment onResume===");
        super.onResume();
        // If a calibration already started, the 3-minute window restarts now, so returning from
        // calibration does not trigger a new prompt.
        if (DeviceConfig.calibrationStarted) {
            mAlreadyCalibrated = true;
            mStartTime = SystemClock.uptimeMillis();
        }
        mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
        mTrueNorthHideTime = SystemClock.uptimeMillis();
        mHaveLocationPermision = PermissionUtils.checkLocationPermission(this);
        mLocationPermissionNoPrompt = SpUtils.getBooleanWithDefault(this, "location_permission_no_prompt", false);
        mLocationFinePermission = SpUtils.getInt(this, "location_permission_fine", mPermissionGranted);
        Logger.debug(TAG, "===onResume===, mLocationPermissionNoPrompt : " + mLocationPermissionNoPrompt + ", mLocationFinePermission : " + mLocationFinePermission);

        sIsPageDragging = false;
        mUpdateLocationByNetwork = true;
        mUpdateLocationByGps = true;
        updateMagneticToast();
        registerSensorListeners();
        mCompassMessageHandler.sendEmptyMessage(MESSAGE_TO_UPDATE_LOCATION);
    }

    /**
     * Also stops both providers and empties the pressure window, so averaging starts fresh after
     * the next start.
     */
    @Override
    protected void onStop() {
        Logger.debug(TAG,  "activity fragment onStop");
        super.onStop();
        if (mReceiverFlag) {
            unRegisterNetWorkReceiver();
            mReceiverFlag = false;
        }
        isInit = false;
        releaseWakeLock();
        unregisterLocationListeners();
        mPressureList.clear();
    }

    /**
     * Quits the worker looper, unregisters receivers and location listeners, and sets handlers and
     * listeners to null. After this, getMessageHandler returns null.
     */
    @Override
    protected void onDestroy() {
        Logger.info(TAG, "activity fragment onDestroy");
        super.onDestroy();
        mGeocoderTask = null;
        releaseWakeLock();
        if (mWorkerHandler != null) {
            mWorkerHandler.getLooper().quit();
        }
        dismissDialogs();
        if (mFirewallRegistered) {
            unregisterFirewallReceiver();
            mFirewallRegistered = false;
        }
        unregisterGpsReceiver();
        mTabLayoutMediator.detach();
        mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        if (mPageChangeCallback != null) {
            mPageChangeCallback = null;
        }
        if (mCompassMessageHandler != null) {
            mCompassMessageHandler = null;
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mDelayedStartTask);
            mMainHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        unregisterLocationListeners();
        unRegisterNetWorkReceiver();
        mGpsReceiver = null;
        mManagerNetWorkReceiver = null;
        mGpsLocationListener = null;
        mNetWorkLocationListener = null;
        mNetWorkReceiver = null;
    }

    /**
     * Only orientation accuracy counts here. On special models and tablets, crossing the medium
     * threshold in either direction restarts both true-north timers; for example, a change from 3
     * to 1 is an unstable crossing. A pending true-north calibration is dropped once 6 s have
     * passed since the last reset.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Logger.info(TAG, "===onAccuracyChanged===  sensor.getType()=" + sensor.getType()
                + ", arg1=" + accuracy);
        if (sensor.getType() != Sensor.TYPE_ORIENTATION) {
            return;
        }
        mAccuracy = accuracy;
        Logger.info(TAG, "===onAccuracyChanged===  accuracy:" + mAccuracy + ",isFoldable:" + mIsFoldDevice);
        long currentTime = SystemClock.uptimeMillis();

        if (DeviceUtils.isSpecialModel() || DeviceUtils.isTabletCode()) {
            Logger.error(TAG, "onAccuracyChanged time: " + currentTime + ", mTrueNorthCalibrateTime : " + mTrueNorthCalibrateTime + ", mPreAccuracy : " + mPreAccuracy);
            long timeDiff = currentTime - mTrueNorthCalibrateTime;
            if (timeDiff >= 6000 && DeviceConfig.needTrueNorthCalibration) {
                DeviceConfig.needTrueNorthCalibration = false;
            }
            boolean unstableFlag = mPreAccuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && mAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
            boolean stableFlag = mPreAccuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM && mAccuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
            if (unstableFlag || stableFlag) {
                mTrueNorthHideTime = SystemClock.uptimeMillis();
                mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
            }
            mPreAccuracy = mAccuracy;
        }
    }

    /**
     * A focus gain with permission on page 0 registers the connectivity and firewall receivers
     * once and registers the provider receiver. After the first pressure request it also re-arms
     * the pressure timer, then refreshes the tip.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.debug(TAG, "==========onWindowFocusChanged=====hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // 缓存activity截屏，缩短冷启动时间
        if (isInit && hasFocus) {
            ReflectUtils.captureActivityForColdStart(this);
        }
        if (hasFocus && PermissionUtils.checkLocationPermission(this) && mCurrentpos == 0) {
            if (!mReceiverFlag) {
                registerNetWorkReceiver();
                mReceiverFlag = true;
            }
            if (!mFirewallRegistered) {
                registerFirewallReceiver();
                mFirewallRegistered = true;
            }
            registerGpsReceiver();
            if (!mIsFirstRequestPressure) {
                scheduleRequestTimeout();
            }
            updateLocationLayout();
        }
    }

    /**
     *
     * @param requestCode
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied entry counts as denial. An empty result, as from a cancelled request, does
        // too.
        if (requestCode == 101) {
            boolean flag = grantResults.length == 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    flag = true;
                    if (i == 1) {
                        Logger.debug(TAG, "onRequestPermissionsResult = fine location denied");
                    }
                    break;
                }
            }
            Logger.debug(TAG, "onRequestPermissionsResult = flag = " + flag);
            // When granted, the first applicable settings dialog is shown, then location starts.
            if (!flag) {
                mHaveLocationPermision = true;
                if (shouldShowLocationSettingDialog()) {
                    showLocationSettingDialog();
                } else if (shouldShowNetSettingDialog()) {
                    showNetSettingDialog();
                } else if (!isManagerNetworkEnabled()) {
                    showManagerSettingDialog();
                }
                updateLocation();
            } else {
                Logger.debug(TAG, "onRequestPermissionsResult = location denied");
                mHaveLocationPermision = false;
                // A denial without rationale means the system stops prompting. Coarse granted,
                // fine denied with fine rationale still allowed stores no-prompt with state 1.
                // Fine denied without rationale stores state 2 only if no-prompt was already
                // recorded; otherwise no-prompt is cleared with state 3. Coarse denied stores
                // no-prompt with state 3.
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                            mLocationPermissionNoPrompt = true;
                            mLocationFinePermission = mPermissionRequestable;
                        } else if (mLocationPermissionNoPrompt && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])){
                            mLocationPermissionNoPrompt = true;
                            mLocationFinePermission = mPermissionDeniedForever;
                        } else {
                            mLocationPermissionNoPrompt = false;
                            mLocationFinePermission = mPermissionGranted;
                        }
                    } else {
                        mLocationPermissionNoPrompt = true;
                        mLocationFinePermission = mPermissionGranted;
                    }
                }
                // The state is persisted so onResume can reload it on the next return.
                SpUtils.putBoolean(this, "location_permission_no_prompt", mLocationPermissionNoPrompt);
                SpUtils.putInt(this, "location_permission_fine", mLocationFinePermission);
            }
            updateLocationLayout();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        Logger.debug(TAG,  "activity fragment onRestoreInstanceState");
        DeviceConfig.restoredMagneticToast = state.getBoolean("isMagneticToastShow");
    }

    /**
     * Holds the activity weakly, so a pending post cannot keep it reachable; onDestroy also
     * removes the callback.
     */
    private static class DelayedStartTask implements Runnable {
        private WeakReference containerActivityRef;

        DelayedStartTask(CompassActivity containerActivity) {
            containerActivityRef = new WeakReference(containerActivity);
        }

        @Override
        public void run() {
            CompassActivity containerActivity = (CompassActivity) containerActivityRef.get();
            if (containerActivity != null) {
                containerActivity.checkPermissionAndStart();
            }
        }
    }

}
