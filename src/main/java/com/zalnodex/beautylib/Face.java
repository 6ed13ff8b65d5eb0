/*
 * Builds a face from a flat array of coordinates laid out as x0, y0, x1, y1 and so on, keeping
 * each point as a Landmark with a running id and tracking their bounding rectangle. The getters
 * then return fixed index ranges or hand-picked entries of that list for the eyes, nose, mouth and
 * the two slim contours.
 */
package com.zalnodex.beautylib;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Face {
    private Rect faceRect = new Rect();
    public List<Landmark> landmarks = new ArrayList<>();

    /**
     * Starting at zero, j reaches 66 before any other stop, so points 0 to 65 are read with ids 0
     * to 65 and pts must hold at least 132 values.
     */
    public Face(float[] pts) {
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, so if every x or every y is at or below
        // zero, right or bottom keeps that value and casts to 0.
        float right = Float.MIN_VALUE;
        float bottom = Float.MIN_VALUE;
        int j = 0;
        int p = 0;
        // Reading stops at the first point index in 66..85 or at 99
        while ((j < 66 || j > 85) && j < 99) {
            PointF point = new PointF();
            point.set(pts[j * 2], pts[(j * 2) + 1]);
            Landmark l = new Landmark(point, p);
            landmarks.add(l);
            if (point.x < left) {
                left = point.x;
            }
            if (point.y < top) {
                top = point.y;
            }
            if (point.x > right) {
                right = point.x;
            }
            if (point.y > bottom) {
                bottom = point.y;
            }
            j++;
            p++;
        }
        // The cast truncates toward zero, so 12.7 becomes 12.
        faceRect.left = (int) left;
        faceRect.top = (int) top;
        faceRect.right = (int) right;
        faceRect.bottom = (int) bottom;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }

    /**
     * subList returns a view backed by landmarks, here indices 36 to 41, so changes made through
     * it reach the face's own list.
     */
    public List<Landmark> getLeftEyeLandmarks() {
        return landmarks.subList(36, 42);
    }

    public List<Landmark> getRightEyeLandmarks() {
        return landmarks.subList(42, 48);
    }

    public List<Landmark> getNoseLandmarks() {
        return landmarks.subList(27, 36);
    }

    public List<Landmark> getLeftSlimLandmarks() {
        // Returns a new list, but the six Landmark objects in it are shared, so moving one moves
        // the face's point as well.
        List<Landmark> slimLandmarks = new ArrayList<>();
        slimLandmarks.add(landmarks.get(4));
        slimLandmarks.add(landmarks.get(2));
        slimLandmarks.add(landmarks.get(1));
        slimLandmarks.add(landmarks.get(41));
        slimLandmarks.add(landmarks.get(31));
        slimLandmarks.add(landmarks.get(48));
        return slimLandmarks;
    }

    public List<Landmark> getRightSlimLandmarks() {
        List<Landmark> slimLandmarks = new ArrayList<>();
        slimLandmarks.add(landmarks.get(12));
        slimLandmarks.add(landmarks.get(14));
        slimLandmarks.add(landmarks.get(15));
        slimLandmarks.add(landmarks.get(46));
        slimLandmarks.add(landmarks.get(35));
        slimLandmarks.add(landmarks.get(54));
        return slimLandmarks;
    }

    public List<Landmark> getOuterMouthLandmarks() {
        return landmarks.subList(48, 60);
    }

    public List<Landmark> getInnerMouthLandmarks() {
        return landmarks.subList(60, 66);
    }

    /**
     * Returns the stored Rect itself, so a caller that changes it changes this face's rectangle.
     */
    public Rect getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }
}
