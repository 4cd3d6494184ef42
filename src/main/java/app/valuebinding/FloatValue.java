/*
 * Mutable box around one float, starting at the constructor's value.
 */
package app.valuebinding;

public final class FloatValue {
    private float value = 0.0f;
    public FloatValue(float value) { setValue(value); }
    public float getValue() { return value; }
    public void setValue(float value) { this.value = value; }

}
