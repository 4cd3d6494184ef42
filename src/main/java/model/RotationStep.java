package model;

import android.graphics.Point;

/**
 * One step of an animated rotation: the angle to draw and the point it is drawn at.
 */
public class RotationStep {
    private float angle;
    private Point point;

    public RotationStep(float angle, Point point) {
        this.angle = angle;
        this.point = point;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }
}
