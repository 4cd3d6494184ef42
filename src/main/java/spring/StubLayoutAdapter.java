/*
 * Another LayoutAdapter that builds nothing: createLayout returns null for any value and config.
 */
package spring;

import grid.GridConfig;
import responsive.LayoutGrid;

/**
 * 存根布局适配器
 */
public class StubLayoutAdapter implements LayoutAdapter {

    /**
     * 创建布局对象
     *
     * @return null
     */
    @Override
    public LayoutGrid createLayout(int value, GridConfig config) {
        return null;
    }
}
