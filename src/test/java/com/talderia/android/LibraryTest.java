/*
 * Checks each library helper in its own test, faking the device part first through Robolectric's
 * shadows and asserting exact results instead of printing them. The sound test reuses
 * LibraryExample.playbacks to read the manager's private sound pool.
 */
package com.talderia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.talderia.android.hardware._Compass;
import com.talderia.android.hardware._Mic;
import com.talderia.android.tools._SaveState;
import com.talderia.android.tools._imageFactory;
import com.talderia.android.tools._soundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

/** Each job of the helper library, with Robolectric's shadows for the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest
{
	/**
	 * A new application for each test method, since Robolectric resets the environment between
	 * tests.
	 */
	private final Context	context	= RuntimeEnvironment.getApplication();

	@Test
	public void saveStateGivesBackWhatWasSaved()
	{
		// An int, a String and a boolean, each read back with a default of its own type.
		_SaveState.save("level", 3);
		_SaveState.save("name", "Ann");
		_SaveState.save("sound", true);
		assertEquals(3, _SaveState.get("level", 0));
		assertEquals("Ann", _SaveState.get("name", ""));
		assertTrue(_SaveState.get("sound", false));
	}

	@Test
	public void compassHandsOnAzimuthUntilStopped()
	{
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// Without this registration, the shadow manager would report no orientation sensor.
		shadowOf(sensors).addSensor(orientation);
		assertTrue(_Compass.isSupported(context));

		List<Float> azimuths = new ArrayList<Float>();
		// Each azimuth passed to the callback is collected in order.
		_Compass.startListening(azimuths::add, context);
		assertTrue(_Compass.isListening());
		// Kept as a builder so the same event can be built and sent twice, before and after
		// stopping.
		SensorEventBuilder event = SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90, 10, 20 });
		shadowOf(sensors).sendSensorEventToListeners(event.build());
		_Compass.stopListening();
		assertFalse(_Compass.isListening());
		// Sent after stopListening, so it must not reach the list.
		shadowOf(sensors).sendSensorEventToListeners(event.build());
		// Exactly one azimuth, 90, the first of the three values.
		assertEquals(List.of(90f), azimuths);
	}

	@Test
	public void micHandsOnBuffersUntilStopped() throws InterruptedException
	{
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking)
			{
				// Marks only the first sample, so the listener can tell the buffer came from this
				// source.
				audioData[offset] = 7;
				return size;
			}
		});
		try
		{
			// The counter is shared between the listener and the polling loop below.
			AtomicInteger buffers = new AtomicInteger();
			_Mic.setListener((buffer, read) -> {
				assertEquals(7, buffer[0]);
				buffers.incrementAndGet();
			});
			_Mic.StartRecording();
			// Polls up to 100 times at 50 ms each, about five seconds, and stops as soon as one
			// buffer has arrived.
			for (int i = 0; i < 100 && buffers.get() == 0; i++)
			{
				Thread.sleep(50);
			}
			assertTrue(buffers.get() > 0);
			_Mic.StopRecording();
			assertFalse(_Mic.isRecording());
			// The first wait lets any buffer already read at the stop arrive; the count must then
			// stay the same over a second wait.
			Thread.sleep(200);
			int stoppedAt = buffers.get();
			Thread.sleep(200);
			assertEquals(stoppedAt, buffers.get());
		}
		finally
		{
			// Repeated in finally, so a failed assertion leaves no recording running and no static
			// audio source for later tests.
			_Mic.StopRecording();
			ShadowAudioRecord.clearSource();
		}
	}

	@Test
	public void imageFactoryDrawsRotatesAndResizes()
	{
		// 40 x 20: the left half red, the right half blue.
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		// clipRect limits the blue fill to x 20 through 40, the right half.
		canvas.drawColor(Color.RED);
		canvas.clipRect(20, 0, 40, 20);
		canvas.drawColor(Color.BLUE);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), picture);

		Bitmap same = _imageFactory.loadBitmap(drawable);
		assertEquals(Color.RED, same.getPixel(10, 10));
		assertEquals(Color.BLUE, same.getPixel(30, 10));

		// A quarter turn clockwise about the centre, in a bitmap of the same size: red comes above blue.
		Bitmap turned = _imageFactory.loadBitmap(drawable, 90);
		assertEquals(40, turned.getWidth());
		// The turned content spans x 10 to 30 and y -10 to 30. Red ends up above y 10 and blue
		// below it, and x 2 lies outside the turned content, so it is transparent.
		assertEquals(Color.RED, turned.getPixel(20, 5));
		assertEquals(Color.BLUE, turned.getPixel(20, 15));
		assertEquals(Color.TRANSPARENT, turned.getPixel(2, 10));

		// A plain stretch to 80 by 10: x 70 maps back to source x 35, which is in the blue half.
		Bitmap resized = _imageFactory.loadResizedBitmap(drawable, 80, 10);
		assertEquals(80, resized.getWidth());
		assertEquals(10, resized.getHeight());
		assertEquals(Color.BLUE, resized.getPixel(70, 5));
	}

	@Test
	public void soundManagerPlaysOnceOrLooped() throws ReflectiveOperationException
	{
		_soundManager sounds = new _soundManager(context);
		sounds.addSound(5, R.drawable.icon);
		sounds.playSound(5);
		sounds.playLoopedSound(5);
		List<ShadowSoundPool.Playback> played = LibraryExample.playbacks(sounds, R.drawable.icon);
		// Loop 0 plays once and -1 repeats until stopped, which is what SoundPool's loop count
		// means.
		assertEquals(2, played.size());
		assertEquals(0, played.get(0).loop);
		assertEquals(-1, played.get(1).loop);
	}
}
