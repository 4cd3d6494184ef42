/*
 * Shows a network permission consent screen with agree and disagree buttons. onCreate works out
 * how far the panel slides and logs an exposure event. onCreateView inflates the layout, opens the
 * "compass_file" preferences, wires the views, and starts a slide-up and a fade-in that both wait
 * 200 ms. Either button stores access_tips (true for agree), clears first_in_for_gdpr, and reports
 * which button was pressed. It then opens CompassActivity with from_network_permission set and
 * finishes the host activity. Only agree also turns the tracker on.
 */
package com.vivo.compass;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.AppIconHelper;
import com.torviria.widget.button.VButton;
import com.vivo.compass.activity.CompassActivity;
import com.vivo.vcode.TrackerConfig;

import app.compass.support.AccessibilityUtils;
import app.compass.support.Analytics;
import app.compass.support.AppInfoUtils;
import app.compass.support.DimensionUtils;
import app.compass.support.DisplayUtils;
import app.compass.support.Logger;

import java.util.HashMap;

public class PrivacyExpressFragment extends Fragment implements View.OnClickListener {
    private VButton mAgreeButton;
    private Context mContext;
    private VButton mDisagreeButton;
    private RelativeLayout mFadeLayout;
    private ImageView mLogoImageView;
    private LinearLayout mPermissionLayout;
    private SharedPreferences mPreferences;
    private View mRootView;
    private TextView mSummaryTextView;
    /**
     * Pixels the panel slides upward: half the screen height minus the
     * permission_split_window_height_half dimension. Example: a 2400 px screen and a 600 px
     * dimension give 1200 - 600 = 600.
     */
    private int mTranslationDistance;
    private RelativeLayout mTransparentLayout;

    /**
     * Sends "1" for agree and "2" for disagree as the btn_name value.
     */
    private void reportClick(int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("btn_name", String.valueOf(i));
        Analytics.reportEvent("A105|3|1|10", hashMap);
    }

    private void initPreferences() {
        // Mode 0 is Context.MODE_PRIVATE. onClick writes its choices to this file.
        this.mPreferences = this.mContext.getSharedPreferences("compass_file", 0);
    }

    private void initViews() {
        this.mPermissionLayout = (LinearLayout) this.mRootView.findViewById(R.id.permission_express_title);
        this.mTransparentLayout = (RelativeLayout) this.mRootView.findViewById(R.id.permission_layout);
        this.mFadeLayout = (RelativeLayout) this.mRootView.findViewById(R.id.permission_content);
        this.mLogoImageView = (ImageView) this.mRootView.findViewById(R.id.permission_logo);
        this.mAgreeButton = (VButton) this.mRootView.findViewById(R.id.turn_on);
        this.mDisagreeButton = (VButton) this.mRootView.findViewById(R.id.not_turn_on);
        // Uses the app icon bitmap when the helper returns one, and falls back to the compass
        // drawable when it returns null.
        Bitmap bitmap = AppIconHelper.createAppIconBitmap(this.mContext, null, true, true, null);
        if (bitmap != null) {
            this.mLogoImageView.setImageBitmap(bitmap);
        } else {
            this.mLogoImageView.setBackground(this.mContext.getDrawable(R.drawable.compass));
        }
        TextView textView = (TextView) this.mRootView.findViewById(R.id.permission_title);
        TextView textView2 = (TextView) this.mRootView.findViewById(R.id.permission_next_title);
        this.mSummaryTextView = (TextView) this.mRootView.findViewById(R.id.permission_summary);
        DisplayUtils.setTextWeight(textView, 70);
        DisplayUtils.setTextWeight(textView2, 60);
        DisplayUtils.setTextWeight(this.mSummaryTextView, 60);
        this.mDisagreeButton.setStrokeColor(this.mContext.getResources().getColor(R.color.color_002FA7, null));
        this.mDisagreeButton.setTextColor(this.mContext.getResources().getColor(R.color.color_002FA7, null));
        this.mDisagreeButton.setFontWeight(80);
        this.mAgreeButton.setFontWeight(80);
        this.mAgreeButton.setOnClickListener(this);
        this.mDisagreeButton.setOnClickListener(this);
        // The summary wording depends on whether the ROM version check passes.
        if (AppInfoUtils.isRom14OrLater()) {
            this.mSummaryTextView.setText(this.mContext.getResources().getString(R.string.network_permission_second_title));
        } else {
            this.mSummaryTextView.setText(this.mContext.getResources().getString(R.string.network_permission_second_title_earlier));
        }
        // The title and tips text are joined into one content description only when TalkBack is
        // on.
        if (AccessibilityUtils.isTalkbackOpened(this.mContext)) {
            this.mPermissionLayout.setContentDescription(this.mContext.getResources().getString(R.string.network_permission_express_title) + this.mContext.getResources().getString(R.string.tips_title));
        }
        // Both animations start from onCreateView, so they play as soon as the view is built.
        startTranslateAnimation();
        startFadeInAnimation();
    }

    private void startTranslateAnimation() {
        // Moves the layout from 0 to minus mTranslationDistance, which is upward on screen.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.mTransparentLayout, "translationY", 0.0f, (float) (-this.mTranslationDistance));
        ofFloat.setStartDelay(200);
        ofFloat.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ofFloat);
        // The set's 400 ms duration applies to the translation animator it plays.
        animatorSet.setDuration(400L);
        animatorSet.start();
    }

    private void startFadeInAnimation() {
        // The layout is made visible before the alpha animation starts, so the fade from 0 to 1 is
        // what appears.
        this.mFadeLayout.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(400);
        animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        animationSet.setInterpolator(this.mContext, android.R.interpolator.fast_out_slow_in);
        animationSet.setStartOffset(200);
        this.mFadeLayout.startAnimation(animationSet);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.i("PrivacyExpressFragment", "<onCreate>-");
        // onCreate runs before onCreateView, so mTranslationDistance is ready before
        // startTranslateAnimation reads it.
        this.mContext = getActivity();
        this.mTranslationDistance = (DimensionUtils.getScreenHeight(this.mContext) / 2) - this.mContext.getResources().getDimensionPixelSize(R.dimen.permission_split_window_height_half);
        Analytics.trackSingleEvent("A105|3|1|7", null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        Logger.i("PrivacyExpressFragment", "<onCreateView>");
        this.mRootView = layoutInflater.inflate(R.layout.privacy_fragment, viewGroup, false);
        // The preferences are loaded before initViews registers the click listeners, so onClick
        // always has mPreferences.
        initPreferences();
        initViews();
        return this.mRootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any id other than turn_on counts as disagree. Only the two buttons are registered as
        // listeners here.
        SharedPreferences.Editor edit = this.mPreferences.edit();
        if (id == R.id.turn_on) {
            Logger.d("PrivacyExpressFragment", "agree network");
            edit.putBoolean("access_tips", true);
            TrackerConfig.setTrackerEnable(true);
            reportClick(1);
        } else {
            Logger.d("PrivacyExpressFragment", "disagree network");
            edit.putBoolean("access_tips", false);
            reportClick(2);
        }
        // Cleared on both paths, and apply() writes the edits in the background without blocking
        // the click.
        edit.putBoolean("first_in_for_gdpr", false);
        edit.apply();
        Intent intent = new Intent(getActivity(), CompassActivity.class);
        intent.putExtra("from_network_permission", true);
        startActivity(intent);
        getActivity().overridePendingTransition(17432576, 17432577);
        // Finishing the host removes the consent screen from the back stack, so back does not
        // return to it.
        getActivity().finish();
    }
}
