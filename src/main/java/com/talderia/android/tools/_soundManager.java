/*
 * Loads sound resources into a SoundPool of up to four simultaneous streams, keyed by indexes the
 * caller chooses, and plays them at the current music stream volume.
 */
package com.talderia.android.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class _soundManager
{
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	private Context mContext;
	
	private HashMap<Integer, Integer> mSoundPoolMap;
	
	/** Constructor, setting up the SoundPool and AudioManager */
	public _soundManager(Context theContext)
	{
		mContext = theContext;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);	
	}

	/**Add a new Sound to the SoundPool */
	public void addSound(int Index,int SoundID)
	{
		// The map stores the sample ID that load returns, not the resource ID.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}
	/**Plays a Sound*/
	public void playSound(int index)
	{
		int streamVolume = mAudioManager.getStreamVolume(
				AudioManager.STREAM_MUSIC);

		// A loop count of 0 plays the sound once; priority is 1 and rate 1 is normal speed.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1,
				0, 1f);
	}
	
	public void playLoopedSound(int index)
	{
		int streamVolume = mAudioManager.getStreamVolume(
				AudioManager.STREAM_MUSIC);

		// A loop count of -1 repeats the sound indefinitely.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1,
				-1, 1f);
	}
}
