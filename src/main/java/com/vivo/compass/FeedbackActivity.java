/*
 * Shows a help and feedback screen made of a title bar and a WebView. The title bar's back button
 * routes to onBackPressed, and two icons are set on its right side. The WebView follows the
 * activity's lifecycle: it is resumed and paused along with the activity, then detached and
 * destroyed when the activity is destroyed.
 */
package com.vivo.compass;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.vivo.common.BbkTitleView;

import app.compass.support.Logger;

public class FeedbackActivity extends FragmentActivity {
    private BbkTitleView mTitleView;
    private WebView mWebWiew;

    /**
     * Must run after setContentView, because every findViewById here reads the activity_feedback
     * layout. onCreate keeps that order.
     */
    private void initViews() {
        BbkTitleView bbkTitleView = (BbkTitleView) findViewById(R.id.bbk_title_view);
        this.mTitleView = bbkTitleView;
        bbkTitleView.setCenterText(getResources().getString(R.string.help_feedback));
        this.mTitleView.showLeftButton();
        this.mTitleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        this.mTitleView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("FeedbackActivity", "<mLeftButtonPressedListener.onClick(View v)>");
                FeedbackActivity.this.onBackPressed();
            }
        });
        this.mTitleView.showRightButton();
        this.mTitleView.initRightIconButton();
        this.mTitleView.setIconViewDrawableRes(BbkTitleView.RIGHT_ICON_FIRST, R.drawable.bbk_icon_filter2_light);
        this.mTitleView.setIconViewDrawableRes(BbkTitleView.RIGHT_ICON_SEC, R.drawable.bbk_icon_fankui_feedback);
        this.mWebWiew = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView webView = this.mWebWiew;
        // mWebWiew is null after onDestroy has cleared it, or if the layout has no web_view. The
        // check keeps those cases from failing here.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebView webView = this.mWebWiew;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        WebView webView = this.mWebWiew;
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.mWebWiew);
            }
            this.mWebWiew.removeAllViews();
            this.mWebWiew.destroy();
            this.mWebWiew = null;
        }
        super.onDestroy();
    }
}
