/*
 * Records 16-bit mono PCM from the microphone at 8000 Hz on a background thread and passes each
 * filled buffer to one static listener. StartRecording sets the shared volatile flag and spawns
 * the thread. StopRecording clears the flag, so the loop ends after its current read and then
 * stops the recorder. setListener must be called before recording begins.
 */
package com.talderia.android.hardware;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class _Mic
{
	private static int				frequency			= 8000;
	private static int				channelConfiguration	= AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int		audioEncoding		= AudioFormat.ENCODING_PCM_16BIT;
	private static volatile boolean	isRecording			= false;
	private static _MicListener	listener;
	private static AudioRecord		recordInstance		= null;

	public static void StartRecord()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
				// Doubles the minimum so that reads have headroom: for example, a 1000-byte
				// minimum becomes 2000 bytes, which is read as 1000 shorts.
				bufferSize *= 2;

				// The recorder is created once and reused by later recording threads.
				if (recordInstance == null)
				{
					recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, bufferSize);
				}

				short[] tempBuffer = new short[bufferSize / 2]; // bufferSize is in
															// bytes; each sample
															// is a 16-bit short

				recordInstance.startRecording();

				while (_Mic.isRecording)
				{
					int bufferRead = recordInstance.read(tempBuffer, 0, bufferSize / 2);

					if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION)
					{
						throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
					}
					else if (bufferRead == AudioRecord.ERROR_BAD_VALUE)
					{
						throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
					}
					else if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION)
					{
						throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
					}

					// bufferRead counts the shorts actually filled, which can be fewer than the
					// buffer length.
					listener.onBufferRead(tempBuffer, bufferRead);
				}
				recordInstance.stop();
			}
		}).start();
	}

	public static void setListener(_MicListener micListener)
	{
		listener = micListener;
	}

	public static void StartRecording()
	{
		_Mic.isRecording = true;
		StartRecord();
	}

	public static void StopRecording()
	{
		_Mic.isRecording = false;
	}

	public static boolean isRecording()
	{
		return _Mic.isRecording;
	}
}
