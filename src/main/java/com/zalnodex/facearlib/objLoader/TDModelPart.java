package com.zalnodex.facearlib.objLoader;

/**
 * One part of a loaded 3D model. The renderer keeps a slot of this type (UlsRendererImage
 * .mTDModelPart) that nothing fills.
 */
public class TDModelPart {
}
