/*
 * scaleBySqrtFactor returns base times twice the root of the factor, so 3 and 4 give 12.
 */
package math.physics;

public abstract class ProportionUtils {

    public static double scaleBySqrtFactor(double baseValue, double sqrtFactor) {
        return baseValue * (Math.sqrt(sqrtFactor) * 2.0d);
    }

    public static double identity(double value) {
        return value;
    }

}
