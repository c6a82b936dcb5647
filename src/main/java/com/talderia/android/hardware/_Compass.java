/*
 * Reads the device's orientation sensor through static state and forwards the first value of each
 * reading to one registered listener. isSupported caches whether any orientation sensor exists.
 * startListening registers the shared anonymous sensor listener at game rate, and stopListening
 * unregisters it. The sensor manager, the running flag and the listener are all static, so every
 * caller shares one compass session per process.
 */
package com.talderia.android.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class _Compass
{
	private static SensorManager	sensorManager;
	private static Sensor			sensor;
	/**
	 * Set from the result of registerListener, so it stays false when registration fails.
	 */
	private static boolean			running				= false;
	private static _CompassListener	listener;

	public static boolean isListening()
	{
		return running;
	}

	public static void stopListening()
	{
		running = false;

		try
		{
			if (sensorManager != null && sensorEventListener != null)
			{
				sensorManager.unregisterListener(sensorEventListener);
			}
		}
		catch (Exception e)
		{
		}
	}

	private static Boolean					supported;

	public static boolean isSupported(Context context)
	{
		if (supported == null)
		{
			if (context != null)
			{
				sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
				// The result is cached, so later calls ignore their context, even a different or
				// null one.
				supported = Boolean.valueOf(sensors.size() > 0);
			}
			else
				supported = Boolean.FALSE;
		}
		return supported;
	}

	public static void startListening(_CompassListener compassListener, Context context)
	{
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);

		if (sensors.size() > 0)
		{
			sensor = sensors.get(0);
			running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
			listener = compassListener;
		}
	}

	private static SensorEventListener	sensorEventListener	= new SensorEventListener()
															{

																private float	degrees = 0;

																public void onAccuracyChanged(Sensor sensor, int accuracy)
																{
																}

																public void onSensorChanged(SensorEvent event)
																{
																	// For an orientation event, values[0] is the azimuth
																	// in degrees.
																	listener.onCompassChanged(event.values[0]);
								
																}
															};
}
