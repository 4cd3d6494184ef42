/*
 * Builds permission-related dialogs and handles their button clicks. There is a one-button message
 * dialog, a settings dialog whose cancel button goes through DialogActionListener to
 * dispatchClick, and an app-details dialog for type 0 or 1. Clicks are reported through
 * Analytics.report with a btn_name parameter; in the app-details dialog, some buttons report only
 * for type 1. The two builders call create() and style the buttons themselves, but leave showing
 * the dialog to the caller.
 */
package app.compass.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;

import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.vivo.compass.R;

import java.util.HashMap;

import dialog.AlertDialogBuilder;

public abstract class DialogUtil {
    /**
     * Run by dispatchClick in place of cancelling when the action is 0.
     */
    public interface Callback { void onConfirm(); }

    /**
     * Public entry point used by DialogActionListener; it forwards its arguments unchanged.
     */
    public static void handleClick(int action, Callback callback,
                                   Activity activity, DialogInterface dialog, int which) {
        dispatchClick(action, callback, activity, dialog, which);
    }

    /**
     * With action 0 and a callback, onConfirm runs and the dialog is not cancelled. In any other
     * case the dialog is cancelled, unless the activity is finishing. Both paths report btn_name
     * "1".
     */
    private static void dispatchClick(int action, Callback callback, Activity activity, DialogInterface dialog, int which) {
        if (action == 0 && callback != null) {
            callback.onConfirm();
        } else if (!activity.isFinishing() && dialog != null) {
            dialog.cancel();
        }

        // 点击上报
        HashMap<String, String> params = new HashMap<>();
        params.put("btn_name", "1");
        Analytics.report("A105|5|1|10", params);
    }

    /**
     * Always cancels a non-null dialog, but reports only when action is 1, the type
     * buildAppDetailsDialog passes in.
     */
    private static void handleSecondaryClick(int action, DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.cancel();
        }

        // 点击上报
        if (action == 1) {
            HashMap<String, String> params = new HashMap<>();
            params.put("btn_name", "2");
            Analytics.report("A105|12|1|10", params);
        }
    }

    /**
     * Only VDialog dialogs are flagged; other Dialog types pass through untouched.
     */
    public static void markAsTorviRia(Dialog d) {
        if (d instanceof VDialog) {
            ((VDialog) d).setLibraryStyle(true);
        }
    }

    /**
     * The caller's listener handles the single button. Outside touches do not cancel the dialog,
     * and on non-tablets the window sits at the bottom of the screen.
     */
    public static Dialog showSimpleDialog(Activity activity, String message,
                                          DialogInterface.OnClickListener listener) {
        Dialog dialog = new AlertDialogBuilder(activity, -1)
                .setMessage(message).setPositiveButton(R.string.compass_permission_accept, listener).create();
        dialog.show();
        markAsTorviRia(dialog);
        dialog.setCanceledOnTouchOutside(false);
        if (!DeviceUtils.isTablet() && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    /**
     * The positive button opens system settings, cancels the dialog and reports btn_name "2". The
     * negative button goes through dispatchClick, so for action 0 with a callback it confirms
     * instead of cancelling.
     */
    public static VDialog buildSettingsDialog(Activity activity, int action, Callback callback) {
        VDialog dialog =
                new VDialogBuilder(activity, -2)
                .setTitle(activity.getResources().getString(R.string.compass_permission_dialog_msg))
                .setPositiveButton(R.string.compass_permission_go_setting, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface d, int w) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // Restricting the intent to the settings package means startActivity can
                        // throw if that package cannot handle it. The exception is logged, and the
                        // dialog is still cancelled and the click reported.
                        intent.setPackage("com.android.settings");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Logger.error("DialogUtil", "startSettingsActivity exception:" + e.toString());
                        }

                        if (!activity.isFinishing() && d != null) {
                            d.cancel();
                        }

                        // 点击上报
                        HashMap<String, String> params = new HashMap<>();
                        params.put("btn_name", "2");
                        Analytics.report("A105|5|1|10", params);
                    }
                })
                .setNegativeButton(R.string.compass_permission_cancel,
                        new DialogActionListener(action, callback, activity))
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // Forces the dialog's content to be built before applyButtonStyle looks up its positive
        // button.
        dialog.create();
        DialogButtonStyler.applyButtonStyle(activity, dialog);
        return dialog;
    }

    public static VDialog buildAppDetailsDialog(Activity activity, int type) {
        String message = null;
        // Any type other than 0 or 1 leaves message null, and the else branch is built with that
        // null message.
        if (type == 0) {
            message = activity.getString(R.string.permission_dialog_msg_enable_gps);
        } else if (type == 1) {
            message = activity.getString(R.string.permission_dialog_msg_enable_nfc);
        }

        VDialog permissionDialog = null;
        Activity activityInstance = activity;
        // On ROM 14 or later, type 1 gets a title, subtitle and description layout, and message is
        // not used. Both of its buttons report btn_name "1" or "2".
        if (AppInfoUtils.isRom14OrLater() && type == 1) {
            permissionDialog = new VDialogBuilder(activity, -2)
                    .setTitle(R.string.compass_use_permission)
                    .setSubTitle(R.string.compass_grant_permission)
                    .setDescription(activity.getString(R.string.compass_deny_permission))
                    .setPositiveButton(R.string.no_permission_show, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's own details page through a package: URI.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activityInstance.getPackageName(), null));
                            intent.setPackage("com.android.settings");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                activityInstance.startActivity(intent);
                            } catch (Exception e) {
                                Logger.error("DialogUtil", "startApplicationDetailsActivity exception:" + e.toString());
                            }

                            HashMap<String, String> params = new HashMap<>();
                            params.put("btn_name", "1");
                            Analytics.report("A105|12|1|10", params);
                        }
                    })
                    .setNegativeButton(R.string.compass_permission_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.cancel();
                            }

                            HashMap<String, String> params = new HashMap<>();
                            params.put("btn_name", "2");
                            Analytics.report("A105|12|1|10", params);
                        }
                    })
                    .create();
        } else {
            // In this branch the positive button starts the activity but does not cancel the
            // dialog.
            permissionDialog = new VDialogBuilder(activity, -2)
                    .setTitle(R.string.compass_use_permission)
                    .setMessage(message)
                    .setPositiveButton(R.string.go_setting_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activityInstance.getPackageName(), null));
                            intent.setPackage("com.android.settings");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                activityInstance.startActivity(intent);
                            } catch (Exception e) {
                                Logger.error("DialogUtil", "startApplicationDetailsActivity exception:" + e.toString());
                            }

                            // Matches handleSecondaryClick: only type 1 clicks are reported.
                            if (type == 1) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("btn_name", "1");
                                Analytics.report("A105|12|1|10", params);
                            }
                        }
                    })
                    .setNegativeButton(R.string.compass_permission_cancel, (dialog, which) -> handleSecondaryClick(type, dialog, which))
                    .create();

        }
        // Builds the content so applyButtonStyle can reach the positive button.
        permissionDialog.create();
        DialogButtonStyler.applyButtonStyle(activity, permissionDialog);
        return permissionDialog;
    }
}
