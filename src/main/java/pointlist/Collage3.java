/*
 * Builds a fixed catalogue of three-region collage layouts scaled to a w by h canvas. The
 * constructor fills the inherited collageLayoutList in one pass. For each layout it gathers three
 * polygons of PointF corners into a fresh list and wraps that list in a CollageLayout. It may then
 * set useLine, SVG mask pairs and a clear index on the layout before appending it, so a block's
 * place in the source is its index in the list. Every coordinate is w or h times a constant
 * fraction, so the same shapes come out at any canvas size.
 */
package pointlist;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state of its own beyond the inherited collageLayoutList that the constructor fills, and
 * every layout put there has exactly three polygons.
 */
public class Collage3 extends Collage {
    /**
     * Number of polygons in every layout this constructor builds, since each of the 54 blocks adds
     * exactly three arrays to pointFSList. The constructor itself never reads it, so keeping it at
     * 3 depends on each block adding three arrays.
     */
    public static int shapeCount = 3;

    /**
     * Takes the width and height the layouts are scaled to and builds all 54 layouts eagerly, in a
     * fixed order. The ints are multiplied by float fractions, so coordinates are floats and need
     * not be whole: with h = 1000, 0.41601562f gives 416.01562. No range check is made, so with w
     * = 0 every x coordinate is 0.
     */
    public Collage3(int w, int h) {
        // Replaces whatever the field held with an empty list, so the first layout appended is
        // index 0 and each later block lands at the next index. Reordering blocks changes those
        // indices.
        collageLayoutList = new ArrayList<>();
        // Reused as the handle for each layout while its flags and masks are set. Reassigning it
        // after the add does not change the layout already stored in the list.
        CollageLayout collageLayout;
        // Rebound to a new list for each layout rather than cleared, so the list handed to the
        // previous CollageLayout is never touched by later blocks.
        List<PointF[]> pointFSList;
        {
            // Every point is a fraction of the collage width and height.
            pointFSList = new ArrayList<>();
            // x0 and y0 are always 0, because an int times 0.0f is 0 (or -0.0f for a negative
            // size). Each x0 + ... and y0 + ... below therefore equals the product alone, and
            // every vertex reads as an offset from the top-left corner.
            float x0 = w * 0.0f, y0 = h * 0.0f;
            // Corner values for the 20%-to-80% inset rectangle used in several layouts. With w =
            // 1000 and h = 800, x20 = 200, x80 = 800, y20 = 160 and y80 = 640, giving a 600 by 480
            // box centred on the canvas.
            float y20 = h * 0.2f, x20 = w * 0.2f, y80 = h * 0.8f, x80 = w * 0.8f;
            // Layout 0: region 0 is the top half and region 1 the bottom half, which together
            // cover the canvas, while region 2 is the inset rectangle lying over the middle of
            // both. Every vertex in this file is a new PointF, so polygons share no point objects.
            // Moving a shared edge means editing the matching corners in both arrays.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x20, y20),
                    new PointF(x20, y80),
                    new PointF(x80, y80),
                    new PointF(x80, y20)
            });
            // Wraps the three polygons, then sets useLine to false on this object. Layouts built
            // further down with a bare new CollageLayout(pointFSList) keep whatever value that
            // constructor gives useLine.
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            // The first argument is a region index from 0 to 2, which must match a polygon already
            // in pointFSList. The second is the index of the SVG mask put on that region.
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 0));
            // Every setClearIndex call in this file passes 2. In each of those layouts region 2 is
            // a shape lying wholly inside the area covered by regions 0 and 1.
            collageLayout.setClearIndex(2);
            // Appended first, so this is index 0 in collageLayoutList.
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 1: three full-width horizontal bands that overlap instead of abutting. With h
            // = 1000, region 0 spans y 0 to about 416, region 1 spans 250 to 768 and region 2
            // spans 600 to 1000. Bands 0 and 1 therefore share rows 250 to 416, and bands 1 and 2
            // share rows 600 to 768.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.41601562f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.41601562f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.768f),
                    new PointF(x0, y0 + h * 0.25f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.25f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.768f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 0.6f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.6f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            // A mask is tied to a region by its index in pointFSList, so reordering a layout's
            // polygon arrays moves its masks onto different shapes. Here each band takes its own
            // mask in region order, and unlike layout 0 there is no setClearIndex call.
            collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 105));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(1, 106));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 107));
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 2: two full-height columns that overlap in the middle, plus a centred
            // rectangle over the overlap. With w = 1000, region 0 covers x 0 to about 697 and
            // region 1 covers about 313 to 1000, sharing a strip about 384 wide. With h = 1000
            // too, region 2 spans x 142 to 840 and y 182 to 805.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.6972656f, y0),
                    new PointF(x0 + w * 0.6972656f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.31345314f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.31345314f, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.142f, y0 + h * 0.182f),
                    new PointF(x0 + w * 0.84f, y0 + h * 0.182f),
                    new PointF(x0 + w * 0.84f, y0 + h * 0.805f),
                    new PointF(x0 + w * 0.142f, y0 + h * 0.805f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            // Region 1 takes 77 and region 2 takes 76, so the mask numbers do not rise with region
            // index here, unlike in layouts 1, 4 and 5.
            collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 75));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(1, 77));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 76));
            collageLayout.setClearIndex(2);
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 3: left and right halves with a diamond on top, whose four corners sit at the
            // edge midpoints of a box from 25% to 75% of each side. With w = h = 1000 the corners
            // are (250,500), (500,750), (750,500) and (500,250). No masks are added, and region 2
            // is the clear index.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.25f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.75f),
                    new PointF(x0 + w * 0.75f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.25f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.setClearIndex(2);
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 4: the left half at full height, and the right half split at mid-height into
            // a top quarter (region 1) and a bottom quarter (region 2). The three tile the canvas
            // with no overlap, and masks 99 to 101 follow region order.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            {
                // The braces give leftTop and its siblings their own scope, so later blocks can
                // declare the same names. The corners go into the array in leftTop, leftBottom,
                // rightBottom, rightTop order, matching the inline rectangles.
                PointF leftTop = new PointF(x0 + w * 0.5f, y0 + h * 0.5f);
                PointF leftBottom = new PointF(x0 + w * 0.5f, y0 + h * 1.0f);
                PointF rightBottom = new PointF(x0 + w * 1.0f, y0 + h * 1.0f);
                PointF rightTop = new PointF(x0 + w * 1.0f, y0 + h * 0.5f);
                pointFSList.add(new PointF[]{leftTop, leftBottom, rightBottom, rightTop});
            }
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 99));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(1, 100));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 101));
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 5: a full-width top band from y = 0 to 0.65h lies over two bottom quarters
            // that start at 0.5h. With h = 1000 the band reaches 650 while the quarters begin at
            // 500, so region 0 overlaps both lower regions by 150 rows. Masks 102 to 104 follow
            // region order.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 0.65f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.65f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 102));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(1, 103));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 104));
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 6: left and right halves with the same 20%-to-80% inset as layout 0 on top.
            // Only region 2 gets a mask, index 9, and it is the clear index.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            {
                PointF leftTop = new PointF(x20, y20);
                PointF leftBottom = new PointF(x20, y80);
                PointF rightBottom = new PointF(x80, y80);
                PointF rightTop = new PointF(x80, y20);
                pointFSList.add(new PointF[]{leftTop, leftBottom, rightBottom, rightTop});
            }
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 9));
            collageLayout.setClearIndex(2);
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 7: the same three polygons as layout 0 (top half, bottom half, inset). The
            // only difference is that region 2 gets mask index 1 instead of 0.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f)
            });
            {
                PointF leftTop = new PointF(x20, y20);
                PointF leftBottom = new PointF(x20, y80);
                PointF rightBottom = new PointF(x80, y80);
                PointF rightTop = new PointF(x80, y20);
                pointFSList.add(new PointF[]{leftTop, leftBottom, rightBottom, rightTop});
            }
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 1));
            collageLayout.setClearIndex(2);
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 8: two stacked cells on the left, each 0.58w wide and half the height, and a
            // band on the right from 0.42w to the right edge between 0.25h and 0.75h. With w =
            // 1000 the left cells end at 580 and the band starts at 420, so it overlaps them
            // across 160 columns. All three regions use mask 9.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.58f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.58f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.58f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.58f, y0 + h * 0.5f)
            });
            {
                PointF leftTop = new PointF(x0 + w * 0.42f, y0 + h * 0.25f);
                PointF leftBottom = new PointF(x0 + w * 0.42f, y0 + h * 0.75f);
                PointF rightBottom = new PointF(x0 + w * 1.0f, y0 + h * 0.75f);
                PointF rightTop = new PointF(x0 + w * 1.0f, y0 + h * 0.25f);
                pointFSList.add(new PointF[]{leftTop, leftBottom, rightBottom, rightTop});
            }
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 9));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(1, 9));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 9));
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 9: the left-right mirror of layout 8 with different splits. The right cells
            // start at 0.46w and the left band ends at 0.54w, an overlap of 0.08w (80 columns at w
            // = 1000) instead of 0.16w. Region 1's corners start at its right edge, and every
            // region uses mask 0.
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.46f, y0),
                    new PointF(x0 + w * 0.46f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.46f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.46f, y0 + h * 0.5f)
            });
            {
                PointF leftTop = new PointF(x0, y0 + h * 0.25f);
                PointF leftBottom = new PointF(x0, y0 + h * 0.75f);
                PointF rightBottom = new PointF(x0 + w * 0.54f, y0 + h * 0.75f);
                PointF rightTop = new PointF(x0 + w * 0.54f, y0 + h * 0.25f);
                pointFSList.add(new PointF[]{leftTop, leftBottom, rightBottom, rightTop});
            }
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 0));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(1, 0));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 0));
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 10: two top cells and a full-width bottom band, with margins of 0.02 of the
            // size. With w = h = 1000, region 0 spans x 20 to 500 and y 20 to 500, and region 1
            // spans x 520 to 1000 over the same rows. That leaves a 20-wide gap between them and
            // an empty 20-row strip along the top. Region 2 covers y 480 to 980, overlapping the
            // top row by 20 and leaving rows 980 to 1000 empty. All regions use mask 1.
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.02f, y0 + h * 0.02f),
                    new PointF(x0 + w * 0.02f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.02f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.52f, y0 + h * 0.02f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.02f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.52f, y0 + h * 0.5f)
            });
            {
                // These corners are listed clockwise on screen from the top-left (leftTop,
                // rightTop, rightBottom, leftBottom). The other named-corner blocks go down the
                // left side first.
                PointF leftTop = new PointF(x0, y0 + h * 0.48f);
                PointF rightTop = new PointF(x0 + w * 1.0f, y0 + h * 0.48f);
                PointF rightBottom = new PointF(x0 + w * 1.0f, y0 + h * 0.98f);
                PointF leftBottom = new PointF(x0, y0 + h * 0.98f);
                pointFSList.add(new PointF[]{leftTop, rightTop, rightBottom, leftBottom});
            }
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 1));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(1, 1));
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 1));
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 11: the same polygons as layout 6 (left half, right half, 20%-to-80% inset),
            // with region 2 masked by index 1 instead of 9.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            {
                PointF leftTop = new PointF(x20, y20);
                PointF leftBottom = new PointF(x20, y80);
                PointF rightBottom = new PointF(x80, y80);
                PointF rightTop = new PointF(x80, y20);
                pointFSList.add(new PointF[]{leftTop, leftBottom, rightBottom, rightTop});
            }
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.maskPairListSvg.add(new MaskPairSvg(2, 1));
            collageLayout.setClearIndex(2);
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 12: three full-height columns at thirds of the width, listed middle, left,
            // right, so region 0 is the centre column. 0.33333334f and 0.6666667f are the float
            // forms of one third and two thirds, so with w = 900 the cuts fall at 300 and 600. The
            // trailing comma in each initializer is legal Java.
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.33333334f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.33333334f, y0),
                    new PointF(x0 + w * 0.6666667f, y0),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.33333334f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.33333334f, y0),
                    new PointF(x0, y0),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.6666667f, y0),
            });
            // Built and appended in one step, so no flags or masks are set and useLine keeps the
            // value the CollageLayout constructor gives it.
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 13: the right half at full height as region 0, and the left half split at two
            // thirds of the height. Region 1 is the bottom cell from 0.667h to h, and region 2 is
            // the taller top cell above it. With h = 900 the split is at 600.
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.5f, y0),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.6666667f),
                    new PointF(x0, y0 + h * 0.6666667f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.6666667f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.6666667f),
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 14: top and bottom halves like layout 0, but the overlay spans x20 to x80 and
            // 0.25h to 0.75h, a box half the height instead of 60%. It has no mask and is the
            // clear index.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f)
            });
            {
                PointF leftTop = new PointF(x20, y0 + h * 0.25f);
                PointF leftBottom = new PointF(x20, y0 + h * 0.75f);
                PointF rightBottom = new PointF(x80, y0 + h * 0.75f);
                PointF rightTop = new PointF(x80, y0 + h * 0.25f);
                pointFSList.add(new PointF[]{leftTop, leftBottom, rightBottom, rightTop});
            }
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.setClearIndex(2);
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 15: a right column starting at two thirds of the width, with the left two
            // thirds split at mid-height into a bottom cell (region 1) and a top cell (region 2).
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.6666667f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.6666667f, y0),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 0.5f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 16: the same split as layout 4, the left half plus right top and bottom
            // quarters. Here region 0 is listed from its bottom-left corner, no masks are added
            // and useLine is not set.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 17: left and right halves under the 0.25h-to-0.75h inset box from layout 14,
            // with region 2 as the clear index and no masks.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            {
                PointF leftTop = new PointF(x20, y0 + h * 0.25f);
                PointF leftBottom = new PointF(x20, y0 + h * 0.75f);
                PointF rightBottom = new PointF(x80, y0 + h * 0.75f);
                PointF rightTop = new PointF(x80, y0 + h * 0.25f);
                pointFSList.add(new PointF[]{leftTop, leftBottom, rightBottom, rightTop});
            }
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayout.setClearIndex(2);
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 18: a left column one third wide, with the remaining two thirds split at
            // mid-height into top (region 1) and bottom (region 2) cells.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.33333334f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.33333334f, y0),
                    new PointF(x0, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.33333334f, y0),
                    new PointF(x0 + w * 0.33333334f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.33333334f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.33333334f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 19: like layout 18, but the left column is two thirds wide, leaving a narrow
            // right column of top and bottom cells. With w = 900 the cut is at x = 600.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.6666667f, y0),
                    new PointF(x0, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.6666667f, y0),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.6666667f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 20: three full-width horizontal bands at thirds of the height, top to bottom.
            // With h = 900 they meet at 300 and 600 and do not overlap.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.33333334f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.33333334f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.6666667f),
                    new PointF(x0, y0 + h * 0.33333334f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.33333334f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.6666667f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 0.6666667f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.6666667f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 21: a full-width top band one third high, with two side-by-side cells below
            // it that meet at half the width.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.33333334f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.33333334f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.33333334f),
                    new PointF(x0, y0 + h * 0.33333334f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.33333334f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.33333334f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 22: the bottom half as region 0, with the top-left and top-right quarters as
            // regions 1 and 2.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 23: three full-width bands split at 0.25h and 0.75h, so the middle band is
            // twice as tall as the outer ones. With h = 1000 they are 250, 500 and 250 high.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.25f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.25f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.75f),
                    new PointF(x0, y0 + h * 0.25f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.25f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.75f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 0.75f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.75f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 24: a full-width bottom band from two thirds of the height down, with two
            // cells above it that meet at half the width. Each of those cells is two thirds of the
            // height tall.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.6666667f),
                    new PointF(x0, y0 + h * 0.6666667f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.6666667f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.6666667f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.6666667f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.6666667f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 25: like layout 24 but split at one third, so the bottom band is two thirds
            // tall and the two top cells are one third tall.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.33333334f),
                    new PointF(x0, y0 + h * 0.33333334f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.33333334f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.33333334f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.33333334f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.33333334f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 26: three regions meeting at the centre point (0.5w, 0.5h), with diagonal
            // edges to the bottom corners. Region 0 is a left quadrilateral, region 1 the triangle
            // between the centre and the bottom edge, and region 2 the matching right
            // quadrilateral. By the shoelace formula their areas are 0.375, 0.25 and 0.375 of the
            // canvas, which sum to 1, so they tile it without overlap.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            // A three-vertex array is valid here. Polygons in this file have from three to six
            // corners, so code reading them cannot assume four.
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
            });
            // From layout 26 through layout 46, every layout sets useLine to false and adds no
            // masks or clear index.
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 27: a top triangle from the two top corners down to the centre. A vertical
            // line from the centre to the bottom edge splits the rest into right (region 1) and
            // left (region 2) pieces of 0.375 of the area each.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f),
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 28: the same construction turned a quarter. A right triangle runs from the
            // two right corners to the centre, and the rest is split at mid-height into a top
            // piece (region 0) and a bottom piece (region 2).
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f),
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 29: a left triangle from the two left corners to the centre, with the rest
            // split at mid-height into a top piece (region 1) and a bottom piece (region 2).
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 30: the diagonal from the top-right to the bottom-left corner halves the
            // canvas, and the lower-right half is region 2. The upper-left half is split at the
            // centre, which lies on that diagonal, into a top triangle (region 0) and a left
            // triangle (region 1), each a quarter of the area.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 31: the other diagonal, from the top-left to the bottom-right corner. Region
            // 2 is the lower-left half, and the upper-right half is split at the centre into a top
            // triangle (region 0) and a right triangle (region 1).
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f),
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 32: region 2 is the upper-left half above the top-right to bottom-left
            // diagonal. The lower-right half is split at the centre into a bottom triangle (region
            // 0) and a right triangle (region 1).
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 33: region 0 is the upper-right half above the top-left to bottom-right
            // diagonal. The lower-left half is split at the centre into a left triangle (region 1)
            // and a bottom triangle (region 2).
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 34: the top-right quarter is region 2, and the other two pieces meet along
            // the line from the centre to the bottom-left corner. Region 0 covers the top-left
            // quarter plus the triangle below it. Region 1 covers the bottom-right quarter plus
            // the triangle to its left.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 35: the same pattern, pivoted on the line from the centre to the bottom-right
            // corner. Region 0 is the top-left quarter, region 1 the top-right quarter plus the
            // triangle below it, and region 2 the bottom-left quarter plus the triangle to its
            // right.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 36: pivoted on the line from the centre to the top-right corner. Region 0 is
            // the bottom-left quarter, region 1 the top-left quarter plus the triangle to its
            // right, and region 2 the bottom-right quarter plus the triangle above it.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 37: pivoted on the line from the centre to the top-left corner. Region 0 is
            // the bottom-right quarter, region 1 the top-right quarter plus the triangle to its
            // left, and region 2 the bottom-left quarter plus the triangle above it.
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 38: three bands cut by two parallel lines, from (0, 0.5h) to (w, 0) and from
            // (0, h) to (w, 0.5h). The corner triangles (regions 0 and 2) each take a quarter of
            // the area, and the parallelogram between them (region 1) takes half.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 39: the mirror of layout 38, with cut lines falling from left to right, from
            // (0, 0) to (w, 0.5h) and from (0, 0.5h) to (w, h).
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 40: layout 38 turned on its side. The cuts run from (0.5w, 0) to (0, h) and
            // from (w, 0) to (0.5w, h), giving two corner triangles and a middle parallelogram of
            // half the area.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 41: the mirror of layout 40, with cuts from (0, 0) to (0.5w, h) and from
            // (0.5w, 0) to (w, h).
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 42: an inverted triangle from the two top corners to the middle of the bottom
            // edge takes half the canvas as region 0. It leaves right and left corner triangles of
            // a quarter each.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 43: the upright version. A triangle from the middle of the top edge to both
            // bottom corners is region 0, with the top-right and top-left corner triangles as
            // regions 1 and 2.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 44: two corner triangles cut off a six-sided region 2. Region 0 takes the
            // top-left corner up to (0.5w, 0) and (0, 0.5h), and region 1 takes the bottom-right
            // corner from (w, 0.583h) to (0.5w, h). Their areas are 0.125 and 0.104, so region 2
            // covers 1 - 0.125 - 0.104 = 0.771 of the canvas.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5833333f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f)
            });
            // The hexagon's corners run clockwise on screen from (0.5w, 0). Its third and sixth
            // edges are the cuts it shares with regions 1 and 0, so changing either cut means
            // editing both arrays.
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5833333f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 0.5f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 45: a top region is bounded below by the slanted line from (0, 0.667h) to (w,
            // 0.333h), and a second line runs from that line down to (0.667w, h). The junction
            // (0.5w, 0.5h) lies on the slanted line, since at x = 0.5 its height is 0.667 - 0.333
            // * 0.5 = 0.5. Regions 1 and 2 therefore meet region 0 along its lower edge without a
            // gap, up to float rounding.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.33333334f),
                    new PointF(x0, y0 + h * 0.6666667f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 0.6666667f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.33333334f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f),
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 46: three regions meet at (0.583w, 0.583h). Region 0 is the top-left piece
            // reaching the top edge at 0.417w and the left edge at 0.75h, and region 1 is the
            // top-right piece down to 0.667h on the right edge. Region 2 is the five-sided bottom
            // piece that lists the junction last. With w = h = 1200 the junction is (700, 700),
            // and the edge points are x = 500, y = 900 and y = 800.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.41666666f, y0),
                    new PointF(x0 + w * 0.5833333f, y0 + h * 0.5833333f),
                    new PointF(x0, y0 + h * 0.75f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.41666666f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.6666667f),
                    new PointF(x0 + w * 0.5833333f, y0 + h * 0.5833333f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0 + h * 0.6666667f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 0.75f),
                    new PointF(x0 + w * 0.5833333f, y0 + h * 0.5833333f),
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 47: three full-width bands cut by parallel lines that rise 0.167h from left
            // to right, from (0, 0.417h) to (w, 0.25h) and from (0, 0.75h) to (w, 0.583h). With h
            // = 1200 these run from 500 to 300 and from 900 to 700, so the middle band is 400 high
            // at both edges.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.25f),
                    new PointF(x0, y0 + h * 0.41666666f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.41666666f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.25f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5833333f),
                    new PointF(x0, y0 + h * 0.75f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.75f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.5833333f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 48: the right half at full height as region 0, with the left half split at
            // mid-height into bottom (region 1) and top (region 2) quarters. It is a left-right
            // mirror of the layout 16 split.
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.5f, y0),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 0.5f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.5f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 49: three bands cut by lines that are not parallel. The upper one falls from
            // (0, 0.25h) to (w, 0.417h), and the lower one rises from (0, 0.75h) to (w, 0.667h).
            // With h = 1200 the middle band is 600 high on the left and 300 on the right.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.25f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.41666666f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 1.0f, y0 + h * 0.41666666f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.6666667f),
                    new PointF(x0, y0 + h * 0.75f),
                    new PointF(x0, y0 + h * 0.25f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.75f),
                    new PointF(x0 + w * 1.0f, y0 + h * 0.6666667f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 50: three columns cut by parallel lines leaning right as they go down, from
            // (0.25w, 0) to (0.417w, h) and from (0.583w, 0) to (0.75w, h). With w = 1200 these
            // run from 300 to 500 and from 700 to 900, so the middle column is 400 wide at every
            // height.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.25f, y0),
                    new PointF(x0 + w * 0.41666666f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.25f, y0),
                    new PointF(x0 + w * 0.5833333f, y0),
                    new PointF(x0 + w * 0.75f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.41666666f, y0 + h * 1.0f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.5833333f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.75f, y0 + h * 1.0f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 51: region 0 is the same as in layout 50, but the right cut runs from (0.75w,
            // 0) to (0.667w, h). With w = 1200 the middle column narrows from 600 at the top to
            // 300 at the bottom.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.25f, y0),
                    new PointF(x0 + w * 0.41666666f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.25f, y0),
                    new PointF(x0 + w * 0.75f, y0),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.41666666f, y0 + h * 1.0f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.75f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.6666667f, y0 + h * 1.0f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
            pointFSList = new ArrayList<>();
            // Layout 52: region 0 is the top-left piece, whose lower edge is y = 0.5h out to the
            // centre, and region 2 is the bottom-left piece. Region 1 is a five-sided right piece
            // whose left side is a V with its point at the centre. It reaches out to x = 0.833w on
            // the top and bottom edges, which is x = 1000 at w = 1200.
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.8333333f, y0),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.8333333f, y0),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.8333333f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.5f, y0 + h * 0.5f),
                    new PointF(x0 + w * 0.8333333f, y0 + h * 1.0f),
                    new PointF(x0, y0 + h * 1.0f)
            });
            collageLayout = new CollageLayout(pointFSList);
            collageLayout.useLine = false;
            collageLayoutList.add(collageLayout);
            pointFSList = new ArrayList<>();
            // Layout 53, the last: a right block two thirds wide as region 0, and a left column
            // one third wide split at mid-height into bottom (region 1) and top (region 2) cells.
            // With w = 900 the cut is at x = 300. It is appended without setting useLine, which
            // brings the list to 54 layouts.
            pointFSList.add(new PointF[]{
                    new PointF(x0 + w * 0.33333334f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0 + h * 1.0f),
                    new PointF(x0 + w * 1.0f, y0),
                    new PointF(x0 + w * 0.33333334f, y0)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.33333334f, y0 + h * 1.0f),
                    new PointF(x0 + w * 0.33333334f, y0 + h * 0.5f),
                    new PointF(x0, y0 + h * 0.5f)
            });
            pointFSList.add(new PointF[]{
                    new PointF(x0, y0 + h * 0.5f),
                    new PointF(x0, y0),
                    new PointF(x0 + w * 0.33333334f, y0),
                    new PointF(x0 + w * 0.33333334f, y0 + h * 0.5f)
            });
            collageLayoutList.add(new CollageLayout(pointFSList));
        }


    }
}
