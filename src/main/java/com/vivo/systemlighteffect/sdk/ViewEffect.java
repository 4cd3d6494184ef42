/*
 * Wraps one View in a chainable builder that attaches at most one ambient-light effect and one
 * border-highlight effect to it, then forwards later setter calls to whichever effect exists. The
 * instance keeps only weak references to the view, both effects and a frame-rate controller. Every
 * public call goes through the ifViewNotNUll, ifBorderLightEffectNotNUll or
 * ifAmbientLightEffectNotNUll guards, which do nothing when the referent is gone or EffectConfig
 * reports effects disabled. Callers start with create and add an effect before tuning it, because
 * setters for an effect not yet added are dropped. The counterpoint types changed through
 * setEffectDrawOrder are read when an effect is attached, so they must be set before the matching
 * add call.
 */
package com.vivo.systemlighteffect.sdk;

import android.graphics.MaskFilter;
import android.view.View;

import framerate.FrameRateController;
import effectcore.EffectAttacher;
import effectcore.EffectBuilder;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import effectutil.EffectConfig;
import effectutil.EffectInitializer;
import effectutil.EffectLog;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import lightutil.DeviceSupport;
import lightutil.EffectRenderUtils;

/**
 * App-facing ViewEffect API.
 */
public class ViewEffect {
    private static final String TAG = "ViewEffect";
    /**
     * Shared by all instances and bumped once per create: the first create on a TextView gives
     * TextView0, and a following create on a Button gives Button1.
     */
    private static int mCount = 0;
    /**
     * Null until addAmbientLightToView attaches an effect and never cleared after that, so a later
     * add is ignored even if the effect has been collected and get returns null.
     */
    private WeakReference<AmbientLightEffect> mMultipleAmbientEffectRef;
    /**
     * Same lifecycle as the ambient reference, set by addBorderLightToView.
     */
    private WeakReference<BorderHighLightEffect> mBorderHighLightEffectRef;
    private WeakReference<View> mViewRef ;
    /**
     * Created on the first border attach from that effect's builder and reused by later attaches;
     * setFPS forwards to it while it is still reachable.
     */
    private WeakReference<FrameRateController> mFrameRateControllerRef = null;
    /**
     * Requested frame rate, kept so that a controller created later starts at it; create sets 60
     * before any effect exists.
     */
    private int mFps = 0;
    /**
     * Passed to EffectAttacher.attachRecoverable for the ambient effect and resolved again on each
     * ambient render or order refresh; setEffectDrawOrder code 4 replaces it.
     */
    private int mAmbientEffectCounterpointType = 1;
    /**
     * Passed to EffectAttacher.attach when the border effect is added; setEffectDrawOrder code 3
     * replaces it.
     */
    private int mBorderHighLightCounterpointType = 2;
    /**
     * Written by setEffectDrawOrder code 5; the current ambient type, current run order and
     * background LUT type below take codes 1, 0 and 2.
     */
    private int mInnerGlowEffectCounterpointType = 1;
    private int mCurrentAmbientEffectCounterpointType = 3;
    private int mCurrentRunOrder = 0;
    private int mBackgroundLutColorType = 2;
    private int mDefaultRunOrder = 1;
    private WeakReference<Object> mBackgroundEffectRef = null;
    private final int[] mTempDrawOrder = new int[2];
    /**
     * Prefix for logs and effect tags, assigned in create.
     */
    private  String mId = null;

    /**
     * Only create builds instances, so the view reference and id are set before create returns.
     */
    private ViewEffect() {
    }

    public static ViewEffect create(View view) {
        // The view must be non-null because its context and class are read; initialization with
        // its context runs before anything else.
        EffectInitializer.init(view.getContext());
        ViewEffect viewEffect = new ViewEffect();
        // No controller exists yet, so this only records 60 in mFps, and mId is still null in its
        // log.
        viewEffect.setFPS(60);
        WeakReference<View> viewRef = new WeakReference<>(view);
        viewEffect.mViewRef = viewRef;
        viewEffect.mId = view.getClass().getSimpleName() + mCount++;
        EffectLog.info(TAG, "builder id:" + viewEffect.mId);
        return viewEffect;
    }

