/*
 * Runs a two-page pager, with a compass page at index 0 and a level page at index 1, and feeds
 * both pages from one SensorEventListener. Sensor callbacks on the main thread throttle and
 * preprocess readings. Orientation and tilt then go to a background HandlerThread, whose handler
 * passes them to the fragments, while pressure, altitude and magnetic warnings are applied
 * directly. A weak-referenced main-thread handler runs delayed work keyed by integer codes:
 * calibration prompts, periodic location refreshes, GPS timeouts and the recurring sea-level
 * pressure request. Location comes from the network or GPS provider depending on connectivity and
 * firewall state, and is reverse-geocoded in the background. The place fields from that step are
 * encrypted and sent with the pressure request, while consent, permission and settings dialogs are
 * built when the main thread first goes idle.
 */
package com.vivo.compass;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.VivoPagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import model.CompassState;
import model.Vector3;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vivo.ClimbFilter;
import com.vivo.compass.adapter.ViewPagerAdapter;
import com.vivo.compass.truenorth.MagneticAnomalyActivity;
import com.vivo.compass.view.TabSlidingView;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.springkit.nestedScroll.NestedScrollLayout3;
import com.vivo.vcode.TrackerConfig;

import calibration.SunSensorManager;

import util.CommonUtil;
import util.DialogUtil;
import util.EventReporter;
import util.FeatureUtil;
import util.FragmentUtil;
import util.GpsConfig;
import util.LocationUtil;
import util.LogUtil;
import util.PostRequest;
import util.ReflectUtil;
import util.ScreenConfig;
import util.ToastUtil;
import util.TrackUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CompassActivity extends FragmentActivity implements SensorEventListener {
    private static final String TAG = "CompassActivity";
    /**
     * Static, so it outlives a recreated activity; it is set once the orientation sensor reports
     * accuracy 0 on a fold device, and no code here resets it.
     */
    private static boolean sFoldAccuracyZero = false;
    /**
     * Uptime of the last heading or pitch change of at least 2 degrees. The screen flag is
     * released once mWakeTimeoutMs passes with no newer change.
     */
    private long mLastChangeTime;
    /**
     * Stays 0 until initPrefsAndThread sets it to 5000 ms.
     */
    private int mWakeTimeoutMs;
    private AlertDialog accessTipsDialog;
    /**
     * On devices without true-north support, once this is true a low-accuracy orientation reading
     * schedules the calibration prompt only if more than 180000 ms have passed since
     * mCalibrateStartTime.
     */
    private boolean mAlreadyCalibrated = false;
    private Context mContext;
    private HandlerThread mHandlerThread;
    private long mCalibrateStartTime;
    /**
     * Uptime that the true-north magnetic checks measure against: the 5000 ms before a magnetic
     * toast and the 6000 ms after which the first-compass flag is cleared.
     */
    private long mTrueNorthCalibrateTime;
    /**
     * Uptime of the last magnetic-toast hide or reset. A new hide needs more than 2000 ms since
     * this value.
     */
    private long mTrueNorthHideTime;
    private long mResumeTime;
    private ListPopupWindow mPopupWindow;
    private Handler mWorkHandler;
    /**
     * Throttle stamp for orientation forwarding: the next message is sent once at least 60 ms have
     * passed.
     */
    private long mLastSensorTime;
    /**
     * Throttle stamp for accelerometer handling: readings closer than 100 ms to the last handled
     * one are dropped.
     */
    private long mLastAccelTime;
    private List<String> mTabTitles = new ArrayList<>();
    private CompassFragment mCompassFragment;
    private GradienterFragment mGradienterFragment;
    /**
     * 0 is the compass page and 1 is the level page, matching the order in which initViews adds
     * the fragments.
     */
    private int mFragmentIndex = 0;
    private float mSmoothFactor = 0.9f;
    /**
     * Mirrors whether window flag 128 is currently cleared, so acquire and release change the
     * window only on a real transition.
     */
    private boolean mWakeLockReleased = true;
    private boolean mPaused = false;
    private boolean mNetReceiverRegistered = false;
    /**
     * True while the pager reports scroll state 1. Sensor events then feed the page being left as
     * well as the selected one.
     */
    protected boolean mPageScrolling = false;
    protected boolean mCompassTimerRunning = false;
    protected boolean mGradienterTimerRunning = false;
    /**
     * Last accuracy reported for the orientation sensor. Values below 2 drive the calibration and
     * magnetic prompts.
     */
    private int mAccuracy = 0;
    private int mPreAccuracy = 0;
    /**
     * Gates that stop updateLocation from re-requesting a provider. Each is cleared when a request
     * starts and set again by message 1013 or 1016 after 60 s, or by onResume.
     */
    private boolean mUpdateLocationByNetwork = true;
    private boolean mUpdateLocationByGps = true;
    /**
     * True until the first finished geocode triggers requestSeaPressure. After that, only the 1014
     * retry chain repeats the request.
     */
    private boolean mNeedRequestPressure = true;
    private LayoutInflater mInflater;
    private boolean mIsGPSInfoReceived = false;
    private boolean mIsNetWorkLocationReceived = false;
    /**
     * Replaced in initPrefsAndThread by the stored access_tips preference, which defaults to
     * false. The initial true therefore only holds until onCreate reaches that call.
     */
    private boolean mNetPermissionGranted = true;
    /**
     * Encrypted place parameters sent with each pressure request. Each finished geocode with a
     * cipher available replaces the map.
     */
    private Map<String, String> mEncodeUrlParams = new HashMap<>();
    /**
     * While false, a pending 1011 timeout removes the GPS listener. Every GPS callback that ends
     * or disables the request sets it true, so the timeout then does nothing.
     */
    private boolean mGpsUnavailable = false;
    /**
     * Zero means the server has not supplied a value yet, and the altitude display is skipped
     * while it stays zero.
     */
    private float mSeaPressure = 0.0f;
    /**
     * Holds the last altitude passed to the fragment, despite the name.
     */
    private float mLastDisplayDegree = 0.0f;
    /**
     * Sliding window of filtered pressure samples, capped at 20 and cleared in onStop.
     */
    private LinkedList<Float> mPressureHistory = new LinkedList<>();
    private boolean mIsFoldDevice = false;
    /**
     * Set from the launching intent. resumeSensing uses it once to ask for location permission
     * instead of starting sensors.
     */
    private boolean mFromNetworkPermission = false;
    private boolean mMobileDataAllowed = true;
    private boolean mWifiAllowed = true;
    private boolean mFirewallReceiverRegistered = false;
    /**
     * Created during field initialization, so the handler binds to the looper of the thread
     * building the activity, which is the main thread.
     */
    private ActivityHandler mActivityHandler = new ActivityHandler(this);
    private BroadcastReceiver mNetWorkReceiver = new BroadcastReceiver() {
        // Refreshes the location icon on every broadcast first. A location update follows only on
        // a connectivity change, with consent given and location permission present;
        // checkLocationPermission returns true when permission is missing, so that branch is the
        // no-permission case.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CompassActivity.this.updateLocationLayout();
            if (!CompassActivity.this.mNetPermissionGranted) {
                LogUtil.d(CompassActivity.TAG, "mNetWorkReceiver = Network permission is not allowed, so return");
            } else if (CompassActivity.this.checkLocationPermission()) {
                LogUtil.d(CompassActivity.TAG, "NetWorkReceiver, no location permission");
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                CompassActivity.this.updateLocation();
            }
        }
    };
    private BroadcastReceiver mFirewallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Argument 0 feeds the mobile-data flag and 1 the Wi-Fi flag.
            // checkManagerNetworkEnabled and the manager dialogs read both flags.
            if ("com.iqoo.secure.firewall.change".equals(intent.getAction())) {
                CompassActivity.this.mMobileDataAllowed = !CommonUtil.isFirewallRestricted(CompassActivity.this.mContext, 0);
                CompassActivity.this.mWifiAllowed = !CommonUtil.isFirewallRestricted(CompassActivity.this.mContext, 1);
            }
        }
    };
    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private Sensor mAccelerometer;
    private Sensor mPressureSensor;
    private Sensor mHingeSensor;
    private float[] mAccelValues;
    private LocationManager mLocationManager;
    private boolean mHaveLocationPermision = false;
    private boolean mLocationPermissionNoPrompt = false;
    private Button mMoreButton;
    private ViewPager2 mViewPager;
    private ArrayList<Fragment> mFragments;
    private TabSlidingView mTabSlidingView;
    private ViewPagerAdapter mPagerAdapter;
    private LocationListener mNetworkListener = new LocationListener() {
        // Handles a single fix and then unregisters. The GPS-received flag is cleared here, so the
        // icon logic counts the network as the source of the latest fix.
        @Override
        public void onLocationChanged(Location location) {
            LogUtil.i(CompassActivity.TAG, "===========NetWorkProvider=====onLocationChanged======= " + location);
            CompassActivity.this.onLocationReceived(location);
            CompassActivity.this.mLocationManager.removeUpdates(CompassActivity.this.mNetworkListener);
            CompassActivity.this.mIsGPSInfoReceived = false;
            CompassActivity.this.mIsNetWorkLocationReceived = true;
            CompassActivity.this.updateLocationLayout();
        }

        // A disabled provider stops this request. The next updateLocation may re-request it once
        // the 1013 gate is re-armed.
        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.d(CompassActivity.TAG, "NetWork onProviderDisabled ");
            CompassActivity.this.mLocationManager.removeUpdates(CompassActivity.this.mNetworkListener);
            EventReporter.getInstance(CompassActivity.this.mContext).report("10062_2_1");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.d(CompassActivity.TAG, "===========NetWorkProvider=====onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.d(CompassActivity.TAG, "===========NetWorkProvider=====onStatusChanged");
        }
    };
    private LocationListener mGpsListener = new LocationListener() {
        // Handles a single fix, then unregisters and sets mGpsUnavailable so the pending 1011
        // timeout skips its removeUpdates.
        @Override
        public void onLocationChanged(Location location) {
            LogUtil.d(CompassActivity.TAG, " ===========GpsProviderListener=====onLocationChanged======= " + location);
            CompassActivity.this.onLocationReceived(location);
            CompassActivity.this.mLocationManager.removeUpdates(CompassActivity.this.mGpsListener);
            CompassActivity.this.mGpsUnavailable = true;
            CompassActivity.this.mIsGPSInfoReceived = true;
            CompassActivity.this.updateLocationLayout();
        }

        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.d(CompassActivity.TAG, " GPS onProviderDisabled ");
            CompassActivity.this.mLocationManager.removeUpdates(CompassActivity.this.mGpsListener);
            CompassActivity.this.mGpsUnavailable = true;
            CompassActivity.this.mIsGPSInfoReceived = false;
            EventReporter.getInstance(CompassActivity.this.mContext).report("10062_2_2");
        }

        // Sets the same flag as a finished request, so a pending 1011 timeout does nothing after
        // this callback.
        @Override
        public void onProviderEnabled(String provider) {
            CompassActivity.this.mGpsUnavailable = true;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (!CompassActivity.this.mNetPermissionGranted) {
                LogUtil.d(CompassActivity.TAG, "onStatusChanged = mNetPermissionGranted is false and return");
            } else if (!CompassActivity.this.mHaveLocationPermision) {
                LogUtil.d(CompassActivity.TAG, "onStatusChanged = Location permission is not allowed, so return");
            } else {
                // Per the log text, statuses 0 and 1 are treated as unavailable and stop the GPS
                // request. Status 2 may restart it.
                if (status == 0 || 1 == status) {
                    LogUtil.d(CompassActivity.TAG, "Gps LocationProvider UNAVAILABLE ");
                    CompassActivity.this.mLocationManager.removeUpdates(CompassActivity.this.mGpsListener);
                    CompassActivity.this.mGpsUnavailable = true;
                } else if (2 == status) {
                    // GPS is restarted only when the network path cannot serve: there is no
                    // connectivity, the firewall blocks every connected network, or the network
                    // provider is off. With a usable network, updateLocation prefers the network
                    // provider instead.
                    if (!CommonUtil.isNetAvailable(CompassActivity.this.getApplicationContext()) || !CompassActivity.this.checkManagerNetworkEnabled() || !CompassActivity.this.mLocationManager.isProviderEnabled("network")) {
                        LogUtil.d(CompassActivity.TAG, "Gps LocationProvider AVAILABLE ");
                        if (!CompassActivity.this.checkLocationPermission()) {
                            CompassActivity.this.mActivityHandler.removeMessages(1011);
                            CompassActivity.this.mActivityHandler.sendEmptyMessageDelayed(1011, 90000);
                            // Unlike the request in updateLocation, which uses 50 m, this request
                            // uses a 10 m minimum distance with the same 100000 ms interval. The
                            // 90 s timeout posted just before bounds how long it runs without a
                            // fix.
                            CompassActivity.this.mLocationManager.requestLocationUpdates("gps", 100000, 10.0f, CompassActivity.this.mGpsListener);
                            CompassActivity.this.mGpsUnavailable = false;
                        }
                    }
                }
            }
        }
    };
    private AlertDialog mLocationSettingDialog;
    private AlertDialog mPermissionDialog;
    private float mLastSmoothedPressure = 0.0f;
    private float mPressure;
    private float mLastPitch;
    private int mLastDegree;
    private AlertDialog mNetSettingDialog;
    private AlertDialog mNetManagerDialog;
    private AlertDialog mLocationManagerDialog;
    private double mMagneticMagnitude = 0.0d;
    private float[] mOrientationValues;
    AdapterView.OnItemClickListener mPopupItemClickListener = new AdapterView.OnItemClickListener() {
        // Only item 0 opens the feedback screen, and any item click dismisses the popup.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                CompassActivity.this.startActivity(new Intent(CompassActivity.this, FeedbackActivity.class));
            }
            if (CompassActivity.this.mPopupWindow != null && CompassActivity.this.mPopupWindow.isShowing()) {
                CompassActivity.this.mPopupWindow.dismiss();
            }
        }
    };
    private ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        // Keeps exactly one page timer running and clears the screen flag. Network receiver and
        // location work stay active only on the compass page; leaving it cancels queued 1009
        // refreshes and any provider requests in flight.
        @Override
        public void onPageSelected(int index) {
            LogUtil.i(CompassActivity.TAG, "onPageSelected = arg0 : " + index);
            CompassActivity.this.mFragmentIndex = index;
            CompassActivity.this.startTimeTask();
            CompassActivity.this.releaseScreenWake();
            if (CompassActivity.this.mFragmentIndex == 0) {
                if (!CompassActivity.this.mNetReceiverRegistered) {
                    CompassActivity.this.registerNetWorkReceiver();
                    CompassActivity.this.mNetReceiverRegistered = true;
                }
                CompassActivity.this.mActivityHandler.sendEmptyMessage(1009);
                TrackUtil.trackSingleEvent("A105|1|1|7", null);
            } else {
                if (CompassActivity.this.mNetReceiverRegistered) {
                    CompassActivity.this.unregisterNetWorkReceiver();
                    CompassActivity.this.mNetReceiverRegistered = false;
                }
                CompassActivity.this.mActivityHandler.removeMessages(1009);
                CompassActivity.this.unregisterLocationListeners();
                TrackUtil.trackSingleEvent("A105|2|1|7", null);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtil.i(CompassActivity.TAG, "onPageScrolled = position : " + position);
        }

        // Scroll state 1 starts the timer of the page not yet selected, so both pages animate
        // while the user drags. The flag set here lets onSensorChanged feed both fragments. Any
        // other state clears the flag.
        @Override
        public void onPageScrollStateChanged(int arg0) {
            LogUtil.i(CompassActivity.TAG, "onPageScrollStateChanged = arg0 : " + arg0);
            if (arg0 == 1) {
                if (CompassActivity.this.mCompassFragment != null && CompassActivity.this.mCompassFragment.isAdded() && CompassActivity.this.mFragmentIndex == 1 && !CompassActivity.this.mCompassTimerRunning) {
                    CompassActivity.this.mCompassFragment.startTimer();
                    CompassActivity.this.mCompassTimerRunning = true;
                }
                if (CompassActivity.this.mGradienterFragment != null && CompassActivity.this.mGradienterFragment.isAdded() && CompassActivity.this.mFragmentIndex == 0 && !CompassActivity.this.mGradienterTimerRunning) {
                    CompassActivity.this.mGradienterFragment.startTimer();
                    CompassActivity.this.mGradienterTimerRunning = true;
                }
                CompassActivity.this.mPageScrolling = true;
                return;
            }
            CompassActivity.this.mPageScrolling = false;
        }
    };
    private VivoPagerSnapHelper mPagerSnapHelper;
    private NestedScrollLayout3 mNestedScrollLayout;
    /**
     * Created in initPrefsAndThread and shared with every GeocoderTask.
     */
    private Geocoder mGeocoder = null;
    private GeocoderTask mGeocoderTask = null;
    private MessageQueue.IdleHandler mIdleHandler;
    private SharedPreferences mPrefs;
    /**
     * Stays 0 until the first requestSeaPressure sets 600000 ms. The only other caller of the
     * retry scheduler runs after that first request, so it never posts with a zero delay.
     */
    private long mRequestIntervalMs;

    /**
     * Reverse-geocodes one coordinate pair. doInBackground stores the place fields, and
     * onPostExecute reads them on the main thread to label the compass and build the encrypted
     * pressure-request parameters.
     */
    public class GeocoderTask extends AsyncTask<String, String, String> {
        private String mProvince;
        private String mCity;
        private String mCountry;
        private String mArea;
        private double mLatitude;
        private double mLongitude;
        private Geocoder mGeocoder;

        public GeocoderTask(double latitude, double longitude, Geocoder geocoder) {
            this.mLatitude = latitude;
            this.mLongitude = longitude;
            this.mGeocoder = geocoder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Asks for at most one address. Any exception, or an empty result, leaves every
                // place field null.
                List<Address> addressList = this.mGeocoder.getFromLocation(this.mLatitude, this.mLongitude, 1);
                if (addressList == null || addressList.size() == 0) {
                    LogUtil.e(CompassActivity.TAG, "addressList is null or addressList.size() = 0");
                    return null;
                }
                Address address = addressList.get(0);
                if (address == null) {
                    LogUtil.e(CompassActivity.TAG, "address is null");
                    return null;
                }
                this.mProvince = address.getAdminArea();
                this.mCity = address.getLocality();
                this.mCountry = address.getCountryName();
                this.mArea = address.getSubLocality();
                if (this.mProvince == null) {
                    this.mProvince = "";
                }
                if (this.mCity == null) {
                    this.mCity = "";
                }
                // The result travels through the task's fields rather than the return value, so
                // onPostExecute ignores its argument.
                return null;
            } catch (Exception e2) {
                LogUtil.e(CompassActivity.TAG, "doInBackground exception:" + e2);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Skipped when the compass fragment is gone or detached. Neither the location text nor
            // the pressure parameters change then.
            if (CompassActivity.this.mCompassFragment != null && CompassActivity.this.mCompassFragment.isAdded()) {
                CompassActivity.this.mCompassFragment.setProvince(this.mProvince);
                CompassActivity.this.mCompassFragment.setCity(this.mCity);
                CompassActivity.this.mCompassFragment.refreshLocationText();
                // Pressure parameters are built only when the device has a pressure sensor, since
                // only such devices show altitude from sea-level pressure.
                if (CompassActivity.this.mPressureSensor != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("lat", String.valueOf(this.mLatitude));
                    params.put("lon", String.valueOf(this.mLongitude));
                    params.put("country", this.mCountry);
                    params.put("province", this.mProvince);
                    params.put("city", this.mCity);
                    params.put("area", this.mArea);
                    try {
                        SecurityKeyCipher cipher = CompassApplication.getInstance().getSecurityKeyCipher();
                        LogUtil.d(CompassActivity.TAG, "GeocoderTask cipher : " + cipher);
                        if (cipher != null) {
                            // When no cipher is available or encoding throws, the previous
                            // mEncodeUrlParams stay in use for later requests.
                            CompassActivity.this.mEncodeUrlParams = cipher.toSecurityMapV2(params, 1);
                        }
                    } catch (Exception e2) {
                        LogUtil.e(CompassActivity.TAG, "encode exception:" + e2.toString());
                    }
                    // Only the first geocode starts the request chain. Later geocodes only refresh
                    // the parameters that the 600000 ms retries send.
                    if (CompassActivity.this.mNeedRequestPressure) {
                        CompassActivity.this.mNeedRequestPressure = false;
                        CompassActivity.this.requestSeaPressure();
                    }
                }
            }
        }
    }

    private boolean checkManagerNetworkEnabled() {
        // Example: Wi-Fi connected but blocked by the firewall, with mobile data off, gives false.
        // Each call also pushes the result to the compass fragment as a side effect.
        boolean isMobileData = CommonUtil.isMobileDataConnected(getApplicationContext());
        boolean isWifi = CommonUtil.isWifiConnected(getApplicationContext());
        boolean isManagerNetworkEnable = (isMobileData && this.mMobileDataAllowed) || (isWifi && this.mWifiAllowed);
        if (this.mCompassFragment != null) {
            this.mCompassFragment.setManagerNetworkEnabled(isManagerNetworkEnable);
        }
        return isManagerNetworkEnable;
    }

    /**
     * Holds the activity weakly, so delayed messages do not keep it alive. Messages that arrive
     * after the activity has been collected are ignored.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<Context> mActivityRef;

        ActivityHandler(Context context) {
            this.mActivityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CompassActivity activity = (CompassActivity) this.mActivityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1002:
                        // Messages 1002, 1004 and 10020 pass arg1 straight to a fragment. The
                        // fragments must exist by then; initViews creates them during onCreate.
                        activity.mCompassFragment.handleCompassMessage(msg.arg1);
                        break;
                    case 1004:
                        activity.mGradienterFragment.handleGradienterMessage(msg.arg1);
                        break;
                    case 1007:
                        LogUtil.d(CompassActivity.TAG, "MESSAGE_TO_START_CALIBRA = mAccuracy=" + activity.mAccuracy);
                        // Accuracy is checked again because 5 s pass between scheduling and
                        // delivery. A sensor that recovered in the meantime produces no
                        // calibration screen.
                        if (activity.mAccuracy < 2) {
                            LogUtil.d(CompassActivity.TAG, "start CalibrationActivity, mAccuracy=" + activity.mAccuracy);
                            activity.startCalibration(activity.mIsFoldDevice);
                        }
                        break;
                    case 1009:
                        LogUtil.i(CompassActivity.TAG, " MESSAGE_TO_UPDATA_LOACTION");
                        activity.updateLocation();
                        break;
                    case 1011:
                        // GPS timeout, posted 90 s after a GPS request. It removes the listener
                        // only if no fix, disable or status callback has marked the request
                        // finished.
                        if (!activity.mGpsUnavailable) {
                            LogUtil.d(CompassActivity.TAG, "request for GPS location has timed out");
                            activity.mLocationManager.removeUpdates(activity.mGpsListener);
                        }
                        break;
                    case 1013:
                        // Re-arms the network gate 60 s after a network request, so the next 1009
                        // refresh may request again.
                        if (!activity.mUpdateLocationByNetwork) {
                            activity.mUpdateLocationByNetwork = true;
                        }
                        break;
                    case 1014:
                        // Pressure retry: with a usable network it requests now, and
                        // requestSeaPressure schedules the next retry itself. Otherwise only the
                        // retry is scheduled, after mRequestIntervalMs.
                        if (CommonUtil.isNetAvailable(activity) && activity.checkManagerNetworkEnabled()) {
                            activity.requestSeaPressure();
                            break;
                        }
                        LogUtil.d(CompassActivity.TAG, "network is not available, request later");
                        activity.scheduleRetryPressureRequest();
                        break;
                    case 1015:
                        LogUtil.d(CompassActivity.TAG, "MESSAGE_TO_START_MAGNETIC = mAccuracy=" + activity.mAccuracy);
                        if (activity.mAccuracy < 2) {
                            LogUtil.d(CompassActivity.TAG, "start MagneticAnomalyActivity");
                            activity.startMagneticAnomaly();
                        }
                        break;
                    case 1016:
                        if (!activity.mUpdateLocationByGps) {
                            activity.mUpdateLocationByGps = true;
                        }
                        break;
                    case 1017:
                        LogUtil.i(CompassActivity.TAG, " MESSAGE_TO_UPDATE_CALIBRATE_TIME");
                        // Posted 6000 ms after onCreate on devices without true-north support. It
                        // marks calibration as done, so later low-accuracy readings prompt at most
                        // once per 180000 ms.
                        activity.mAlreadyCalibrated = true;
                        activity.mCalibrateStartTime = SystemClock.uptimeMillis();
                        break;
                    case 10020:
                        activity.mCompassFragment.handleContentMessage(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returning false makes the message queue drop this idle handler after its first run, so the
     * dialogs are built once.
     */
    private boolean onIdleInitDialogs() {
        initDialogs();
        return false;
    }

    private void onMoreClicked(View v) {
        LogUtil.e(TAG, "<btnMore.onClick(View v)>");
        startMagneticAnomaly();
        TrackUtil.trackSingleEvent("A105|1|2|10", null);
    }

    private void scheduleRetryPressureRequest() {
        // Removing before sending keeps at most one pending 1014 message, so repeated calls reset
        // the timer instead of stacking requests.
        this.mActivityHandler.removeMessages(1014);
        this.mActivityHandler.sendEmptyMessageDelayed(1014, this.mRequestIntervalMs);
    }

    public static float normalizeAngle(float angle) {
        // Adding 720 lifts inputs down to -720 above zero before the remainder. For example, -30
        // becomes 690 % 360 = 330, and 370 becomes 1090 % 360 = 10. Inputs below -720 still give
        // negative results, because Java's % keeps the sign.
        return (angle + 720.0f) % 360.0f;
    }

    private void registerFirewallReceiver() {
        LogUtil.d(TAG, "====registerManagerNetWorkRecevier====");
        try {
            IntentFilter rFilter1 = new IntentFilter();
            rFilter1.addAction("com.iqoo.secure.firewall.change");
            // Both receivers go through registerReceiverCompat with export set to true.
            registerReceiverCompat(this.mFirewallReceiver, rFilter1, true);
        } catch (IllegalArgumentException e2) {
            LogUtil.e(TAG, "registerManagerNetWorkRecevier e : " + e2);
        }
    }

    private void registerNetWorkReceiver() {
        LogUtil.i(TAG, "====RegisterNetWorkRecevier====");
        try {
            IntentFilter rFilter1 = new IntentFilter();
            rFilter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiverCompat(this.mNetWorkReceiver, rFilter1, true);
        } catch (IllegalArgumentException e2) {
            LogUtil.e(TAG, "registerNetWorkRecevier e : " + e2);
        }
    }

    private void registerReceiverCompat(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, boolean export) {
        // From API 33 a registration must carry an export flag. The flag value is read by
        // reflection as a static field through the runtime class name of mContext, which is this
        // activity. Older versions use the two-argument call, and any failure is only logged,
        // leaving the receiver unregistered.
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                if (export) {
                    int exportFlag = ((Integer) ReflectUtil.getStaticFieldValue(this.mContext.getClass().getName(), "RECEIVER_EXPORTED")).intValue();
                    LogUtil.d(TAG, "registerReceiver exportFlag: " + exportFlag);
                    registerReceiver(broadcastReceiver, intentFilter, exportFlag);
                    return;
                }
                int exportFlag2 = ((Integer) ReflectUtil.getStaticFieldValue(this.mContext.getClass().getName(), "RECEIVER_NOT_EXPORTED")).intValue();
                LogUtil.d(TAG, "registerReceiver not exportFlag: " + exportFlag2);
                registerReceiver(broadcastReceiver, intentFilter, exportFlag2);
                return;
            }
            registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e2) {
            LogUtil.e(TAG, "registerReceiver error " + e2);
        }
    }

    private void releaseScreenWake() {
        // Clears window flag 128 only if acquireScreenWake set it, so repeated calls are harmless.
        if (!this.mWakeLockReleased) {
            LogUtil.d(TAG, "releaseWake");
            getWindow().clearFlags(128);
            this.mWakeLockReleased = true;
        }
    }

    private void requestLocationPermission(int requestCode) {
        // The system prompt is used unless the user has chosen not to be asked again. In that case
        // the app-settings dialog is shown instead, provided it exists, is not already showing and
        // the activity is not finishing.
        if (!this.mNetPermissionGranted) {
            LogUtil.d(TAG, "requestCompassPermision = mNetPermissionGranted is false and return");
        } else if (!this.mLocationPermissionNoPrompt || isFinishing() || this.mPermissionDialog == null || this.mPermissionDialog.isShowing()) {
            // Coarse comes first and fine second. onRequestPermissionsResult relies on that order
            // when it treats a denial at index 1 as fine location.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, requestCode);
        } else {
            this.mPermissionDialog.create();
            DialogUtil.adjustDialog(this.mContext, this.mPermissionDialog, 15);
            this.mPermissionDialog.show();
        }
    }

    private void requestSeaPressure() {
        LogUtil.d(TAG, "requestPressureFromServer = mEncodeUrlParams:" + this.mEncodeUrlParams.toString());
        Request<String> request = null;
        // Sets the retry interval to 600000 ms (10 min) before the finally block schedules the
        // next 1014 message with it.
        this.mRequestIntervalMs = 600000;
        try {
            request = new PostRequest(1, "https://weather-service.example/iot/compass/querySeaPressure", this.mEncodeUrlParams, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        // An empty or null body leaves mSeaPressure unchanged. Altitude then keeps
                        // its last value, or stays hidden while the value is still 0.
                        if (s == null || TextUtils.isEmpty(s)) {
                            LogUtil.d(CompassActivity.TAG, "requestPressureFromServer result is null!");
                            return;
                        }
                        LogUtil.d(CompassActivity.TAG, "requestPressureFromServer result s = " + s);
                        JSONObject jsonObject = new JSONObject(s);
                        // Only retcode 0 is accepted; the data object's seaPressure string is
                        // parsed as a float. A missing key or a malformed number throws and is
                        // logged, and mSeaPressure is left unchanged.
                        if (jsonObject.getInt("retcode") == 0) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            CompassActivity.this.mSeaPressure = Float.parseFloat(dataJson.getString("seaPressure"));
                            LogUtil.d(CompassActivity.TAG, "onResponse = SeaPressure:" + CompassActivity.this.mSeaPressure);
                            return;
                        }
                        LogUtil.d(CompassActivity.TAG, "requestPressureFromServer data exception");
                    } catch (Exception e2) {
                        LogUtil.e(CompassActivity.TAG, "requestPressureFromServer exception response =" + s + ",e=" + e2);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtil.e(CompassActivity.TAG, "requestPressureFromServer volleyError:" + volleyError);
                }
            }) {
                // The override returns a new one-entry map holding Connection: close.
                @Override
                public Map<String, String> m() {
                    Map<String, String> header = new HashMap<>();
                    header.put("Connection", "close");
                    return header;
                }
            };
        } catch (Exception e2) {
            LogUtil.e(TAG, "requestPressureFromServer error:" + e2);
        } finally {
            // the next request is scheduled whether or not this one could be built
            scheduleRetryPressureRequest();
        }
        // Only a request that was built is configured and added to the application's request
        // queue. The next retry is already scheduled whatever the outcome of this one.
        if (request != null) {
            request.L("request");
            request.K(false);
            CompassApplication.getInstance().getRequestQueue().a(request);
        }
    }

    private boolean shouldShowLocationSettingDialog() {
        // checkLocationPermission returns true when permission is missing, so settings are
        // considered only with consent given and permission granted.
        boolean noLocationPermission = checkLocationPermission();
        if (this.mNetPermissionGranted && !noLocationPermission) {
            // Location services switched off always call for the settings dialog. The page and the
            // permission flag are not checked in that case.
            if (!LocationUtil.isLocationEnabled(this.mContext)) {
                return true;
            }
            boolean isGpsEnable = this.mLocationManager.isProviderEnabled("gps");
            boolean isNetWorkEnable = this.mLocationManager.isProviderEnabled("network");
            LogUtil.d(TAG, "shouldShowLoactionSettingDialog = mHaveLocationPermision:" + this.mHaveLocationPermision + ",GPS_PROVIDER:" + isGpsEnable + ",NETWORK_PROVIDER:" + isNetWorkEnable + ",mFragmentIndex:" + this.mFragmentIndex);
            // With location services on, the dialog is wanted only when both providers are
            // disabled, the cached permission flag is set and the compass page is showing.
            if (!this.mHaveLocationPermision || isGpsEnable || isNetWorkEnable || this.mFragmentIndex != 0) {
                return false;
            }
            return true;
        }
        LogUtil.d(TAG, "shouldShowLoactionSettingDialog = mNetPermissionGranted:" + this.mNetPermissionGranted + ",checkLocationPermission:" + noLocationPermission);
        return false;
    }

    private boolean shouldShowNetSettingDialog() {
        if (!this.mHaveLocationPermision || !this.mNetPermissionGranted) {
            LogUtil.d(TAG, "shouldShowNetSettingDialog = mHaveLocationPermision:" + this.mHaveLocationPermision + ",mNetPermissionGranted:" + this.mNetPermissionGranted);
            return false;
        }
        boolean isGpsEnable = this.mLocationManager.isProviderEnabled("gps");
        boolean isNetWorkEnable = this.mLocationManager.isProviderEnabled("network");
        boolean isNetAvailable = CommonUtil.isNetAvailable(getApplicationContext());
        LogUtil.d(TAG, "shouldShowNetSettingDialog = GPS_PROVIDER:" + isGpsEnable + ",mIsGPSInfoReceived:" + this.mIsGPSInfoReceived + ",NETWORK_PROVIDER:" + this.mLocationManager.isProviderEnabled("network") + ",isNetAvailable:" + CommonUtil.isNetAvailable(getApplicationContext()) + ",mFragmentIndex:" + this.mFragmentIndex);
        // True on the compass page when the network provider is enabled but there is no
        // connectivity, and GPS is either off or has not delivered a fix yet. Example: GPS on
        // without a fix, network provider on, offline, page 0 gives true.
        if (((!isGpsEnable || (isGpsEnable && !this.mIsGPSInfoReceived)) && isNetWorkEnable && !isNetAvailable) && this.mFragmentIndex == 0) {
            return true;
        }
        return false;
    }

    private void showLocationSettingDialog() {
        // Sensors and timers stop even if the dialog is null or the activity is finishing. A later
        // resume or window-focus change restarts them.
        LogUtil.d(TAG, "======showLocationSettingDialog=======");
        if (!isFinishing() && this.mLocationSettingDialog != null) {
            this.mLocationSettingDialog.create();
            DialogUtil.adjustDialog(this.mContext, this.mLocationSettingDialog, 15);
            this.mLocationSettingDialog.show();
            TrackUtil.trackSingleEvent("A105|4|1|7", null);
        }
        unregisterSensorListener();
        stopTimeTask();
    }

    private void showManagerSetDialog() {
        LogUtil.d(TAG, "======showManagerSetDialog=======");
        if (!isFinishing() && this.mNetManagerDialog != null) {
            // The Wi-Fi dialog is chosen only when Wi-Fi is connected and blocked. Every other
            // case shows the mobile-data dialog. Both dialogs are created together in
            // initManagerDialogs, so the null check on one covers both.
            if (!CommonUtil.isWifiConnected(getApplicationContext()) || this.mWifiAllowed) {
                this.mLocationManagerDialog.create();
                DialogUtil.adjustCustomTitleDialog(getApplicationContext(), this.mLocationManagerDialog);
                this.mLocationManagerDialog.show();
            } else {
                this.mNetManagerDialog.create();
                DialogUtil.adjustCustomTitleDialog(getApplicationContext(), this.mNetManagerDialog);
                this.mNetManagerDialog.show();
            }
        }
        unregisterSensorListener();
        stopTimeTask();
    }

    private void showNetSettingDialog() {
        LogUtil.d(TAG, "======showNetSettingDialog=======");
        if (!isFinishing() && this.mNetSettingDialog != null) {
            this.mNetSettingDialog.create();
            DialogUtil.adjustDialog(this.mContext, this.mNetSettingDialog, 15);
            this.mNetSettingDialog.show();
            TrackUtil.trackSingleEvent("A105|5|1|7", null);
        }
        unregisterSensorListener();
        stopTimeTask();
    }

    private void startMagneticAnomaly() {
        LogUtil.d(TAG, "start startMagneticAnomaly,mAccuracy=" + this.mAccuracy);
        startActivity(new Intent(this.mContext, MagneticAnomalyActivity.class));
    }

    private void startTimeTask() {
        // Page 0 runs only the compass timer and page 1 only the level timer. The running flags
        // stop either timer from being started twice or stopped when idle.
        LogUtil.d(TAG, "startTimeTask=====mFragmentIndex=====" + this.mFragmentIndex);
        if (this.mFragmentIndex == 0) {
            if (!this.mCompassTimerRunning && this.mCompassFragment != null && this.mCompassFragment.isAdded()) {
                this.mCompassFragment.startTimer();
                this.mCompassTimerRunning = true;
            }
            if (this.mGradienterTimerRunning && this.mGradienterFragment != null && this.mGradienterFragment.isAdded()) {
                this.mGradienterFragment.stopTimer();
                this.mGradienterTimerRunning = false;
                return;
            }
            return;
        }
        if (!this.mGradienterTimerRunning && this.mGradienterFragment != null && this.mGradienterFragment.isAdded()) {
            this.mGradienterFragment.startTimer();
            this.mGradienterTimerRunning = true;
        }
        if (this.mCompassTimerRunning && this.mCompassFragment != null && this.mCompassFragment.isAdded()) {
            this.mCompassFragment.stopTimer();
            this.mCompassTimerRunning = false;
        }
    }

    private void stopTimeTask() {
        // Calls both fragments without null checks, so it may only run after initViews has created
        // them. It also unregisters every sensor, so callers must call registerSensors again
        // afterwards.
        LogUtil.d(TAG, "stopTimeTask=====mFragmentIndex=====" + this.mFragmentIndex);
        this.mCompassFragment.stopTimer();
        this.mGradienterFragment.stopTimer();
        this.mGradienterTimerRunning = false;
        this.mCompassTimerRunning = false;
        this.mSensorManager.unregisterListener(this);
    }

    private void unregisterFirewallReceiver() {
        LogUtil.d(TAG, "====unRegisterManagerNetWorkRecevier====");
        try {
            if (this.mFirewallReceiver != null) {
                unregisterReceiver(this.mFirewallReceiver);
            }
        } catch (IllegalArgumentException e2) {
            LogUtil.e(TAG, "unRegisterManagerNetWorkRecevier e : " + e2);
        }
    }

    private void unregisterNetWorkReceiver() {
        LogUtil.d(TAG, "====unRegisterNetWorkRecevier====");
        try {
            if (this.mNetWorkReceiver != null) {
                unregisterReceiver(this.mNetWorkReceiver);
            }
        } catch (IllegalArgumentException e2) {
            LogUtil.e(TAG, "unRegisterNetWorkRecevier e : " + e2);
        }
    }

    private void acquireScreenWake() {
        // Sets window flag 128 once per hold. mWakeLockReleased records the state, so frequent
        // sensor-driven calls do not touch the window again.
        if (this.mWakeLockReleased) {
            LogUtil.d(TAG, "acquireWake");
            getWindow().addFlags(128);
            this.mWakeLockReleased = false;
        }
    }

    private void unregisterLocationListeners() {
        // Removing both listeners is harmless when either is not registered.
        LogUtil.d(TAG, "unregisterLocationListener");
        this.mLocationManager.removeUpdates(this.mNetworkListener);
        this.mLocationManager.removeUpdates(this.mGpsListener);
    }

    public void startSettingsActivity(Context context, String action) {
        // The intent is limited to the system settings package and started with flag 268435456. A
        // failure to resolve or start it is only logged.
        Intent intent = new Intent(action);
        intent.setPackage("com.android.settings");
        intent.setFlags(268435456);
        try {
            context.startActivity(intent);
        } catch (Exception e2) {
            LogUtil.e(TAG, "startSettingsActivity action:" + action + ", exception:" + e2.toString());
        }
    }

    // dialogs are built once the main thread becomes idle
    private void addIdleInitHandler() {
        this.mIdleHandler = () -> onIdleInitDialogs();
        // The handler is kept in a field so onDestroy can remove it if the queue never went idle.
        Looper.myQueue().addIdleHandler(this.mIdleHandler);
    }

    private void updateLocation() {
        // Provider and network states are sampled up front. The chosen path depends on them
        // together with consent, permission and the current page.
        boolean isGpsEnable = this.mLocationManager.isProviderEnabled("gps");
        boolean isNetWorkEnable = this.mLocationManager.isProviderEnabled("network");
        boolean isNetAvailable = CommonUtil.isNetAvailable(getApplicationContext());
        boolean noLocationPermission = checkLocationPermission();
        boolean managerNetworkEnable = checkManagerNetworkEnabled();
        LogUtil.d(TAG, "isNetAvailable:" + isNetAvailable + ",NETWORK_PROVIDER:" + isNetWorkEnable + ",GPS_PROVIDER:" + isGpsEnable + ",mNetPermissionGranted:" + this.mNetPermissionGranted + ",checkLocationPermission:" + noLocationPermission + ",managerNetworkEnable:" + managerNetworkEnable);
        if (!this.mNetPermissionGranted) {
            LogUtil.e(TAG, "updateLoaction = mNetPermissionGranted is false and return");
        } else if (noLocationPermission) {
            LogUtil.e(TAG, "updateLoaction = No LocationPermission and return");
        } else if (this.mFragmentIndex != 0) {
            LogUtil.e(TAG, "updateLoaction return, mFragmentIndex:" + this.mFragmentIndex);
        } else {
            // The network provider is used only with connectivity, the provider enabled and at
            // least one connected network allowed by the firewall. Otherwise GPS is tried, and
            // only if it is enabled.
            if (!isNetAvailable || !isNetWorkEnable || !managerNetworkEnable) {
                if (isGpsEnable) {
                    // Stops a new GPS request while one started in the last 60 s, until message
                    // 1016 re-arms the gate.
                    if (!this.mUpdateLocationByGps) {
                        LogUtil.d(TAG, "updateLoaction return, mUpdateLocationByGps:" + this.mUpdateLocationByGps);
                        return;
                    }
                    unregisterLocationListeners();
                    this.mUpdateLocationByGps = false;
                    LogUtil.d(TAG, "==========requestLocationUpdates=====GPS_PROVIDER");
                    this.mActivityHandler.removeMessages(1011);
                    this.mActivityHandler.sendEmptyMessageDelayed(1011, 90000);
                    // GPS request with a 100000 ms minimum interval and a 50 m minimum distance,
                    // preceded by a 90 s timeout (1011).
                    this.mLocationManager.requestLocationUpdates("gps", 100000, 50.0f, this.mGpsListener);
                    this.mActivityHandler.sendEmptyMessageDelayed(1016, 60000);
                    // Schedules a re-arm after 60 s (1016) and a full re-evaluation after 300 s
                    // (1009). Location therefore refreshes about every five minutes while the
                    // compass page is active.
                    this.mActivityHandler.sendEmptyMessageDelayed(1009, 300000);
                    this.mGpsUnavailable = false;
                }
            } else if (!this.mUpdateLocationByNetwork) {
                LogUtil.e(TAG, "updateLoaction return, mUpdateLocationByNetwork:" + this.mUpdateLocationByNetwork);
            } else {
                unregisterLocationListeners();
                LogUtil.i(TAG, "==========requestLocationUpdates=====NETWORK_PROVIDER");
                this.mUpdateLocationByNetwork = false;
                // Zero interval and distance ask for the next network fix at once. The listener
                // removes itself after that fix.
                this.mLocationManager.requestLocationUpdates("network", 0, 0.0f, this.mNetworkListener);
                this.mActivityHandler.sendEmptyMessageDelayed(1013, 60000);
                this.mActivityHandler.sendEmptyMessageDelayed(1009, 300000);
                // Once a network request is under way, a showing net-settings prompt no longer
                // applies and is cancelled.
                if (!isFinishing() && this.mNetSettingDialog != null && this.mNetSettingDialog.isShowing()) {
                    this.mNetSettingDialog.cancel();
                }
            }
        }
    }

    private void updateLocationLayout() {
        LogUtil.i(TAG, "=====updateLocationLayout===");
        if (this.mCompassFragment != null) {
            // Refreshes the toast when a magnetic toast is pending and none was restored, when an
            // unstable toast is pending after a restore, or when only a restored toast remains.
            // After that, the location icon's visibility is recomputed in every case.
            if ((CompassState.needShowMagneticToast && !CompassState.restoredMagneticToast) || (CompassState.needShowUnstableToast && CompassState.restoredMagneticToast)) {
                LogUtil.i(TAG, "=====updateLocationLayout======updateUnstableToast===");
                updateUnstableMagneticToast();
            } else if (!CompassState.needShowMagneticToast && !CompassState.needShowUnstableToast && CompassState.restoredMagneticToast) {
                LogUtil.i(TAG, "=====updateLocationLayout======updateUnstableToast===");
                updateUnstableMagneticToast();
            }
            this.mCompassFragment.setLocationIconHidden(isLocationIconHidden());
        }
    }

    private void onLocationReceived(Location location) {
        // The fix is ignored while the compass fragment is missing or detached, so nothing here
        // runs on a fragment without a view.
        if (this.mCompassFragment == null || !this.mCompassFragment.isAdded()) {
            LogUtil.e(TAG, "mCompassFrament is null or mCompassFrament is not add");
        } else if (location == null) {
            LogUtil.e(TAG, "location is null");
        } else {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            this.mCompassFragment.updateLocation(latitude, longitude);
            if (!CommonUtil.isNetAvailable(getApplicationContext()) || !checkManagerNetworkEnabled()) {
                LogUtil.d(TAG, "Network is not available, GeocoderTask fail");
            } else {
                // Only one geocode runs at a time. A fix arriving while a task is pending updates
                // the compass coordinates but is not geocoded.
                if (this.mGeocoderTask == null || this.mGeocoderTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    this.mGeocoderTask = null;
                    this.mGeocoderTask = new GeocoderTask(latitude, longitude, this.mGeocoder);
                    this.mGeocoderTask.execute(new String[0]);
                }
            }
        }
    }

    private void dismissDialogs() {
        // Covers the consent, location-settings, net-settings and permission dialogs. The two
        // network-manager dialogs are not dismissed here.
        if (this.accessTipsDialog != null) {
            this.accessTipsDialog.dismiss();
        }
        if (this.mLocationSettingDialog != null) {
            this.mLocationSettingDialog.dismiss();
        }
        if (this.mNetSettingDialog != null) {
            this.mNetSettingDialog.dismiss();
        }
        if (this.mPermissionDialog != null) {
            this.mPermissionDialog.dismiss();
        }
    }

    private void updateUnstableMagneticToast() {
        // Checked in order: a pending magnetic toast, then a pending unstable toast, then a toast
        // restored from saved state. Each of these needs accuracy below 2 and a fragment toast
        // view. A pending hide overrides all three and clears every flag.
        if (FeatureUtil.isSupportTrueNorth()) {
            LogUtil.i(TAG, "===updateUnstableMagneticToast===");
            if (!CompassState.needHideMagneticToast && CompassState.needShowMagneticToast && this.mAccuracy < 2 && this.mCompassFragment != null && this.mCompassFragment.toastView != null) {
                this.mCompassFragment.updateMagneticToast(true, true);
                CompassState.needShowMagneticToast = false;
            } else if (!CompassState.needHideMagneticToast && CompassState.needShowUnstableToast && this.mAccuracy < 2 && this.mCompassFragment != null && this.mCompassFragment.toastView != null) {
                this.mCompassFragment.updateMagneticToast(true, false);
                CompassState.needShowUnstableToast = false;
            } else if (!CompassState.needHideMagneticToast && !CompassState.needShowMagneticToast && !CompassState.needShowUnstableToast && CompassState.restoredMagneticToast && this.mAccuracy < 2 && this.mCompassFragment != null && this.mCompassFragment.toastView != null) {
                this.mCompassFragment.updateMagneticToast(true, false);
                CompassState.restoredMagneticToast = false;
            } else if (CompassState.needHideMagneticToast) {
                this.mCompassFragment.updateMagneticToast(false, false);
                CompassState.needHideMagneticToast = false;
                CompassState.needShowMagneticToast = false;
                CompassState.needShowUnstableToast = false;
                CompassState.magneticToastShowing = false;
            }
        }
    }

    private float averagePressure() {
        // Returns the mean of the stored samples, or 0 for an empty window. Example: 1000.0,
        // 1000.2 and 1000.4 give 1000.2.
        int size = this.mPressureHistory.size();
        float sum = 0.0f;
        for (Float value : this.mPressureHistory) {
            sum += value;
        }
        if (size > 0) {
            return sum / ((float) size);
        }
        return sum;
    }

    private void initAccessTipsDialog() {
        View dialogContainer = View.inflate(this, 2131492990, (ViewGroup) null);
        TextView accessTipsText = (TextView) dialogContainer.findViewById(2131296392);
        CommonUtil.setFontWeight(accessTipsText, "600");
        // The tips text differs when true-north support is present.
        if (FeatureUtil.isSupportTrueNorth()) {
            accessTipsText.setText(this.mContext.getResources().getString(2131689503));
        } else {
            accessTipsText.setText(this.mContext.getResources().getString(2131689499));
        }
        View dialogTitle = this.mInflater.inflate(2131492909, (ViewGroup) null);
        ImageView icon = (ImageView) dialogTitle.findViewById(2131296409);
        Bitmap bitmap = CommonUtil.getAppIcon(getApplicationContext());
        // Falls back to a bundled drawable when the application icon bitmap cannot be obtained.
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setBackground(getDrawable(2131231181));
        }
        this.accessTipsDialog = new AlertDialog.Builder(this, 51314692).setCustomTitle(dialogTitle).setView(dialogContainer).setPositiveButton(2131689712, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepting stores the consent, refreshes the cached permission flag from the
                // current grant state, enables tracking and starts the location flow. None of
                // these happened before, because every location path checks consent first.
                CompassActivity.this.mNetPermissionGranted = true;
                SharedPreferences.Editor editor = CompassActivity.this.mPrefs.edit();
                editor.putBoolean("access_tips", CompassActivity.this.mNetPermissionGranted);
                editor.apply();
                if (!CompassActivity.this.isFinishing() && CompassActivity.this.accessTipsDialog != null) {
                    CompassActivity.this.accessTipsDialog.dismiss();
                }
                if (CompassActivity.this.checkLocationPermission()) {
                    CompassActivity.this.mHaveLocationPermision = false;
                } else {
                    CompassActivity.this.mHaveLocationPermision = true;
                }
                TrackerConfig.setTrackerEnable(true);
                CompassActivity.this.updateLocation();
                CompassActivity.this.updateLocationLayout();
            }
        }).setNegativeButton(2131689713, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!CompassActivity.this.isFinishing() && CompassActivity.this.accessTipsDialog != null) {
                    CompassActivity.this.accessTipsDialog.dismiss();
                }
                // Declining stores false, so the tips dialog returns on the next
                // checkLocationSetup and location updates stay blocked.
                CompassActivity.this.mNetPermissionGranted = false;
                SharedPreferences.Editor editor = CompassActivity.this.mPrefs.edit();
                editor.putBoolean("access_tips", CompassActivity.this.mNetPermissionGranted);
                editor.apply();
                CompassActivity.this.updateLocationLayout();
            }
        }).create();
        // Neither back nor an outside touch can close it, so the user must pick one of the two
        // buttons.
        this.accessTipsDialog.setCancelable(false);
        this.accessTipsDialog.setCanceledOnTouchOutside(false);
    }

    private void initPrefsAndThread() {
        this.mGeocoder = new Geocoder(this);
        // The thread starts here because initFragmentData creates the work handler on its looper
        // right after this call.
        this.mHandlerThread = new HandlerThread("CompassFrament");
        this.mHandlerThread.start();
        this.mWakeTimeoutMs = 5000;
        this.mPrefs = this.mContext.getSharedPreferences("compass_file", 0);
        // Consent defaults to false on first launch, so checkLocationSetup shows the access tips
        // dialog first.
        this.mNetPermissionGranted = this.mPrefs.getBoolean("access_tips", false);
    }

    private void initFragmentData() {
        LogUtil.d(TAG, "initFramentData");
        CommonUtil.init();
        // Runs on the background thread. Message 1003 carries the orientation array to the compass
        // fragment, and 1005 carries x and y acceleration plus pitch to both fragments.
        this.mWorkHandler = new Handler(this.mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                if (what != 1003) {
                    if (what == 1005) {
                        float[] values = (float[]) msg.obj;
                        // The x and y components are negated before use, while the third value,
                        // the pitch, is passed unchanged.
                        float xAccel = -values[0];
                        float yAccel = -values[1];
                        float zAngle = values[2];
                        LogUtil.d(CompassActivity.TAG, "<CompassContacts.MESSAGE_GRADIENTER_UPDATE_DATA_VALUE> degree : " + zAngle);
                        CompassActivity.this.mGradienterFragment.updateLevel(xAccel, yAccel, zAngle);
                        CompassActivity.this.mCompassFragment.updateTilt(xAccel, yAccel, zAngle);
                    }
                } else if (CompassActivity.this.mCompassFragment != null && CompassActivity.this.mCompassFragment.isAdded()) {
                    CompassActivity.this.mCompassFragment.updateOrientation((float[]) msg.obj);
                }
            }
        };
    }

    private void initDialogs() {
        // The inflater must be set before initAccessTipsDialog and initManagerDialogs, which
        // inflate their custom titles with it.
        this.mInflater = (LayoutInflater) getApplicationContext().getSystemService("layout_inflater");
        initAccessTipsDialog();
        initManagerDialogs();
        initPermissionDialog();
        initNetSettingDialog();
        initLocationSettingDialog();
    }

    private void initLocationSettingDialog() {
        View dialog = View.inflate(this, 2131492925, (ViewGroup) null);
        TextView showtv = (TextView) dialog.findViewById(2131296392);
        showtv.setText(this.mContext.getResources().getString(2131689729));
        CommonUtil.setFontWeight(showtv, "750");
        this.mLocationSettingDialog = new AlertDialog.Builder(this.mContext).setView(dialog).setPositiveButton(2131689727, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                CompassActivity activity = CompassActivity.this;
                // Opens the location-source settings and records button 2 for the event. The
                // dialog is cancelled explicitly rather than left to the button.
                activity.startSettingsActivity(activity, "android.settings.LOCATION_SOURCE_SETTINGS");
                if (!activity.isFinishing() && activity.mLocationSettingDialog != null) {
                    activity.mLocationSettingDialog.cancel();
                }
                Map<String, String> params = new HashMap<>();
                params.put("btn_name", "2");
                TrackUtil.trackTraceEvent("A105|4|1|10", params);
            }
        }).setNegativeButton(2131689548, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                CompassActivity activity = CompassActivity.this;
                // Dismissing still registers the connectivity receiver, so turning location or
                // network on later restarts updates without a new prompt.
                if (!activity.mNetReceiverRegistered) {
                    activity.registerNetWorkReceiver();
                    activity.mNetReceiverRegistered = true;
                }
                if (!activity.isFinishing() && activity.mLocationSettingDialog != null) {
                    activity.mLocationSettingDialog.cancel();
                }
                Map<String, String> params = new HashMap<>();
                params.put("btn_name", "1");
                TrackUtil.trackTraceEvent("A105|4|1|10", params);
            }
        }).create();
        this.mLocationSettingDialog.setCanceledOnTouchOutside(false);
    }

    private void initManagerDialogs() {
        View netView = this.mInflater.inflate(2131492908, (ViewGroup) null);
        View locationView = this.mInflater.inflate(2131492907, (ViewGroup) null);
        ImageView icon = (ImageView) locationView.findViewById(2131296409);
        TextView netManagerTitle = (TextView) netView.findViewById(2131296410);
        TextView locationTitle = (TextView) locationView.findViewById(2131296410);
        TextView netManagerContent = (TextView) netView.findViewById(2131296408);
        CommonUtil.getAppIcon(getApplicationContext());
        String appName = getString(2131689513);
        netManagerTitle.setText(getString(2131689768, new Object[]{appName}));
        CommonUtil.setFontWeight(netManagerTitle, "800");
        CommonUtil.setFontWeight(netManagerContent, "500");
        locationTitle.setText(getString(2131689569, new Object[]{appName}));
        this.mNetManagerDialog = new AlertDialog.Builder(this.mContext).setCustomTitle(netView).setPositiveButton(2131689683, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The Wi-Fi flag is set only if allowWifiAccess reports success. Only then are
                // location and the icon refreshed, while the dialog closes in either case.
                if (CommonUtil.allowWifiAccess(CompassActivity.this.mContext)) {
                    CompassActivity.this.mWifiAllowed = true;
                    CompassActivity.this.updateLocation();
                    CompassActivity.this.updateLocationLayout();
                }
                CompassActivity.this.mNetManagerDialog.dismiss();
            }
        }).setNegativeButton(2131689685, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CompassActivity.this.mNetManagerDialog.dismiss();
            }
        }).create();
        this.mNetManagerDialog.setCancelable(false);
        this.mNetManagerDialog.setCanceledOnTouchOutside(false);
        this.mLocationManagerDialog = new AlertDialog.Builder(this.mContext).setCustomTitle(locationView).setPositiveButton(2131689683, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Works the same way for mobile data: the flag and the refresh depend on
                // allowMobileDataAccess succeeding.
                if (CommonUtil.allowMobileDataAccess(CompassActivity.this.mContext)) {
                    CompassActivity.this.mMobileDataAllowed = true;
                    CompassActivity.this.updateLocation();
                    CompassActivity.this.updateLocationLayout();
                }
                CompassActivity.this.mLocationManagerDialog.dismiss();
            }
        }).setNegativeButton(2131689685, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CompassActivity.this.mLocationManagerDialog.dismiss();
            }
        }).create();
        this.mLocationManagerDialog.setCancelable(false);
        this.mLocationManagerDialog.setCanceledOnTouchOutside(false);
    }

    private void initNetSettingDialog() {
        View dialogView = View.inflate(this, 2131492925, (ViewGroup) null);
        TextView tv = (TextView) dialogView.findViewById(2131296392);
        tv.setText(this.mContext.getResources().getString(2131689724));
        CommonUtil.setFontWeight(tv, "750");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext).setView(dialogView).setPositiveButton(2131689722, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                CompassActivity activity = CompassActivity.this;
                activity.startSettingsActivity(activity, "android.settings.SETTINGS");
                if (!activity.isFinishing() && activity.mNetSettingDialog != null) {
                    activity.mNetSettingDialog.cancel();
                }
                Map<String, String> params = new HashMap<>();
                params.put("btn_name", "2");
                TrackUtil.trackTraceEvent("A105|5|1|10", params);
            }
        }).setNegativeButton(2131689548, new DialogInterface.OnClickListener() {
            // Dismissing registers the connectivity receiver so that a later connection triggers
            // updateLocation.
            @Override
            public void onClick(DialogInterface dialog, int id) {
                CompassActivity activity = CompassActivity.this;
                if (!activity.mNetReceiverRegistered) {
                    activity.registerNetWorkReceiver();
                    activity.mNetReceiverRegistered = true;
                }
                Map<String, String> params = new HashMap<>();
                params.put("btn_name", "1");
                TrackUtil.trackTraceEvent("A105|5|1|10", params);
            }
        });
        this.mNetSettingDialog = builder.create();
        // An extra message is added only on devices with a pressure sensor, where the network is
        // also needed for altitude.
        if (this.mPressureSensor != null) {
            this.mNetSettingDialog.setMessage(getString(2131689684));
        }
        this.mNetSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        this.mNetSettingDialog.setCanceledOnTouchOutside(false);
    }

    private void initSensors() {
        LogUtil.d(TAG, "initResource");
        // The sensor handles are fetched once. The pressure and hinge sensors may be null on
        // devices without them, and registerSensors checks for that.
        this.mSensorManager = (SensorManager) getSystemService("sensor");
        this.mOrientationSensor = this.mSensorManager.getDefaultSensor(3);
        this.mAccelerometer = this.mSensorManager.getDefaultSensor(1);
        this.mPressureSensor = this.mSensorManager.getDefaultSensor(6);
        this.mHingeSensor = this.mSensorManager.getDefaultSensor(36);
    }

    private void initLocationManager() {
        this.mLocationManager = (LocationManager) getSystemService("location");
    }

    private void initPermissionDialog() {
        this.mPermissionDialog = new AlertDialog.Builder(this.mContext).setTitle(2131689708).setMessage(getString(2131689707)).setPositiveButton(2131689727, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CompassActivity compassActivity = CompassActivity.this;
                // Opens this package's details page in system settings, where a permission can be
                // granted after a no-prompt denial.
                compassActivity.startAppDetailsSettings(compassActivity, compassActivity.getPackageName());
            }
        }).setNegativeButton(2131689548, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CompassActivity.this.mPermissionDialog.dismiss();
            }
        }).create();
    }

    private void initViews() {
        this.mMoreButton = (Button) findViewById(2131296355);
        this.mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompassActivity.this.onMoreClicked(v);
            }
        });
        this.mViewPager = (ViewPager2) findViewById(2131296384);
        this.mTabSlidingView = (TabSlidingView) findViewById(2131296390);
        Configuration configuration = getResources().getConfiguration();
        TabSlidingView tabSlidingView = this.mTabSlidingView;
        // Large fonts grow the tab strip by dpToPx(27) times the excess scale. At font scale 1.3
        // that adds 0.3 of dpToPx(27) pixels to the base dimension, truncated to an int.
        if (tabSlidingView != null && configuration.fontScale >= 1.1f) {
            ViewGroup.LayoutParams layoutParams = tabSlidingView.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(2131165783) + ((int) (CommonUtil.dpToPx(27) * (configuration.fontScale - 1.0f)));
            this.mTabSlidingView.setLayoutParams(layoutParams);
        }
        // Tab height on affected screens is chosen by device type. Tablets get one dimension,
        // phones with a pressure sensor another, and all other devices a third.
        if (ScreenConfig.needAdjustTabHeight()) {
            RelativeLayout tabLayout = (RelativeLayout) findViewById(2131296528);
            ViewGroup.LayoutParams layoutParams2 = tabLayout.getLayoutParams();
            if (CommonUtil.isPadDevice(this.mContext)) {
                layoutParams2.height = getResources().getDimensionPixelSize(2131165786);
            } else if (this.mPressureSensor != null) {
                layoutParams2.height = getResources().getDimensionPixelSize(2131165785);
            } else {
                layoutParams2.height = getResources().getDimensionPixelSize(2131165784);
            }
            tabLayout.setLayoutParams(layoutParams2);
        }
        // Clears any fragments the manager already holds, so the pager holds only the two
        // instances created next.
        FragmentUtil.removeAllFragments(getSupportFragmentManager());
        this.mCompassFragment = new CompassFragment();
        this.mGradienterFragment = new GradienterFragment();
        this.mFragments = new ArrayList<>();
        this.mFragments.add(this.mCompassFragment);
        this.mFragments.add(this.mGradienterFragment);
        // With two pages, an offscreen limit of 1 keeps both fragments alive. That is why sensor
        // data can feed the page being left during a drag.
        this.mViewPager.setOffscreenPageLimit(1);
        this.mViewPager.setOrientation(0);
        this.mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), this.mFragments);
        this.mViewPager.setAdapter(this.mPagerAdapter);
        this.mViewPager.setMotionEventSplittingEnabled(false);
        this.mTabTitles = new ArrayList<>();
        this.mTabTitles.add(getResources().getString(2131689513));
        this.mTabTitles.add(getResources().getString(2131689589));
        this.mTabSlidingView.setViewPager(this.mViewPager, this.mTabTitles);
        this.mTabSlidingView.setPagerChangerCallback(this.mPageChangeCallback);
        initNestedScrollLayout();
    }

    private void initNestedScrollLayout() {
        this.mNestedScrollLayout = (NestedScrollLayout3) findViewById(2131296601);
        this.mNestedScrollLayout.setIsViewPager(true);
        // ViewPager2's first child is its internal RecyclerView. The snap helper is attached only
        // when that holds, and the nested scroll layout receives the same helper.
        View child = this.mViewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            this.mPagerSnapHelper = new VivoPagerSnapHelper();
            this.mPagerSnapHelper.attachToRecyclerView((RecyclerView) child);
            this.mNestedScrollLayout.setVivoPagerSnapHelper(this.mPagerSnapHelper);
        }
    }

    public boolean isOverseasProject() {
        try {
            // Reads a system property via ReflectUtil. Any failure is treated as not overseas.
            return "yes".equals(ReflectUtil.getSystemProperty("ro.vivo.product.overseas"));
        } catch (Exception e2) {
            LogUtil.e(TAG, "isExportProject exception:" + e2);
            return false;
        }
    }

    public boolean isLocationIconHidden() {
        boolean z = true;
        // Switched-off location services always hide the icon, and a fix from either provider
        // always shows it. Only in between are consent, permission, provider and network states
        // weighed.
        if (!LocationUtil.isLocationEnabled(this.mContext)) {
            LogUtil.d(TAG, "Location Enabled is close");
            return true;
        } else if (this.mIsNetWorkLocationReceived || this.mIsGPSInfoReceived) {
            LogUtil.d(TAG, "mIsNetWorkLocationReceived or mIsGPSInfoReceived is true");
            return false;
        } else {
            if (this.mLocationManager == null) {
                initLocationManager();
            }
            boolean isGpsEnable = this.mLocationManager.isProviderEnabled("gps");
            boolean isNetAvailable = CommonUtil.isNetAvailable(getApplicationContext());
            boolean isManagerNetworkEnable = checkManagerNetworkEnabled();
            LogUtil.d(TAG, "locationIconShow = mNetPermissionGranted:" + this.mNetPermissionGranted + ",mHaveLocationPermision:" + this.mHaveLocationPermision + ",GPS_PROVIDER:" + isGpsEnable + ",isNetAvailable:" + isNetAvailable + ",mIsNetWorkLocationReceived:" + this.mIsNetWorkLocationReceived + ",mIsGPSInfoReceived:" + this.mIsGPSInfoReceived + ",isManagerNetworkEnable:" + isManagerNetworkEnable);
            // Example: GPS off, online, GpsConfig not requiring GPS, consent and permission given
            // passes this test. The icon is then shown only if the firewall allows a connected
            // network.
            if (this.mNetPermissionGranted && this.mHaveLocationPermision && (isGpsEnable || isNetAvailable || this.mIsNetWorkLocationReceived) && ((!isGpsEnable || this.mIsGPSInfoReceived || isNetAvailable) && (isGpsEnable || !GpsConfig.isGpsRequired()))) {
                if (!isNetAvailable || isManagerNetworkEnable) {
                    z = false;
                }
                return z;
            }
            return true;
        }
    }

    public void registerSensors() {
        LogUtil.d(TAG, "registerListener");
        // Orientation and accelerometer use rate 2, and pressure, hinge and magnetic sensors use
        // rate 3. The hinge sensor is used only on fold devices, and the magnetic sensor only with
        // true-north support.
        this.mSensorManager.registerListener(this, this.mOrientationSensor, 2);
        this.mSensorManager.registerListener(this, this.mAccelerometer, 2);
        if (this.mPressureSensor != null) {
            this.mSensorManager.registerListener(this, this.mPressureSensor, 3);
        }
        if (this.mIsFoldDevice && this.mHingeSensor != null) {
            this.mSensorManager.registerListener(this, this.mHingeSensor, 3);
        }
        if (FeatureUtil.isSupportTrueNorth()) {
            this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(2), 3);
        }
    }

    public void showAccessTipsDialog() {
        LogUtil.d(TAG, "showAccessTipsDialog");
        // The dialog is shown only when already built and the activity is alive. Sensors and
        // timers stop regardless until the next resume or focus change.
        if (!isFinishing() && this.accessTipsDialog != null) {
            this.accessTipsDialog.create();
            DialogUtil.adjustDialog(this.mContext, this.accessTipsDialog, 15);
            this.accessTipsDialog.show();
        }
        unregisterSensorListener();
        stopTimeTask();
    }

    public void checkLocationSetup() {
        // Only the first unmet condition is acted on, in this order: consent, permission, location
        // services, network settings, then firewall. Each step after consent needs the one before
        // it, so the user sees one dialog at a time.
        if (!this.mNetPermissionGranted) {
            showAccessTipsDialog();
        } else if (!this.mHaveLocationPermision) {
            requestLocationPermission(101);
        } else if (shouldShowLocationSettingDialog()) {
            showLocationSettingDialog();
        } else if (shouldShowNetSettingDialog()) {
            showNetSettingDialog();
        } else if (!checkManagerNetworkEnabled()) {
            showManagerSetDialog();
        }
    }

    public void resumeSensing() {
        // When launched with the network-permission extra and no location permission, this resume
        // asks for permission instead of starting sensors. The flag is cleared, so the next resume
        // registers sensors.
        if (!this.mFromNetworkPermission || !checkLocationPermission()) {
            registerSensors();
            if (this.mFragmentIndex == 0 && !this.mNetReceiverRegistered) {
                registerNetWorkReceiver();
                this.mNetReceiverRegistered = true;
            }
            startTimeTask();
            return;
        }
        this.mFromNetworkPermission = false;
        requestLocationPermission(101);
    }

    // 0: ready, 1: network access not accepted, 2: location permission or location service missing,
    // 3: network settings need attention
    public int getLocationStatus() {
        if (!this.mNetPermissionGranted) {
            return 1;
        }
        // Example: consent given, permission granted, location services on, online and the
        // firewall allowing a connection gives 0. The same state offline with the network provider
        // on gives 3.
        if (this.mHaveLocationPermision && !shouldShowLocationSettingDialog()) {
            return (!shouldShowNetSettingDialog() && checkManagerNetworkEnabled()) ? 0 : 3;
        }
        return 2;
    }

    public void startAppDetailsSettings(Context context, String packageName) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, (String) null));
        intent.setPackage("com.android.settings");
        intent.setFlags(268435456);
        try {
            context.startActivity(intent);
        } catch (Exception e2) {
            LogUtil.e(TAG, "startApplicationDetailsActivity exception:" + e2.toString());
        }
    }

    public void startCalibration(boolean isFoldDevice) {
        // Records the launch time so the 6000 ms check in onAccuracyChanged counts from the
        // calibration launch.
        this.mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
        LogUtil.i(TAG, "start CalibrationActivity,mAccuracy=" + this.mAccuracy + ",isFoldDevice:" + isFoldDevice);
        Intent intent = new Intent(this.mContext, CalibrationActivity.class);
        intent.putExtra("fold_device", isFoldDevice);
        intent.putExtra("from_compass", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void unregisterSensorListener() {
        LogUtil.d(TAG, "unRegisterSensorEventListener");
        this.mSensorManager.unregisterListener(this);
    }

    // angle in whole degrees between the given vector and the z axis
    public float computeTiltAngle(float x, float y, float z) {
        // Example: a reading of (0, 0, 9.8) gives 0, (9.8, 0, 0) gives 90, and (0, 0, -9.8) gives
        // 180. The result is floored, so 45.9 becomes 45.
        Vector3 zAxis = new Vector3(0.0f, 0.0f, 1.0f);
        return (float) Math.floor(Math.toDegrees(new Vector3(x, y, z).angleTo(zAxis)));
    }

    // true when fine or coarse location is not granted
    public boolean checkLocationPermission() {
        return checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0 || checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0;
    }

    public Handler getHandler() {
        return this.mActivityHandler;
    }

    public Sensor getPressureSensor() {
        return this.mPressureSensor;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == 3) {
            this.mAccuracy = accuracy;
            LogUtil.i(TAG, "onAccuracyChanged = accuracy:" + this.mAccuracy + ",isFoldable:" + this.mIsFoldDevice);
            if (this.mAccuracy == 0 && this.mIsFoldDevice) {
                sFoldAccuracyZero = true;
            }
            long curtime = SystemClock.uptimeMillis();
            if (FeatureUtil.isSupportTrueNorth()) {
                LogUtil.e(TAG, "onAccuracyChanged time: " + curtime + ", mTrueNorthCalibrateTime : " + this.mTrueNorthCalibrateTime + ", preAccuracy : " + this.mPreAccuracy);
                // The first-compass flag lapses once 6000 ms have passed since the last
                // calibration mark, so a stale flag cannot trigger a calibration prompt later.
                if (curtime - this.mTrueNorthCalibrateTime >= 6000 && CompassState.isTrueNorthFirstCompass) {
                    CompassState.isTrueNorthFirstCompass = false;
                }
                // Crossing the threshold of 2 in either direction restarts both true-north timers.
                // The 5000 ms show delay and 2000 ms hide delay then count from the change.
                if ((this.mPreAccuracy >= 2 && this.mAccuracy < 2) || (this.mPreAccuracy < 2 && this.mAccuracy >= 2)) {
                    this.mTrueNorthHideTime = SystemClock.uptimeMillis();
                    this.mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
                }
                this.mPreAccuracy = this.mAccuracy;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setTheme(2131755017);
        this.mContext = this;
        try {
            Intent intent = getIntent();
            if (intent != null) {
                this.mFromNetworkPermission = intent.getBooleanExtra("from_network_permission", false);
            }
        } catch (Exception e2) {
            LogUtil.e(TAG, "StartActivity CompassActivity Exception e=" + e2);
        }
        this.mIsFoldDevice = FeatureUtil.isFoldDevice();
        setContentView(2131492902);
        // Without true-north support, calibration is marked done after 6000 ms. Low accuracy in
        // that first window can still prompt calibration.
        if (!FeatureUtil.isSupportTrueNorth()) {
            this.mActivityHandler.removeMessages(1017);
            this.mActivityHandler.sendEmptyMessageDelayed(1017, 6000);
        }
        // Order matters: initViews reads mPressureSensor, so sensors come first, and
        // initFragmentData needs the thread that initPrefsAndThread starts.
        initLocationManager();
        initSensors();
        initViews();
        initPrefsAndThread();
        initFragmentData();
        addIdleInitHandler();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // The idle handler is removed first in case the queue never went idle and the dialogs were
        // never built.
        if (this.mIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(this.mIdleHandler);
            this.mIdleHandler = null;
        }
        super.onDestroy();
        releaseScreenWake();
        if (this.mWorkHandler != null) {
            // Quits the background looper, ending the HandlerThread. Messages still queued for it
            // are dropped.
            this.mWorkHandler.getLooper().quit();
        }
        dismissDialogs();
        if (this.mFirewallReceiverRegistered) {
            unregisterFirewallReceiver();
            this.mFirewallReceiverRegistered = false;
        }
        if (this.mTabSlidingView != null) {
            this.mTabSlidingView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For key code 4 the activity finishes and the process exits 300 ms later. The event is
        // still passed to the superclass.
        if (keyCode == 4) {
            finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 300);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();
        // Connectivity receiver, timers, sensors and location requests are all released while
        // paused. onWindowFocusChanged restores them when focus returns.
        if (this.mNetReceiverRegistered) {
            unregisterNetWorkReceiver();
            this.mNetReceiverRegistered = false;
        }
        stopTimeTask();
        this.mPaused = true;
        unregisterLocationListeners();
        releaseScreenWake();
        if (this.mActivityHandler != null) {
            // Clears every pending delayed message, including pressure retries, GPS timeouts and
            // calibration prompts. The focus handler re-posts the location refresh and pressure
            // retry.
            this.mActivityHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            // An empty result array, which happens when the request is interrupted, counts as
            // denied.
            boolean isDenied = grantResults.length == 0;
            int index = 0;
            while (true) {
                if (index >= grantResults.length) {
                    break;
                } else if (grantResults[index] == -1) {
                    // Index 1 is fine location because requestLocationPermission asks for coarse
                    // then fine. The first -1 ends the scan.
                    if (index == 1) {
                        LogUtil.d(TAG, "onRequestPermissionsResult = fine location denied");
                    }
                    isDenied = true;
                    break;
                } else {
                    index++;
                }
            }
            if (!isDenied) {
                this.mHaveLocationPermision = true;
                // After a grant, at most one follow-up dialog is shown, in the same order as
                // checkLocationSetup, and a location update is attempted either way.
                if (shouldShowLocationSettingDialog()) {
                    showLocationSettingDialog();
                } else if (shouldShowNetSettingDialog()) {
                    showNetSettingDialog();
                } else if (!checkManagerNetworkEnabled()) {
                    showManagerSetDialog();
                }
                updateLocation();
            } else {
                LogUtil.d(TAG, "onRequestPermissionsResult = location denied");
                this.mHaveLocationPermision = false;
                // No rationale after a denial means the system will not prompt again. The choice
                // is persisted so later requests show the app-settings dialog instead.
                if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    this.mLocationPermissionNoPrompt = true;
                    this.mPrefs.edit().putBoolean("location_permission_no_prompt", true).apply();
                }
            }
            updateLocationLayout();
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        LogUtil.d(TAG, "==========onRestart=====");
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d(TAG, "onRestoreInstanceState");
        // Restores whether the magnetic toast was showing. updateLocationLayout and
        // updateUnstableMagneticToast use this to show it again.
        CompassState.restoredMagneticToast = savedInstanceState.getBoolean("isMagneticToastShow");
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "onResume");
        super.onResume();
        this.mResumeTime = SystemClock.uptimeMillis();
        // A calibration started earlier counts as done, with the 180000 ms prompt interval counted
        // from now.
        if (CompassState.calibrationStarted) {
            this.mAlreadyCalibrated = true;
            this.mCalibrateStartTime = SystemClock.uptimeMillis();
        }
        boolean curFolderState = CommonUtil.isFolded(getApplicationContext());
        LogUtil.d(TAG, "last folder state:" + CompassState.lastFoldState + ", current folder state:" + curFolderState + ", mIsFoldDevice : " + this.mIsFoldDevice);
        // A fold-state change since the last resume resets calibration, so the next low-accuracy
        // reading prompts again.
        if (this.mIsFoldDevice && CompassState.lastFoldState != curFolderState) {
            CompassState.lastFoldState = curFolderState;
            this.mAlreadyCalibrated = false;
            this.mCalibrateStartTime = SystemClock.uptimeMillis();
            LogUtil.d(TAG, "<onResume-> mAlreadyCalibrated = false and mIsFoldDevice");
        }
        this.mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
        this.mTrueNorthHideTime = SystemClock.uptimeMillis();
        // The permission flag is refreshed from the system each resume because it may have changed
        // in settings while the activity was hidden.
        this.mHaveLocationPermision = !checkLocationPermission();
        this.mLocationPermissionNoPrompt = this.mPrefs.getBoolean("location_permission_no_prompt", false);
        this.mPaused = false;
        this.mPageScrolling = false;
        // Re-arming both gates lets the first updateLocation after a resume request a provider at
        // once.
        this.mUpdateLocationByNetwork = true;
        this.mUpdateLocationByGps = true;
        // Sensors and timers start 10 ms later via resumeSensing rather than inside onResume
        // itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CompassActivity.this.resumeSensing();
            }
        }, 10);
        updateUnstableMagneticToast();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LogUtil.d(TAG, "onSaveInstanceState");
        // Saves the toast state, which onRestoreInstanceState reads back into the restore flag.
        savedInstanceState.putBoolean("isMagneticToastShow", CompassState.magneticToastShowing);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        if (sensorType != 1) {
            if (sensorType != 2) {
                if (sensorType == 3) {
                    // Cloned because the event's array may be reused by later events, and the copy
                    // is handed to another thread.
                    this.mOrientationValues = event.values.clone();
                    if (this.mOrientationValues != null) {
                        LogUtil.d(TAG, "onSensorChanged = OrientationValues.x:" + this.mOrientationValues[0] + ",y:" + this.mOrientationValues[1] + ",z:" + this.mOrientationValues[2]);
                        // The first orientation event unregisters the sun-calibration sensor once
                        // per process, via the shared state flag.
                        if (!CompassState.sunSensorUnregistered) {
                            LogUtil.i(TAG, "isNeedUnRegisterSensor false go to unRegister CalibrationBySunActivity sensor");
                            CompassState.sunSensorUnregistered = true;
                            SunSensorManager.getInstance(this.mContext).unregisterSensor();
                        }
                    }
                    if (this.mAccuracy < 2 && this.mActivityHandler != null) {
                        if (!FeatureUtil.isSupportTrueNorth()) {
                            long curtime = SystemClock.uptimeMillis();
                            LogUtil.d(TAG, "mAccuracy = " + this.mAccuracy + ",mAlreadyCalibrated:" + this.mAlreadyCalibrated + ",timeDiff:" + (curtime - this.mCalibrateStartTime));
                            // Without true-north support, a prompt is scheduled on the first low
                            // reading or when 180000 ms have passed. Restarting the 5000 ms
                            // message on each schedule keeps only one pending.
                            if (!this.mAlreadyCalibrated || curtime - this.mCalibrateStartTime > 180000) {
                                LogUtil.i(TAG, "ready to enter calibration state");
                                this.mAlreadyCalibrated = true;
                                CompassState.calibrationStarted = true;
                                this.mCalibrateStartTime = SystemClock.uptimeMillis();
                                this.mActivityHandler.removeMessages(1007);
                                this.mActivityHandler.sendEmptyMessageDelayed(1007, 5000);
                            }
                        } else if (FeatureUtil.isSupportTrueNorth() && CompassState.isTrueNorthFirstCompass) {
                            LogUtil.i(TAG, "isSupportTrueNorth/isTrueNorthFirstCompass is true and ready to enter calibration state");
                            this.mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
                            CompassState.isTrueNorthFirstCompass = false;
                            this.mActivityHandler.removeMessages(1007);
                            this.mActivityHandler.sendEmptyMessageDelayed(1007, 5000);
                        }
                    }
                    // Forwarding happens only while the compass page is selected or a drag is in
                    // progress, and only with the fragment attached.
                    if (!(this.mCompassFragment == null || this.mOrientationValues == null || ((this.mFragmentIndex != 0 && !this.mPageScrolling) || !this.mCompassFragment.isAdded()))) {
                        long curTime = SystemClock.uptimeMillis();
                        // Orientation is forwarded at most every 60 ms, except the very first
                        // reading, which goes immediately. Removing queued 1003 messages leaves
                        // only the newest for the worker.
                        if (curTime - this.mLastSensorTime >= 60 || !this.mCompassFragment.isOrientationReceived()) {
                            this.mLastSensorTime = curTime;
                            if (this.mWorkHandler != null) {
                                this.mCompassFragment.setOrientationReceived(true);
                                Message message = this.mWorkHandler.obtainMessage(1003, this.mOrientationValues);
                                this.mWorkHandler.removeMessages(1003);
                                this.mWorkHandler.sendMessage(message);
                            }
                        }
                        // The integer last heading is compared with the new one. Example: last 10,
                        // reading 11.5 gives 1.5 and no change, while 12.3 keeps the screen on and
                        // stores 12. Readings that cross 0 and 360 differ by nearly 360 and count
                        // as a change.
                        float diff = Math.abs(this.mLastDegree - this.mOrientationValues[0]);
                        if (diff >= 2.0f) {
                            acquireScreenWake();
                            this.mLastChangeTime = curTime;
                            this.mLastDegree = (int) this.mOrientationValues[0];
                        } else if (curTime - this.mLastChangeTime > ((long) this.mWakeTimeoutMs)) {
                            releaseScreenWake();
                        }
                    }
                } else if (sensorType == 6) {
                    this.mPressure = event.values[0];
                    float filterPressure = 0.0f;
                    try {
                        // Smoothing via BaroFilter with a parameter of 5. When it throws or
                        // returns 0, the raw reading is used instead.
                        filterPressure = (float) ClimbFilter.BaroFilter((double) this.mPressure, event.timestamp, 5);
                    } catch (Exception e2) {
                        LogUtil.e(TAG, "e:" + e2);
                    }
                    if (filterPressure == 0.0f) {
                        filterPressure = this.mPressure;
                    }
                    // The window grows to 20 samples; after that each new sample replaces the
                    // oldest one.
                    if (this.mPressureHistory.size() < 20) {
                        this.mPressureHistory.add(Float.valueOf(filterPressure));
                    } else {
                        this.mPressureHistory.add(Float.valueOf(filterPressure));
                        this.mPressureHistory.removeFirst();
                    }
                    float average;
                    if (this.mPressureHistory.size() > 1) {
                        average = averagePressure();
                    } else {
                        average = filterPressure;
                    }
                    // A nonzero average replaces the filtered sample, so the display follows the
                    // mean of the window.
                    if (average != 0.0f) {
                        filterPressure = average;
                    }
                    if (this.mCompassFragment.isPressureVisible()) {
                        // The pressure text changes only on a move of at least 0.1, which stops
                        // the display from flickering on sensor noise.
                        if (((double) Math.abs(this.mLastSmoothedPressure - filterPressure)) >= 0.1d) {
                            this.mLastSmoothedPressure = filterPressure;
                            this.mCompassFragment.setPressure(filterPressure);
                        }
                        float seaPressure = this.mSeaPressure;
                        // Altitude needs a server sea-level pressure. Until requestSeaPressure
                        // succeeds, only pressure is shown.
                        if (seaPressure != 0.0f) {
                            float altitude = CommonUtil.calculateAltitude(filterPressure, seaPressure);
                            this.mCompassFragment.setSeaPressure(this.mSeaPressure);
                            // An altitude change of 0.1 or less re-sends the previously shown
                            // value, so small changes do not alter the display.
                            if (((double) Math.abs(this.mLastDisplayDegree - altitude)) > 0.1d) {
                                this.mCompassFragment.setAltitude(altitude);
                                this.mLastDisplayDegree = altitude;
                            } else {
                                this.mCompassFragment.setAltitude(this.mLastDisplayDegree);
                            }
                        }
                    }
                } else if (sensorType == 36) {
                    LogUtil.d(TAG, "onSensorChanged TYPE_HINGE_ANGLE x:" + event.values[0] + ",z:" + event.values[2]);
                    if (!isFinishing() && this.mFragmentIndex == 0) {
                        float angle = event.values[0];
                        // On the compass page, a first value between 20 and 130 degrees with a
                        // third value of 1 shows a hint toast and returns.
                        if (angle > 20.0f && angle <= 130.0f && event.values[2] == 1.0f) {
                            ToastUtil.getInstance(this).show(CompassApplication.getInstance().getApplicationContext().getString(2131689590));
                            return;
                        }
                    }
                    if (!isFinishing()) {
                        float angle2 = event.values[0];
                        // Outside that angle range, any toast on screen is cancelled, whichever
                        // page is showing.
                        if (angle2 <= 20.0f || angle2 > 130.0f) {
                            ToastUtil.getInstance(this).cancel();
                        }
                    }
                }
            } else {
                float xMagnet = event.values[0];
                float yMagnet = event.values[1];
                float zMagnet = event.values[2];
                long curTime2 = SystemClock.uptimeMillis();
                if (FeatureUtil.isSupportTrueNorth()) {
                    // Field magnitude is sqrt(x² + y² + z²). For example, (30, 40, 0) gives 50,
                    // well under the 200 threshold used below.
                    this.mMagneticMagnitude = Math.sqrt((double) ((xMagnet * xMagnet) + (yMagnet * yMagnet) + (zMagnet * zMagnet)));
                    if (this.mAccuracy < 2) {
                        long timeInterval = curTime2 - CompassState.trueNorthCalibratedTime;
                        // Skipped for 120000 ms after a successful true-north calibration, so a
                        // fresh calibration is not followed at once by a warning.
                        if (!CompassState.trueNorthCalibrated || timeInterval >= 120000) {
                            // A normal field keeps resetting both timers, so a strong field must
                            // persist past 5000 ms after the last normal reading before the
                            // warning appears.
                            if (this.mMagneticMagnitude < 200.0d) {
                                this.mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
                                this.mTrueNorthHideTime = SystemClock.uptimeMillis();
                            }
                            LogUtil.d(TAG, "mAccuracy = " + this.mAccuracy + ", trueNorthMagneticNum = " + this.mMagneticMagnitude + ", showtime =" + (curTime2 - this.mTrueNorthCalibrateTime));
                            // Shows the magnetic warning after more than 5000 ms of strong field.
                            // Resetting the timer spaces repeat calls at least 5000 ms apart.
                            if (!CompassState.isTrueNorthFirstCompass && this.mMagneticMagnitude >= 200.0d && curTime2 - this.mTrueNorthCalibrateTime > 5000) {
                                this.mTrueNorthCalibrateTime = SystemClock.uptimeMillis();
                                this.mCompassFragment.updateMagneticToast(true, true);
                            }
                        } else {
                            LogUtil.i(TAG, "true north calibration is successful, and the time difference is less than 2min\uff0c mAccuracy = " + this.mAccuracy);
                        }
                    }
                    // Hides the warning once the field is normal and accuracy has recovered, at
                    // most every 2000 ms, and refreshes the toast and icon state.
                    if (this.mMagneticMagnitude < 200.0d && this.mAccuracy >= 2) {
                        LogUtil.d(TAG, "mAccuracy = " + this.mAccuracy + ", trueNorthMagneticNum = " + this.mMagneticMagnitude + ", hidetime =" + (curTime2 - this.mTrueNorthHideTime));
                        if (curTime2 - this.mTrueNorthHideTime > 2000 && this.mCompassFragment.isMagneticToastShowing()) {
                            this.mCompassFragment.updateMagneticToast(false, true);
                            this.mTrueNorthHideTime = SystemClock.uptimeMillis();
                            updateLocationLayout();
                        }
                    }
                }
            }
        } else if ((this.mGradienterFragment != null && ((this.mFragmentIndex == 1 || this.mPageScrolling) && this.mGradienterFragment.isAdded())) || this.mCompassFragment != null) {
            // The second operand makes this branch run whenever the compass fragment exists, not
            // only while the level page is visible.
            long curTime3 = SystemClock.uptimeMillis();
            // Readings are processed at most every 100 ms and the rest are dropped.
            if (curTime3 - this.mLastAccelTime >= 100) {
                this.mLastAccelTime = curTime3;
                this.mAccelValues = event.values;
                float f2 = this.mSmoothFactor;
                this.mAccelValues[0] = (event.values[0] * f2) + ((1.0f - f2) * event.values[0]);
                float f3 = this.mSmoothFactor;
                this.mAccelValues[1] = (event.values[1] * f3) + ((1.0f - f3) * event.values[1]);
                float f4 = this.mSmoothFactor;
                this.mAccelValues[2] = (event.values[2] * f4) + ((1.0f - f4) * event.values[2]);
                float pitch = computeTiltAngle(this.mAccelValues[0], this.mAccelValues[1], this.mAccelValues[2]);
                // Pitch over 90 is folded to 180 minus pitch, so face-up and face-down give the
                // same tilt. Example: 170 becomes 10.
                if (pitch >= 90.0f) {
                    pitch = 180.0f - pitch;
                }
                if (pitch >= 89.5d) {
                    pitch = 90.0f;
                }
                float diff2 = Math.abs(this.mLastPitch - pitch);
                // A pitch change of at least 2 degrees keeps the screen on, just as a heading
                // change does. Both share mLastChangeTime, so movement on either page delays the
                // release.
                if (diff2 >= 2.0f) {
                    acquireScreenWake();
                    this.mLastChangeTime = curTime3;
                    this.mLastPitch = pitch;
                } else if (curTime3 - this.mLastChangeTime > ((long) this.mWakeTimeoutMs)) {
                    releaseScreenWake();
                }
                if (this.mWorkHandler != null) {
                    Message message2 = this.mWorkHandler.obtainMessage(1005);
                    // A new array is sent so the worker thread never reads the event buffer.
                    // Removing queued 1005 messages leaves only the latest one.
                    message2.obj = new float[]{this.mAccelValues[0], this.mAccelValues[1], pitch};
                    this.mWorkHandler.removeMessages(1005);
                    this.mWorkHandler.sendMessage(message2);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        LogUtil.d(TAG, "onStop");
        super.onStop();
        this.mPaused = true;
        if (this.mNetReceiverRegistered) {
            unregisterNetWorkReceiver();
            this.mNetReceiverRegistered = false;
        }
        releaseScreenWake();
        unregisterLocationListeners();
        unregisterSensorListener();
        // Clearing the window makes the pressure average restart from fresh samples after the
        // activity returns, instead of mixing in old readings.
        this.mPressureHistory.clear();
        if (this.mActivityHandler != null) {
            this.mActivityHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d(TAG, "==========onWindowFocusChanged=====" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Nothing restarts while the consent dialog is showing. A focus change after it closes
        // restarts sensors, timers and location work.
        if (this.accessTipsDialog == null || !this.accessTipsDialog.isShowing()) {
            if (hasFocus && !this.mPaused) {
                if (this.mFragmentIndex == 0) {
                    if (!this.mNetReceiverRegistered) {
                        registerNetWorkReceiver();
                        this.mNetReceiverRegistered = true;
                    }
                    if (!this.mFirewallReceiverRegistered) {
                        registerFirewallReceiver();
                        this.mFirewallReceiverRegistered = true;
                    }
                    // Focus on the compass page registers both receivers if needed and starts a
                    // location update.
                    this.mActivityHandler.sendEmptyMessage(1009);
                    // Once the first request has run, focus restarts the 600000 ms pressure retry
                    // that onPause cleared. Before that, the first geocode starts it.
                    if (!this.mNeedRequestPressure) {
                        scheduleRetryPressureRequest();
                    }
                    updateLocationLayout();
                }
                startTimeTask();
                registerSensors();
                // The thread is started only if it has not been started yet; a thread that has
                // already run is never restarted.
                if (this.mHandlerThread.getState().equals(Thread.State.NEW)) {
                    this.mHandlerThread.start();
                }
            }
        }
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }
}
