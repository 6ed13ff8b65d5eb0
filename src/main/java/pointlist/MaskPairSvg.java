package pointlist;

/**
 * Puts the SVG mask with index svgIndex on the region with index regionIndex of a layout.
 */
public class MaskPairSvg {
    /**
     * An index into shapeList of the layout that holds this pair.
     */
    public int regionIndex;
    public int svgIndex;

    public MaskPairSvg(int regionIndex, int svgIndex) {
        this.regionIndex = regionIndex;
        this.svgIndex = svgIndex;
    }
}
