/*
 * Back button for toolbar navigation: an ImageButton that takes its accessibility description from
 * a string resource when built and, each time it becomes visible, starts the animation of its
 * current drawable.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.AnimatedDrawableUtils;

/**
 * 导航返回按钮
 */
public class VToolbarNavigationBackView extends ImageButton {

    /**
     * Each shorter constructor passes null attributes and 0 styles down to the four-argument one,
     * where the description is set.
     */
    public VToolbarNavigationBackView(@NonNull Context context) {
        this(context, null);
    }

    public VToolbarNavigationBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbarNavigationBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VToolbarNavigationBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContentDescription(DeviceUtils.getStringSafe(mContext,R.string.torviria_vtoolbar_accessibility_back_rom14_0));
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs when this view or an ancestor becomes VISIBLE, and the drawable is read at that
        // moment, so an icon set later is animated on the next show.
        if(visibility == VISIBLE){
            AnimatedDrawableUtils.startAnimation(this.getDrawable());
        }
    }

}
