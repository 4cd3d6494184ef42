package net;

import com.android.volley.Response;

import java.util.Map;

/**
 * The sea-level pressure request: the same request as network.PressureRequest.
 */
public class PressureRequest extends network.PressureRequest {

    public PressureRequest(int method, String url, Map params, Response.Listener listener,
                           Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }
}
