/*
 * Exercises each library helper once in a single Robolectric test and prints the results, and main
 * lets it run as a plain program. Each device part is faked before its helper starts: a registered
 * orientation sensor and a pushed event for the compass, a static audio source for the microphone,
 * and the shadow sound pool's playback log for the sound manager.
 */
package com.talderia.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;

import com.talderia.android.hardware._Compass;
import com.talderia.android.hardware._Mic;
import com.talderia.android.tools._SaveState;
import com.talderia.android.tools._imageFactory;
import com.talderia.android.tools._soundManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The helper library as an app calls it, under Robolectric, whose shadows stand in for the
 * device's sensor, microphone and sound output; prints what each class gives back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryExample
{
	/**
	 * Runs this class's tests through JUnit, so RobolectricTestRunner builds the Android
	 * environment even when started as a program.
	 */
	public static void main(String[] args)
	{
		// Only failures are printed, as stack traces; the test's own output has already gone to
		// standard out.
		JUnitCore.runClasses(LibraryExample.class).getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// Ends with status 0 whether or not the test failed.
		System.exit(0);
	}

	@Test
	public void example() throws Exception
	{
		// The application Robolectric creates for this run supplies the system services and
		// resources used below.
		Context context = RuntimeEnvironment.getApplication();

		// The values are read straight back, and each get takes a default of the saved value's
		// type.
		_SaveState.save("score", 42);
		_SaveState.save("player", "Ann");
		System.out.println("_SaveState: score " + _SaveState.get("score", 0) + ", player " + _SaveState.get("player", ""));

		// The device has an orientation sensor, which turns to 90 degrees.
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The shadow sensor manager lists only sensors added this way, so this is what lets the
		// compass find one.
		shadowOf(sensors).addSensor(orientation);
		System.out.println("_Compass: supported " + _Compass.isSupported(context));
		_Compass.startListening(degrees -> System.out.println("_Compass: azimuth " + degrees), context);
		// The event goes to every registered listener at once; the compass is expected to print
		// 90, the first value.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90, 0, 0 }).build());
		// Stopped before printing, so isListening reports false.
		_Compass.stopListening();
		System.out.println("_Compass: listening " + _Compass.isListening());

		// The microphone hears a steady tone of value 100.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking)
			{
				// Every read fills the requested slice with 100 and reports the whole size as
				// read, so each buffer is full.
				java.util.Arrays.fill(audioData, offset, offset + size, (short) 100);
				return size;
			}
		});
		// Counts down once: the listener is still called for every buffer, but only the first one
		// is printed.
		CountDownLatch heard = new CountDownLatch(1);
		_Mic.setListener((buffer, read) -> {
			if (heard.getCount() > 0)
			{
				System.out.println("_Mic: " + read + " samples, the first " + buffer[0]);
				heard.countDown();
			}
		});
		_Mic.StartRecording();
		// Waits at most five seconds and ignores the result, so a silent microphone only leaves
		// that line unprinted.
		heard.await(5, TimeUnit.SECONDS);
		_Mic.StopRecording();
		// The source was set through a static call, so it is cleared once recording has stopped.
		ShadowAudioRecord.clearSource();
		System.out.println("_Mic: recording " + _Mic.isRecording());

		Drawable icon = context.getResources().getDrawable(R.drawable.icon);
		// Rotated by 90 degrees, then resized to 96 by 20; LibraryTest's sizes show the arguments
		// are width then height.
		Bitmap rotated = _imageFactory.loadBitmap(icon, 90);
		Bitmap resized = _imageFactory.loadResizedBitmap(icon, 96, 20);
		System.out.println("_imageFactory: icon " + _imageFactory.loadBitmap(icon).getWidth() + " wide, rotated "
				+ rotated.getWidth() + "x" + rotated.getHeight() + ", resized " + resized.getWidth() + "x" + resized.getHeight());

		// No sound ships with the library: Robolectric's sound pool takes any resource id.
		_soundManager sounds = new _soundManager(context);
		// Sound key 1 is mapped to the icon resource, and the plays below refer to the key.
		sounds.addSound(1, R.drawable.icon);
		sounds.playSound(1);
		sounds.playLoopedSound(1);
		// Expected to list two plays, one with loop 0 and one with loop -1, as LibraryTest checks.
		System.out.println("_soundManager: played " + playbacks(sounds, R.drawable.icon));
	}

	/** What the manager's sound pool played of a resource, as Robolectric's shadow records it. */
	static List<ShadowSoundPool.Playback> playbacks(_soundManager sounds, int resource) throws ReflectiveOperationException
	{
		// The pool is read from the private field mSoundPool by reflection, so renaming that field
		// breaks this helper and LibraryTest.
		Field pool = _soundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		// The shadow lists plays per resource id, in the order they happened.
		return shadowOf((SoundPool) pool.get(sounds)).getResourcePlaybacks(resource);
	}
}
