/*
 * Receives each recorded PCM buffer and how many samples in it are valid.
 */
package com.talderia.android.hardware;

public interface _MicListener
{
	public void onBufferRead(short[] buffer, int bufferRead);
}
