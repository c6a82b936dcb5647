/*
 * Turns one touch stream into calls on a BasicZoomControl and picks a mode per gesture. The down
 * event posts a delayed runnable that switches to zoom. Moving past the touch slop first cancels
 * that runnable and switches to pan. An up or any other action ends the gesture and returns to
 * undecided. Each move is measured from the previous event as a fraction of the view's size, so
 * the steps add up to the whole drag. setZoomControl must be called before a drag moves.
 */
package com.talderia.android.ImageZoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A drag pans the picture. A long press, held without moving past the touch slop, and then a
 * drag up or down zooms in or out about the pressed point.
 */
public class LongPressZoomListener implements View.OnTouchListener
{
	private enum Mode
	{
		UNDEFINED, PAN, ZOOM
	}

	/**
	 * Both values are read once, at construction: the platform's long-press delay and the touch
	 * slop scaled for this context's display.
	 */
	private final int			mLongPressTimeout;
	private final int			mScaledTouchSlop;
	private BasicZoomControl	mZoomControl;
	/**
	 * The mode stays UNDEFINED from the down event until either the timeout or a move past the
	 * slop; moves in that state do nothing.
	 */
	private Mode				mMode		= Mode.UNDEFINED;
	private float				mDownX;
	private float				mDownY;
	/**
	 * Position of the previous event, set after every event, so each move applies only its own
	 * step.
	 */
	private float				mX;
	private float				mY;

	private final Runnable		mLongPress	= new Runnable()
											{
												public void run()
												{
													// Runs on the view's thread after the timeout,
													// unless a pan or the end of the gesture removed it
													// first.
													mMode = Mode.ZOOM;
												}
											};

	public LongPressZoomListener(Context context)
	{
		mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
		mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setZoomControl(BasicZoomControl zoomControl)
	{
		mZoomControl = zoomControl;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = x;
				mDownY = y;
				v.postDelayed(mLongPress, mLongPressTimeout);
				break;

			case MotionEvent.ACTION_MOVE:
				// The distance is measured from the down point, not from the last event, so slow
				// small moves still add up to the slop.
				if (mMode == Mode.UNDEFINED && Math.hypot(x - mDownX, y - mDownY) > mScaledTouchSlop)
				{
					// Moved before the long press: the drag pans.
					mMode = Mode.PAN;
					v.removeCallbacks(mLongPress);
				}
				// On the first move mX is still the down point, so the stretch moved before
				// switching to pan is panned too.
				float dx = (x - mX) / v.getWidth();
				float dy = (y - mY) / v.getHeight();
				// Each move multiplies the zoom by 20 to the power -dy, so one drag's steps
				// multiply to 20 to the minus its total: a tenth of the height up gives about
				// 1.35.
				if (mMode == Mode.ZOOM)
				{
					// Up zooms in, down zooms out: a drag over the whole height is a factor of 20.
					mZoomControl.zoom((float) Math.pow(20, -dy), mDownX / v.getWidth(), mDownY / v.getHeight());
				}
				else if (mMode == Mode.PAN)
				{
					// The picture follows the finger.
					mZoomControl.pan(-dx, -dy);
				}
				break;

			default:
				// Covers up, cancel and every other action. The pending long press is dropped so
				// it cannot switch a later gesture to zoom.
				v.removeCallbacks(mLongPress);
				mMode = Mode.UNDEFINED;
				break;
		}
		mX = x;
		mY = y;
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}
}
