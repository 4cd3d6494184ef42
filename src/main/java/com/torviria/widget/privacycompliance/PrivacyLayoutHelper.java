/*
 * Turns the consent page's phone-layout dimension resources into values a layout can use. Most
 * methods read one dimension and return it as whole pixels through getDimensionPixelSize.
 * getAppNameTextSizeRes instead returns the resource id, and isFlip asks VDeviceUtils. Only
 * getButtonBottomMargin and getButtonMinHeight choose between two resources, and no method keeps
 * any state.
 */
package com.torviria.widget.privacycompliance;

import android.content.Context;

import com.torviria.core.utils.VDeviceUtils;
import com.vivo.privacycompliance.R;

import display.DisplayCutoutInfo;

/**
 * Phone-layout sizes of the consent page, in pixels unless the name says resource.
 */
public class PrivacyLayoutHelper {

    public static boolean isFlip(Context context) {
        return VDeviceUtils.isFlip();
    }

    /**
     * Returns the id, not a size, so it must be resolved against resources before it can be used
     * as a text size.
     */
    public static int getAppNameTextSizeRes(Context context) {
        return R.dimen.origin_privacy_view_appName_text_size_rom13_5;
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and returns at least 1 for any nonzero
     * dimension, so a tiny margin never collapses to 0.
     */
    public static int getAppNameTopMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appName_topmargin_rom13_5);
    }

    public static int getOperationAreaTopMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operationArea_topmargin_rom13_5);
    }

    public static int getScrollViewBottomMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scrollView_bottommargin_rom13_5);
    }

    public static int getButtonAreaBottomMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_rom13_5);
    }

    /**
     * Pads (device type 2) keep their buttons higher above the bottom edge.
     */
    public static int getButtonBottomMargin(Context context, DisplayCutoutInfo state) {
        // state must not be null because deviceType is read directly. Any value other than 2 gets
        // the default bottom margin.
        return context.getResources().getDimensionPixelSize(state.deviceType == 2
                ? R.dimen.origin_privacy_view_buttonView_bottommargin_pad_portrait
                : R.dimen.origin_privacy_view_buttonView_bottommargin_rom13_5);
    }

    public static int getButtonEndMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_space_rom13_5);
    }

    /**
     * The caller supplies the pad flag here, while getButtonBottomMargin reads the device type
     * from the cutout info.
     */
    public static int getButtonMinHeight(Context context, boolean pad) {
        return context.getResources().getDimensionPixelSize(pad
                ? R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5
                : R.dimen.origin_privacy_view_button_minHeight_rom13_5);
    }
}
