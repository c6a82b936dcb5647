/*
 * Holds the single zoom that BasicZoomControl clamps, and splits it by the aspect quotient so the
 * fitted picture fills one axis and is smaller on the other. Observers hear of a change only
 * through notifyObservers, which Observable delivers only after a setter has flagged a change.
 */
package com.talderia.android.ImageZoom;

import java.util.Observable;

/**
 * The zoom and pan of the shown picture. Zoom 1 fits the whole picture in the view; pan is the
 * point of the picture at the view's centre, as a fraction of the picture from its centre, so
 * 0,0 is the picture centred. Each setter marks the state changed; notifyObservers tells the view.
 */
public class ZoomState extends Observable
{
	private float	mZoom	= 1;
	private float	mPanX;
	private float	mPanY;

	public float getZoom()
	{
		return mZoom;
	}

	public void setZoom(float zoom)
	{
		mZoom = zoom;
		// Without this flag, notifyObservers would skip the observers.
		setChanged();
	}

	public float getPanX()
	{
		return mPanX;
	}

	public void setPanX(float panX)
	{
		mPanX = panX;
		setChanged();
	}

	public float getPanY()
	{
		return mPanY;
	}

	public void setPanY(float panY)
	{
		mPanY = panY;
		setChanged();
	}

	/** How many view widths the picture spans; aspectQuotient is the picture's aspect over the view's. */
	public float getZoomX(float aspectQuotient)
	{
		// With quotient 2 the picture is relatively wider: zoomX = zoom and zoomY = zoom / 2, so
		// at zoom 1 it fills the width and half the height.
		return mZoom * Math.min(1, aspectQuotient);
	}

	/** How many view heights the picture spans. */
	public float getZoomY(float aspectQuotient)
	{
		return mZoom * Math.min(1, 1 / aspectQuotient);
	}
}
