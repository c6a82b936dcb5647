/*
 * Holds one float that ImageZoomView recomputes and that ZoomState's per-axis zooms read through
 * BasicZoomControl. It starts at 1, which treats picture and view as the same shape until both
 * sizes are known.
 */
package com.talderia.android.ImageZoom;

/**
 * The picture's aspect ratio over the view's, kept current by the view.
 */
public class AspectQuotient
{
	private float	mAspectQuotient	= 1;

	public float get()
	{
		return mAspectQuotient;
	}

	public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth, float contentHeight)
	{
		// Stays as it was until both the view and the picture have a size.
		if (viewWidth > 0 && viewHeight > 0 && contentWidth > 0 && contentHeight > 0)
		{
			// For a 600 by 200 picture in a 480 by 320 view this gives 3 / 1.5 = 2, so the picture
			// is twice as wide as the view, shape for shape.
			mAspectQuotient = (contentWidth / contentHeight) / (viewWidth / viewHeight);
		}
	}
}
