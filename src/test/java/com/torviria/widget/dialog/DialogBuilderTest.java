/*
 * Checks that each dialog button calls its listener with its own button constant and then closes
 * the dialog. A fresh dialog is built per button because the first click dismisses it, and the
 * clicks list must end as positive then negative, in that order.
 */
package com.torviria.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogBuilderTest {

    @Test
    public void buttonsCallTheirListenersAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            VDialog dialog = new VDialogBuilder(activity, -2).setTitle("Title")
                    .setPositiveButton(android.R.string.ok, (d, w) -> clicks.add(w))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> clicks.add(w)).create();
            dialog.show();
            assertTrue(dialog.isShowing());
            // performClick alone must run the listener and dismiss the dialog, with no other call.
            dialog.getButton(which).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
    }
}
