/*
 * Builds a fixed set of 71 collage layouts, each of which covers the whole bitmap with one
 * four-corner rectangle. The constructor scales unit corners by the given width and height, wraps
 * each corner array in its own points list and CollageLayout, switches useLine off, and appends
 * one MaskPairSvg to every layout except the first before adding it to the inherited
 * collageLayoutList. The 70 mask pairs all use 0 as their first value, and their second values are
 * distinct numbers from 0 to 69. List position and second value line up only from position 12
 * onward, where the second value is always the position minus one.
 */
package pointlist;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of Collage whose only work happens in the constructor, which replaces the inherited
 * collageLayoutList; nothing in this class reads the list back or changes it after construction.
 */
public class Collage1 extends Collage {

    /**
     * Public, static and non-final, so any code can change it, and the change applies to every
     * instance at once; its value of 1 equals the number of PointF arrays the constructor puts
     * into each points list.
     */
    public static int shapeCount=1;

    /**
     * Dimensions are used without checks: 1080 and 1920 give rectangles from (0, 0) to (1080,
     * 1920), 0 for either collapses every rectangle to a line or a point, and negative values put
     * corners left of or above the origin. Each int is widened to float before the multiply, so
     * values above 16,777,216 may be rounded. One call creates 71 layouts and 284 PointF objects.
     */
    public Collage1(int bitmapWidth, int bitmapHeight){
        // Assigning a new list discards any layouts the superclass had placed in the field, so
        // afterwards it holds exactly the 71 layouts added below, in the order they are added.
        collageLayoutList = new ArrayList<>();
        // Declared once and reassigned before each layout, so every CollageLayout is handed a list
        // object that no other layout receives.
        List<PointF[]> pointsList;
        pointsList = new ArrayList<>();
        // Corners run top-left, bottom-left, bottom-right, top-right in screen coordinates, where
        // y grows downward. The 0f and 1f factors turn the unit square into pixel coordinates; for
        // example, (1f, 1f) with 800 by 600 becomes (800, 600).
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});

        // This layout, at list index 0, is the only one built without a MaskPairSvg.
        CollageLayout collageLayout = new CollageLayout(pointsList);
        // Every layout in this constructor gets useLine set to false; none of them turns it on.
        collageLayout.useLine = false;
        collageLayoutList.add(collageLayout);

        // A fresh list and fresh PointF objects are made for every layout, so changing one
        // layout's corner points through its PointF instances cannot move another layout's
        // corners.
        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // This is list index 1, with second value 3. maskPairListSvg is used directly, so
        // CollageLayout's constructor must leave it non-null, or this call throws
        // NullPointerException. Across all 70 pairs the first value is 0, which is also the only
        // index that exists in pointsList.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 3));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // List index 2 gets 7. The first eleven mask pairs use the values 0 through 10 in shuffled
        // order, so in this group the position says nothing about the value.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 7));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 3 takes 2, so the values 2, 3 and 7 from the 0 to 10 group have now been used.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 2));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 4 takes 4, which makes it the only layout before index 12 whose list position
        // equals its second value.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 4));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 5 takes 6; from the 0 to 10 group, the values 2, 3, 4, 6 and 7 are now used.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 6));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 6 takes 10, the top of the shuffled group, leaving 0, 1, 5, 8 and 9 for the next
        // five layouts.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 10));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 7 takes 9, leaving 0, 1, 5 and 8 for indices 8 to 11.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 9));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 8 is where the second value 0 appears, so the pair (0, 0) sits at list position 8,
        // not at position 0 or 1.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 0));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 9 takes 8; only 1 and 5 remain unused in the shuffled group.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 8));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 10 takes 1, leaving 5 as the last unused value below 11.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 1));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 11 takes 5 and closes the shuffled run: indices 1 to 11 have now used each value
        // from 0 to 10 exactly once.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 5));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // From index 12 onward the second value rises by one per layout and always equals the list
        // index minus one; here 12 minus 1 gives 11.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 11));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 13 carries 12, and the list holds 14 layouts after this add.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 12));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 14 carries 13, following the index-minus-one rule; no value is skipped or repeated
        // from here to the end.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 13));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 15 carries 14. Inserting or removing a layout above this point would shift every
        // later list position by one but leave these second values unchanged, breaking the
        // index-minus-one match.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 14));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 16 carries 15, and the list size after this add is 17.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 15));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 17 carries 16, so a lookup at any position k in this tail returns the pair whose
        // second value is k minus 1.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 16));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 18 carries 17; 52 layouts are still to be added after this one.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 17));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 19 carries 18, keeping the sequence free of gaps and repeats.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 18));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 20 carries 19, so twenty mask pairs now exist, together covering every value from
        // 0 to 19.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 19));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 21 carries 20, and the list size reaches 22.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 20));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 22 carries 21. Each layout still holds exactly one MaskPairSvg added by this
        // constructor, never more.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 21));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 23 carries 22; its corner values are identical to every other layout's full-bitmap
        // rectangle, so only the mask pair tells them apart.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 22));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 24 carries 23, about a third of the way through the 70 masked layouts.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 23));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 25 carries 24; 45 layouts follow this one.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 24));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 26 carries 25, so every value from 0 to 25 is now in use exactly once.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 25));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 27 carries 26, and the list size becomes 28.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 26));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 28 carries 27, one below its position, as in every layout from index 12 onward.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 27));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 29 carries 28; 41 more layouts remain.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 28));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 30 carries 29, so thirty of the 70 second values, 0 through 29, have now been
        // used.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 29));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 31 carries 30, and the list size becomes 32.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 30));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 32 carries 31; as in every pair, the first value stays 0.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 31));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 33 carries 32; 37 layouts remain to be added.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 32));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 34 carries 33, and the list size becomes 35: 34 masked layouts plus the unmasked
        // first one.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 33));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 35 carries 34, completing the first half: 35 of the 70 values, 0 through 34, are
        // now used.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 34));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 36 carries 35, the first value in the upper half of the 0 to 69 range.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 35));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 37 carries 36; 33 layouts follow.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 36));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 38 carries 37, and the list size becomes 39.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 37));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 39 carries 38, still one below the list position.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 38));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 40 carries 39, so each value from 0 to 39 is now present exactly once.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 39));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 41 carries 40; 29 layouts remain.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 40));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 42 carries 41, and the list size becomes 43.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 41));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 43 carries 42; its points list is a new object, separate from the one index 42
        // received.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 42));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 44 carries 43, and the list size becomes 45.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 43));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 45 carries 44; 25 layouts remain.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 44));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 46 carries 45, continuing the index-minus-one rule.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 45));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 47 carries 46, and the list size becomes 48.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 46));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 48 carries 47, so 48 second values, 0 through 47, are now in use.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 47));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 49 carries 48, and the list size becomes 50.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 48));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 50 carries 49; 20 layouts remain.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 49));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 51 carries 50, the first second value past fifty.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 50));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 52 carries 51, and the list size becomes 53.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 51));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 53 carries 52, one below its position as before.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 52));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 54 carries 53; 16 layouts remain after this one.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 53));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 55 carries 54, and the list size becomes 56.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 54));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 56 carries 55, so values 0 through 55 are all used once.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 55));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 57 carries 56; 13 layouts remain.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 56));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 58 carries 57, and the list size becomes 59.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 57));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 59 carries 58, still following the index-minus-one rule.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 58));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 60 carries 59; ten layouts remain.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 59));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 61 carries 60, and the list size becomes 62.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 60));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 62 carries 61; 62 of the 70 values are now used.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 61));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 63 carries 62; seven layouts remain.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 62));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 64 carries 63, and the list size becomes 65.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 63));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 65 carries 64; five layouts remain.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 64));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 66 carries 65, one below its position.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 65));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 67 carries 66; three layouts remain.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 66));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 68 carries 67, and the list size becomes 69.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 67));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 69 carries 68; only the final layout remains.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 68));
        collageLayoutList.add(collageLayout);

        pointsList = new ArrayList<>();
        pointsList.add(new PointF[]{new PointF(bitmapWidth *0f, bitmapHeight *0f),new PointF(bitmapWidth *0f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *1f),new PointF(bitmapWidth *1f, bitmapHeight *0f)});
        collageLayout = new CollageLayout(pointsList);
        collageLayout.useLine = false;
        // Index 70 carries 69, the largest value. The finished list has 71 entries at positions 0
        // to 70, and each value from 0 to 69 is used exactly once across them.
        collageLayout.maskPairListSvg.add(new MaskPairSvg(0, 69));
        collageLayoutList.add(collageLayout);
    }
}
