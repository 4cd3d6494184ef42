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

import com.vivo.vcode.TrackerConfig;
import com.vivo.vivowidget.AnimRoundRectButton;

import utils.AccessibilityUtils;
import utils.LogUtils;
import utils.ReportUtils;
import utils.SystemUtils;
import utils.UiUtils;
import utils.VersionUtils;

import java.util.HashMap;

/**
 * Network-permission prompt. Recording the user's choice and starting CompassActivity happen in a
 * single click handler.
 */
public class PrivacyExpressFragment extends Fragment implements View.OnClickListener {
    private AnimRoundRectButton mAgreeButton;
    private Context mContext;
    private AnimRoundRectButton mDisagreeButton;
    private RelativeLayout mFadeLayout;
    private ImageView mLogoImageView;
    private LinearLayout mPermissionLayout;
    private SharedPreferences mPreferences;
    private View mRootView;
    private TextView mSummaryTextView;
    private int mTranslationDistance;
    private RelativeLayout mTransparentLayout;

    private void reportClick(int i) {
        HashMap hashMap = new HashMap();
        hashMap.put("btn_name", String.valueOf(i));
        // btn_name is 1 for agree and 2 for disagree.
        ReportUtils.reportEvent("A105|3|1|10", hashMap);
    }

    private void initPreferences() {
        this.mPreferences = this.mContext.getSharedPreferences("compass_file", 0);
    }

    private void initViews() {
        this.mPermissionLayout = (LinearLayout) this.mRootView.findViewById(R.id.permission_express_title);
        this.mTransparentLayout = (RelativeLayout) this.mRootView.findViewById(R.id.permission_layout);
        this.mFadeLayout = (RelativeLayout) this.mRootView.findViewById(R.id.permission_content);
        this.mLogoImageView = (ImageView) this.mRootView.findViewById(R.id.permission_logo);
        this.mAgreeButton = (AnimRoundRectButton) this.mRootView.findViewById(R.id.turn_on);
        this.mDisagreeButton = (AnimRoundRectButton) this.mRootView.findViewById(R.id.not_turn_on);
        Bitmap bitmap = UiUtils.getLogoBitmap(this.mContext);
        if (bitmap != null) {
            this.mLogoImageView.setImageBitmap(bitmap);
        } else {
            this.mLogoImageView.setBackground(this.mContext.getDrawable(R.drawable.vivo_logo));
        }
        TextView textView = (TextView) this.mRootView.findViewById(R.id.permission_title);
        TextView textView2 = (TextView) this.mRootView.findViewById(R.id.permission_next_title);
        this.mSummaryTextView = (TextView) this.mRootView.findViewById(R.id.permission_summary);
        UiUtils.setTextFontWeight(textView, "700");
        UiUtils.setTextFontWeight(textView2, "600");
        UiUtils.setTextFontWeight(this.mSummaryTextView, "600");
        this.mDisagreeButton.setBgLineColor(this.mContext.getResources().getColor(R.color.color_002FA7, null));
        this.mDisagreeButton.setTextColor(this.mContext.getResources().getColor(R.color.color_002FA7, null));
        UiUtils.setButtonFontWeight(this.mDisagreeButton, "800");
        UiUtils.setButtonFontWeight(this.mAgreeButton, "800");
        this.mAgreeButton.setOnClickListener(this);
        this.mDisagreeButton.setOnClickListener(this);
        if (VersionUtils.isNewVersion()) {
            this.mSummaryTextView.setText(this.mContext.getResources().getString(R.string.network_permission_second_title));
        } else {
            this.mSummaryTextView.setText(this.mContext.getResources().getString(R.string.network_permission_second_title_earlier));
        }
        if (AccessibilityUtils.isTalkBackEnabled(this.mContext)) {
            this.mPermissionLayout.setContentDescription(this.mContext.getResources().getString(R.string.network_permission_express_title) + this.mContext.getResources().getString(R.string.tips_title));
        }
        startTranslateAnimation();
        startFadeInAnimation();
    }

    private void startTranslateAnimation() {
        // Slides the panel up by mTranslationDistance after a 200 ms delay, over 400 ms. The
        // fade-in uses the same delay and duration, so the two run together.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.mTransparentLayout, "translationY", 0.0f, (float) (-this.mTranslationDistance));
        ofFloat.setStartDelay(200);
        ofFloat.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ofFloat);
        animatorSet.setDuration(400L);
        animatorSet.start();
    }

    private void startFadeInAnimation() {
        this.mFadeLayout.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(400);
        animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        animationSet.setInterpolator(this.mContext, 2130772002);
        animationSet.setStartOffset(200);
        this.mFadeLayout.startAnimation(animationSet);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.i("PrivacyExpressFragment", "<onCreate>-");
        this.mContext = getActivity();
        // Half the screen height minus the half split-window height. For example, a 2400 px screen
        // with a 600 px dimen gives 1200 - 600 = 600 px of upward travel.
        this.mTranslationDistance = (UiUtils.getScreenHeight(this.mContext) / 2) - this.mContext.getResources().getDimensionPixelSize(R.dimen.permission_split_window_height_half);
        ReportUtils.reportPageEvent("A105|3|1|7", null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        LogUtils.i("PrivacyExpressFragment", "<onCreateView>");
        this.mRootView = layoutInflater.inflate(R.layout.privacy_fragment, viewGroup, false);
        // The preferences must exist before initViews attaches the click listeners, because
        // onClick writes to them.
        initPreferences();
        initViews();
        return this.mRootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        SharedPreferences.Editor edit = this.mPreferences.edit();
        // Any view other than turn_on counts as disagree. Tracking is enabled only on agree.
        if (id == R.id.turn_on) {
            LogUtils.d("PrivacyExpressFragment", "agree network");
            edit.putBoolean("access_tips", true);
            TrackerConfig.setTrackerEnable(true);
            reportClick(1);
        } else {
            LogUtils.d("PrivacyExpressFragment", "disagree network");
            edit.putBoolean("access_tips", false);
            reportClick(2);
        }
        // Cleared for either choice. apply() writes in the background, before the activity
        // finishes below.
        edit.putBoolean("first_in_for_gdpr", false);
        edit.apply();
        Intent intent = new Intent(getActivity(), CompassActivity.class);
        // Tells CompassActivity it was opened from this permission screen.
        intent.putExtra("from_network_permission", true);
        startActivity(intent);
        SystemUtils.applyExitTransition(getActivity());
        getActivity().overridePendingTransition(17432576, 17432577);
        getActivity().finish();
    }
}
