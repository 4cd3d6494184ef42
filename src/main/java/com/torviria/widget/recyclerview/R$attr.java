/*
 * Holds integer resource identifiers for the widget's attributes as constants in a class that
 * cannot be instantiated; seven of these values also make up the VRecyclerView array in
 * R$styleable.
 */
package com.torviria.widget.recyclerview;

public final class R$attr {
    private R$attr() {
    }

    public static final int vScrollClickable = 2130970072;
    public static final int vStatusBarScrollTopBack = 2130970084;
    public static final int vVFastScrollerEnable = 2130970094;
    public static final int vVFastScrollerPaddingBottom = 2130970095;
    public static final int vVFastScrollerPaddingEnd = 2130970096;
    public static final int vVFastScrollerPaddingStart = 2130970097;
    public static final int vVFastScrollerPaddingTop = 2130970098;
    public static final int vIntentStyle = 2130970001;
    public static final int vIsGridIndent = 2130970012;
}
