package network;

/**
 * Addresses of the weather service. The host is the service's own; the system property
 * "compass.server" (for example http://127.0.0.1:8080) points runs and tests at another one.
 */
public class PressureUrls {

    private static final String HOST = "https://weather-service.example";

    protected static String getServer() {
        return System.getProperty("compass.server", HOST);
    }

    public static String getWeatherUrl() {
        return getServer() + "/iot/compass/queryWeather";
    }
}
