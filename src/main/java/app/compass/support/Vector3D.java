/*
 * Immutable float 3D vector with dot and cross products, Euclidean length and the angle between
 * two vectors in radians.
 */
package app.compass.support;

public class Vector3D {
    private static final Vector3D INVALID = new Vector3D(
            Float.NaN, Float.NaN, Float.NaN);
    private final float x;
    private final float y;
    private final float z;

    public Vector3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns radians in [0, π], or NaN when either vector has zero length. Example: (1,0,0) and
     * (0,1,0) take the acos path with dot 0, giving π/2. For (1,0,0) and (-2,0,0), dot -2 is below
     * -1.9998, so the result is π minus asin(0), which is π.
     */
    public float angle(Vector3D b) {
        double n = length() * b.length();
        if (n == 0) {
            return Float.NaN;
        }
        double dot = dot(b);
        // 接近平行时改用叉积长度求角，避免 acos 精度问题
        return (float) ((dot < -n * 0.9999) || (dot > n * 0.9999) ?
                (dot < 0 ? Math.PI - Math.asin(cross(b).length() / n) : Math.asin(cross(b).length() / n)) :
                Math.acos(dot / n));
    }

    // 结果为 b × this
    public Vector3D cross(Vector3D b) {
        float bx = b.getX();
        float by = b.getY();
        float bz = b.getZ();
        return new Vector3D(
            by * z - bz * y,
            bz * x - z * bx,
            bx * y - by * x);
    }

    public float dot(Vector3D b) {
        float bx = b.getX();
        float by = b.getY();
        float bz = b.getZ();
        return x * bx + y * by + z * bz;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public double length() {
        // The squares are summed in float before Math.sqrt widens the result to double.
        return Math.sqrt(x * x + y * y + z * z);
    }

    @Override
    public String toString() {
        return "Vector3D [x: " + x + ", y: " + y + ", z: " + z + "]";
    }

}
