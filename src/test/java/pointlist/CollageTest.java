/*
 * Checks the layouts that Collage1 and Collage3 build, for a tall 1080x1920 canvas and a wide
 * 500x400 one. Expected corners are therefore given as fractions of w and h. Each layout has
 * regions (shapeList, arrays of PointF corners), a useLine flag, a clearIndex, and maskPairListSvg
 * entries that pair a region index with an svg index.
 */
package pointlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;

public class CollageTest {
    private static final int[][] SIZES = {{1080, 1920}, {500, 400}};

    /**
     * The region must have exactly xy.length / 2 corners, matched in order within 0.01.
     */
    private static void assertCorners(PointF[] region, float... xy) {
        assertEquals(xy.length / 2, region.length);
        for (int i = 0; i < region.length; i++) {
            assertEquals(xy[2 * i], region[i].x, 0.01f);
            assertEquals(xy[2 * i + 1], region[i].y, 0.01f);
        }
    }

    private static void assertMask(CollageLayout layout, int pair, int region, int svg) {
        assertEquals(region, layout.maskPairListSvg.get(pair).regionIndex);
        assertEquals(svg, layout.maskPairListSvg.get(pair).svgIndex);
    }

    @Test
    public void collage1GivesOneFullFrameRegionPerMask() {
        // The svg index expected for layouts 1 to 11 in turn: layout 1 gets 3 and layout 11 gets
        // 5. From layout 12 on, layout i gets i - 1, so layout 12 gets 11.
        int[] shuffled = {3, 7, 2, 4, 6, 10, 9, 0, 8, 1, 5};
        for (int[] size : SIZES) {
            int w = size[0], h = size[1];
            Collage1 collage = new Collage1(w, h);
            // Layout 0 has the single full-frame region but no mask.
            assertEquals(71, collage.collageLayoutList.size());
            assertTrue(collage.collageLayoutList.get(0).maskPairListSvg.isEmpty());
            for (int i = 0; i < 71; i++) {
                CollageLayout layout = collage.collageLayoutList.get(i);
                assertFalse(layout.useLine);
                assertEquals(1, layout.shapeList.size());
                // The full frame, corners in the order top-left, bottom-left, bottom-right,
                // top-right.
                assertCorners(layout.shapeList.get(0), 0, 0, 0, h, w, h, w, 0);
                if (i > 0) {
                    assertEquals(1, layout.maskPairListSvg.size());
                    assertMask(layout, 0, 0, i <= 11 ? shuffled[i - 1] : i - 1);
                }
            }
        }
    }

    @Test
    public void collage3GivesItsLayoutsScaledWithMasksAndClearRegion() {
        for (int[] size : SIZES) {
            int w = size[0], h = size[1];
            Collage3 collage = new Collage3(w, h);
            assertEquals(54, collage.collageLayoutList.size());

            // Region 0 is the top half and region 2 is inset by 20% on every side. Region 2
            // carries svg mask 0 and is also the clear region.
            CollageLayout first = collage.collageLayoutList.get(0);
            assertEquals(3, first.shapeList.size());
            assertCorners(first.shapeList.get(0), 0, 0, 0, h * 0.5f, w, h * 0.5f, w, 0);
            assertCorners(first.shapeList.get(2),
                    w * 0.2f, h * 0.2f, w * 0.2f, h * 0.8f, w * 0.8f, h * 0.8f, w * 0.8f, h * 0.2f);
            assertFalse(first.useLine);
            assertEquals(1, first.maskPairListSvg.size());
            assertMask(first, 0, 2, 0);
            assertEquals(2, first.clearIndex);

            // Layout 1 puts svg masks 105, 106 and 107 on regions 0, 1 and 2, and has no clear
            // region (-1).
            CollageLayout bands = collage.collageLayoutList.get(1);
            assertEquals(3, bands.maskPairListSvg.size());
            assertMask(bands, 0, 0, 105);
            assertMask(bands, 1, 1, 106);
            assertMask(bands, 2, 2, 107);
            assertEquals(-1, bands.clearIndex);

            // Three photos, three cells: the left half, then the right half's two quarters.
            CollageLayout quarters = collage.collageLayoutList.get(4);
            assertEquals(3, quarters.shapeList.size());
            // Region 2 is the bottom-right quarter: x and y from the midpoint to the far edge.
            assertCorners(quarters.shapeList.get(2),
                    w * 0.5f, h * 0.5f, w * 0.5f, h, w, h, w, h * 0.5f);
            assertEquals(3, quarters.maskPairListSvg.size());
            assertMask(quarters, 2, 2, 101);

            // The thirds set nothing and keep the defaults: lines drawn, no mask, no clear region.
            CollageLayout thirds = collage.collageLayoutList.get(12);
            assertTrue(thirds.useLine);
            assertTrue(thirds.maskPairListSvg.isEmpty());
            assertEquals(-1, thirds.clearIndex);
            // Region 1 spans the left third at full height, listed from the bottom-left corner;
            // with w = 500 its right edge is at 166.67.
            assertCorners(thirds.shapeList.get(1), 0, h, w / 3f, h, w / 3f, 0, 0, 0);
        }
    }
}
