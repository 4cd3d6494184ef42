package com.vivo.compass.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.compass.R;
import com.vivo.compass.base.BaseActivity;
import com.vivo.compass.view.CustomVFastScrollView;

import ui.NavigationBarUtils;
import ui.ScrollBarUtils;

import app.compass.support.AppInfoUtils;
import app.compass.support.AssetPathUtils;
import app.compass.support.DimensionUtils;
import app.compass.support.Logger;
import app.compass.support.ReflectUtils;
import support.StatusBarUtils;

public class LoadWebActivity extends BaseActivity {

    private static final String TITLE = "title";
    private static final String PRIVACY = "privacy";
    private static final String TAG = "LoadWebActivity";
    /**
     * the container holding the web view
     */
    private FrameLayout webContainer = null;

    /**
     * the web view showing the local html page
     */
    private WebView webView = null;
    protected VToolbar toolbar;
    private CustomVFastScrollView scrollView;
    private View divider;
    private LinearLayout contentContainer;
    private ImageView iconView;
    private TextView titleView, secondaryText, primaryText;

    /**
     * The navigation button finishes the activity, and tapping the title smooth-scrolls the
     * content to the top.
     */
    private boolean initToolbar() {
        toolbar.x0(false);
        toolbar.setTitleMaxLines(2,true);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(backClickListener);
        toolbar.setOnTitleClickListener(this::scrollToTop);
        return true;
    }

    private void initView() {
        Logger.debug(TAG, "initView");
        Intent intent = getIntent();
        // Without a "title" extra, the privacy statement page is shown.
        String title = PRIVACY;
        try {
            String extraTitle = intent.getStringExtra(TITLE);
            if (extraTitle != null) {
                title = extraTitle;
            }
            Logger.debug(TAG, "initView title: " + title);
        } catch (Exception e) {
            Logger.debug(TAG, " Exception  e=" + e);
        }
        toolbar = findViewById(R.id.v_tool_bar);
        initToolbar();
        scrollView = findViewById(R.id.webview_scroll);
        iconView = findViewById(R.id.web_icon);
        titleView = findViewById(R.id.web_title);
        primaryText = findViewById(R.id.web_content_top);
        secondaryText = findViewById(R.id.web_content_bottom);
        webContainer = findViewById(R.id.webview_container);
        webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        divider = findViewById(R.id.vToolbar_divider);
        contentContainer = findViewById(R.id.content_container);
        scrollView.setScrollBarEnabled(true);
        // Posting defers showing the scrollbar until after the view has been laid out.
        scrollView.post(this::showScrollbar);
        scrollView.setCustomOnScrollChangeListener(this::onScrollChanged);
        ScrollBarUtils.setupScrollView(this, scrollView, true);
        NavigationBarUtils.adaptToNavigationBar(this, scrollView, true);
        configureWebView();
        boolean isNightMode = ReflectUtils.isNightMode(this);
        setTipTexts();
        // "privacy" becomes "privacy_statement", and any other title is used unchanged as the
        // asset base name, e.g. no extra in night mode loads "privacy_statement_night.html".
        String webPath = applyTitle(title);
        String webPathLn;
        if (isNightMode) {
            // In night mode the texts are drawn in semi-transparent white, with the title more
            // opaque than the tips.
            titleView.setTextColor(0xD9FFFFFF);
            primaryText.setTextColor(0xA6FFFFFF);
            secondaryText.setTextColor(0xA6FFFFFF);
            webPathLn = AssetPathUtils.getAssetWebPath(this, webPath + "_night.html");
        } else {
            webPathLn = AssetPathUtils.getAssetWebPath(this, webPath + ".html");
        }
        Logger.debug(TAG, "assetPath: " + webPathLn);
        webView.loadUrl("file:///android_asset/" + webPathLn);
        // The content is at least the screen height minus 55 dp and the status bar, e.g. 2400 px
        // minus 165 px (55 dp at density 3) minus 100 px gives 2135 px.
        contentContainer.setMinimumHeight(DimensionUtils.getScreenHeight(this)
            - DimensionUtils.dpToPx(this, 55) - StatusBarUtils.getStatusBarHeight(this));
        toolbar.setVToolbarBlureAlpha(0f);
        if (AppInfoUtils.isRomVersionSupportedAlt()) {
            toolbar.setUseVToolbarOSBackground(true);
            toolbar.setCardStyle(true);
        } else {
            toolbar.setCustomVToolBarBackground(ContextCompat.getDrawable(this,
                R.drawable.compass_theme_background));
        }
    }

    private void scrollToTop(View v) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void showScrollbar() {
        scrollView.setScrollBarShow(true);
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The divider shows only once the content has scrolled away from the top.
        divider.setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A single listener instance, created with the activity and passed to the toolbar.
     */
    private final View.OnClickListener backClickListener = this::onBackClick;

    private void onBackClick(View v) {
        finish();
    }

    private void setTipTexts() {
        primaryText.setText(getString(R.string.personal_information_tip_top));
        secondaryText.setText(getString(R.string.personal_information_tip_bottom));
    }

    private String applyTitle(String title) {
        Logger.debug(TAG, "setViewTitle title: " + title);
        // Only the privacy title sets the icon and the header title; other titles leave them as
        // the layout defines them.
        if (TextUtils.equals(PRIVACY, title)) {
            iconView.setBackground(getResources().getDrawable(R.drawable.vigour_wlan_connect, null));
            titleView.setText(getString(R.string.vigour_privacy));
            setTipTexts();
            title = PRIVACY + "_statement";
        }
        return title;
    }

    private void configureWebView() {
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSavePassword(false);
        PackageManager packageManager = this.getPackageManager();
        // Zoom controls are displayed only on devices that report neither multitouch feature.
        boolean isTouchScreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
            || packageManager.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        webView.getSettings().setDisplayZoomControls(!isTouchScreen);
        webView.getSettings().setAllowFileAccess(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_web);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The web view is detached from its parent before it is stopped and destroyed, and the
            // field is nulled so the pause and resume forwarding skips it afterwards.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