    /**
     * Updates a live controller right away and always stores the value; for example, setFPS(30)
     * before addBorderLight makes attachRenderer create the controller at 30.
     */
    public ViewEffect setFPS(int fps) {
        EffectLog.info(TAG, "setFPS fps:" + fps + " id:" + mId);
        if (null != mFrameRateControllerRef) {
            FrameRateController frameRateController = mFrameRateControllerRef.get();
            if (null != frameRateController) {
                frameRateController.setFps(fps);
            }
        }
        mFps = fps;
        return this;
    }

    /**
     * A second call is ignored because addBorderLightToView returns once a border reference
     * exists.
     */
    public ViewEffect addBorderLight() {
        EffectLog.info(TAG, "addBorderHL id:" + mId);
        ifViewNotNUll(view -> addBorderLightToView(view));
        return this;
    }

    /**
     * 增加环境光效果
     */
    public ViewEffect addAmbientLight(boolean recoverOnDetach) {
        EffectLog.info(TAG, "addAmbientLight id:" + mId);
        // recoverOnDetach is handed unchanged to EffectAttacher.attachRecoverable; this path
        // attaches no frame-rate controller.
        ifViewNotNUll(view -> addAmbientLightToView(recoverOnDetach, view));
        return this;
    }


    public ViewEffect addDefaultAmbientLight() {
        return addAmbientLight(false);
    }

    public ViewEffect enableVibrancy(boolean enabled, int color) {
        // Passes 0 as the light color, so only the dark color is given.
        return enableBorderLightVibrancy(enabled, color, 0);
    }

    public ViewEffect enableBorderLightVibrancy(boolean enabled, int darkColor, int lightColor) {
        // A vibrancy support value of 0 stops here with a warning; otherwise the call still needs
        // a live view and an existing border effect to reach the effect.
        if (EffectConfig.getInstance().getVibrancySupport() == 0) {
            EffectLog.warn(TAG, "enableBorderLightVibrancy: 当前设备不支持透彩色");
            return this;
        }
        ifViewNotNUll(view -> applyBorderVibrancyToView(enabled, darkColor, lightColor, view));
        return this;
    }

    public ViewEffect setAmbientParams(int type, float value0, float value1, float value2, float value3, float value4) {
        // Forwards to setParams on the ambient effect; nothing happens before addAmbientLight has
        // attached one.
        ifAmbientLightEffectNotNUll(
                ambientEffect -> applyAmbientLightParams(type, value0, value1, value2, value3, value4, ambientEffect));
        return this;
    }

    public ViewEffect updateAmbientParams(int type, float value0, float value1, float value2, float value3, float value4) {
        // Same guard as setAmbientParams, but forwards to updateParams.
        ifAmbientLightEffectNotNUll(
                ambientEffect -> applyAmbientUpdateParams(type, value0, value1, value2, value3, value4, ambientEffect));
        return this;
    }

    public ViewEffect setAmbientFrameRate(int fps) {
        // Starts the effect's frame callback at this rate; each tick re-applies the view draw
        // order while the effect reports itself active.
        ifAmbientLightEffectNotNUll(
                ambientEffect -> startAmbientFrameCallback(fps, ambientEffect)
        );
        return this;
    }

    public ViewEffect enableBorderLightEffect() {
        // Toggles the effect's own enabled flag; the effect stays attached, so
        // disableBorderLightEffect reverses it.
        ifBorderLightEffectNotNUll(
                borderHighLightEffect -> enableBorderLight(borderHighLightEffect));
        return this;
    }

    public ViewEffect disableBorderLightEffect() {
        ifBorderLightEffectNotNUll(
                borderHighLightEffect -> disableBorderLight(borderHighLightEffect));
        return this;
    }

