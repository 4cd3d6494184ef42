/*
 * A checkable preference that keeps a persisted boolean and mirrors it onto a loading-capable
 * switch inside a list-content row. Changes arrive through the setChecked variants,
 * setCheckedAlways, refreshChecked, onClick and the switch's own callbacks. Each one updates
 * mChecked and mTempChecked and persists the value, then either rebinds with notifyChanged or
 * animates the switch directly. A wait type, stored as a tag on a detached helper View, decides
 * whether the switch waits before flipping, and resetNotWaitChange re-applies it after changes.
 * Until initListContentLayout binds a non-custom switch, the switch-dependent methods fall back to
 * notifyChanged or return false.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VersionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import compat.ContextCompatUtils;

/**
 * Abstract base class for a {@link Preference} that can be checked.
 */
public abstract class TwoStatePreference extends TwoStateCompat {
    /**
     * Shown by syncSummaryView only while checked and non-empty; otherwise the generic summary
     * from getSummary() is used.
     */
    private CharSequence mSummaryOn;
    private CharSequence mSummaryOff;
    /**
     * Stays false until the first setChecked, setCheckedAlways or refreshChecked. It forces that
     * first call to persist even when the value already equals mChecked.
     */
    private boolean mCheckedSet;
    /**
     * Chooses which state disables dependents; shouldDisableDependents reads it together with
     * mChecked.
     */
    private boolean mDisableDependentsState;

