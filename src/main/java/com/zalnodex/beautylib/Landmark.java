/*
 * Holds one point's position and id and builds denser, curved outlines from lists of such points.
 * generateExtendedLandmarks walks a closed polygon, and for each edge extend adds the start point
 * plus evenly spaced points bent vertically by a share of the edge's height.
 * generateExtendedLandmarksForDarkPath first builds a new polygon pushed outward from its input
 * and then extends it with the left-turned bend.
 */
package com.zalnodex.beautylib;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public final class Landmark {
    private PointF point;
    private int id;

    public Landmark(PointF point, int id) {
        this.point = point;
        this.id = id;
    }

    /**
     * The last edge closes back to the first point, so the result has size × (count + 1)
     * landmarks, 12 for 4 points with count 2; an empty list fails on get(-1).
     */
    public static List<Landmark> generateExtendedLandmarks(List<Landmark> landmarks, int count, int radius, boolean isLeftTurned) {
        List<Landmark> extendLandmark = new ArrayList();
        for (int i = 0; i < landmarks.size() - 1; i++) {
            extendLandmark.addAll(extend(landmarks.get(i), landmarks.get(i + 1), count, radius, isLeftTurned));
        }
        extendLandmark.addAll(extend(landmarks.get(landmarks.size() - 1), landmarks.get(0), count, radius, isLeftTurned));
        return extendLandmark;
    }

    public static List<Landmark> generateExtendedLandmarksForDarkPath(List<Landmark> landmarks, int count, int radius) {
        if (landmarks == null || landmarks.size() == 0) {
            return null;
        }
        List<Landmark> newLandmarks = new ArrayList();
        // Differences run from the middle landmark, at index size/2, to the first; firstPoint lies
        // 20% of that distance beyond the middle, on the side away from the first.
        float diffX = landmarks.get(0).getPosition().x - landmarks.get(landmarks.size() / 2).getPosition().x;
        float diffY = landmarks.get(0).getPosition().y - landmarks.get(landmarks.size() / 2).getPosition().y;
        PointF firstPoint = new PointF(((float) (((double) (-diffX)) * 0.2d)) + landmarks.get(landmarks.size() / 2).getPosition().x, landmarks.get(landmarks.size() / 2).getPosition().y + ((float) (((double) (-diffY)) * 0.2d)));
        // Every generated point takes id 1000, which keeps it apart from the input ids.
        Landmark firstPointLandmarks = new Landmark(firstPoint, 1000);
        newLandmarks.add(landmarks.get(0));
        // x moves 20% of the difference further out from the first landmark, while first.y -
        // 1.2·diffY equals middle.y - 0.2·diffY, so y lands 20% past the middle.
        PointF secondPoint = new PointF(((float) (((double) diffX) * 0.2d)) + landmarks.get(0).getPosition().x, landmarks.get(0).getPosition().y + ((float) (((double) (-diffY)) * 1.2d)));
        newLandmarks.add(new Landmark(secondPoint, 1000));
        // Each point from the last down to size/2 + 1 is pushed from its partner at index size - i
        // by 1.5 times their x gap and twice their y gap; with 6 points, i = 5 pairs with 1 and i
        // = 4 with 2.
        for (int i = landmarks.size() - 1; i > landmarks.size() / 2; i--) {
            PointF otherPoint = new PointF(((float) (((double) (landmarks.get(i).getPosition().x - landmarks.get(landmarks.size() - i).getPosition().x)) * 1.5d)) + landmarks.get(i).getPosition().x, landmarks.get(i).getPosition().y + ((landmarks.get(i).getPosition().y - landmarks.get(landmarks.size() - i).getPosition().y) * 2.0f));
            newLandmarks.add(new Landmark(otherPoint, 1000));
        }
        newLandmarks.add(firstPointLandmarks);
        // Needs at least 5 landmarks; with 6 inputs the polygon is p0, secondPoint, two pushed
        // points, firstPoint, p3 and p4, seven in all.
        newLandmarks.addAll(landmarks.subList(3, 5));
        return generateExtendedLandmarks(newLandmarks, count, radius, true);
    }

    private static List<Landmark> extend(Landmark p1, Landmark p2, int count, int radius, boolean isLeftTurned) {
        float dy;
        float dx;
        List<Landmark> landmarks = new ArrayList();
        
        dx = p1.getPosition().x - p2.getPosition().x;
        dy = p1.getPosition().y - p2.getPosition().y;
    
        
        // p1 goes in as the same object, so the output shares Landmark instances with the input
        // list.
        landmarks.add(p1);
        for (int i = 0; i < count; i++) {
            PointF point = new PointF();
            // Point i sits (i + 1)/(count + 1) of the way from p1 to p2: p1 (0, 0), p2 (30, 60)
            // and count 2 give (10, 20) and (20, 40), then a shift of 60/100 × radius 10 = 6 in y.
            point.x = p1.getPosition().x - dx / (count + 1) * (i + 1);
            point.y = p1.getPosition().y - dy / (count + 1) * (i + 1);
            // With dx below zero and no left turn, y decreases by the shift; isLeftTurned or dx
            // above zero increases it, and dx of zero without a left turn leaves the point unbent.
            if (dx < 0.0f && !isLeftTurned) {
                point.y -= Math.abs(dy) / 100.0f * radius;
            } else if (dx > 0.0f || isLeftTurned) {
                point.y += Math.abs(dy) / 100.0f * radius;
            }
            landmarks.add(new Landmark(point, 1000));
        }
        return landmarks;
    }

    public PointF getPosition() {
        return point;
    }

    public void setPosition(PointF position) {
        this.point = position;
    }

    /**
     * Writes into the stored PointF in place, which is the same object passed to the constructor
     * or setPosition.
     */
    public void setPosition(float x, float y) {
        this.point.x = x;
        this.point.y = y;
    }

    public int getId() {
        return id;
    }
}
