/*
 * Keeps one bitmap and one matrix that maps bitmap pixels to view pixels; drawing, the frame
 * corners, both handle hit tests and the inside test all go through that matrix. place sets the
 * matrix the first time a bitmap and a laid-out size both exist, whichever of setBitmap or
 * onSizeChanged comes second. At ACTION_DOWN a gesture copies the matrix and picks a mode. Each
 * ACTION_MOVE rebuilds the matrix from that copy plus the change since the down, so moves never
 * pile up on one another.
 */
package com.garvatra.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalnodex.instabeauty.picmakeover.jd12.R;

/**
 * One image sticker of the mosaic editor: a full-size transparent overlay that draws its bitmap
 * through a matrix. A touch on the bitmap reports onEdit and onTop and drags it. In edit mode a
 * frame shows with a delete handle (left top, onDeleteClick) and a handle that scales and turns
 * the bitmap (right bottom). Touches anywhere else go on to the views below.
 */
public class StickerView1 extends View {
    
    public interface OperationListener {
        void onDeleteClick();
        
        void onEdit(StickerView1 stickerView);
        
        void onTop(StickerView1 stickerView);
    }
    
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_SCALE = 2;
    
    private final Matrix matrix = new Matrix();
    private final Matrix downMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteHandle, scaleHandle;
    /**
     * 14 dp: half the drawn size of a handle, and also the touch radius around its corner.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean placed, inEdit;
    private OperationListener operationListener;
    private int mode = MODE_NONE;
    /**
     * downX and downY anchor a drag. oldDistance and oldRotation are the finger's distance and
     * angle from center when the scale handle was pressed.
     */
    private float downX, downY, oldDistance, oldRotation;
    /**
     * Pivot of a scale gesture: the bitmap's middle in view pixels, fixed at the down.
     */
    private PointF center = new PointF();
    
    public StickerView1(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        deleteHandle = ContextCompat.getDrawable(context, R.drawable.mosaic_ic_delete);
        scaleHandle = ContextCompat.getDrawable(context, R.drawable.mosaic_ic_zoom);
    }
    
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed makes a new bitmap fit and centre again, which drops any earlier drag,
        // scale or turn.
        placed = false;
        place();
        invalidate();
    }
    
    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }
    
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }
    
    /** Opacity of the bitmap, 0 (clear) to 255 (opaque). */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Handles a bitmap set before layout, when place returned early because getWidth was still
        // 0.
        place();
    }
    
    /** Puts the bitmap in the middle of the view at half the view's smaller side, once. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        // Example: a 400 by 200 bitmap in a 1080 by 1920 view gives scale 1080 / 2 / 400 = 1.35,
        // so it draws 540 by 270 and is moved by (270, 825) to sit in the middle.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scaling comes first and the translate is posted after it, so the offset is in view
        // pixels and is not scaled.
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            // The corners follow the matrix, so the frame turns with the bitmap; the lines run
            // left top, right top, right bottom, left bottom and back.
            float[] c = corners();
            canvas.drawLine(c[0], c[1], c[2], c[3], framePaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], framePaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], framePaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], framePaint);
            drawHandle(canvas, deleteHandle, c[0], c[1]);
            drawHandle(canvas, scaleHandle, c[6], c[7]);
        }
    }
    
    private void drawHandle(Canvas canvas, Drawable handle, float x, float y) {
        handle.setBounds((int) (x - handleRadius), (int) (y - handleRadius), (int) (x + handleRadius), (int) (y + handleRadius));
        handle.draw(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    return false;
                }
                float[] c = corners();
                // The delete handle is tested before downMatrix is saved. Mode NONE makes the rest
                // of this gesture leave the matrix alone.
                if (inEdit && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                downMatrix.set(matrix);
                downX = x;
                downY = y;
                // The scale handle is tested before contains because its circle lies half outside
                // the bitmap.
                if (inEdit && Math.hypot(x - c[6], y - c[7]) <= handleRadius) {
                    float[] middle = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(middle);
                    center = new PointF(middle[0], middle[1]);
                    oldDistance = (float) Math.hypot(x - center.x, y - center.y);
                    oldRotation = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
                    mode = MODE_SCALE;
                    return true;
                }
                // Returning false turns down the gesture, so the touch goes on to the views below.
                if (!contains(x, y)) {
                    return false;
                }
                mode = MODE_DRAG;
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // After a delete tap, moves are taken but change nothing.
                if (mode == MODE_NONE) {
                    return true;
                }
                matrix.set(downMatrix);
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - downX, y - downY);
                } else if (mode == MODE_SCALE) {
                    // Example: moving the handle from 100 px to 150 px away from center gives
                    // scale 1.5, and moving its angle from 0° to 90° adds a 90° turn. Both pivot
                    // on center, so the middle stays put.
                    float scale = (float) Math.hypot(x - center.x, y - center.y) / oldDistance;
                    float rotation = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
                    matrix.postScale(scale, scale, center.x, center.y);
                    matrix.postRotate(rotation - oldRotation, center.x, center.y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are taken and ignored.
        return true;
    }
    
    /** The bitmap's corners on the view, as x, y pairs: left top, right top, left bottom, right bottom. */
    private float[] corners() {
        float[] corners = {0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }
    
    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero has no inverse; then no point counts as inside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The test maps the touch back into bitmap pixels, so it holds for a turned bitmap too.
        // The edges count as inside.
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }
}