    /**
     * What code for mCheckedChangeHandler; 1 << 10 evaluates to 1024.
     */
    protected static final int MSG_CHEKECED_CHANGED = 1 << 10;
    private static final String TAG = "vandroidxpreference_6.0.0.2_VTwoStatePreference";
    /**
     * The latest checked value set here or reported by the switch. The delayed handler message
     * passes this field rather than a value captured at send time, so a burst of clicks delivers
     * only the last one.
     */
    protected boolean mTempChecked;
    /**
     * Bound to the main looper, so the delayed onPerformCheckedChanged runs on the UI thread
     * whichever thread sends the message.
     */
    protected final Handler mCheckedChangeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHEKECED_CHANGED: {
                    onPerformCheckedChanged(mVLoadingMoveBoolButton, mTempChecked);
                }
            }
        }
    };

    /**
     * 从开变为关
     */
    public static final int ON_TO_OFF = 0;
    /**
     * 从关变为开
     */
    public static final int OFF_TO_ON = 1;
    /**
     * 双向都需等待
     */
    public static final int BOTH_WAIT =2;
    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The detached View is never shown; it only carries the wait-type and wait-listener tags
        // read by getWaitType and getWaitListener.
        singleView  = new View(context);
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStatePreference(@NonNull Context context) {
        // Null attributes and zero style values leave every attribute at its default.
        this(context, null);
    }

    /**
     * Sets the summary to be shown when checked.
     *
     * @param summary The summary to be shown when checked.
     */
    public void setSummaryOn(@Nullable CharSequence summary) {
        mSummaryOn = summary;
        // The row is rebound only when the changed text is the one currently visible. Setting the
        // on-summary while unchecked just stores it.
        if (isChecked()) {
            notifyChanged();
        }
    }

    /**
     * @param summaryResId The summary as a resource.
     * @see #setSummaryOn(CharSequence)
     */
    public void setSummaryOn(int summaryResId) {
        // The resource is resolved to text once, here, and stored as a plain CharSequence.
        setSummaryOn(getContext().getString(summaryResId));
    }

    /**
     * Returns the summary to be shown when checked.
     *
     * @return The summary set with {@link #setSummaryOn}.
     */
    @Nullable
    public CharSequence getSummaryOn() {
        return mSummaryOn;
    }

    /**
     * Sets the summary to be shown when unchecked.
     *
     * @param summary The summary to be shown when unchecked.
     */
    public void setSummaryOff(@Nullable CharSequence summary) {
        mSummaryOff = summary;
        // Mirrors setSummaryOn: a rebind happens only while unchecked, when the off-summary is on
        // screen.
        if (!isChecked()) {
            notifyChanged();
        }
    }

    /**
     * @param summaryResId The summary as a resource.
     * @see #setSummaryOff(CharSequence)
     */
    public void setSummaryOff(int summaryResId) {
        setSummaryOff(getContext().getString(summaryResId));
    }

    /**
     * Returns the summary to be shown when unchecked.
     *
     * @return The summary set with {@link #setSummaryOff}.
     */
    @Nullable
    public CharSequence getSummaryOff() {
        return mSummaryOff;
    }

    /**
     * Returns whether dependents are disabled when this preference is on (<code>true</code>) or when
     * this preference is off (<code>false</code>).
     *
     * @return Whether dependents are disabled when this preference is on (<code>true</code>) or when
     * this preference is off (<code>false</code>).
     */
    public boolean getDisableDependentsState() {
        return mDisableDependentsState;
    }

    /**
     * Sets whether dependents are disabled when this preference is on (<code>true</code>) or
     * when this preference is off (<code>false</code>).
     *
     * @param disableDependentsState The preference state that should disable dependents.
     */
    public void setDisableDependentsState(boolean disableDependentsState) {
        mDisableDependentsState = disableDependentsState;
    }

    /**
     * 是否选中
     */
    @Override
    public boolean isChecked() {
        // Returns the stored field, not the switch view's state, which can differ while the switch
        // animates or waits.
        return mChecked;
    }

    /**
     * 是否选中
     */
    @Override
    public void setChecked(boolean checked) {
        if(TorviRiaLog.debug){
            TorviRiaLog.debug(TAG,getTitle()+" setChecked checked="+checked+",mChecked="+mChecked);
        }
        // Always persist/notify the first time
        final boolean changed = mChecked != checked;
        // On a first call with an unchanged value, only the persist below runs; neither dependents
        // nor views are notified.
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;

            // Persist now
            persistBoolean(checked);

            // With animations disabled, or with no switch bound, the row is rebound through
            // notifyChanged so the new state is drawn on the next bind.
            if ((changed && !ContextCompatUtils.isAnimationEnabled(mContext)) || (changed && mVLoadingMoveBoolButton == null)) {
                if(TorviRiaLog.debug){
                    TorviRiaLog.debug(TAG,"setChecked notifyChanged");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }else if((changed && ContextCompatUtils.isAnimationEnabled(mContext)) && (mVLoadingMoveBoolButton != null)){
                if(TorviRiaLog.debug){
                    TorviRiaLog.debug(TAG,"setChecked VLoadingMoveBoolButton Anim");
                }
                notifyDependencyChange(shouldDisableDependents());
                mVLoadingMoveBoolButton.setChecked(checked);
                resetNotWaitChange(checked);
            }else if(changed){
                if(TorviRiaLog.debug){
                    TorviRiaLog.debug(TAG,"setChecked");
                }
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    /**
     * Returns false until a non-custom switch has been bound by initListContentLayout; otherwise
     * returns the switch's own answer.
     */
    public boolean setLoadingType(int type){
        if(mVLoadingMoveBoolButton!=null){
            return mVLoadingMoveBoolButton.setLoadingType(type);
        }
        return false;
    }

    /**
     * Same guard as the single-argument form, but passes an extra value to setLoadingParams.
     */
    public boolean setLoadingType(int type, int value){
        if(mVLoadingMoveBoolButton!=null){
            return mVLoadingMoveBoolButton.setLoadingParams(type, value);
        }
        return false;
    }

    /**
     * Binds a VListContent row: icon, title, widget, badge and background first, then the switch
     * and its wait mode. The view must be a VListContent or the cast throws.
     */
    protected void initListContentLayout(View view){
        refreshAccessState();
        mListContent = (VListContent) view;
        mListContent.setOnClickListener(mClickListener);

        // -1 means no explicit icon size, so the row keeps its own.
        if (mAppIconSize != -1) {
            mListContent.setIconSize(mAppIconSize);
        }
        mListContent.setIcon(mShowIcon ? getIcon() : null);
        // When an icon is wanted but none is set, the icon slot is kept invisible to hold its
        // space if space is reserved, otherwise removed.
        if (mShowIcon && getIcon() == null && mAppIconSize != -1) {
            //表示icon占位
            mListContent.getIconView().setVisibility(isIconSpaceReserved() ? View.INVISIBLE : View.GONE);
        }
        mListContent.setTitle(getTitle());
        if(!getCustomWidget()){
            mListContent.setWidgetType(3);
        }
        mListContent.setBadgeVisible(mShowBadge);
        // Rows in item-click mode get the click background; under the global theme with card type
        // -1 it is replaced by a themed drawable.
        if (mTempItemClick) {
            setListBackground(mListContent, true);
            if (mIsGlobalTheme && getCardType() == -1) {
                mListContent.setBackground(DeviceUtils.getDrawable(mContext, GlobalThemeUtils.resolveResource(mContext, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_light", "drawable", "vivo")));
            }
        }
        setEnabledStateOnViews(view,isEnabled());

        TorviRiaLog.debug(TAG,"initSwitchButtonRom14");
        // Custom widgets return here, before mVLoadingMoveBoolButton is assigned, so every
        // switch-dependent method stays a no-op for them.
        if(getCustomWidget()){
            TorviRiaLog.debug(TAG,"SwitchButton Custom");
            return;
        }
        // The row's switch view must be a VLoadingMoveBoolButton for this cast to succeed.
        VLoadingMoveBoolButton switchButton = (VLoadingMoveBoolButton) mListContent.getSwitchView();
        // No-op listeners replace any earlier ones while the switch is reconfigured; the working
        // compat listener is installed only after the state is synced.
        switchButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.OnCompatCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {

            }
        });
        switchButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
            }
        });
        mVLoadingMoveBoolButton = switchButton;
        // In accessible-click mode the row reads as one checkable Switch made of title and
        // subtitle, and the child switch is taken out of accessibility focus.
        if (mAccessClickable) {
            mListContent.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(final View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // setStateDescription exists only from API 30.
                    if (Build.VERSION.SDK_INT >= 30) {
                        info.setStateDescription(isChecked()? mTextOn : mTextOff);
                    }
                    // The buffer is reused across calls and emptied at the end, so each node
                    // description starts empty.
                    if (mAccessNewText == null) {
                        mAccessNewText = new StringBuilder();
                    }
                    mAccessNewText.append(getTitle());
                    if (!TextUtils.isEmpty(mSubtitle)) {
                        mAccessNewText.append(".");
                        mAccessNewText.append(mSubtitle);
                    }
                    info.setContentDescription(mAccessNewText.toString());
                    info.setClassName(Switch.class.getName());
                    info.setCheckable(true);
                    mAccessNewText.setLength(0);
                }
            });
            //去掉switch子view的无障碍焦点
            mVLoadingMoveBoolButton.setFocusable(false);
            mVLoadingMoveBoolButton.setFocusableInTouchMode(false);
            mVLoadingMoveBoolButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        mVMoveBoolButton = switchButton.getMoveBoolButton();
        mVLoadingMoveBoolButton.setFollowSystemColor(VThemeIconUtils.isFollowSystemColor());
        // With a wait listener, the switch reports changes through a callback and waits; without
        // one, it flips immediately and has no wait listener.
        if(getWaitListener()!=null && mVLoadingMoveBoolButton!=null){
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
            isDefaultInit = false;
            resetNotWaitChange(isChecked());
        }else if(mVLoadingMoveBoolButton!=null){
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
            isDefaultInit = false;
        }
        if(ReflectionUtils.isRom14OrLater()){
            mVLoadingMoveBoolButton.setTouchIntercept(false);
        }
        mVLoadingMoveBoolButton.setCallbackType(1);
        TorviRiaLog.debug(TAG,getTitle()+":initSwitchButtonRom14 isChecked()="+isChecked()+",mVLoadingMoveBoolButton.isChecked()="+mVLoadingMoveBoolButton.getCheckedState()+",mTempChecked="+mTempChecked);
        // When the switch shows a state other than mTempChecked, it is snapped to isChecked()
        // without animation, so a rebound view shows the stored value.
        if(mTempChecked != mVLoadingMoveBoolButton.getCheckedState() ){
            mVLoadingMoveBoolButton.setCheckedDirectly(isChecked());
        }
        switchButton.refreshSwitchState();
        switchButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.OnCompatCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, final boolean isChecked) {
                // Under frequent refresh this callback is ignored; the click path below debounces
                // through the handler instead.
                if(mFrequentRefresh){
                    return;
                }
                TorviRiaLog.debug(TAG,"onCheckedChanged isChecked="+isChecked+",isChecked()="+isChecked()+",mTempItemClick="+ mTempItemClick);
                onPerformCheckedChanged(view,isChecked);
            }

            @Override
            public void onPerformClickCheckedChanged(final boolean isChecked) {
                TorviRiaLog.debug(TAG,getTitle()+" onPerformClickCheckedChanged isChecked="+isChecked+",mFrequentRefresh="+mFrequentRefresh);
                // Each click records its value and restarts a 250 ms timer. For example, three
                // clicks 100 ms apart give one onPerformCheckedChanged carrying the third value,
                // 250 ms after the last click.
                mTempChecked = isChecked;
                if(mFrequentRefresh){
                    mCheckedChangeHandler.removeCallbacksAndMessages(null);
                    mCheckedChangeHandler.sendEmptyMessageDelayed(MSG_CHEKECED_CHANGED,250);
                }
            }
        });
    }

    @Override
    protected  void onPerformCheckedChanged(View compoundButton,boolean isChecked){
        TorviRiaLog.debug(TAG,"onPerformCheckedChanged isChecked="+isChecked);
        if(isChecked){
            compoundButton.announceForAccessibility(mTextOn);
        }else{
            compoundButton.announceForAccessibility(mTextOff);
        }
        if(!mTempItemClick){
            performSwitchCheck(isChecked);
            resetNotWaitChange(isChecked);
        }else{
            if(TorviRiaLog.debug){
                TorviRiaLog.debug(TAG,"onCheckedChanged callChangeListener");
            }
            if(callChangeListener(isChecked)){
                setCheckedAlways(isChecked);
                resetNotWaitChange(isChecked);
            }else{
                // On a veto the opposite value is stored and notified, which turns the switch
                // back.
                setCheckedAlways(!isChecked);
            }
        }
    }
    /**
     * Asks the change listener first. If the listener accepts, the value goes through setChecked;
     * if it refuses, only the switch is snapped back, with no persist. A refusal needs
     * mVLoadingMoveBoolButton to be non-null.
     */
    public void performSwitchCheck(boolean isChecked){
        //从开到关 从关到开进行监听
        boolean changeCheck = callChangeListener(isChecked);
        if(changeCheck) {
            setChecked(isChecked);
        }else{
            mVLoadingMoveBoolButton.setCheckedDirectly(!isChecked);
        }
        // super.performClick is invoked whether or not the change was accepted.
        super.performClick();
    }
    /**
     * 强制切换，无监听回调
     */
    public void setChecked(boolean isChecked, boolean animated) {
        TorviRiaLog.debug(TAG ,"setChecked checked="+isChecked+",mChecked="+mChecked);
        // Always persist/notify the first time
        final boolean changed = mChecked != isChecked;
        if (changed || !mCheckedSet) {
            mChecked = isChecked;
            mTempChecked = isChecked;
            mCheckedSet = true;
            // Persist now
            persistBoolean(isChecked);

            if ((changed && !mTempItemClick && !ContextCompatUtils.isAnimationEnabled(mContext) && !animated)) {
                TorviRiaLog.debug(TAG,"setChecked notifyChanged");
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }else if(animated){
                if (mVLoadingMoveBoolButton != null) {
                    TorviRiaLog.debug(TAG,"setChecked Anim");
                    mVLoadingMoveBoolButton.setChecked(isChecked);
                    resetNotWaitChange(isChecked);
                }else{
                    TorviRiaLog.debug(TAG,"setChecked Anim notify");
                    notifyChanged();
                }
                // Dependents are notified after the switch or the row has been updated.
                notifyDependencyChange(shouldDisableDependents());
            }
        }
    }

    protected void syncSummaryView(@NonNull PreferenceViewHolder holder) {
        // Looks up the platform summary view in the holder; a missing or non-TextView view is
        // ignored by the overload.
        syncSummaryView(holder.findViewById(android.R.id.summary));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected void syncSummaryView(View view){
        if(!(view instanceof TextView)){
            return;
        }
        TextView summaryView = (TextView) view;
        boolean useDefaultSummary = true;
        if (mChecked && !TextUtils.isEmpty(mSummaryOn)) {
            summaryView.setText(mSummaryOn);
            useDefaultSummary = false;
        } else if (!mChecked && !TextUtils.isEmpty(mSummaryOff)) {
            summaryView.setText(mSummaryOff);
            useDefaultSummary = false;
        }

        if (useDefaultSummary) {
            // Set summary as SwitchPreference don't have such summary.
            final CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                useDefaultSummary = false;
            }
        }

        int newVisibility = View.GONE;
        if (!useDefaultSummary) {
            // Someone has written to it
            newVisibility = View.VISIBLE;
        }
        // Skips setVisibility when the visibility is unchanged, avoiding needless relayout.
        if (newVisibility != summaryView.getVisibility()) {
            summaryView.setVisibility(newVisibility);
        }
    }

    /**
     * Null until initListContentLayout binds a non-custom switch.
     */
    public VLoadingMoveBoolButton getSwitchLoadingButton(){
        return mVLoadingMoveBoolButton;
    }
    /**
     * Taken from the loading button during binding; null before that or for custom widgets.
     */
    public VMoveBoolButton getSwitchButton(){
        return mVMoveBoolButton;
    }

    @Override
    protected Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        // A missing attribute yields false.
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A persisted value takes precedence; the default applies only when nothing is persisted,
        // and a null default counts as false.
        setChecked(getPersistedBoolean(defaultValue == null ? false : (Boolean) defaultValue));
    }
    /**
     * Applies only in accessible-click mode when isOverSeas is set or the ROM version is at least
     * 12. Unlike the row delegate, it also marks the node checked.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(info);

        if(mAccessClickable && (isOverSeas || VersionUtils.getRomVersion()>=12)){
            info.setStateDescription(isChecked()? mTextOn : mTextOff);
            if (mAccessNewText == null) {
                mAccessNewText = new StringBuilder();
            }
            mAccessNewText.append(getTitle());
            if (!TextUtils.isEmpty(mSubtitle)) {
                mAccessNewText.append(".");
                mAccessNewText.append(mSubtitle);
            }
            info.setContentDescription(mAccessNewText.toString());
            info.setClassName(Switch.class.getName());
            info.setCheckable(true);
            info.setChecked(isChecked());
            mAccessNewText.setLength(0);
        }
    }

    /**
     * Holds the checked flag only for non-persistent preferences; see onSaveInstanceState.
     */
    static class SavedState extends BaseSavedState {
        boolean mChecked;

        SavedState(Parcel source) {
            super(source);
            // Read after the super state, in the same order writeToParcel writes it; 1 means
            // checked and any other int means unchecked.
            mChecked = source.readInt() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mChecked ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences recover from storage, so only the super state is returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.mChecked = isChecked();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Parcelable state) {
        // The exact class check sends null, foreign or subclass states to the super implementation
        // unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restored through setChecked, so the value is persisted and dependents and views are
        // notified as for any change.
        setChecked(myState.mChecked);
    }


    /**
     * Whether the switch currently flips without waiting. resetNotWaitChange sets it and onClick
     * reads it to decide whether to store the new value at once.
     */
    private boolean mIsNotWait;
    private VMoveBoolButton.OnWaitListener mOnWaitListener;

    @Override
    protected void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        mTextOn = DeviceUtils.getString(context, GlobalThemeUtils.getIdentifier(mContext, "accessibility_shortcut_menu_item_status_on", "string", "android"));
        mTextOff = DeviceUtils.getString(context, GlobalThemeUtils.getIdentifier(mContext, "accessibility_shortcut_menu_item_status_off", "string", "android"));
        if(!ReflectionUtils.isRom14OrLater()){
            // setCompatible is called on the class, not on an instance, so it applies beyond this
            // preference.
            VLoadingMoveBoolButton.setCompatible(true);
        }
        isDefaultInit = true;
    }

    @Override
    protected void onAccessResponse() {
        super.onAccessResponse();
        if(TorviRiaLog.debug){
            TorviRiaLog.debug(TAG,getTitle()+" ContentObserver onChange ");
        }
        View listContent = mListContent;
        if(listContent!=null){
            // 延迟刷新无障碍状态
            listContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshAccessState();
                }
            }, 500);
        }
    }

    /**
     * Ends loading only when a switch is bound and loading; any exception is logged, not thrown.
     */
    public void endLoading(){
        if(mVLoadingMoveBoolButton!=null && mVLoadingMoveBoolButton.isLoading()){
            try{
                mVLoadingMoveBoolButton.endLoading();
            }catch (Exception e){
                TorviRiaLog.error(TAG,"endLoading error:"+e);
            }
        }
    }
    /**
     * Starts loading only when a switch is bound and idle; any exception is logged, not thrown.
     */
    public void startLoading(){
        if(mVLoadingMoveBoolButton!=null && !mVLoadingMoveBoolButton.isLoading()){
            try{
                mVLoadingMoveBoolButton.startLoading();
            }catch (Exception e){
                TorviRiaLog.error(TAG,"startLoading error:"+e);
            }
        }
    }
    /**
     * Returns false when no switch is bound or when the query throws.
     */
    public boolean isLoading(){
        if(mVLoadingMoveBoolButton!=null){
            try{
                return mVLoadingMoveBoolButton.isLoading();
            }catch (Exception e){
                TorviRiaLog.error(TAG,"isLoading error:"+e);
            }
        }
        return false;
    }
    /**
     * Ends any loading, sets the switch, restores the wait mode and commits the value with
     * animation. The wait mode comes from getWaitType(); for example, BOTH_WAIT (2) keeps waiting
     * with setNotWait(false, 2), while any other type switches to not-wait.
     */
    public void stopWaiting(boolean isChecked,int waitType) {
        TorviRiaLog.debug(TAG,"stopWaiting isChecked="+isChecked+",mWaitType="+ getWaitType());
        if(mVLoadingMoveBoolButton!=null && mVLoadingMoveBoolButton.isLoading()){
            TorviRiaLog.debug(TAG,"stopWaiting endLoading");
            mVLoadingMoveBoolButton.endLoading();
        }
        if(mVLoadingMoveBoolButton!=null){
            mVLoadingMoveBoolButton.setChecked(isChecked);
        }
        if(getWaitType() == BOTH_WAIT){
            setNotWait(false, getWaitType());
        }else{
            setNotWait(true, getWaitType());
        }
        // Commits through the animated path, so the value is persisted and dependents are
        // notified.
        setChecked(isChecked,true);
    }

    public void stopWaiting(boolean isChecked) {
        // -1 is the wait type used when no wait applies.
        stopWaiting(isChecked, -1);
    }

    @Override
    public void resetNotWaitChange(boolean isChecked) {
        if(getWaitListener()!=null && mVLoadingMoveBoolButton!=null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
        }else if(mVLoadingMoveBoolButton!=null){
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
        TorviRiaLog.debug(TAG,"resetNotWaitChange isChecked="+isChecked+",mWaitType="+ mWaitType+",mVLoadingMoveBoolButton="+ mVLoadingMoveBoolButton);
        switch(getWaitType()){
            case ON_TO_OFF://从开变为关
                if(mVLoadingMoveBoolButton!=null) {
                    mIsNotWait = !isChecked;
                    mVLoadingMoveBoolButton.setNotWait(!isChecked);
                }
                break;
            case OFF_TO_ON://从关变为开
                if(mVLoadingMoveBoolButton!=null) {
                    mIsNotWait = isChecked;
                    mVLoadingMoveBoolButton.setNotWait(isChecked);
                }
                break;
            case BOTH_WAIT:
                // BOTH_WAIT updates mIsNotWait even when no switch is bound; the other cases leave
                // it untouched then.
                mIsNotWait = false;
                if(mVLoadingMoveBoolButton!=null) {
                    mVLoadingMoveBoolButton.setNotWait(false);
                }
                break;
            default:
                if(mVLoadingMoveBoolButton!=null) {
                    mIsNotWait = true;
                    mVLoadingMoveBoolButton.setNotWait(true);
                }
                break;
        }
    }
    @Override
    public Object getWaitListener() {
        ViewUtils.getTagSafe(singleView, R.id.torviria_switch_waitlistener_rom14);
        if(TorviRiaLog.debug){
            TorviRiaLog.debug(TAG,"getWaitListener mOnWaitListener="+null);
        }
        return null;
    }
    /**
     * Applies the flag to the bound switch, if any, and records the type through setWaitType.
     */
    public void setNotWait(boolean isNotWait, int type){
        if(mVLoadingMoveBoolButton!=null) {
            mVLoadingMoveBoolButton.setNotWait(isNotWait);
        }
        if(TorviRiaLog.debug){
            TorviRiaLog.debug(TAG,getTitle()+" setNotWait status="+type);
        }
        setWaitType(type);
    }
    public int getWaitType(){
        // An Integer tag on the helper view overrides the cached field; otherwise the last
        // mWaitType is returned.
        final Object tag = ViewUtils.getTagSafe(singleView, R.id.torviria_switch_waittype_rom14);
        if (tag instanceof Integer) {
            mWaitType = (Integer) tag;
            if(TorviRiaLog.debug){
                TorviRiaLog.debug(TAG,getTitle()+" getWaitType mWaitType="+mWaitType);
            }
        }
        return mWaitType;
    }
    public void setOnWaitListener(VMoveBoolButton.OnWaitListener listener) {
        // Clears the stored wait listener and returns the bound switch to immediate, non-callback
        // mode.
        mMoveButtonWaitListener = null;
        ViewUtils.setTagValue(singleView, R.id.torviria_switch_waitlistener_rom14, null);
        if(mVLoadingMoveBoolButton!=null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
    }

    public void setWaitType(int type){
        if(TorviRiaLog.debug){
            TorviRiaLog.debug(TAG,getTitle()+" setWaitType type="+type+",mListContent="+mListContent);
        }
        // The field and the tag are updated together, so getWaitType returns the same value
        // whichever it reads.
        mWaitType = type;
        ViewUtils.setTagValue(singleView, R.id.torviria_switch_waittype_rom14, type);
    }

    /**
     * Unlike setChecked, this always persists and notifies, even when the value is unchanged. For
     * example, in item-click mode with animations off neither of the first two branches holds, so
     * the else branch rebinds the row.
     */
    protected void setCheckedAlways(boolean isChecked) {
        if(TorviRiaLog.debug){
            TorviRiaLog.debug(TAG ,"setCheckedAlways checked="+isChecked+",mChecked="+mChecked);
        }
        // Always persist/notify the first time
        final boolean changed = mChecked != isChecked;
        mChecked = isChecked;
        mTempChecked = isChecked;
        mCheckedSet = true;
        // Persist now
        persistBoolean(isChecked);

        if ((!mTempItemClick && !ContextCompatUtils.isAnimationEnabled(mContext)) || (changed && mVLoadingMoveBoolButton == null)) {
            if(TorviRiaLog.debug){
                TorviRiaLog.debug(TAG,"setCheckedAlways notifyChanged");
            }
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }else if((mTempItemClick && ContextCompatUtils.isAnimationEnabled(mContext)) && (mVLoadingMoveBoolButton != null)){
            if(TorviRiaLog.debug){
                TorviRiaLog.debug(TAG,"setCheckedAlways VLoadingMoveBoolButton Anim");
            }
            notifyDependencyChange(shouldDisableDependents());
            mVLoadingMoveBoolButton.setChecked(isChecked);
            resetNotWaitChange(isChecked);
        }else{
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        // For example, with mDisableDependentsState false and mChecked false, dependents are
        // disabled; the super check can also disable them.
        boolean shouldDisable = mDisableDependentsState ? mChecked : !mChecked;
        return shouldDisable || super.shouldDisableDependents();
    }
    private void callPreferenceTreeClick() {
        if(TorviRiaLog.debug){
            TorviRiaLog.debug(TAG,"callPreferenceTreeClick ");
        }
        PreferenceManager manager = getPreferenceManager();
        if (manager != null) {
            PreferenceManager.OnPreferenceTreeClickListener listener = manager.getOnPreferenceTreeClickListener();
            if (listener != null) {
                listener.onPreferenceTreeClick(this);
            }
        }
    }
    /**
     * Updates and persists the stored state only; neither views nor dependents are notified, so a
     * rebind must come from elsewhere.
     */
    public void refreshChecked(final boolean isChecked){
        TorviRiaLog.debug(TAG ,"refreshChecked checked="+isChecked+",mChecked="+mChecked);
        // Always persist/notify the first time
        final boolean changed = mChecked != isChecked;
        if(changed || !mCheckedSet) {
            mChecked = isChecked;
            mTempChecked = isChecked;
            mCheckedSet = true;
            // Persist now
            persistBoolean(isChecked);
        }
    }

    @Override
    public void setBadgeVisibility(boolean showBadge) {
        // The row is rebound only when the badge visibility actually changes.
        if (mShowBadge != showBadge) {
            mShowBadge = showBadge;
            notifyChanged();
        }
    }

    public void setInit(boolean init){
        isDefaultInit = init;
    }

    public void notifySuspend(boolean notify){
        notifySuspend = notify;
    }
    @Override
    protected void onPrepareForRemoval() {
        // Releases the bound switch's resources when the preference leaves the hierarchy.
        super.onPrepareForRemoval();
        if(mVLoadingMoveBoolButton!=null){
            mVLoadingMoveBoolButton.release();
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        if(TorviRiaLog.debug){
            TorviRiaLog.debug(TAG,getTitle()+",onClick mTempItemClick="+ mTempItemClick+",mVLoadingMoveBoolButton="+ mVLoadingMoveBoolButton+",mIsNotWait="+mIsNotWait);
        }
        if(mTempItemClick || ReflectionUtils.isRom14OrLater()) {
            if(mVLoadingMoveBoolButton!=null && mVLoadingMoveBoolButton.isLoading() && ReflectionUtils.isRom14OrLater()){
                TorviRiaLog.debug(TAG,"mVLoadingMoveBoolButton is loading");
                return;
            }
        }else{
            return;
        }
        // The target is the inverse of the stored state, computed before the switch click below
        // can change anything.
        final boolean isChecked = !isChecked();
        if(mVLoadingMoveBoolButton!=null && mVLoadingMoveBoolButton.getMoveBoolButton()!=null){
            // Clicking the switch runs its own listener chain, which reaches
            // onPerformCheckedChanged.
            mVLoadingMoveBoolButton.getMoveBoolButton().performClick();
            if(ReflectionUtils.isRom14OrLater() && isSupportAmplitudeMotor){
                mVLoadingMoveBoolButton.getMoveBoolButton().performAmplitudeVibration();
            }
            // With wait type -1 or in not-wait mode the target is stored at once. In wait mode the
            // stored state stays until stopWaiting commits it.
            if(mWaitType == -1 || mIsNotWait){
                //WAIT_NONE状态
                mChecked = isChecked;
                mTempChecked = isChecked;
            }
        }else {
            // With no switch bound, the change listener decides and setChecked commits.
            boolean changeCheck = callChangeListener(isChecked);
            if(changeCheck){
                setChecked(isChecked);
            }
        }
        // A platform-layout item view gets its Switch synced to the stored state after the click.
        if(mGoogleItemView!=null){
            final View view = mGoogleItemView.findViewById(android.R.id.switch_widget);
            if(view instanceof Switch){
                TorviRiaLog.debug(TAG,"mGoogleItemView view sync");
                ((Switch)view).setChecked(isChecked());
            }
        }
    }
}
