/*
 * Single shared instance, so every request goes through one application-wide queue.
 */
package net;

import com.android.volley.Request;
import com.vivo.compass.CompassApplication;

/**
 * Queues requests on the application's request queue (CompassApplication.getRequestQueue).
 */
public class VolleyManager {

    private static final VolleyManager INSTANCE = new VolleyManager();

    public static VolleyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Volley sends the request on its worker threads, and the request's listeners get the result
     * on the main thread.
     */
    public void addToQueue(Request request) {
        CompassApplication.getInstance().getRequestQueue().add(request);
    }
}
