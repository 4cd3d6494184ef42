package spring;

import android.content.Context;

import grid.GridConfig;
import responsive.LayoutGrid;

/**
 * 布局适配器
 * <p>
 */
public interface LayoutAdapter {

    /**
     * 创建布局对象
     *
     * @return {@link LayoutGrid}
     */
    LayoutGrid createLayout(int value, GridConfig config);

    /**
     * 绑定上下文对象
     *
     * @param context {@link Context}
     */
    default void bindContext(Context context) {
    }
}
