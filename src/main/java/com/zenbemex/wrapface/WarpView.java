package com.zenbemex.wrapface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The face warp canvas. It draws the photo stretched over the view through a mesh, and a drag
 * moves the mesh points under the finger by mode: 0 pull (toward the finger), 1 push (away from
 * it), 2 move (along the drag), 3 erase (back to where they were on the photo). It draws only the
 * image, because save takes its drawing cache.
 */
public class WarpView extends View {
	
	/**
	 * 40x40 cells, so 41x41 points, each stored as x and y.
	 */
	private static final int MESH = 40;
	/** Share of a point's distance to the finger that pull and push shift it by at each step. */
	private static final float STEP = 0.15f;
	
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private float[] origin;
	private float[] verts;
	private int mode;
	private float lastX, lastY;
	
	public WarpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/** Shows the photo unwarped over the view's current size. */
	public void setWarpBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// 41 × 41 × 2 = 3362 floats.
		origin = new float[(MESH + 1) * (MESH + 1) * 2];
		int i = 0;
		for (int y = 0; y <= MESH; y++) {
			for (int x = 0; x <= MESH; x++) {
				// Points span the view's size at this moment, so the photo is stretched to the
				// view whatever its aspect ratio.
				origin[i++] = (float) x * getWidth() / MESH;
				origin[i++] = (float) y * getHeight() / MESH;
			}
		}
		// origin stays unwarped. Erase and restore return to it.
		verts = origin.clone();
		invalidate();
	}
	
	/** Undoes all warping. */
	public void restore() {
		if (verts != null) {
			// Copies in place, so verts keeps its length.
			System.arraycopy(origin, 0, verts, 0, origin.length);
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			// The bitmap is spread evenly over the mesh cells, so moving a point in verts moves
			// that part of the image.
			canvas.drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, paint);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (verts == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		// Only moves warp. Down and up just record the position, so the first move measures its
		// drag from the touch-down point.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			warp(x, y);
			invalidate();
		}
		lastX = x;
		lastY = y;
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
	
	/** Moves the mesh points within reach of the finger, the nearer the more. */
	private void warp(float x, float y) {
		// Reach is a quarter of the shorter side: a 1080x1440 view gives 270 px.
		float radius = Math.min(getWidth(), getHeight()) / 4f;
		// Move takes the points where the finger was; the others those where it is.
		float cx = mode == 2 ? lastX : x;
		float cy = mode == 2 ? lastY : y;
		for (int i = 0; i < verts.length; i += 2) {
			float dx = verts[i] - cx;
			float dy = verts[i + 1] - cy;
			float distance = (float) Math.hypot(dx, dy);
			if (distance >= radius) {
				continue;
			}
			// Squared falloff: 1 at the finger, 0.25 halfway out, 0 at the edge.
			float weight = (1 - distance / radius) * (1 - distance / radius);
			switch (mode) {
				case 0:
					// Example: a point 100 px from the finger at radius 270 has weight of about
					// 0.40, so it moves about 6 px toward the finger on each move event.
					verts[i] -= dx * weight * STEP;
					verts[i + 1] -= dy * weight * STEP;
					break;
				case 1:
					verts[i] += dx * weight * STEP;
					verts[i + 1] += dy * weight * STEP;
					break;
				case 2:
					// Shifts by the whole drag at the centre and less further out.
					verts[i] += (x - lastX) * weight;
					verts[i + 1] += (y - lastY) * weight;
					break;
				case 3:
					// Moves each point toward its origin by its weight, so the point under the
					// finger goes right back.
					verts[i] += (origin[i] - verts[i]) * weight;
					verts[i + 1] += (origin[i + 1] - verts[i + 1]) * weight;
					break;
			}
		}
	}
}
