package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the weather service, which can't be had: a tiny HTTP server (JDK only) that answers
 * the sea-level pressure POST and the weather POST for the places it holds, found by the posted
 * lat/lon, and retcode 1 for a place it doesn't know. Runs point the app at it with the system
 * property compass.server=http://HOST:PORT; start it with: java weatherserver.WeatherServer PORT
 */
public class WeatherServer {

    /** Name, latitude, longitude, sea-level pressure (hPa), weather. */
    private static final Object[][] PLACES = {
            {"Beijing", 39.9042, 116.4074, "1012.6", "Sunny"},
            {"Shanghai", 31.2304, 121.4737, "1015.1", "Cloudy"},
            {"Guangzhou", 23.1291, 113.2644, "1008.9", "Rain"},
            {"Chengdu", 30.5728, 104.0668, "1010.3", "Overcast"},
            {"Lhasa", 29.6525, 91.1721, "1006.2", "Sunny"},
    };
    /** A posted location this close to a place, in degrees, counts as that place. */
    private static final double RADIUS = 0.5;

    private final HttpServer server;

    public WeatherServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/iot/compass/querySeaPressure", exchange -> answer(exchange, 3, "seaPressure"));
        server.createContext("/iot/compass/queryWeather", exchange -> answer(exchange, 4, "condition"));
    }

    public static void main(String[] args) throws IOException {
        new WeatherServer("127.0.0.1", Integer.parseInt(args[0])).start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange, int column, String key) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8));
        Object[] place = null;
        try {
            place = find(Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("lon")));
        } catch (RuntimeException e) {
            // no or malformed location: an unknown place
        }
        String body = place == null ? "{\"retcode\":1,\"msg\":\"unknown place\"}"
                : "{\"retcode\":0,\"data\":{\"" + key + "\":\"" + place[column] + "\"}}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object[] find(double lat, double lon) {
        for (Object[] place : PLACES) {
            if (Math.abs((Double) place[1] - lat) <= RADIUS && Math.abs((Double) place[2] - lon) <= RADIUS) {
                return place;
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
