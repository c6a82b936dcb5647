/*
 * Callbacks for three-axis acceleration readings and for a shake's force.
 */
package com.talderia.android.hardware;

public interface _AccelerometerListener
{
	public void onAccelerationChanged(float x, float y, float z);
	public void onShake(float force);
}
