/*
 * Sends sea-level pressure requests through the app's Volley queue to a local weather server and
 * checks the JSON it returns for a known place and an unknown one.
 */
package net;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import weatherserver.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PressureRequestTest {

    /** A known place gets its sea-level pressure, with no area named; an unknown one the error retcode. */
    @Test
    public void seaPressureFromServer() throws Exception {
        WeatherServer server = new WeatherServer("127.0.0.1", 0);
        server.start();
        System.setProperty("compass.server", "http://127.0.0.1:" + server.getPort());
        JSONObject known = new JSONObject(post("39.9042", "116.4074"));
        // The value comes back as a string field under data.
        assertEquals("1012.6", known.getJSONObject("data").getString("seaPressure"));
        // Retcode 1 is the answer for a point the server does not know.
        assertEquals(1, new JSONObject(post("0.5", "-30.2")).getInt("retcode"));
        server.stop();
        System.clearProperty("compass.server");
    }

    private static String post(String lat, String lon) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lon", lon);
        // The area is sent as null, so the request carries no area name.
        params.put("area", null);
        // A one-element array lets the callback lambdas store the response, since they cannot
        // assign to a local variable.
        String[] answer = new String[1];
        // Method 1 is Volley's POST. A failed request stores error.toString(), which makes the
        // JSONObject parse in the test throw.
        VolleyManager.getInstance().addToQueue(new PressureRequest(1, PressureUrls.getUrl(), params,
                response -> answer[0] = (String) response, error -> answer[0] = error.toString()));
        // Volley delivers responses through the main looper, so the loop idles it up to 500 times
        // at 10 ms each. It returns null if nothing arrives within about 5 s.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }
}
