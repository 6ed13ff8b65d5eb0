package com.zalnodex.facearlib.renderer;

import com.zalnodex.facearlib.gl.SimplePlane;

/**
 * One overlay (mask part or sticker) drawn as a textured plane. It is anchored either to a screen
 * position (useCoordinate, at animateAtXcoord/animateAtYcoord in pixels) or to the face landmark
 * pointIndex.
 */
public class AnimationObject {
    public boolean alive;
    public SimplePlane animPlane;
    public float animWidth = 1.0f;
    public float animHeight = 1.0f;
    public boolean isRotationNeeded;
    public boolean useCoordinate;
    public float imgScale = 1.0f;
    public float animateAtXcoord;
    public float animateAtYcoord;
    public int pointIndex;

    public AnimationObject() {
    }

    /** A copy that shares the source's plane. */
    public AnimationObject(AnimationObject source) {
        alive = source.alive;
        animPlane = source.animPlane;
        animWidth = source.animWidth;
        animHeight = source.animHeight;
        isRotationNeeded = source.isRotationNeeded;
        useCoordinate = source.useCoordinate;
        imgScale = source.imgScale;
        animateAtXcoord = source.animateAtXcoord;
        animateAtYcoord = source.animateAtYcoord;
        pointIndex = source.pointIndex;
    }
}
