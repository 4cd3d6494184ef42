package com.torviria.core.utils;

import android.view.View;

import com.torviria.core.R;

public abstract class ComponentVersionUtils {

    /** Tags the widget with its component version, for layout inspection. */
    public static void setVersion(View view, String version) {
        if (view != null) {
            view.setTag(R.id.torviria_vcore_component_version, version);
        }
    }
}
