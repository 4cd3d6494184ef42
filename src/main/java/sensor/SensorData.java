/*
 * Holds one sensor sample as a timestamp plus values, given either as a float array or as text,
 * and parses that text back into floats on demand.
 */
package sensor;

import java.util.Arrays;

import app.compass.support.Logger;

public class SensorData {

    /**传感器数据时间戳*/
    private long timestamp;
    /**传感器数据值*/
    private float[] values;

    /**传感器数据字符串*/
    private String valueString = "";

    /**
     * 获取传感器数据时间戳
     *
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 获取传感器数值
     *
     */
    public float[] getValues() {
        return values;
    }

    /**
     * 获取传感器数值
     *
     */
    public float[] getData() {
        // Strips brackets and spaces from the stored text itself, then splits on commas, so "[1.0,
        // 2.5, -3.0]" becomes {1.0f, 2.5f, -3.0f}.
        valueString = valueString.replaceAll("\\[", "");
        valueString = valueString.replaceAll("]", "");
        valueString = valueString.replaceAll(" ", "");
        String[] valueStrings = valueString.split(",");
        float[] value = new float[valueStrings.length];
        try {
            // Parsing stops at the first bad entry and later slots stay 0; empty text splits into
            // one empty string, which fails to parse, giving {0.0f}.
            for (int i = 0; i < valueStrings.length; i++) {
                value[i] = Float.parseFloat(valueStrings[i]);
            }
        } catch (Exception e) {
            Logger.errorWithThrowable("SensorData", "getValuesStringfloatArray exception", e);
        }
        return value;
    }

    /**
     * 设置时间戳
     *
     * @param time 传感器数据时间戳
     */
    public void setTimestamp(long time) {
        timestamp = time;
    }

    /**
     * 设置数据数组
     *
     * @param values 传感器数据数组
     */
    public void setValues(float[] values) {
        this.values = values;
    }

    /**
     * 设置数据字符串
     *
     * @param values 传感器数据字符串
     */
    public void setValuesText(String values) {
        this.valueString = values;
    }

    @Override
    public String toString() {
        // The full form is used only for exactly three values; otherwise only the timestamp is
        // shown.
        if (values != null && values.length == 3) {
            return "SensorData{" +
                    "time=" + timestamp +
                    ", values=" + Arrays.toString(values) +
                    ", valueString=" + valueString +
                    '}';
        } else {
            return "SensorData{" +
                    "time=" + timestamp +
                    ", values ";
        }
    }
}
