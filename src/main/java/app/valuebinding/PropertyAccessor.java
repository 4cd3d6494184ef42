/*
 * Base for reading and writing a float property on any object, identified by a fixed key.
 */
package app.valuebinding;

public abstract class PropertyAccessor {
    final String key;

    public PropertyAccessor(String key) {
        this.key = key;
    }

    public abstract float getValue(Object obj);
    public abstract void setValue(Object obj, float value);
}
