/*
 * Sea-level pressure endpoint on the weather service's configurable server.
 */
package net;

public class PressureUrls extends network.PressureUrls {

    public static String getUrl() {
        return getServer() + "/iot/compass/querySeaPressure";
    }
}
