/*
 * Holds integer resource identifiers for two highlight background colors in a non-instantiable
 * class.
 */
package com.torviria.widget.recyclerview;

public final class R$color {
    private R$color() {
    }

    public static final int torviria_vrecyclerview_item_high_light_background_rom13_5 = 2131100606;
    public static final int torviria_vrecyclerview_item_high_light_background_rom15_0 = 2131100607;
}
