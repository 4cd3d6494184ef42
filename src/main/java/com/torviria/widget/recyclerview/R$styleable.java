/*
 * Groups seven attribute identifiers, the same values as in R$attr, into one array and gives each
 * attribute its index in it.
 */
package com.torviria.widget.recyclerview;

public final class R$styleable {

    private R$styleable() {
    }

    /**
     * Order matters: each VRecyclerView_ index constant below must equal that attribute's position
     * in this array.
     */
    public static final int[] VRecyclerView = {
            2130970072, 2130970084, 2130970094, 2130970095, 2130970096,
            2130970097, 2130970098
    };
    public static final int VRecyclerView_vScrollClickable = 0;
    public static final int VRecyclerView_vStatusBarScrollTopBack = 1;
    public static final int VRecyclerView_vVFastScrollerEnable = 2;
    public static final int VRecyclerView_vVFastScrollerPaddingBottom = 3;
    public static final int VRecyclerView_vVFastScrollerPaddingEnd = 4;
    public static final int VRecyclerView_vVFastScrollerPaddingStart = 5;
    public static final int VRecyclerView_vVFastScrollerPaddingTop = 6;

}
