/*
 * Keeps the stickers in a list drawn first to last, so the last one is on top, plus at most one
 * selected sticker, handlingSticker, which gets the frame and icons. Every gesture starts in
 * onTouchDown, which picks icon, drag or none and saves the sticker's matrix in downMatrix. Moves
 * then rebuild the matrix from that copy plus the change since the down. Icon touches are passed
 * on to that icon's StickerIconEvent, and the public remove, flip and zoom methods act only on the
 * selected sticker. On lift, the listener hears whether the touch dragged, tapped or
 * double-tapped.
 */
package com.garvatra.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.zalnodex.instabeauty.picmakeover.jd12.R;
import com.zalnodex.sticker2.DeleteIconEvent;
import com.zalnodex.sticker2.FlipHorizontallyEvent;
import com.zalnodex.sticker2.StickerIconEvent;
import com.zalnodex.sticker2.ZoomIconEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the mosaic editor's text items as {@link Sticker}s over the picture. A touch on a sticker
 * selects it (frame and icons) and drags it; two fingers zoom and rotate it; the icons at its
 * corners delete it (left top), flip it (right top) and zoom and rotate it (right bottom). A
 * touch outside every sticker ends the selection and goes on to the views below.
 */
public class StickerView extends View {
    
    public interface OnStickerOperationListener {
        void onStickerFlipped(Sticker sticker);
        
        void onStickerDragFinished(Sticker sticker);
        
        void onStickerZoomFinished(Sticker sticker);
        
        void onStickerDoubleTapped(Sticker sticker);
        
        void onStickerClicked(Sticker sticker);
        
        void onStickerDeleted(Sticker sticker);
        
        void removeline();
        
        void onTap(Sticker sticker);
        
        void onDoubleTap(Sticker sticker);
    }
    
    /** A control at one corner of the selected sticker; touches on it go to its event. */
    private static class Icon {
        final Drawable drawable;
        final int corner;
        final StickerIconEvent event;
        
        Icon(Drawable drawable, int corner, StickerIconEvent event) {
            this.drawable = drawable;
            this.corner = corner;
            this.event = event;
        }
    }
    
