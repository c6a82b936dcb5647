/*
 * Changes zoom and pan on the ZoomState it owns, then notifies that state's observers, so every
 * change goes through one clamp-and-notify path. Both operations read the shared AspectQuotient to
 * split the single zoom into per-axis zooms. limitPan clamps the pan before notifyObservers runs,
 * so observers never see a pan outside its limits. setAspectQuotient must be called before zoom or
 * pan, because both read it.
 */
package com.talderia.android.ImageZoom;

/**
 * Zooms and pans a ZoomState, keeping the view inside the picture and the zoom within bounds.
 */
public class BasicZoomControl
{
	/**
	 * Zoom 1 is the fitted picture; 16 is sixteen times that.
	 */
	private static final float	MIN_ZOOM	= 1;
	private static final float	MAX_ZOOM	= 16;

	private final ZoomState		mState		= new ZoomState();
	private AspectQuotient		mAspectQuotient;

	public ZoomState getZoomState()
	{
		return mState;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient)
	{
		mAspectQuotient = aspectQuotient;
	}

	/** Zooms by factor about the point x, y of the view, given as fractions of its width and height. */
	public void zoom(float factor, float x, float y)
	{
		float aspectQuotient = mAspectQuotient.get();
		// The old per-axis zooms are kept for the pan shift. A view point at fraction x shows
		// picture point pan + (x - 0.5) / zoomX, and holding it fixed gives the shift below.
		// Zooming X from 1 to 2 about the right edge (x = 1) adds 0.5 * (1 - 0.5) = 0.25, and the
		// edge then shows 0.25 + 0.5 / 2 = 0.5, the picture's right edge.
		float prevZoomX = mState.getZoomX(aspectQuotient);
		float prevZoomY = mState.getZoomY(aspectQuotient);

		// The clamp applies to the base zoom, not the per-axis ones: 10 times a factor of 4 is 40,
		// which is held at 16.
		mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mState.getZoom() * factor)));

		// The point of the picture under x, y stays under it.
		mState.setPanX(mState.getPanX() + (x - 0.5f) * (1 / prevZoomX - 1 / mState.getZoomX(aspectQuotient)));
		// Y gets the same shift, using the view's height fraction y.
		mState.setPanY(mState.getPanY() + (y - 0.5f) * (1 / prevZoomY - 1 / mState.getZoomY(aspectQuotient)));
		// The clamp comes after the shift, because zooming out about an off-centre point can push
		// the view past the picture.
		limitPan();
		// The setters only flagged a change; this call is what makes the view redraw.
		mState.notifyObservers();
	}

	/** Moves the pan by dx, dy, given as fractions of the view's width and height. */
	public void pan(float dx, float dy)
	{
		float aspectQuotient = mAspectQuotient.get();
		// dx is a view fraction, and dividing by zoomX turns it into a picture fraction, so at
		// zoom 2.5 a full view width shifts the pan by 0.4.
		mState.setPanX(mState.getPanX() + dx / mState.getZoomX(aspectQuotient));
		mState.setPanY(mState.getPanY() + dy / mState.getZoomY(aspectQuotient));
		limitPan();
		mState.notifyObservers();
	}

	/** Keeps the view's edges inside the picture; a side smaller than the view stays centred. */
	private void limitPan()
	{
		float aspectQuotient = mAspectQuotient.get();
		// Half the view spans 0.5 / zoomX of the picture, so the centre can move 0.5 - 0.5 / zoomX
		// each way: 0.3 at zoomX 2.5. At zoomX 1 or less the limit is 0, which pins that axis to
		// the centre.
		float maxPanX = Math.max(0, 0.5f - 0.5f / mState.getZoomX(aspectQuotient));
		float maxPanY = Math.max(0, 0.5f - 0.5f / mState.getZoomY(aspectQuotient));
		mState.setPanX(Math.max(-maxPanX, Math.min(maxPanX, mState.getPanX())));
		mState.setPanY(Math.max(-maxPanY, Math.min(maxPanY, mState.getPanY())));
	}
}
