/*
 * Draws a bitmap cropped and scaled by a ZoomState, and keeps an AspectQuotient of picture to view
 * current whenever the picture or the view's size changes. It registers as an Observer of the
 * state, so ZoomState.notifyObservers leads to invalidate and then onDraw, which reads zoom and
 * pan afresh. Nothing is drawn until both an image and a state are set.
 */
package com.talderia.android.ImageZoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows the part of a picture that a ZoomState selects, and redraws on each change of it.
 */
public class ImageZoomView extends View implements Observer
{
	/**
	 * Filtering smooths the bitmap when drawBitmap scales it.
	 */
	private final Paint				mPaint			= new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Both rectangles are reused by every onDraw rather than created per frame.
	 */
	private final Rect				mRectSrc		= new Rect();
	private final RectF				mRectDst		= new RectF();
	/**
	 * The view owns this object; getAspectQuotient hands out this same object, so a zoom control
	 * reads the ratio this view keeps current.
	 */
	private final AspectQuotient	mAspectQuotient	= new AspectQuotient();
	private Bitmap					mBitmap;
	private ZoomState				mState;

	public ImageZoomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap)
	{
		mBitmap = bitmap;
		updateAspectQuotient();
		invalidate();
	}

	public Bitmap getImage()
	{
		return mBitmap;
	}

	public void setZoomState(ZoomState state)
	{
		if (mState != null)
		{
			// Unregisters from the old state, so that state's later changes no longer redraw this
			// view.
			mState.deleteObserver(this);
		}
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	public AspectQuotient getAspectQuotient()
	{
		return mAspectQuotient;
	}

	public void update(Observable observable, Object data)
	{
		// Every notified change schedules a redraw; the data argument is not used.
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// A picture set before layout saw a zero size, which AspectQuotient ignores, so the ratio
		// is set here once the size is known.
		updateAspectQuotient();
	}

	private void updateAspectQuotient()
	{
		if (mBitmap != null)
		{
			mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mBitmap.getWidth(), mBitmap.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mBitmap == null || mState == null)
		{
			return;
		}
		int bitmapWidth = mBitmap.getWidth();
		int bitmapHeight = mBitmap.getHeight();
		float zoomX = mState.getZoomX(mAspectQuotient.get());
		float zoomY = mState.getZoomY(mAspectQuotient.get());

		// The part shown is 1/zoom of the picture about the pan point, scaled to fill the view.
		float left = (0.5f + mState.getPanX() - 0.5f / zoomX) * bitmapWidth;
		float top = (0.5f + mState.getPanY() - 0.5f / zoomY) * bitmapHeight;
		// Example: a 600-wide bitmap at zoomX 2 and pan 0 gives left = (0.5 - 0.25) * 600 = 150
		// and a 300-wide source. scaleX = viewWidth * 2 / 600, so that source fills the view's
		// width.
		float scaleX = getWidth() * zoomX / bitmapWidth;
		float scaleY = getHeight() * zoomY / bitmapHeight;

		// Where that part runs past the picture's edges, the view leaves the background.
		mRectSrc.set(Math.max(0, (int) left), Math.max(0, (int) top),
				Math.min(bitmapWidth, (int) Math.ceil(left + bitmapWidth / zoomX)),
				Math.min(bitmapHeight, (int) Math.ceil(top + bitmapHeight / zoomY)));
		// The destination follows the clamped source. With zoomY 0.5, top is -0.5 of the bitmap
		// height; the source clamps it to 0, and the destination starts a quarter of the view
		// down, which centres the picture's band.
		mRectDst.set((mRectSrc.left - left) * scaleX, (mRectSrc.top - top) * scaleY,
				(mRectSrc.right - left) * scaleX, (mRectSrc.bottom - top) * scaleY);
		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}
}
