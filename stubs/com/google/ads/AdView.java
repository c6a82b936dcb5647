// Stand-in for the ad service's banner view, which can't be had here: it is inflated from the
// layout like the real one, takes a request and shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * loadAd is empty; the real one fetches an ad.
 */
public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
	}
}
