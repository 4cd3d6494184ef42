package network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST (or other method) to the weather service whose form parameters are the given map and
 * whose answer is handed to the listener as text.
 */
public class PressureRequest extends Request<String> {

    private final Map<String, String> params;
    private final Response.Listener<String> listener;

    public PressureRequest(int method, String url, Map params, Response.Listener listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    /**
     * A parameter without a value (e.g. a district the geocoder doesn't name) is left out of the
     * body, since a form can't carry null.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> body = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.put(entry.getKey(), entry.getValue());
            }
        }
        return body;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name());
        return Response.success(new String(response.data, Charset.forName(charset)),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
