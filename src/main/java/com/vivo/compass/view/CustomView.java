/*
 * Base view that defers setup to its first layout and runs a repeating timer which redraws only
 * while the subclass reports pending steps. initialize is called once from onLayout, when size is
 * known. startUpdates starts a loop on the constructing thread's Looper that re-posts itself every
 * updatePeriod milliseconds until stopUpdates clears the handler.
 */
package com.vivo.compass.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class CustomView extends View {
    private final Handler handler = new Handler(Looper.myLooper());
    private long updatePeriod = 1000L;
    protected boolean ready;
    protected boolean needsInit;
    private Runnable updateRunnable = new UpdateRunnable(this);
    public Context context;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.needsInit = true;
        // Runs inside the constructor, before subclass field initializers and constructor bodies,
        // so subclass fields still hold defaults here.
        this.onBeforeInit();
    }

    protected abstract void onBeforeInit();

    protected void initialize() {
        onInitialize();
    }

    protected void onInitialize() {
    }

    abstract boolean hasPendingSteps();

    public void startUpdates() {
        // Clearing first keeps a restart from running two loops; the first tick comes one period
        // later.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(this.updateRunnable, this.updatePeriod);
    }

    public long getUpdatePeriod() {
        return this.updatePeriod;
    }

    public void stopUpdates() {
        this.handler.removeMessages(0);
        this.handler.removeCallbacksAndMessages(null);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.needsInit) {
            this.initialize();
            this.needsInit = false;
        }

    }

    public void setUpdatePeriod(long time) {
        this.updatePeriod = time;
    }

    /**
     * Holds the view weakly so a queued callback does not keep it reachable; once the view is
     * collected the loop stops re-posting.
     */
    private static class UpdateRunnable implements Runnable {
        private WeakReference<CustomView> viewRef;

        UpdateRunnable(CustomView view) {
            this.viewRef = new WeakReference(view);
        }

        public void run() {
            CustomView view = (CustomView)this.viewRef.get();
            if (view != null) {
                if (view.hasPendingSteps()) {
                    view.postInvalidate();
                }
                // Re-posts whether or not anything was drawn and rereads updatePeriod, so
                // setUpdatePeriod applies from the next tick.
                view.handler.postDelayed(view.updateRunnable, view.updatePeriod);
            }

        }
    }
}