    /**
     * Corner n indexes the pairs of Sticker.getCorners, at c[2n] and c[2n + 1]; corner 2, left
     * bottom, has no icon.
     */
    private static final int LEFT_TOP = 0, RIGHT_TOP = 1, RIGHT_BOTTOM = 3;
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2, MODE_ICON = 3;
    
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Icon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    /**
     * How far a finger must move before a press counts as a drag; below that, the lift counts as a
     * tap.
     */
    private final int touchSlop;
    private final Matrix downMatrix = new Matrix();
    private Sticker handlingSticker;
    private Icon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    private int mode = MODE_NONE;
    private boolean moved;
    private float downX, downY, oldDistance, oldRotation;
    /**
     * Pivot for zoom and rotate: the midpoint of the two fingers, or the sticker's centre when an
     * icon is used.
     */
    private PointF midPoint = new PointF();
    /**
     * The sticker and time of the last single tap, which the next lift compares against to detect
     * a double tap.
     */
    private Sticker lastTapSticker;
    private long lastTapTime;
    
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        // findIcon tests icons in this order, so on a sticker small enough for icons to overlap,
        // delete wins, then flip.
        icons.add(new Icon(ContextCompat.getDrawable(context, R.drawable.mosaic_ic_delete), LEFT_TOP, new DeleteIconEvent()));
        icons.add(new Icon(ContextCompat.getDrawable(context, R.drawable.mosaic_ic_flip), RIGHT_TOP, new FlipHorizontallyEvent()));
        icons.add(new Icon(ContextCompat.getDrawable(context, R.drawable.mosaic_ic_zoom), RIGHT_BOTTOM, new ZoomIconEvent()));
    }
    
    /** Adds a sticker with this drawable, text and id in the middle of the view and selects it. */
    public void setDrawable(Drawable drawable, String text, int id) {
        Sticker sticker = new Sticker(drawable, text, id);
        // Only the width is limited: a 2000 px wide drawable in a 1080 px view gets min(1, 972 /
        // 2000) = 0.486, and narrower ones keep scale 1.
        float scale = Math.min(1f, getWidth() * 0.9f / sticker.getWidth());
        // The drawable is centred first and then scaled about the view's centre, so it stays
        // centred at any scale.
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        // The new sticker becomes the selection at once, with no listener call.
        handlingSticker = sticker;
        invalidate();
    }
    
    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }
    
    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }
    
    public Sticker getHandlingSticker() {
        return handlingSticker;
    }
    
    /** Ends the selection: no sticker shows its frame and icons (as before a capture). */
    public void removeAllline() {
        // The stickers stay; only the frame and icons go.
        handlingSticker = null;
        invalidate();
    }
    
    public void removeCurrentSticker() {
        Sticker removed = handlingSticker;
        if (removed == null) {
            return;
        }
        stickers.remove(removed);
        handlingSticker = null;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(removed);
        }
        invalidate();
    }
    
    /** Flips the selected sticker: bit 1 across (horizontally), bit 2 upside down. */
    public void flipCurrentSticker(int direction) {
        if (handlingSticker == null) {
            return;
        }
        // Example: direction 3 flips both ways, and 0 flips nothing but still calls
        // onStickerFlipped.
        if ((direction & 1) != 0) {
            handlingSticker.flippedHorizontally = !handlingSticker.flippedHorizontally;
        }
        if ((direction & 2) != 0) {
            handlingSticker.flippedVertically = !handlingSticker.flippedVertically;
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(handlingSticker);
        }
        invalidate();
    }
    
    /** Scales and turns the selected sticker about its centre as the touch moves from where it went down. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        // Relies on midPoint, oldDistance, oldRotation and downMatrix having been set by
        // startZoom, as onTouchDown does for an icon touch.
        zoomTo(midPoint.x, midPoint.y, event.getX(), event.getY());
    }
    
    /** The sticker as at startZoom, scaled and turned about midPoint as the two points have moved since. */
    private void zoomTo(float x1, float y1, float x2, float y2) {
        // Example: points 200 px apart at the start and 300 px apart now give scale 1.5, and an
        // angle going from 10° to 40° turns the sticker 30°.
        float scale = distance(x1, y1, x2, y2) / oldDistance;
        handlingSticker.matrix.set(downMatrix);
        handlingSticker.matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        handlingSticker.matrix.postRotate(rotation(x1, y1, x2, y2) - oldRotation, midPoint.x, midPoint.y);
        invalidate();
    }
    
    /** Notes the sticker's place and the two points that zoomTo measures from. */
    private void startZoom(float x1, float y1, float x2, float y2) {
        oldDistance = distance(x1, y1, x2, y2);
        oldRotation = rotation(x1, y1, x2, y2);
        downMatrix.set(handlingSticker.matrix);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null) {
            return;
        }
        float[] c = handlingSticker.getCorners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        for (Icon icon : icons) {
            // The corner number picks that corner's x, y pair, so each icon follows its corner as
            // the sticker turns.
            float x = c[icon.corner * 2], y = c[icon.corner * 2 + 1];
            icon.drawable.setBounds((int) (x - iconRadius), (int) (y - iconRadius), (int) (x + iconRadius), (int) (y + iconRadius));
            icon.drawable.draw(canvas);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger starts a zoom, measured between pointers 0 and 1; the pivot
                // stays at their midpoint as it was then.
                if (handlingSticker != null && event.getPointerCount() == 2) {
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    startZoom(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the zoom, and moves do nothing until the next down, even
                // while another finger stays on.
                if (mode == MODE_ZOOM && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Every action except a down is taken; the down's own result decides whether this view
        // gets the rest of the gesture.
        return true;
    }
    
    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        // Icons are tested before the stickers because they lie half outside the selected sticker.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
            // findIcon returns an icon only when a sticker is selected, so handlingSticker is not
            // null here.
            midPoint = handlingSticker.getCenter();
            // Measures the finger's distance and angle from the sticker's centre, so an icon drag
            // scales and turns about the centre.
            startZoom(midPoint.x, midPoint.y, downX, downY);
            currentIcon.event.onActionDown(this, event);
            return true;
        }
        Sticker touched = null;
        // Searching from the end finds the topmost sticker under the finger first.
        for (int i = stickers.size() - 1; i >= 0 && touched == null; i--) {
            if (stickers.get(i).contains(downX, downY)) {
                touched = stickers.get(i);
            }
        }
        // A miss clears the selection and returns false, so the rest of the gesture goes to the
        // views below.
        if (touched == null) {
            mode = MODE_NONE;
            handlingSticker = null;
            invalidate();
            if (onStickerOperationListener != null) {
                onStickerOperationListener.removeline();
            }
            return false;
        }
        handlingSticker = touched;
        // Moving the sticker to the end puts it on top in both drawing and hit tests.
        stickers.remove(touched);
        stickers.add(touched);
        downMatrix.set(touched.matrix);
        mode = MODE_DRAG;
        invalidate();
        return true;
    }
    
    private void onTouchMove(MotionEvent event) {
        if (mode == MODE_ICON) {
            currentIcon.event.onActionMove(this, event);
        } else if (mode == MODE_DRAG) {
            // Example: with a slop of 8 px, a 5 px wobble stays a tap. Once past it, moved stays
            // true, and the drag counts from the down point, not from the slop edge.
            if (!moved && distance(downX, downY, event.getX(), event.getY()) < touchSlop) {
                return;
            }
            moved = true;
            handlingSticker.matrix.set(downMatrix);
            handlingSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
            invalidate();
        } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
            zoomTo(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        }
    }
    
    private void onTouchUp(MotionEvent event) {
        OnStickerOperationListener listener = onStickerOperationListener;
        if (mode == MODE_ICON) {
            currentIcon.event.onActionUp(this, event);
        } else if (mode == MODE_DRAG && listener != null) {
            if (moved) {
                listener.onStickerDragFinished(handlingSticker);
            } else if (handlingSticker == lastTapSticker
                    && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                // Cleared so that a third quick tap counts as a single tap again.
                lastTapSticker = null;
                listener.onStickerDoubleTapped(handlingSticker);
                listener.onDoubleTap(handlingSticker);
            } else {
                lastTapSticker = handlingSticker;
                lastTapTime = event.getEventTime();
                listener.onStickerClicked(handlingSticker);
                listener.onTap(handlingSticker);
            }
        }
        mode = MODE_NONE;
    }
    
    private Icon findIcon(float x, float y) {
        if (handlingSticker == null) {
            return null;
        }
        float[] c = handlingSticker.getCorners();
        for (Icon icon : icons) {
            // Each icon's hit area is a circle of iconRadius around its corner; the first icon in
            // list order that holds the point wins.
            if (distance(x, y, c[icon.corner * 2], c[icon.corner * 2 + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }
    
    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
    
    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
