package com.zalnodex.facearlib.renderer;

/**
 * The renderer's 11 overlay slots (0..10, drawn in that order). The tracking side takes a copy of a
 * slot (getNewAnimationObject), places it and writes it back (setAnimationObjects); the drawing side
 * reads the slot as it stands (getAnimationObject). An empty slot holds an object that is not alive.
 */
public class AnimationObjectHolder {
    public static final int SLOT_COUNT = 11;

    private static final AnimationObject[] animationObjects = new AnimationObject[SLOT_COUNT];

    static {
        for (int i = 0; i < SLOT_COUNT; i++) {
            animationObjects[i] = new AnimationObject();
        }
    }

    public static synchronized AnimationObject getNewAnimationObject(int slot) {
        return new AnimationObject(animationObjects[slot]);
    }

    public static synchronized void setAnimationObjects(int slot, AnimationObject animationObject) {
        animationObjects[slot] = animationObject;
    }

    public static synchronized AnimationObject getAnimationObject(int slot) {
        return animationObjects[slot];
    }
}
