/*
 * Gives the tests one way to launch comics and wait for its loads, and doubles as a program that
 * launches it once and prints the date, the strip size, the top dialog and the latest toast.
 * waitForLoad turns the activity's timed, off-thread loading into a point after which a caller can
 * assert.
 */
package com.talderia.android.comics.zits;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.talderia.android.ImageZoom.ImageZoomView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here: the launcher activity is created as Android
 * starts it, and once the first strip has loaded this prints what the screen shows, then ends.
 * The README's start command runs it with the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	/**
	 * Runs this class's one test, so Robolectric sets up the app first; failures are printed as
	 * traces.
	 */
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
	}

	@Test
	public void start() throws InterruptedException
	{
		comics activity = launch().get();
		System.out.println("date: " + activity.btnToday.getText());
		Bitmap strip = ((ImageZoomView) activity.findViewById(R.id.zoomview)).getImage();
		System.out.println("strip: " + strip.getWidth() + "x" + strip.getHeight());
		// Printed only when a dialog other than the progress one is open, such as the first
		// start's what's-new dialog.
		if (openDialog() != null)
		{
			System.out.println("dialog: " + shadowOf(openDialog()).getTitle());
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** Creates, starts and shows the activity, and waits for its first strip. */
	static ActivityController<comics> launch() throws InterruptedException
	{
		// setup takes the activity through create, start and resume and makes it visible, as
		// Android would start it.
		ActivityController<comics> controller = Robolectric.buildActivity(comics.class).setup();
		waitForLoad(controller.get());
		return controller;
	}

	/** The dialog open on top, other than the progress dialog; null when there is none. */
	static AlertDialog openDialog()
	{
		AlertDialog open = null;
		// Dialogs come in the order they were shown, so the latest open one wins; closed dialogs
		// and progress dialogs are passed over.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing() && !(dialog instanceof ProgressDialog))
			{
				open = (AlertDialog) dialog;
			}
		}
		return open;
	}

	/** comics loads 500 ms after showing its progress dialog, through a Timer and runOnUiThread. */
	static void waitForLoad(comics activity) throws InterruptedException
	{
		// At most 100 rounds of 50 ms, about five seconds; on timeout it simply returns, and the
		// caller's assertions fail instead.
		for (int i = 0; i < 100; i++)
		{
			// Runs the main-thread tasks queued so far, including work the Timer posted through
			// runOnUiThread; the Timer runs in real time, hence the sleep.
			shadowOf(Looper.getMainLooper()).idle();
			// The progress dialog closing marks the load as done.
			if (!activity.pDialog.isShowing())
			{
				return;
			}
			Thread.sleep(50);
		}
	}
}