    public ViewEffect setAmbientPosition(int x, int y) {
        ifAmbientLightEffectNotNUll(
                ambientEffect -> applyAmbientPosition(x, y, ambientEffect));
        return this;
    }

    public ViewEffect setAmbientFloatValue(int type, float value) {
        ifAmbientLightEffectNotNUll(
                ambientEffect -> setAmbientFloat(type, value, ambientEffect));
        return this;
    }

    public ViewEffect setAmbientArrayValues(int type, int[] indices, float[] values, float[] rate) {
        ifAmbientLightEffectNotNUll(
                ambientEffect -> setAmbientArrays(type, indices, values, rate, ambientEffect));
        return this;
    }

    public ViewEffect setBorderIntValue(int value) {
        ifBorderLightEffectNotNUll(
                borderHighLightEffect -> setBorderInt(value, borderHighLightEffect));
        return this;
    }

    public ViewEffect setBorderMaskFilterValue(MaskFilter value) {
        ifBorderLightEffectNotNUll(
                borderHighLightEffect -> setBorderMaskFilter(value, borderHighLightEffect));
        return this;
    }

    public ViewEffect setBorderModeValue(int value) {
        ifBorderLightEffectNotNUll(
                borderHighLightEffect -> setBorderMode(value, borderHighLightEffect));
        return this;
    }

    public ViewEffect setBorderFlagValue(boolean value) {
        ifBorderLightEffectNotNUll(
                borderHighLightEffect -> setBorderFlag(value, borderHighLightEffect));
        return this;
    }

    public ViewEffect setBorderRectValue(int rectLeft, int rectTop, int rectRight, int rectBottom) {
        ifBorderLightEffectNotNUll(
                borderHighLightEffect -> setBorderRect(rectLeft, rectTop, rectRight, rectBottom, borderHighLightEffect));
        return this;
    }

    public ViewEffect setAmbientType(int type) {
        ifAmbientLightEffectNotNUll(
                multipleAmbientEffect -> applyAmbientType(type, multipleAmbientEffect));
        return this;
    }

    public ViewEffect setEffectDrawOrder(int effectCode, int runOrder) {
        // Only stores the value, yet it still runs through ifViewNotNUll, so it is dropped when
        // the view is gone or effects are disabled.
        EffectLog.info(TAG, "setEffectDrawOrder effectType:" + effectCode + " drawOrder:" + runOrder  +  " id:" + mId);
        ifViewNotNUll(view -> applyDrawOrder(effectCode, runOrder, view));
        return this;
    }

