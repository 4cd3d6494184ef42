/*
 * Holds the integer resource identifier of one style.
 */
package com.torviria.widget.recyclerview;

public final class R$style {
    private R$style() {
    }

    public static final int GridLayout = 2131886366;
}
