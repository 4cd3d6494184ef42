/*
 * Implemented by a screen whose sensors DisplayHelper.init stops through unRegisterSensor.
 */
package display;

public interface SensorStopListener {

    void unRegisterSensor();
}
