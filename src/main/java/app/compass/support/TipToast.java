/*
 * Keeps one app-wide TipToast that reuses a single Toast, so each show call replaces the text on
 * screen instead of queuing another toast.
 */
package app.compass.support;

import android.content.Context;
import android.widget.Toast;

public class TipToast {
    private volatile static TipToast instance;
    private Context context;
    private Toast toast = null;

    private TipToast(Context context){
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field builds the instance once from the application
     * context. If the first caller passes null, nothing is built and null is returned until a
     * later call supplies a usable context.
     */
    public static TipToast getInstance(Context context){
        if (instance == null) {
            synchronized (TipToast.class) {
                if (instance == null && context != null && context.getApplicationContext() != null) {
                    instance = new TipToast(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void cancel() {
        Logger.d("ToastUtils", "hideToast mToast=" + toast);
        if (toast != null) {
            toast.cancel();
        }
    }

    public void show(String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        // Re-applies the toast's own gravity with zero offsets, clearing any x/y offset before
        // showing.
        toast.setGravity(toast.getGravity(), 0, 0);
        toast.show();
    }
}
