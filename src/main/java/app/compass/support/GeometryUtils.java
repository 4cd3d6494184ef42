/*
 * Pure math helpers for the compass drawing. They reflect an angle into the range -90 to 90, step
 * along a line segment into reusable Point objects, and test or clamp a point against a circle
 * centred on the origin. Nothing is shared between calls except the points array the caller
 * supplies.
 */
package app.compass.support;

import android.graphics.Point;

public abstract class GeometryUtils {
    /**
     * Reflects the angle across ±90: -120 becomes -60, 100 becomes 80 and 180 becomes 0. Values
     * already in range are returned unchanged, so any input from -180 to 180 ends up inside -90 to
     * 90.
     */
    public static float normalizeAngle(float val) {
        if (val <= -90.0F) {
            val = -180.0F - val;
        }

        if (val >= 90.0F) {
            val = 180.0F - val;
        }

        return val;
    }

    /**
     * Applies the same reflection across ±90; for example, 135 becomes 45 and -135 becomes -45.
     */
    public static float normalizeAzimuth(float val) {
        if (val <= -90.0F) {
            val = -180.0F - val;
        }

        if (val >= 90.0F) {
            val = 180.0F - val;
        }

        return val;
    }

    // Splits the segment from start to end into count steps and fills points with the step ends
    public static Point[] interpolateLinePoints(int startX, int startY, int endX, int endY, int count, Point[] points) {
        // A zero-length segment yields null rather than an array, so callers must check for it.
        if (startX == endX && startY == endY) {
            return null;
        } else {
            if (points == null) {
                // The default array holds 12 points, so count must not exceed the array's length
                // or the loop indexes past its end.
                points = new Point[12];
            }

            float fromX = (float) startX;
            float toX = (float) endX;
            float fromY = (float) startY;
            float toY = (float) endY;
            // A vertical line has no finite slope, so x is held fixed and only y is stepped. For
            // example, (3,0) to (3,9) with count 3 gives (3,3), (3,6) and (3,9).
            if ((double) Math.abs(fromX - toX) < 1.0E-6D) {
                float stepY = (toY - fromY) / (float) count;

                for (int index = 1; index <= count; ++index) {
                    if (points[index - 1] == null) {
                        points[index - 1] = new Point();
                    }

                    points[index - 1].x = (int) fromX;
                    points[index - 1].y = (int) ((float) index * stepY + fromY);
                }
            } else {
                float stepX = (toX - fromX) / (float) count;
                // Otherwise y comes from the line equation. For example, (0,0) to (10,20) with
                // count 2 gives slope 2, intercept 0 and the points (5,10) and (10,20). The start
                // point is never written, and the last point lands on the end point up to
                // truncation by the int casts.
                float slope = (float) (startY - endY) / (fromX - toX);
                float intercept = fromY - fromX * slope;
                for (int index = 1; index <= count; ++index) {
                    if (points[index - 1] == null) {
                        points[index - 1] = new Point();
                    }

                    float x = (float) index * stepX + fromX;
                    float y = slope * x + intercept;
                    points[index - 1].x = (int) x;
                    points[index - 1].y = (int) y;
                }
            }

            return points;
        }
    }

    public static Point clampToRadius(float x, float y, int radius) {
        Point point = new Point();
        // Points outside the circle are scaled back along the ray from the origin. For example,
        // (6,8) with radius 5 has length 10 and becomes (3,4); coordinates are truncated toward
        // zero.
        if (isWithinRadius(x, y, radius)) {
            point.x = (int) x;
            point.y = (int) y;
        } else {
            float radiusF = (float) radius;
            point.x = (int) ((double) ((float) x * radiusF) / Math.sqrt((double) (x * x + y * y)));
            point.y = (int) ((double) (radiusF * y) / Math.sqrt((double) (x * x + y * y)));
        }

        return point;
    }

    public static boolean isWithinRadius(float x, float y, int radius) {
        boolean within = false;
        // The boundary counts as inside, so clampToRadius returns a point lying exactly at the
        // radius unscaled.
        if (Math.sqrt((double) (x * x + y * y)) <= (double) radius) {
            within = true;
        }

        return within;
    }
}
