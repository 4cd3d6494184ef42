/*
 * Builds a LayoutGrid from a window width derived from value, plus the level, column, gutter and
 * margin settings copied from the given GridConfig.
 */
package spring;

import android.content.Context;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.TorviRiaLog;

import grid.GridConfig;
import responsive.LayoutGrid;

/**
 * 弹簧布局适配器
 * <p>
 */
public class SpringLayoutAdapter implements LayoutAdapter {
    /**
     * Set by bindContext; while it is null, the window width comes from the DensityUtils call that
     * takes no context.
     */
    private Context context;

    /**
     * 创建布局对象
     *
     * @return {@link LayoutGrid}
     */
    @Override
    public LayoutGrid createLayout(int value,
            GridConfig config) {
        // A bound context selects the context-aware width calculation, and that context is kept
        // until bindContext is called again.
        int windowWidth = context == null ? DensityUtils.getWindowWidth(value) : DensityUtils.getWindowWidth(context, value);

        if (TorviRiaLog.debug){
            TorviRiaLog.debug("SpringLayoutAdapter", "value=" + value +
                    ",windowWidth" + windowWidth +
                    ",level=" + config.getLevel() +
                    ",maxWindowWidth=" + config.getMaxWindowWidth() +
                    ",column=" + config.getColumn() +
                    ",gutter=" + config.getGutter() +
                    ",margin=" + config.getMargin() +
                    ",cardMargin" + config.getCardMargin());
        }
        // config must be non-null, since every grid field is read from it.
        return new LayoutGrid(windowWidth,
                config.getLevel(),
                config.getMaxWindowWidth(),
                config.getColumn(),
                config.getGutter(),
                config.getMargin(),
                config.getCardMargin());
    }

    @Override
    public void bindContext(Context context) {
        this.context = context;
    }
}
