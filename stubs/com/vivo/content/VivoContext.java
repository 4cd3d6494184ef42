package com.vivo.content;

/** Stand-in for the phone OS's Context constants: the name of the multi-display service. */
public final class VivoContext {

    public static final String MULTI_DISPLAY_SERVICE = "multidisplay";

    private VivoContext() {
    }
}
