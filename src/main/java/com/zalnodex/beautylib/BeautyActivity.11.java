package com.zalnodex.beautylib;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BeautyActivity extends AppCompatActivity {
    Bitmap sourceBitmap;
    int[] faceRect;

    public class BeautyView extends View {
        /**
         * Field initializers run when the view is constructed, so sourceBitmap must already be set
         * by then. The copy is mutable ARGB_8888 and has the same dimensions as sourceBitmap,
         * which drawMagnifiedRect relies on when it clamps against sourceBitmap.
         */
        Bitmap sessionBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        BeautyParams parameters = new BeautyParams();
        List<Landmark> leftSlimLandmarks;
        List<Landmark> rightSlimLandmarks;
        int circleRadius;
        Rect faceRect;
        public class Point {
            float x;
            float y;

            Point(float x1, float y1) {
                x = x1;
                y = y1;
            }
        }
        Point newLeft;
        Point newRight;


        /**
         * Builds the target lines for the warp. The array has 14 slots, laid out the same way as
         * the in-lines. Slots 1-4 and 8-11 copy the in-lines exactly, so those contour segments
         * stay put. Slots 6 and 13 pin the left and right borders of faceRect. Slots 0, 5, 7 and
         * 12 are left null here and filled by getSlimOutPoints.
         */
        private void createOutPoints(FieldWarpFilter fieldWarpFilter) {
             // With an empty or null landmark list, the filter's lines are left unchanged. Each
             // list that is used must hold at least six entries (indices 0-5).
             if (leftSlimLandmarks == null || leftSlimLandmarks.size() == 0)
                  return;
             if (rightSlimLandmarks == null || rightSlimLandmarks.size() == 0)
                  return;

             FieldWarpFilter.Line[] lines = new FieldWarpFilter.Line[14];
             // Coordinates are relative to faceRect's top-left corner. The int casts truncate
             // fractional landmark positions.
             lines[1] = new FieldWarpFilter.Line((int)leftSlimLandmarks.get(1).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(1).getPosition().y - faceRect.top,
                  (int)leftSlimLandmarks.get(2).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(2).getPosition().y - faceRect.top);

             lines[2] = new FieldWarpFilter.Line(
                  (int)leftSlimLandmarks.get(2).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(2).getPosition().y - faceRect.top,
                  (int)leftSlimLandmarks.get(3).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(3).getPosition().y - faceRect.top);

             lines[3] = new FieldWarpFilter.Line(
                  (int)leftSlimLandmarks.get(3).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(3).getPosition().y - faceRect.top,
                  (int)leftSlimLandmarks.get(4).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(4).getPosition().y - faceRect.top);

             lines[4] = new FieldWarpFilter.Line(
                  (int)leftSlimLandmarks.get(4).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(4).getPosition().y - faceRect.top,
                  (int)leftSlimLandmarks.get(5).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(5).getPosition().y - faceRect.top);

             lines[6] = new FieldWarpFilter.Line(0,0,0,faceRect.height());

             lines[8] = new FieldWarpFilter.Line((int)rightSlimLandmarks.get(1).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(1).getPosition().y - faceRect.top,
                  (int)rightSlimLandmarks.get(2).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(2).getPosition().y - faceRect.top);

             lines[9] = new FieldWarpFilter.Line((int)rightSlimLandmarks.get(2).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(2).getPosition().y - faceRect.top,
                  (int)rightSlimLandmarks.get(3).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(3).getPosition().y - faceRect.top);

             lines[10] = new FieldWarpFilter.Line((int)rightSlimLandmarks.get(3).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(3).getPosition().y - faceRect.top,
                  (int)rightSlimLandmarks.get(4).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(4).getPosition().y - faceRect.top);

             lines[11] = new FieldWarpFilter.Line((int)rightSlimLandmarks.get(4).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(4).getPosition().y - faceRect.top,
                  (int)rightSlimLandmarks.get(5).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(5).getPosition().y - faceRect.top);

             lines[13] = new FieldWarpFilter.Line(faceRect.width(),0,faceRect.width(),faceRect.height());

             fieldWarpFilter.setOutLines(lines);
        }

        /**
         * Source lines for the warp, 14 in total and in a fixed order. Slots 0-5 form the closed
         * left contour (5 returns to 0), slot 6 is the left border, slots 7-12 form the closed
         * right contour, and slot 13 is the right border. The order must match createOutPoints
         * index for index.
         */
        private void createInPoints(FieldWarpFilter fieldWarpFilter) {
             if (leftSlimLandmarks == null || leftSlimLandmarks.size() == 0)
                  return;
             if (rightSlimLandmarks == null || rightSlimLandmarks.size() == 0)
                  return;
             // startx, starty, endx, endy 坐标均为相对矩形左上角的坐标

             fieldWarpFilter.setInLines(new FieldWarpFilter.Line[]{
                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(0).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(0).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(1).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(1).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(1).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(1).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(2).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(2).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(2).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(2).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(3).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(3).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(3).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(3).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(4).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(4).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(4).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(4).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(5).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(5).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)leftSlimLandmarks.get(5).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(5).getPosition().y - faceRect.top,
                       (int)leftSlimLandmarks.get(0).getPosition().x - faceRect.left,
                       (int)leftSlimLandmarks.get(0).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line(0,0,0,faceRect.height()),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(0).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(0).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(1).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(1).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(1).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(1).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(2).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(2).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(2).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(2).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(3).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(3).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(3).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(3).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(4).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(4).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(4).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(4).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(5).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(5).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line((int)rightSlimLandmarks.get(5).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(5).getPosition().y - faceRect.top,
                       (int)rightSlimLandmarks.get(0).getPosition().x - faceRect.left,
                       (int)rightSlimLandmarks.get(0).getPosition().y - faceRect.top),

                  new FieldWarpFilter.Line(faceRect.width(),0,faceRect.width(),faceRect.height())
             });

        }

        /**
         * Pulls landmark 0 of each contour toward the other side's landmark 0 by 4/30 of the gap,
         * scaled by sstrength percent. For example, l0x=100, r0x=400 and sstrength=50 give
         * (300/30*4)*50/100 = 20, so newLeft.x = 120 and newRight.x = 380. Both lists need at
         * least six landmarks.
         */
        public void getSlimOutPoints(FieldWarpFilter fieldWarpFilter,int sstrength) {
             float l0x = leftSlimLandmarks.get(0).getPosition().x - faceRect.left;
             float l0y = leftSlimLandmarks.get(0).getPosition().y - faceRect.top;
             float r0x = rightSlimLandmarks.get(0).getPosition().x - faceRect.left;
             float r0y = rightSlimLandmarks.get(0).getPosition().y - faceRect.top;
             // The vertical shift always moves each point toward the other point's y, so the sign
             // depends on which side sits lower. The left and right points move by the same amount
             // in opposite directions.
             if (l0y > r0y) {
                  newLeft = new Point(l0x + ((r0x - l0x) / 30 * 4) * sstrength / 100, l0y - ((l0y - r0y) / 30 * 4) * sstrength / 100);
             } else {
                  newLeft = new Point(l0x + ((r0x - l0x) / 30 * 4) * sstrength / 100, l0y + ((r0y - l0y) / 30 * 4) * sstrength / 100);
             }
             if (l0y > r0y) {
                  newRight = new Point(r0x - ((r0x - l0x) / 30 * 4) * sstrength / 100, r0y + ((l0y - r0y) / 30 * 4) * sstrength / 100);
             } else {
                  newRight = new Point(r0x - ((r0x - l0x) / 30 * 4) * sstrength / 100, r0y - ((r0y - l0y) / 30 * 4) * sstrength / 100);
             }
             // Only the two segments that touch point 0 on each side change. They go into out-line
             // slots 0/5 and 7/12, matching in-line slots 0/5 (left) and 7/12 (right), so each in
             // line i is paired with out line i.
             FieldWarpFilter.Line l0l1 = new FieldWarpFilter.Line((int)newLeft.x,
                  (int)newLeft.y,
                  (int)leftSlimLandmarks.get(1).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(1).getPosition().y - faceRect.top);
             FieldWarpFilter.Line l5l0 = new FieldWarpFilter.Line(
                  (int)leftSlimLandmarks.get(5).getPosition().x - faceRect.left,
                  (int)leftSlimLandmarks.get(5).getPosition().y - faceRect.top,
                  (int)newLeft.x,
                  (int)newLeft.y);
             FieldWarpFilter.Line r0r1 = new FieldWarpFilter.Line((int)newRight.x,
                  (int)newRight.y,
                  (int)rightSlimLandmarks.get(1).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(1).getPosition().y - faceRect.top);
             FieldWarpFilter.Line r5r0 = new FieldWarpFilter.Line(
                  (int)rightSlimLandmarks.get(5).getPosition().x - faceRect.left,
                  (int)rightSlimLandmarks.get(5).getPosition().y - faceRect.top,
                  (int)newRight.x,
                  (int)newRight.y);
             // The fixed lines are built only when slot 1 of either array is still empty. Later
             // calls just overwrite the four moving slots.
             if (fieldWarpFilter == null) {
                  fieldWarpFilter=(new FieldWarpFilter());
                  createInPoints(fieldWarpFilter);
                  createOutPoints(fieldWarpFilter);
             } else if (fieldWarpFilter.getOutLines()[1] == null || fieldWarpFilter.getInLines()[1] == null) {
                  createInPoints(fieldWarpFilter);
                  createOutPoints(fieldWarpFilter);
             }
             fieldWarpFilter.getOutLines()[0] = l0l1;
             fieldWarpFilter.getOutLines()[5] = l5l0;
             fieldWarpFilter.getOutLines()[7] = r0r1;
             fieldWarpFilter.getOutLines()[12] = r5r0;
        }

        HashSet<CircleArea> mCircles;
        HashSet<CircleArea> mLandmarks;


        /**
         * Returns the circle under the touch, or creates one at the touch point. At most one
         * circle is kept: a new circle replaces the existing one. The id -2 marks circles created
         * this way.
         */
        private CircleArea obtainTouchedCircle(int eventX, int eventY, int imageX, int imageY) {
            CircleArea circleArea = getTouchedCircle(eventX, eventY);

            if (circleArea == null) {
                int paintColor = Color.WHITE;
                circleArea = new CircleArea(eventX, eventY, circleRadius, imageX, imageY, paintColor, -2);
                if (mCircles.size() == 1) {
                    mCircles.clear();
                }
                mCircles.add(circleArea);
            }
            return circleArea;
        }

        private CircleArea getTouchedCircle(int eventX, int eventY)
        {
            Iterator<CircleArea> iterator = mCircles.iterator();
            while (iterator.hasNext())
            {
                CircleArea circleArea = iterator.next();
                // Squared-distance test, so no sqrt is needed. Points exactly on the edge count as
                // inside. Among overlapping circles, the one returned depends on HashSet iteration
                // order.
                if ((circleArea.centerX - eventX) * (circleArea.centerX - eventX) +
                        (circleArea.centerY - eventY) * (circleArea.centerY - eventY) <= circleArea.radius * circleArea.radius)
                {
                    return circleArea;
                }
            }
            return null;
        }

        // 点出landmarks附近
        private CircleArea obtainTouchedLandmark(int eventX, int eventY) {
            CircleArea circleArea = getTouchedLandmark(eventX, eventY);
            return circleArea;
        }

        private CircleArea getTouchedLandmark(int eventX, int eventY) {
            Iterator<CircleArea> iterator = mLandmarks.iterator();
            while (iterator.hasNext()) {
                CircleArea circleArea = iterator.next();
                // Same inclusive hit test as getTouchedCircle, run over the landmark markers.
                // Returns null when nothing is hit.
                if ((circleArea.centerX - eventX) * (circleArea.centerX - eventX) +
                        (circleArea.centerY - eventY) * (circleArea.centerY - eventY) <= circleArea.radius * circleArea.radius) {
                    return circleArea;
                }
            }
            return null;
        }

        Paint paintBtm = new Paint();
        int magnifyArea; //放大镜范围
        RectF magnifyDstRect;
        RectF magnifyRect;
        Matrix matrixBitmap;
        Matrix inverseMatrix;
        Rect leftDrawRect;
        Rect rightDrawRect;
        Rect tmpRect;

        /**
         * Draws a 2*magnifyArea square around the touch point, mapped back into bitmap space, into
         * one of two corner rectangles. The magnifier switches to the other rectangle when the
         * finger enters the one currently in use, so it never sits under the finger.
         */
        private void drawMagnifiedRect(Canvas canvas, int xInView, int yInView) {
            //确定方框大小
            if (leftDrawRect.contains(xInView, yInView) && parameters.isDrawedLeft) {
                parameters.isDrawedLeft = false;
                parameters.isDrawedRight = true;
            } else if (rightDrawRect.contains(xInView, yInView) && parameters.isDrawedRight) {
                parameters.isDrawedLeft = true;
                parameters.isDrawedRight = false;
            } else {
                // When the touch is not inside the active rectangle, the current side is kept. If
                // neither flag is set, it defaults to left.
                if (parameters.isDrawedLeft) {
                    parameters.isDrawedLeft = true;
                    parameters.isDrawedRight = false;
                } else {
                    if (parameters.isDrawedRight) {
                        parameters.isDrawedLeft = false;
                        parameters.isDrawedRight = true;
                    } else {
                        parameters.isDrawedLeft = true;
                        parameters.isDrawedRight = false;
                    }
                }
            }
            int leftViewRect;
            int topViewRect;
            // Clamps only at the top-left. A touch at x=30 with magnifyArea=100 still gives a
            // 200-wide rect starting at 0.
            if (xInView < magnifyArea) {
                leftViewRect = 0;
            } else {
                leftViewRect = xInView - magnifyArea;
            }
            if (yInView < magnifyArea) {
                topViewRect = 0;
            } else {
                topViewRect = yInView - magnifyArea;
            }
            int realRadius = magnifyArea;
            magnifyRect.left = leftViewRect;
            magnifyRect.top = topViewRect;
            magnifyRect.right = realRadius * 2 + leftViewRect;
            magnifyRect.bottom = realRadius * 2 + topViewRect;
            // matrixBitmap maps bitmap to view coordinates, so its inverse turns the view-space
            // square into source-bitmap pixels.
            matrixBitmap.invert(inverseMatrix); //产生一个逆向的矩阵
            inverseMatrix.mapRect(magnifyDstRect, magnifyRect);

            //校准方框范围
            if (magnifyDstRect.left < 0) {
                magnifyDstRect.right = magnifyDstRect.right - magnifyDstRect.left;
                magnifyDstRect.left = 0;
            }
            if (magnifyDstRect.top < 0) {
                magnifyDstRect.bottom = magnifyDstRect.bottom - magnifyDstRect.top;
                magnifyDstRect.top = 0;
            }
            if (magnifyDstRect.right > sourceBitmap.getWidth()) {
                float tmpError = magnifyDstRect.right - sourceBitmap.getWidth();
                magnifyDstRect.left = magnifyDstRect.left - tmpError;
                magnifyDstRect.right = sourceBitmap.getWidth();
            }
            if (magnifyDstRect.bottom > sourceBitmap.getHeight()) {
                float tmpError = magnifyDstRect.bottom - sourceBitmap.getHeight();
                magnifyDstRect.top = magnifyDstRect.top - tmpError;
                magnifyDstRect.bottom = sourceBitmap.getHeight();
            }
            // drawBitmap takes an integer source Rect, so the float bounds are rounded here.
            magnifyDstRect.round(tmpRect);
            if (parameters.isDrawedLeft) {
                canvas.drawBitmap(sessionBitmap, tmpRect, leftDrawRect, paintBtm);
            } else {
                canvas.drawBitmap(sessionBitmap, tmpRect, rightDrawRect, paintBtm);
            }
        }
    }

    /**
     * Hit-test circle in view coordinates (centerX/centerY, radius), plus the matching image
     * position in xPos/yPos.
     */
    private class CircleArea {
        CircleArea(int x, int y, int radius, int pointX, int pointY, int color, int pathIndex) {
            this.radius = radius;
            this.centerX = x;
            this.centerY = y;
            this.xPos = pointX;
            this.yPos = pointY;
            this.paintColor = color;
            this.id = pathIndex;
        }

        int xPos, yPos;
        int radius;
        int paintColor;
        int centerX, centerY;
        int id;
    }

}
