package com.zalnodex.facearlib.objLoader;

import android.content.Context;

/**
 * The loader of 3D mask models (.obj) for the overlay renderer. The renderer only builds it with
 * its context; no model is loaded through it.
 */
public class OBJParser {
    private final Context context;

    public OBJParser(Context context) {
        this.context = context;
    }
}
