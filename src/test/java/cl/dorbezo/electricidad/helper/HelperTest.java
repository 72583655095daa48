/*
 * Unit checks of two helpers: CircleBackground's drawing of a single filled circle, and
 * CustomComparator's date test on TdiIssue.
 */
package cl.dorbezo.electricidad.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import cl.dorbezo.electricidad.tdi.TdiIssue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Test
    public void circleBackgroundFillsACircleOfItsColourAndDiameter() {
        final float[] drawn = new float[4];
        // A Canvas whose drawCircle only records its last arguments and colour, so the draw call
        // can be inspected without rendering.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn[0] = cx;
                drawn[1] = cy;
                drawn[2] = radius;
                drawn[3] = paint.getColor();
            }
        };
        // A 40 diameter should give a centre of (20, 20) and a radius of 20.
        new CircleBackground(RuntimeEnvironment.getApplication(), 0xFF00AA00, 40f).draw(canvas);
        assertEquals(20f, drawn[0], 0f);
        assertEquals(20f, drawn[1], 0f);
        assertEquals(20f, drawn[2], 0f);
        // The colour sits in a float array, so the expected int colour is cast to float the same
        // way before comparing.
        assertEquals((float) 0xFF00AA00, drawn[3], 0f);
    }

    @Test
    public void customComparatorIsTrueOnlyForAnEarlierDate() {
        TdiIssue early = new TdiIssue("a", new Date(1000), "u/", "p", "#000000");
        TdiIssue late = new TdiIssue("b", new Date(2000), "u/", "p", "#000000");
        TdiIssue same = new TdiIssue("c", new Date(2000), "u/", "p", "#000000");
        CustomComparator comparator = new CustomComparator();
        assertTrue(comparator.compare(early, late));
        assertFalse(comparator.compare(late, early));
        assertFalse(comparator.compare(late, same));
    }
}
