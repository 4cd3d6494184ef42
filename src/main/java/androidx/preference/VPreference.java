/*
 * Holds the shared style state for preference list items, filled from layout attributes, app
 * manifest meta-data, system properties and OS version and region checks. loadVivoStyleRes is the
 * entry point: it first calls setUpVivoAttrs, which reads attribute arrays that the static
 * initializer resolves by reflection, and then reads the VPreference styleable over those results.
 * In card mode the card type chosen there goes through setCardType, which sets the extra top and
 * bottom padding and whether the divider shows; updateRadius later turns a corner level into
 * mCardRadius. Margins passed in before the list views exist are cached in fields, and after that
 * they are applied to VListContent and VListHeading through reflected VListBase methods. The two
 * color methods register dynamic, night and default color callbacks for title and subtitle views.
 */
package androidx.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemPropertyUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VPreference {
    private static final String TAG = "vandroidxpreference_6.0.0.2_VPreference";

    /**
     * Compared with VersionUtils.getOsVersion: a version at or above this value with no overseas
     * flag makes mIsOverOS5 true, and updateRadius uses the same test.
     */
    public static final float OS5 = 15f;
    public static final int ICON_SIZE_24 = 24;
    public static final int ICON_SIZE_28 = 28;
    public static final int ICON_SIZE_30 = 30;
    public static final int ICON_SIZE_36 = 36;
    public static final int ICON_SIZE_48 = 48;
    public static final int ICON_SIZE_64 = 64;
    /**
     * Static and rewritten by every loadVivoStyleRes call as 12dp for that context, so the most
     * recent context decides it; updateRadius compares each instance's radius against it.
     */
    protected static int DEFAULT_CARD_RADIUS;
    /**
     * Levels for updateRadius's older-OS switch: 0 gives 4dp, 2 gives 17dp, 3 gives 24dp, and any
     * other level, 1 included, falls to 12dp.
     */
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;
    protected boolean isLoadFragment;
    protected boolean mIsGlobalTheme = false;
    protected boolean mShowIcon;
    protected boolean mShowArrow;
    protected boolean mShowBadge;
    protected boolean mShowWidget;
    protected boolean mHasCustomWidget;
    private boolean mIsCardGroup;
    protected int mCustomWidgetLayout;
    protected View mWidgetView;
    protected boolean mShowDivider = true;
    /**
     * -1 means no margin was given; setMarginStartAndEnd skips -1 when it applies margins to views
     * that exist.
     */
    protected int mListContentSAEMargin = -1;
    protected int mListContentEndMargin = -1;
    protected int mListHeadingSAEMargin = -1;
    protected ViewListener mViewListener;
    protected TextView mTitleView;
    protected TextView mSubtitleView;
    protected int mDefaultTitleResId;
    protected VListContent mListContent;
    protected VListHeading mListHeading;
    protected boolean mShowLoading;
    protected boolean mIsItemClick;
    /**
     * Shared by all instances: once getIsItemClick has read a manifest value, later instances
     * reuse it.
     */
    protected static boolean sIsManifestItemClick;
    /**
     * Stays -1 until a manifest lookup ends without a usable value; it then becomes 1 and
     * getIsItemClick returns the cached flag without querying the package manager again.
     */
    protected static int sManifestItemClickTAG = -1;
    protected boolean mAccessClickable = true;
    protected int mItemClickBackground = 0;
    protected int mCardBackground = 0;
    protected int mCardDividerColor = 0;
    protected int mAppIconSize= -1;
    protected CharSequence mSummaryEx;
    protected CharSequence mSubtitle;
    protected boolean mIsOverOS5;
    protected boolean mIsVos60;
    protected boolean mIsNeedSelectedBackground;
    protected boolean mIsEditTextCache;
    protected Drawable mCustomDrawable;
    protected boolean mFollowSystemColor;
    protected boolean mDisableReuse;
    protected boolean vDisFocusDivider;
    protected int mItemIncreasePaddingTop;
    protected int mItemIncreasePaddingBottom;
    protected int mCardSpacing;
    protected int mTitleCardSpacing;
    protected int mDefaultCardRadius;
    protected int mCardRadius;

    /**
     * -1 means no card type, which setCardType handles in its default branch with no extra padding
     * and no divider.
     */
    private int mCardType = -1;
    protected int mLastCardType = -1;
    protected int mCardMargin = -1;

    protected boolean mShowDividerLine = true;
    protected boolean mHalfDividerLine = true;
    protected boolean vIsAlertDialog;
    protected boolean vIsGearSeekbar;
    protected Object mMoveButtonWaitListener;
    /**
     * Evaluated once for each instance when it is constructed, and reused by loadVivoStyleRes for
     * the card and OS checks.
     */
    protected boolean isOverSeas = ReflectionUtils.isOverseas();
    /**
     * True only when the system property reads exactly "1"; when the property is missing the
     * fallback "0" gives false.
     */
    protected boolean isSupportAmplitudeMotor = "1".equals(SystemPropertyUtils.getProperty("persist.vivo.support.lra", "0"));
    protected boolean mIsCollapsed;
    private Context mContext;
    /**
     * These three are filled by the static initializer through reflection; if the lookup fails the
     * array stays null and setUpVivoAttrs reads nothing.
     */
    private static int sAttrPreferenceShowDividerID;
    private static int sAttrPreferenceSummaryExID;
    private static int[] sAttrPreferenceID;
    /**
     * Pixel values computed once when the class loads: title card spacing is 12dp on tablets and
     * 8dp elsewhere, untitled spacing is 16dp, and card padding is 4dp.
     */
    private static final int DEFAULT_TITLE_CARD_PADDING = DensityUtils.dp2px(VDeviceUtils.isTablet() ? 12f : 8f);
    private static final int DEFAULT_NO_TITLE_CARD_PADDING = DensityUtils.dp2px(16f);
    protected static final int DEFAULT_CARD_PADDING = DensityUtils.dp2px(4f);

    /**
     * Callback stored by setViewListener and given a view.
     */
    public interface ViewListener {
        void viewInit(View view);
    }

    /**
     * Always true here; subclasses can override it to report otherwise.
     */
    protected boolean isAllowNotify() {
        return true;
    }

    public void setViewListener(ViewListener listener) {
        mViewListener = listener;
    }

    /**
     * True whenever the overseas flag is off; with it on, true only when the OS version is above
     * 6.0, so an overseas device at exactly 6.0 gives false. loadVivoStyleRes uses the result as
     * the default for vshowArrow.
     */
    public boolean isDomesticStyle(Context context) {
        boolean tempDomesticStyle = !ReflectionUtils.isOverseas();
        return tempDomesticStyle || (ReflectionUtils.isOverseas() && (VersionUtils.getOsVersion(context)) > 6.0f);
    }

    protected void loadVivoStyleRes(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        // Must run first: it sets mSummaryEx and mShowDivider, which the styleable reads below may
        // use as a fallback or override.
        setUpVivoAttrs(context, attrs, defStyleAttr, defStyleRes);
        // Set before mCardRadius copies it, so the radius starts at 12dp in pixels for this
        // context.
        DEFAULT_CARD_RADIUS = DensityUtils.dp2px(context, 12f);
        mCardRadius = DEFAULT_CARD_RADIUS;
        mContext = context;
        // Follows system color only when VersionUtils reports the version as supported; otherwise
        // it is false whatever the system setting.
        mFollowSystemColor = VersionUtils.isVersionSupported(context) ? VThemeIconUtils.isSystemColorEnabled() : false;
        mIsGlobalTheme = GlobalThemeUtils.isGlobalThemeActive(mContext);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);

        // Subtitle precedence: an explicit vsubtitle wins, else a non-empty summaryEx from
        // setUpVivoAttrs, else mSubtitle keeps its current value.
        if (a.hasValue(R.styleable.VPreference_vsubtitle)) {
            mSubtitle = a.getText(R.styleable.VPreference_vsubtitle);
        } else if (!TextUtils.isEmpty(mSummaryEx)) {
            mSubtitle = mSummaryEx;
        }
        mShowWidget = a.getBoolean(R.styleable.VPreference_vshowWidget, true);
        mShowBadge = a.getBoolean(R.styleable.VPreference_vshowBadge, false);
        // Only an explicit attribute overrides the divider flag that setUpVivoAttrs may already
        // have set.
        if (a.hasValue(R.styleable.VPreference_vshowDivider)) {
            mShowDivider = a.getBoolean(R.styleable.VPreference_vshowDivider, true);
        }
        mAppIconSize = a.getInt(R.styleable.VPreference_vAppIconSize, -1);
        mShowLoading = a.getBoolean(R.styleable.VPreference_vshowLoading, false);
        isLoadFragment = a.getBoolean(R.styleable.VPreference_vloadFragment, false);
        mShowIcon = a.getBoolean(R.styleable.VPreference_vshowIcon, true);
        // When the attribute is absent the arrow defaults to isDomesticStyle, so it depends on
        // region and OS version.
        mShowArrow = a.getBoolean(R.styleable.VPreference_vshowArrow, isDomesticStyle(mContext));
        mIsItemClick = a.getBoolean(R.styleable.VPreference_vIsItemClick, false);
        sIsManifestItemClick = getIsItemClick(mContext);
        // ORed with the manifest flag, so a manifest value of true turns item click on even when
        // the attribute is false.
        mIsItemClick = mIsItemClick | sIsManifestItemClick;

        mAccessClickable = a.getBoolean(R.styleable.VPreference_vAccessClickable, true);
        // getAccessClickable returns at once when the field is already true, so the manifest is
        // consulted only when the attribute gave false; for example, attribute false with
        // meta-data "true" ends as true.
        mAccessClickable = mAccessClickable | getAccessClickable(mContext);
        TorviRiaLog.debug(TAG, "mIsItemClick=" + mIsItemClick + ",mAccessClickable=" + mAccessClickable);

        mIsEditTextCache = a.getBoolean(R.styleable.VPreference_vIsEditTextCache, true);
        mIsNeedSelectedBackground = a.getBoolean(R.styleable.VPreference_vIsNeedSelectedBackground, true);
        mDisableReuse = a.getBoolean(R.styleable.VPreference_vDisableReuse, false);
        vDisFocusDivider = a.getBoolean(R.styleable.VPreference_vDisFocusDivider, false);
        vIsAlertDialog = a.getBoolean(R.styleable.VPreference_vIsAlertDialog, false);
        vIsGearSeekbar = a.getBoolean(R.styleable.VPreference_vIsGearSeekbar, false);
        mFrequentRefresh = a.getBoolean(R.styleable.VPreference_vFrequentRefresh, false);
        // Requires both an OS version of at least OS5 (15) and no overseas flag.
        mIsOverOS5 = (VersionUtils.getOsVersion(context) >= OS5) && !isOverSeas;
        // Card mode needs three things: the attribute, which defaults to
        // PreferenceGroupAdapter.isCardStyle; either mIsOverOS5 or overseas at version 7.0 or
        // later; and VListBase support for the context. For example, overseas at 7.0 with support
        // and the default true gives card mode.
        mIsCardGroup = a.getBoolean(R.styleable.VPreference_vIsCardGroup, PreferenceGroupAdapter.isCardStyle) && (mIsOverOS5 || (isOverSeas && VersionUtils.getOsVersion(context) >= 7.0))
                && VListBase.isCardStyleSupported(context);
        // In card mode the start and end margin defaults to 14dp; outside it, -1 marks it as
        // unset.
        mListContentSAEMargin = a.getDimensionPixelOffset(R.styleable.VPreference_vCardPadding, mIsCardGroup ? DensityUtils.dp2px(14f) : -1);
        if (mIsCardGroup) {
            mCardMargin = a.getDimensionPixelOffset(R.styleable.VPreference_vCardMargin, -1);
            mCardType = a.getInt(R.styleable.VPreference_vCardType, -1);
            mCardSpacing = a.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_NO_TITLE_CARD_PADDING);
            // Both spacings read vCardSpacing and differ only in their fallback: 16dp for cards
            // without a title and 12dp or 8dp for titled ones.
            mTitleCardSpacing = a.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_TITLE_CARD_PADDING);
            // mDefaultCardRadius keeps the configured radius so updateRadius can tell a custom
            // radius from the 12dp default.
            mDefaultCardRadius = mCardRadius = a.getDimensionPixelOffset(R.styleable.VPreference_vCardRadius, mCardRadius);
            // Applies padding and divider for the type, though setCardType changes nothing unless
            // PreferenceGroupAdapter.isCardStyle is set.
            setCardType(mCardType);
        }
        // The TypedArray must not be read after this point, so every attribute read comes first.
        a.recycle();
        vLocaleLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        // True only for an OS version above 5.0 together with a ROM type equal to the compared
        // literal, ignoring case; it picks the subtitle color resource in
        // prefrenceFollowSystemColor.
        mIsVos60 = VersionUtils.getOsVersion(context) > 5.0f && "vos".equalsIgnoreCase(VersionUtils.getRomType());
    }

    public boolean isDisableReuse() {
        return mDisableReuse;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        mFollowSystemColor = followSystemColor;
    }

    public void setNeedSelectedBackground(boolean needSelectedBackground) {
        mIsNeedSelectedBackground = needSelectedBackground;
    }

    public void setTitleColorResId(int mDefaultTitleResId) {
        this.mDefaultTitleResId = mDefaultTitleResId;
    }

    public void refreshText() {

    }


    public void setMarginEndDiff(int delta) {
    }

    /**
     * Views that are not VListContent are ignored. The private VListBase method is looked up and
     * invoked on the view by reflection, and a failure is logged only when debug logging is on.
     */
    public void enableCustomWidgetAlpha(View view, boolean enable) {
        if (!(view instanceof VListContent)) {
            return;
        }
        try {
            //noinspection JavaReflectionMemberAccess
            Method methodEnableAlpha = VListBase.class.getDeclaredMethod("enableCustomWidgetAlpha", new Class[]{boolean.class});
            methodEnableAlpha.setAccessible(true);
            methodEnableAlpha.invoke((VListContent) view, enable);
        } catch (Exception e) {
            if (TorviRiaLog.debug) {
                TorviRiaLog.error(TAG, "enableCustomWidgetAlpha :", e);
            }
        }
    }

    /**
     * Before either list view exists, the margin is only stored in both fields for later use, -1
     * included. After that it goes by reflection to each existing view, and -1 is skipped; for
     * example, margin 40 with only mListHeading set reaches the heading alone.
     */
    public void setMarginStartAndEnd(int margin) {
        TorviRiaLog.debug(TAG, "setMarginStartAndEnd margin=" + margin);
        if (mListContent == null && mListHeading == null) {
            mListContentSAEMargin = margin;
            mListHeadingSAEMargin = margin;
            return;
        }
        try {
            //noinspection JavaReflectionMemberAccess
            Method methodSaeMargin = VListBase.class.getDeclaredMethod("setMarginStartAndEnd", new Class[]{int.class});
            methodSaeMargin.setAccessible(true);
            if ((mListContent != null)&& (margin != -1)) {
                methodSaeMargin.invoke(mListContent, margin);
            }
            if ((mListHeading != null)&& (margin != -1)) {
                methodSaeMargin.invoke(mListHeading, margin);
            }
        } catch (Exception e) {
            if (TorviRiaLog.debug) {
                TorviRiaLog.error(TAG, "setMarginStartAndEnd :", e);
            }
        }
    }

    protected String vLocaleLanguage;
    protected boolean mFrequentRefresh;
    /**
     * Returns without changing colors or alpha unless the overseas flag is on. The three callbacks
     * cover dynamic color, dynamic night color, and the default resource colors; which one runs is
     * chosen inside VThemeIconUtils.applySystemColorRom14.
     */
    public void prefrenceFollowSystemColor(Context context, final TextView title, final TextView subtitleView, final boolean  isEnabled) {
        if (!ReflectionUtils.isOverseas()) {
            return;
        }
        VThemeIconUtils.applySystemColorRom14(context, VThemeIconUtils.isSystemColorEnabled(), new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                if (title != null) {
                    title.setTextColor(VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.colorGroup, VThemeIconUtils.colorTitleBold));
                }
                if (subtitleView != null) {
                    subtitleView.setTextColor(VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.colorGroup, VThemeIconUtils.colorSubtitle));
                }

            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (title != null) {
                    title.setTextColor(VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.colorGroup, VThemeIconUtils.colorTitleBoldNight));
                }
                if (subtitleView != null) {
                    subtitleView.setTextColor(VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.colorGroup, VThemeIconUtils.colorSubtitleNight));
                }

            }

            @Override
            public void setViewDefaultColor() {
                if (title != null) {
                    try {
                        if (TorviRiaLog.debug) {
                            // Logging only: resource names are resolved just for non-zero IDs and
                            // only when debug logging is on.
                            if ((PreferenceResUtils.getTitleColorResID() != 0)) {
                                TorviRiaLog.debug(TAG, title.getText() + (" setViewDefaultColor getTitleColorResID:" + (context.getResources().getResourceName(PreferenceResUtils.getTitleColorResID()))));
                            }
                            if ((mDefaultTitleResId != 0)) {
                                TorviRiaLog.debug(TAG, title.getText() + (" setViewDefaultColor mDefaultTitleResId:" + (context.getResources().getResourceName(mDefaultTitleResId))));
                            }
                        }
                        // A title color set through setTitleColorResId takes precedence; 0 falls
                        // back to PreferenceResUtils.getTitleColorResID().
                        title.setTextColor(context.getResources().getColor(mDefaultTitleResId == 0 ? PreferenceResUtils.getTitleColorResID() : mDefaultTitleResId));
                    } catch (Exception e) {
                        TorviRiaLog.error(TAG, title.getText() + " setViewDefaultColor title error:", e);
                    }
                }
                if (subtitleView != null) {
                    try {
                        if (TorviRiaLog.debug) {
                            if (PreferenceResUtils.getSubTitleColorResID(mIsVos60) != 0) {
                                TorviRiaLog.debug(TAG, ("setViewDefaultColor getSubTitleColorResID:" + (context.getResources().getResourceName(PreferenceResUtils.getSubTitleColorResID(mIsVos60)))));
                            }
                        }
                        // The subtitle color resource depends on mIsVos60, set in
                        // loadVivoStyleRes.
                        subtitleView.setTextColor(context.getResources().getColor(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                    } catch (Exception e) {
                        TorviRiaLog.error(TAG, "setViewDefaultColor subtitleView error:", e);
                    }
                }
            }
        });

        // Disabled text is dimmed more strongly in night mode
        boolean isDark = VThemeIconUtils.isNightMode(context);
        // Enabled views get alpha 1; disabled views get 0.4 in night mode and 0.3 otherwise.
        if (isDark) {
            if (title != null) {
                title.setAlpha(isEnabled ? 1f : 0.4f);
            }
            if (subtitleView != null) {
                subtitleView.setAlpha(isEnabled ? 1f : 0.4f);
            }
        } else {
            if (title != null) {
                title.setAlpha(isEnabled ? 1.0f : 0.3f);
            }
            if (subtitleView != null) {
                subtitleView.setAlpha(isEnabled ? 1.0f : 0.3f);
            }
        }
    }

    /**
     * Unlike prefrenceFollowSystemColor, this has no overseas check, and a null title does
     * nothing. The default color comes from the category title resource.
     */
    public void categoryFollowSystemColor(Context context, final TextView title) {
        if (title != null) {
            VThemeIconUtils.applySystemColorRom14(context, VThemeIconUtils.isSystemColorEnabled(), new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    title.setTextColor(VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.colorGroup, VThemeIconUtils.colorSubtitle));
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    title.setTextColor(VThemeIconUtils.getDynamicColor(context, VThemeIconUtils.colorGroup, VThemeIconUtils.colorSubtitleNight));

                }

                @Override
                public void setViewDefaultColor() {
                    try {
                        title.setTextColor(context.getResources().getColor(PreferenceResUtils.getCategoryTitleColorResID()));
                    } catch (Exception e) {
                        TorviRiaLog.error(TAG, title.getText() + " categoryFollowSystemColor title error:", e);
                    }
                }
            });
        }
    }

    /**
     * Runs only when the static initializer resolved a non-empty attribute array, and reads
     * summaryEx and showDivider through the resolved indexes.
     */
    protected void setUpVivoAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        try {
            if (sAttrPreferenceID != null && sAttrPreferenceID.length > 0) {
                TypedArray array = context.obtainStyledAttributes(attrs, sAttrPreferenceID, defStyleAttr, defStyleRes);
                mSummaryEx = array.getText(sAttrPreferenceSummaryExID);
                mShowDivider = array.getBoolean(sAttrPreferenceShowDividerID, true);
                array.recycle();
            }
        } catch (Exception e) {
        }
    }

    static {
        // Runs once when the class loads: it reads the styleable array and two attribute indexes
        // from an internal resource class by reflection, and on failure it logs and leaves them
        // unset.
        if (sAttrPreferenceID == null || (sAttrPreferenceID != null && sAttrPreferenceID.length == 0)) {
            try {
                @SuppressLint("PrivateApi")
                Class<?> stylclass = Class.forName("com.vivo.internal.R$styleable");
                Field preference = stylclass.getDeclaredField("Preference");
                preference.setAccessible(true);
                sAttrPreferenceID = (int[]) preference.get(null);
                Field summaryEx = stylclass.getDeclaredField("Preference_summaryEx");
                summaryEx.setAccessible(true);
                sAttrPreferenceSummaryExID = (int) summaryEx.get(null);
                Field showDivider = stylclass.getDeclaredField("Preference_showDivider");
                showDivider.setAccessible(true);
                sAttrPreferenceShowDividerID = (int) showDivider.get(null);
            } catch (Exception e) {
                TorviRiaLog.debug(TAG, "setUpVivoAttrs Exception:" + e);
            }
        }
    }

    /**
     * Returns true at once when the field is already true. Otherwise it reads the manifest
     * meta-data key, and Boolean.parseBoolean gives true only for "true", ignoring case. A missing
     * or empty value leaves the field false.
     */
    private boolean getAccessClickable(Context context) {
        if (mAccessClickable) {
            return mAccessClickable;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object temp = appInfo.metaData.get("torviria.checkboxPreference.accessClickable");
                if (temp != null) {
                    String tempValue = temp.toString();
                    if (!TextUtils.isEmpty(tempValue)) {
                        mAccessClickable = Boolean.parseBoolean(tempValue);
                        TorviRiaLog.infoWithCaller("getAccessClickable mAccessClickable : " + mAccessClickable);
                        return mAccessClickable;
                    }
                }
            }
        } catch (Exception e) {
            if (TorviRiaLog.debug) {
                TorviRiaLog.error(TAG, "getAccessClickable error = ", e);
            }
        }
        return mAccessClickable;
    }

    /**
     * A found value is stored in the shared static flag and returned at once; a lookup that finds
     * no value sets the tag so later calls skip the package manager.
     */
    private boolean getIsItemClick(Context context) {
        if (sManifestItemClickTAG != -1) {
            return sIsManifestItemClick;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object temp = appInfo.metaData.get("torviria.checkboxPreference.itemClick");
                if (temp != null) {
                    String tempValue = temp.toString();
                    if (!TextUtils.isEmpty(tempValue)) {
                        sIsManifestItemClick = Boolean.parseBoolean(tempValue);
                        TorviRiaLog.infoWithCaller("getIsItemClick mIsItemClick : " + sIsManifestItemClick);
                        return sIsManifestItemClick;
                    }
                }
            }
            sManifestItemClickTAG = 1;
        } catch (Exception e) {
            if (TorviRiaLog.debug) {
                TorviRiaLog.error(TAG, "getIsItemClick error = ", e);
            }
        }
        return sIsManifestItemClick;
    }

    public boolean isCardGroup() {
        return mIsCardGroup;
    }

    public boolean isAlertDialog() {
        return vIsAlertDialog;
    }

    public boolean isGearSeekbar() {
        return vIsGearSeekbar;
    }

    public int getCardType() {
        return mCardType;
    }

    /**
     * Ignored unless PreferenceGroupAdapter.isCardStyle is set.
     */
    public void setCardMargin(int cardMargin) {
        if(PreferenceGroupAdapter.isCardStyle) {
            mCardMargin = cardMargin;
        }
    }

    /**
     * Setting both means updateRadius keeps this value unless it lies within 1px of
     * DEFAULT_CARD_RADIUS.
     */
    public void setCardRadius(int cardRadius) {
        mCardRadius = cardRadius;
        mDefaultCardRadius = cardRadius;
    }

    /**
     * Type 1 adds card padding above and below with no divider; 2 adds it above with a divider; 3
     * adds it below with no divider; 4 adds none with a divider; any other type adds none with no
     * divider. For example, type 2 gives 4dp top, 0 bottom and a divider.
     */
    public void setCardType(int cardType ) {
        if(PreferenceGroupAdapter.isCardStyle) {
            this.mCardType = cardType;
            switch (cardType) {
                case 1:
                    increasePaddingTop(DEFAULT_CARD_PADDING);
                    increasePaddingBottom(DEFAULT_CARD_PADDING);
                    setCardCardDividerShow(false);
                    break;
                case 2:
                    increasePaddingTop(DEFAULT_CARD_PADDING);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(true);
                    break;
                case 3:
                    increasePaddingTop(0);
                    increasePaddingBottom(DEFAULT_CARD_PADDING);
                    setCardCardDividerShow(false);
                    break;
                case 4:
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(true);
                    break;
                default:
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(false);;
                    break;
            }
        }
    }

    /**
     * Replaces the extra padding instead of adding to it; setCardType resets both sides on every
     * call.
     */
    public void increasePaddingTop(int padding) {
        mItemIncreasePaddingTop = padding;
    }

    public void increasePaddingBottom(int padding) {
        mItemIncreasePaddingBottom = padding;
    }

    public void setCardBackground(int cardBackground){
        mCardBackground = cardBackground;
    }

    public void setDividerLineColor(int cardDividerColor) {
        mCardDividerColor = cardDividerColor;
    }

    public int getLastCardType() {
        return mLastCardType;
    }

    public boolean isCardDividerShow() {
        return mShowDividerLine;
    }

    /**
     * Overrides both the titled and untitled spacing that loadVivoStyleRes derived.
     */
    public void setCardSpacing(int cardSpacing) {
        mCardSpacing = cardSpacing;
        mTitleCardSpacing = cardSpacing;
    }

    public void showDividerLine(boolean show, boolean half) {
        mShowDividerLine = show;
        mHalfDividerLine = half;
    }

    /**
     * Changes only the show flag; mHalfDividerLine keeps whatever showDividerLine last set.
     */
    public void setCardCardDividerShow(boolean cardDividerShow) {
        mShowDividerLine = cardDividerShow;
    }

    /**
     * Ignored unless PreferenceGroupAdapter.isCardStyle is set, so it cannot turn card mode on
     * while card style is off.
     */
    public void setCardGroup(boolean isCardGroup) {
        if(PreferenceGroupAdapter.isCardStyle){
            this.mIsCardGroup = isCardGroup;
        }
    }

    /**
     * Uses mContext, so it needs loadVivoStyleRes to have run first. It acts only when
     * mDefaultCardRadius is within 1px of DEFAULT_CARD_RADIUS, which leaves custom radii alone;
     * the argument is a corner level, not a padding. For example, overseas at version 6.0 with
     * level 3 gives 24dp.
     */
    public void updateRadius(int padding) {
        if (TorviRiaLog.debug) {
            TorviRiaLog.debug(TAG, ("updateRadius level=" + padding + ",VPixelUtils.dp2Px(12)=" + DEFAULT_CARD_RADIUS + ",mDefaultCardRadius=" + mDefaultCardRadius));
        }
        if (Math.abs(mDefaultCardRadius - DEFAULT_CARD_RADIUS) <= 1) {
            // The same OS and region test that card mode uses; newer systems take their radius
            // from the theme's corner radius instead of the level.
            if ((!ReflectionUtils.isOverseas() && (VersionUtils.getOsVersion(mContext)) >= OS5) || (ReflectionUtils.isOverseas() && (VersionUtils.getOsVersion(mContext)) >= 7.0f)) {
                mCardRadius = VThemeIconUtils.getCornerRadius(mContext, 100, true);
            } else {
                switch (padding) {
                    case CORNER_RADIUS_SMALL_LEVEL:
                        mCardRadius = DensityUtils.dp2px(4.0f);
                        break;
                    case CORNER_RADIUS_MEDIUM_LEVEL:
                        mCardRadius = DensityUtils.dp2px(17.0f);
                        break;
                    case CORNER_RADIUS_LARGE_LEVEL:
                        mCardRadius = DensityUtils.dp2px(24.0f);
                        break;
                    default:
                        mCardRadius = DensityUtils.dp2px(12f);
                }
            }
        }
    }

    public View getCustomWidgetView() {
        return mWidgetView;
    }

    public boolean getCustomWidget() {
        return mHasCustomWidget;
    }

    public void setCustomWidget(boolean customWidget) {
        mHasCustomWidget = customWidget;
    }

    public VListContent getListContent() {
        return mListContent;
    }

    public VListHeading getListHeading() {
        return mListHeading;
    }

    public Object getWaitListener() {
        return mMoveButtonWaitListener;
    }

    public void setDisableReuse(boolean disable) {
        mDisableReuse = disable;
    }

    public void setIconSize(int iconSize) {
        mAppIconSize = iconSize;
    }
    public void setItemClickBackground(int color){
        mItemClickBackground = color;
    }

    public void setItemClick(boolean isItemClick) {
        mIsItemClick = isItemClick;
    }

    /**
     * Does nothing until mListContent has been assigned.
     */
    public void showCardListItemSelector() {
        if (mListContent != null) {
            mListContent.showSelector();
        }
    }
}
