package app.compass.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    @Test
    public void altitudeIsZeroAtSeaLevelAndRisesAsPressureFalls() {
        assertEquals(0f, DisplayUtils.calculateAltitude(1013.25f, 1013.25f), 0.001f);
        float altitude = DisplayUtils.calculateAltitude(900f, 1013.25f);
        assertTrue("about 990 m, got " + altitude, altitude > 980f && altitude < 1000f);
        assertTrue(DisplayUtils.calculateAltitude(1030f, 1013.25f) < 0f);
    }

    @Test
    public void headingsAreNormalisedIntoOneTurn() {
        assertEquals(330f, DisplayUtils.normalizeDegree(-30f), 0.001f);
        assertEquals(10f, DisplayUtils.normalizeDegrees(370f), 0.001f);
        assertEquals(0.5, DisplayUtils.fraction(31.5), 1e-6);
    }

    @Test
    public void resizeKeepsADimensionGivenAsZero() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 50));
        ViewLayoutUtils.resizeView(view, 0, 70);
        ViewLayoutUtils.setMarginTopBottom(view, 3, 4);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals(40, params.width);
        assertEquals(70, params.height);
        assertEquals(3, params.topMargin);
        assertEquals(4, params.bottomMargin);
    }
}
