package motion;

import android.graphics.Point;

import model.RotationStep;

/** The same rotation step under the name the level views use. */
public class AnglePoint extends RotationStep {

    public AnglePoint(float angle, Point point) {
        super(angle, point);
    }
}
