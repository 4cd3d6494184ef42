/*
 * Static physics helpers; scaleBySqrt also caches its latest result in lastResult.
 */
package math.physics;

public abstract class PhysicsUtils {
    public static double lastResult;

    public static double scaleBySqrt(double localLength, double globalSpacing) {
        return lastResult = (globalSpacing * Math.sqrt(localLength)) / 2.2d;
    }

    public static double naturalFrequency(double springStiffness, double mass) {
        double damping = mass * mass;
        // Returns 0 unless stiffness exceeds mass squared; stiffness 10 with mass 1 gives
        // sqrt(9)/2π/2.5 ≈ 0.19.
        if (springStiffness > damping) {
            return ((Math.sqrt(springStiffness - damping) / 6.283185307179586d) / 2.5d) * 1.0d;
        }
        return 0.0d;
    }

}
