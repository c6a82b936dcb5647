/*
 * Receives compass headings in degrees from the static sensor callback.
 */
package com.talderia.android.hardware;

public interface _CompassListener
{
	public void onCompassChanged(float degrees);
}