    // 给业务View增加环境光
    private void addAmbientLightToView(boolean recoverOnDetach, View view) {
        // The check is on the reference, not its referent, so an effect is attached at most once
        // per instance.
        if (null != mMultipleAmbientEffectRef) {
            return;
        }
        // Unsupported devices leave the reference null, so a later call checks support again.
        if (DeviceSupport.isAmbientLightSupported(view.getContext()) == false) {
            EffectLog.info(TAG, "addAmbientLight: 当前环境不支持环境光" + " id:" + mId);
            return;
        }
        // 创建环境光Effect
        AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view.getContext());
        // The object returned by attachRecoverable, not the one just constructed, is what gets
        // tagged and referenced.
        ambientLightEffect = (AmbientLightEffect) EffectAttacher.attachRecoverable(
                view, ambientLightEffect, mAmbientEffectCounterpointType, recoverOnDetach);
        // For a plain AmbientLightEffect on the first TextView this gives
        // TextView0#AmbientLightEffect.
        ambientLightEffect.setTag(mId + "#" + ambientLightEffect.getClass().getSimpleName());
        WeakReference<AmbientLightEffect> finalReference = new WeakReference<>(ambientLightEffect);
        mMultipleAmbientEffectRef = finalReference;
    }

    private void addBorderLightToView(View view) {
        if (null != mBorderHighLightEffectRef) {
            return;
        }
        BorderHighLightEffect borderHighLightEffect =
                (BorderHighLightEffect) EffectAttacher
                        .attach(view, new BorderHighLightEffect(view.getContext()), mBorderHighLightCounterpointType);
        borderHighLightEffect.setTag(mId + "#" + borderHighLightEffect.getClass().getSimpleName());
        mBorderHighLightEffectRef = new WeakReference<>(borderHighLightEffect);
        // Only the border path hooks the shared frame-rate controller into an effect.
        attachRendererToView(borderHighLightEffect);
    }

    private void ifViewNotNUll(Consumer<View> consumer) {
        // A missing reference and disabled effects both end here with the same log text.
        if (null == mViewRef || !EffectConfig.getInstance().isEffectEnabled()) {
            EffectLog.debug(TAG, "ifViewNotNUll: mViewRef is null" + " id:" + mId);
            return;
        }
        View view = mViewRef.get();
        if (null == view) {
            EffectLog.debug(TAG, "ifViewNotNUll: view is null" + " id:" + mId);
            return;
        }
        consumer.accept(view);
    }

    private void ifBorderLightEffectNotNUll(Consumer<BorderHighLightEffect> consumer) {
        // Unlike the other two guards, this one logs nothing when it skips.
        if (null != mBorderHighLightEffectRef && EffectConfig.getInstance().isEffectEnabled()) {
            BorderHighLightEffect borderHighLightEffect =
                    mBorderHighLightEffectRef.get();
            if (null != borderHighLightEffect) {
                consumer.accept(borderHighLightEffect);
            }
        }
    }

    private void ifAmbientLightEffectNotNUll(Consumer<AmbientLightEffect> consumer) {
        if (null == mMultipleAmbientEffectRef || !EffectConfig.getInstance().isEffectEnabled()) {
            EffectLog.debug(TAG, "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
            return;
        }
        AmbientLightEffect ambientEffect = mMultipleAmbientEffectRef.get();
        if (null == ambientEffect) {
            EffectLog.debug(TAG, "ifAmbientLightEffectNotNUll: ambientEffect is null");
        } else {
            consumer.accept(ambientEffect);
        }
    }

    private ViewEffect attachRendererToView(EffectBuilder effectBuilder) {
        ifViewNotNUll(view -> attachRenderer(effectBuilder, view));
        return this;
    }

    /**
     * The first call creates the controller from this builder at mFps and later calls reuse it. If
     * the weak reference has been cleared, get returns null and the builder gets no controller,
     * and none is recreated because the reference itself stays non-null.
     */
    private void attachRenderer(EffectBuilder builder, View view) {
        FrameRateController frameRateController;
        if (null == mFrameRateControllerRef) {
            frameRateController = builder.createFrameRateController();
            frameRateController.setFps(mFps);
            mFrameRateControllerRef = new WeakReference<>(frameRateController);
        } else {
            frameRateController = mFrameRateControllerRef.get();
        }
        if (null != frameRateController) {
            builder.setFrameRateController(frameRateController);
        }
    }

    private void refreshViewOrder(View view) {
        // Resolves the ambient counterpoint type into the renderer's type and sets draw order 1
        // for it on the view.
        EffectRenderUtils.setDrawOrder(
                view,
                EffectRenderUtils.resolveType(mAmbientEffectCounterpointType),
                1);
    }

    private void refreshAmbientOrder(final AmbientLightEffect effect) {
        // Inactive effects skip the refresh, and the view is looked up again on each tick.
        if (effect.isActive()) {
            ifViewNotNUll(view -> refreshViewOrder(view));
        }
    }

    private void startAmbientFrameCallback(int fps, final AmbientLightEffect effect) {
        effect.startFrameCallback(fps, () -> refreshAmbientOrder(effect));
    }

    private void applyAmbientType(final int ambientType, final AmbientLightEffect ambientEffect) {
        // Rendering runs before setType, so the render call sees the type that was set before this
        // call.
        ifViewNotNUll(view -> applyAmbientRender(ambientEffect, view));
        ambientEffect.setType(ambientType);
    }

    private void applyAmbientRender(AmbientLightEffect effect, View view) {
        // Sends the effect's render data and config with order 1 and the resolved ambient type;
        // inactive effects are not rendered.
        if (effect.isActive()) {
            EffectRenderUtils.renderEffect(view,
                    effect.getRenderData(),
                    EffectRenderUtils.resolveType(mAmbientEffectCounterpointType),
                    1,
                    effect.getRenderConfig());
        }
    }

    private void applyBorderVibrancyToView(final boolean enabled,
                                           final int darkColor,
                                           final int lightColor,
                                           final View v) {
        // The view is handed on to the effect together with both colors.
        ifBorderLightEffectNotNUll(borderHighLightEffect -> {
            applyBorderVibrancy(v, enabled, darkColor, lightColor,
                    borderHighLightEffect);
        });
    }

    /**
     * Maps effect codes to fields: 0 run order, 1 current ambient type, 2 background LUT type, 3
     * border type, 4 ambient type and 5 inner glow type; other codes are ignored. For example,
     * setEffectDrawOrder(4, 2) before addAmbientLight makes the ambient effect attach with
     * counterpoint type 2.
     */
    private void applyDrawOrder(int effectCode, int drawOrder, View view) {
        switch (effectCode) {
            case 0:
                mCurrentRunOrder = drawOrder;
                break;
            case 1:
                mCurrentAmbientEffectCounterpointType = drawOrder;
                break;
            case 2:
                mBackgroundLutColorType = drawOrder;
                break;
            case 3:
                mBorderHighLightCounterpointType = drawOrder;
                break;
            case 4:
                mAmbientEffectCounterpointType = drawOrder;
                break;
            case 5:
                mInnerGlowEffectCounterpointType = drawOrder;
                break;
            default:
                break;
        }
    }

    /**
     * The static forwarders from here on each make one call on the effect they receive and read no
     * instance state.
     */
    private static void disableBorderLight(BorderHighLightEffect effect) {
        effect.setEffectEnabled(false);
    }

    private static void applyAmbientPosition(int x, int y, AmbientLightEffect ambientEffect) {
        ambientEffect.setPosition(x, y);
    }

    private static void setAmbientFloat(int type, float value, AmbientLightEffect ambientEffect) {
        ambientEffect.setFloatValue(type, value);
    }

    private static void applyAmbientLightParams(int type, float value0, float value1, float value2,
                                                float value3, float value4, AmbientLightEffect effect) {
        effect.setParams(type, value0, value1, value2, value3, value4);
    }

    private static void setAmbientArrays(int type, int[] indices, float[] values, float[] rate, AmbientLightEffect ambientEffect) {
        ambientEffect.setArrayValues(type, indices, values, rate);
    }

    private static void setBorderInt(int value, BorderHighLightEffect effect) {
        effect.setIntValue(value);
    }

    private static void enableBorderLight(BorderHighLightEffect effect) {
        effect.setEffectEnabled(true);
    }

    private static void setBorderMaskFilter(MaskFilter value, BorderHighLightEffect effect) {
        effect.setMaskFilter(value);
    }

    private static void applyBorderVibrancy(View view, boolean enabled, int darkColor, int lightColor, BorderHighLightEffect effect) {
        effect.setVibrancy(view, enabled, darkColor, lightColor);
    }

    private static void setBorderMode(int value, BorderHighLightEffect effect) {
        effect.setMode(value);
    }

    private static void applyAmbientUpdateParams(int type, float value0, float value1, float value2, float value3, float value4, AmbientLightEffect effect) {
        effect.updateParams(type, value0, value1, value2, value3, value4);
    }

    private static void setBorderFlag(boolean value, BorderHighLightEffect effect) {
        effect.setFlag(value);
    }

    private static void setBorderRect(int rectLeft, int rectTop, int rectRight, int rectBottom, BorderHighLightEffect effect) {
        effect.setRect(rectLeft, rectTop, rectRight, rectBottom);
    }
}
