package pointlist;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One collage layout: its regions as polygons in canvas pixels, whether lines are drawn between
 * them, the SVG masks put on regions and the region that is left clear.
 */
public class CollageLayout {
    public List<PointF[]> shapeList;
    /**
     * On unless a layout turns it off.
     */
    public boolean useLine = true;
    public List<MaskPairSvg> maskPairListSvg = new ArrayList<>();
    /**
     * -1 is an index no region has, so no region is left clear until setClearIndex is called.
     */
    public int clearIndex = -1;

    public CollageLayout(List<PointF[]> shapeList) {
        this.shapeList = shapeList;
    }

    public void setClearIndex(int clearIndex) {
        this.clearIndex = clearIndex;
    }
}
