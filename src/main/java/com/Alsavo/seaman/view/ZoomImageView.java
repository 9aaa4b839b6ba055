/*
 * Draws a bitmap through one matrix. fit() resets the matrix to the centred fitting scale on a new
 * image or size, pinches scale about the focus point between fitScale and four times fitScale, and
 * single-finger moves translate the image while it is zoomed. After each change keepInside()
 * shifts the image back.
 */
package com.Alsavo.seaman.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 可缩放图片: fitted in the view, pinch to zoom (up to 4 times), drag when zoomed.
 */
public class ZoomImageView extends View {
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	/**
	 * scale tracks the matrix's current uniform scale, and fitScale is the smallest value it may
	 * reach.
	 */
	private float fitScale, scale;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public ZoomImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the factor so scale stays between fitScale and 4 × fitScale. With
				// fitScale 0.5, scale 1.8 and a gesture factor of 1.2, the factor becomes min(1.2,
				// 2/1.8) ≈ 1.11 and scale becomes 2.0.
				float factor = Math.max(fitScale / scale, Math.min(detector.getScaleFactor(), fitScale * 4 / scale));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				return true;
			}
		});
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		fit();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size refits the image and drops any zoom.
		fit();
	}

	private void fit() {
		// Before layout, or with no bitmap, nothing is computed; the first onSizeChanged or
		// setImage that has both does it.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		fitScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		scale = fitScale;
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
	}

	/**
	 * Centres the image on an axis where it is smaller than the view, otherwise leaves no gap at
	 * its edges.
	 */
	private void keepInside() {
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
	}

	private float shift(float start, float end, int size) {
		if (end - start <= size) {
			// Centring: with start 10, end 70 and size 100 the shift is 10, so the image then
			// spans 20 to 80.
			return (size - end - start) / 2;
		}
		// Overfilling: start -50, end 80 and size 100 give a shift of 20, so the image then spans
		// -30 to 100.
		return start > 0 ? -start : (end < size ? size - end : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// The 1% margin absorbs float error after zooming back to the fit scale.
		boolean zoomed = scale > fitScale * 1.01f;
		// A zoomed picture keeps the drag; at fit size the pager may turn the page.
		getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && zoomed && event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			keepInside();
		}
		// After a finger lifts, the drag follows the one left.
		int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		lastX = event.getX(i);
		lastY = event.getY(i);
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}
}
