package com.torviria.widget.button.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Floating action button: a round accent-coloured disc with a drop shadow under its icon. The disc
 * covers radiusProportional of the half size, so the shadow fits inside the view. Where runtime
 * shaders exist (API 33 and later) an AbsFabButtonHelper also filters its content with the shared
 * ShaderConfig.
 */
public class VFabButton extends ImageButton {
    private static final int SHADOW_COLOR = 0x40000000;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AbsFabButtonHelper absFabButtonHelper;
    // Shadow and disc at rest until updateBlurParams is called; blur and offsets are in dp.
    private float radiusProportional = 0.7F;
    private float radiusBlur = 15F;
    private float limitX = 1F;
    private float limitY = 8F;

    public VFabButton(Context context) {
        this(context, null);
    }

    public VFabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        discPaint.setColor(a.getColor(0, 0xFF456FFF));
        a.recycle();
        absFabButtonHelper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new AbsFabButtonHelper(this) : null;
    }

    /**
     * Null below API 33, where no shader filters the button.
     */
    public AbsFabButtonHelper getAbsFabButtonHelper() {
        return absFabButtonHelper;
    }

    public void applyShaderConfig() {
        if (absFabButtonHelper != null) {
            absFabButtonHelper.applyShaderConfig();
        }
    }

    /**
     * scale is the view's current scale, which already applies to all that is drawn here.
     */
    public void updateBlurParams(float radiusProportional, float radiusBlur, float limitX, float limitY, float scale) {
        this.radiusProportional = radiusProportional;
        this.radiusBlur = radiusBlur;
        this.limitX = limitX;
        this.limitY = limitY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        discPaint.setShadowLayer(radiusBlur * density, limitX * density, limitY * density, SHADOW_COLOR);
        canvas.drawCircle(getWidth() / 2F, getHeight() / 2F,
                radiusProportional * Math.min(getWidth(), getHeight()) / 2F, discPaint);
        super.onDraw(canvas);
    }
}
