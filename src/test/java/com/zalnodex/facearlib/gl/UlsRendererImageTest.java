/*
 * Checks where UlsRendererImage places overlay planes that are registered in AnimationObjectHolder
 * slots: one plane follows a tracked landmark and one sits at a fixed screen point. The test
 * registers both overlays, feeds one tracked frame through setTrackParam and then a no-face update
 * through setTrackParamNoFace. After each call it reads back every plane's px, py, pz and
 * mTrackScale through a SimplePlane subclass. The holder is reached through static calls, so both
 * overlays stay registered across the two renderer calls.
 */
package com.zalnodex.facearlib.gl;

import static org.junit.Assert.assertArrayEquals;

import com.zalnodex.facearlib.renderer.AnimationObject;
import com.zalnodex.facearlib.renderer.AnimationObjectHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UlsRendererImageTest {

    /** A plane that shows where tracking put it: x, y, z and scale. */
    private static class PlacedPlane extends SimplePlane {
        PlacedPlane() {
            super(2.0f, 1.0f);
        }

        float[] placement() {
            return new float[] {px, py, pz, mTrackScale};
        }
    }

    /**
     * Registers a live 2 by 1 overlay in the given holder slot and hands it back so the test can
     * set its anchor. The renderer is created only after both slots are filled.
     */
    private static AnimationObject overlay(int slot, PlacedPlane plane) {
        AnimationObject overlay = new AnimationObject();
        overlay.alive = true;
        overlay.animPlane = plane;
        overlay.animWidth = 2.0f;
        overlay.animHeight = 1.0f;
        AnimationObjectHolder.setAnimationObjects(slot, overlay);
        return overlay;
    }

    @Test
    public void overlaysArePlacedOnTheirLandmarkOrScreenPoint() {
        PlacedPlane onLandmark = new PlacedPlane();
        AnimationObject faceAnchored = overlay(0, onLandmark);
        faceAnchored.pointIndex = 1;
        faceAnchored.imgScale = 2.0f;
        PlacedPlane onScreen = new PlacedPlane();
        AnimationObject screenAnchored = overlay(1, onScreen);
        screenAnchored.useCoordinate = true;
        screenAnchored.animateAtXcoord = 280;
        screenAnchored.animateAtYcoord = 0;
        screenAnchored.imgScale = 0.5f;

        UlsRendererImage renderer = new UlsRendererImage(RuntimeEnvironment.getApplication());
        // Landmark 1 at (100, 50) of a 200 x 200 photo; the face's scale is pose[5].
        float[] landmarks = {0, 0, 100, 50};
        float[] pose = {0.1f, 0.2f, 0.3f, 0, 0, 1.5f};
        renderer.setTrackParam(200, 200, landmarks, null, null, null, pose, 0f, true, 0);
        // The expected scale is the pose scale 1.5 times imgScale 2.0 times 0.9, which is 2.7.
        assertArrayEquals(new float[] {0.5f, 0f, 0f, 1.5f * 2.0f * 0.9f}, onLandmark.placement(), 1e-5f);
        // The screen-anchored scale is imgScale 0.5 times 5.5, which is 2.75, independent of the
        // pose.
        assertArrayEquals(new float[] {1f, 1f, 0f, 0.5f * 5.5f}, onScreen.placement(), 1e-5f);

        // With no face only the screen-anchored overlay moves.
        AnimationObjectHolder.getAnimationObject(1).animateAtXcoord = 640;
        // Only the x coordinate changed, from 280 to 640, so the x placement drops from 1 to 0
        // while the scale stays at 2.75.
        renderer.setTrackParamNoFace(false);
        // The landmark plane keeps the 2.7 it got from the tracked frame.
        assertArrayEquals(new float[] {0.5f, 0f, 0f, 2.7f}, onLandmark.placement(), 1e-5f);
        assertArrayEquals(new float[] {0f, 1f, 0f, 2.75f}, onScreen.placement(), 1e-5f);
    }
}
