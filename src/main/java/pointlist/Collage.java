package pointlist;

import java.util.List;

/**
 * Base of the collage layout tables: each subclass fills collageLayoutList for one photo count
 * and a given canvas size.
 */
public class Collage {
    /**
     * Null until a subclass fills it; each entry is one layout for that photo count.
     */
    public List<CollageLayout> collageLayoutList;
}
