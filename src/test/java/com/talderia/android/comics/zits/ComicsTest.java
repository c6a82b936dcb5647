package com.talderia.android.comics.zits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.talderia.android.ImageZoom.ImageZoomView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ComicServer;

/** Each job of comics, through the real activity and zoom view, with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicsTest
{
	private static final int	PORT	= Integer.getInteger("http.proxyPort");
	private HttpServer			server;

	@Before
	public void startServer() throws IOException
	{
		// The request log is a static list shared by every test, so each test starts with it
		// empty.
		ComicServer.requests.clear();
		server = ComicServer.start(PORT);
	}

	@After
	public void stopServer()
	{
		// Stops at once, waiting 0 seconds for open exchanges.
		server.stop(0);
	}

	/** A day from today, as the server's strip path and as the date button shows it. */
	private static String[] day(int fromToday)
	{
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, fromToday);
		// The path uses a four-digit year and a two-digit month and day, as getComic formats them;
		// %tF gives the dashed year-month-day form that the date button shows.
		return new String[] { String.format("/strips/zits/%tY%<tm%<td.png", day), String.format("%tF", day) };
	}

	private static String lastStrip()
	{
		// Scans a copy from the newest end, skipping other requests such as activation reports;
		// returns null when no strip was fetched.
		List<String> requests = new ArrayList<String>(ComicServer.requests);
		for (int i = requests.size() - 1; i >= 0; i--)
		{
			if (requests.get(i).startsWith("/strips/"))
			{
				return requests.get(i);
			}
		}
		return null;
	}

	/** Asserts that the strip of that day was fetched and is shown. */
	private static void assertShows(comics activity, int fromToday)
	{
		assertEquals(day(fromToday)[0], lastStrip());
		assertEquals(day(fromToday)[1], activity.btnToday.getText().toString());
		// The image must be 600 pixels wide, the width these tests expect of the served strip;
		// this shows the fetched picture reached the zoom view.
		assertEquals(600, ((ImageZoomView) activity.findViewById(R.id.zoomview)).getImage().getWidth());
	}

	private static void click(comics activity, int id) throws InterruptedException
	{
		activity.findViewById(id).performClick();
		// Each click starts a delayed load, so the helper waits for it before any assertion runs.
		Start.waitForLoad(activity);
	}

	private static void menu(comics activity, int item) throws InterruptedException
	{
		shadowOf(activity).clickMenuItem(item);
		Start.waitForLoad(activity);
	}

	@Test
	public void startReportsOnceAndLoadsToday() throws InterruptedException
	{
		ActivityController<comics> controller = Start.launch();
		comics activity = controller.get();
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		String app = "?app=com.talderia.android.comics.zits";
		// A first start reports the app's activation and version 1 to the server, opens the
		// what's-new dialog and shows the tap-to-zoom toast.
		assertTrue(ComicServer.requests.contains("/activation.php" + app));
		assertTrue(ComicServer.requests.contains("/setversion.php" + app + "&version=1"));
		assertEquals(activity.getString(R.string.main_new), shadowOf(Start.openDialog()).getTitle().toString());
		assertShows(activity, 0);
		assertEquals(activity.getString(R.string.tapZoom), ShadowToast.getTextOfLatestToast());

		// The first activity is fully closed before the second start, which must then neither
		// report again nor open the dialog.
		controller.pause().stop().destroy();
		ComicServer.requests.clear();
		// Clears Robolectric's record of shown dialogs, so openDialog cannot find the first
		// start's dialog.
		ShadowDialog.reset();
		comics again = Start.launch().get();
		// Today's strip is the only request of the second start.
		assertEquals(List.of(day(0)[0]), ComicServer.requests);
		assertNull(Start.openDialog());
		assertShows(again, 0);
	}

	@Test
	public void prevAndNextStopAtToday() throws InterruptedException
	{
		comics activity = Start.launch().get();
		// Every HTTP connection asks the default ProxySelector for a route, so this records the
		// thread of each fetch.
		final List<Thread> fetchers = new ArrayList<Thread>();
		final ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector()
		{
			@Override
			public List<Proxy> select(URI uri)
			{
				fetchers.add(Thread.currentThread());
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e)
			{
				system.connectFailed(uri, address, e);
			}
		});
		try
		{
			click(activity, R.id.btnPrev);
		}
		finally
		{
			// The selector is JVM-wide, so it is restored even if the click throws.
			ProxySelector.setDefault(system);
		}
		assertShows(activity, -1);
		// One fetch for one click, made on a thread other than the main one.
		assertEquals(1, fetchers.size());
		assertFalse(fetchers.contains(Looper.getMainLooper().getThread()));
		click(activity, R.id.btnNext);
		assertShows(activity, 0);
		int requests = ComicServer.requests.size();
		// Next from today makes no request and stays on today.
		click(activity, R.id.btnNext);
		assertEquals(requests, ComicServer.requests.size());
		assertShows(activity, 0);
	}

	@Test
	public void todayButtonAndMenuGoBackToLaunchDate() throws InterruptedException
	{
		comics activity = Start.launch().get();
		click(activity, R.id.btnPrev);
		click(activity, R.id.btnPrev);
		// Goes two days back and then presses the today button; then, from one day back, menu item
		// 1 must do the same.
		click(activity, R.id.btnToday);
		assertShows(activity, 0);
		click(activity, R.id.btnPrev);
		menu(activity, 1);
		assertShows(activity, 0);
	}

	@Test
	public void dateDialogLoadsPickedDateAndNothingInFuture() throws InterruptedException
	{
		comics activity = Start.launch().get();
		click(activity, R.id.btnPrev);
		activity.findViewById(R.id.btnDt).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// The picker opens on the shown day, which is yesterday after one click back; its months
		// count from 0, like Calendar's.
		assertEquals(yesterday.get(Calendar.MONTH), dialog.getDatePicker().getMonth());
		assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());

		// Month 1 in the picker's count is the second month, which the path shows as 02; a leap
		// day checks that the picked date reaches the request unchanged.
		dialog.updateDate(2020, 1, 29);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.waitForLoad(activity);
		assertEquals("/strips/zits/20200229.png", lastStrip());
		assertEquals("2020-02-29", activity.btnToday.getText().toString());

		int requests = ComicServer.requests.size();
		activity.findViewById(R.id.btnDt).performClick();
		dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar future = Calendar.getInstance();
		future.add(Calendar.DATE, 3);
		// Three days ahead: no request is made, yet the date button still shows that day.
		dialog.updateDate(future.get(Calendar.YEAR), future.get(Calendar.MONTH), future.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.waitForLoad(activity);
		assertEquals(requests, ComicServer.requests.size());
		assertEquals(day(3)[1], activity.btnToday.getText().toString());
	}

	@Test
	public void saveWritesJpegAndShareSendsIt() throws IOException, InterruptedException
	{
		comics activity = Start.launch().get();
		// The saved file is named after the shown date; deleting it first means the test sees a
		// fresh write.
		File file = new File("/sdcard/comics/zits/zits-" + day(0)[1] + ".jpg");
		file.delete();
		try
		{
			menu(activity, 2);
			assertEquals("Saved to " + file, ShadowToast.getTextOfLatestToast());
			try (FileInputStream in = new FileInputStream(file))
			{
				// A JPEG file starts with the bytes FF D8.
				assertEquals(0xFF, in.read());
				assertEquals(0xD8, in.read());
			}
			// Deleted so that share has to write the file again.
			file.delete();

			menu(activity, 3);
			assertTrue(file.exists());
			// Share opens a chooser wrapping an ACTION_SEND with type image/jpeg, which carries
			// the saved file as a file URI.
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			assertEquals(Uri.parse("file://" + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		finally
		{
			file.delete();
		}
	}

	@Test
	public void markIsStoredAndRestored() throws InterruptedException
	{
		comics activity = Start.launch().get();
		// Going to the mark before any mark is saved only shows the no-save toast.
		menu(activity, 6);
		assertEquals(activity.getString(R.string.menu_mark_no_save), ShadowToast.getTextOfLatestToast());

		click(activity, R.id.btnPrev);
		// Marks yesterday; after returning to today, going to the mark shows yesterday's strip
		// again.
		menu(activity, 5);
		assertEquals(activity.getString(R.string.menu_mark_saved), ShadowToast.getTextOfLatestToast());
		click(activity, R.id.btnToday);
		menu(activity, 6);
		assertShows(activity, -1);
	}

	@Test
	public void aboutCopyrightAndMore() throws InterruptedException
	{
		comics activity = Start.launch().get();
		menu(activity, 7);
		AlertDialog about = Start.openDialog();
		assertEquals(activity.getString(R.string.main_new), shadowOf(about).getTitle().toString());
		// The about message is two strings joined with nothing between them.
		assertEquals(activity.getString(R.string.main_new_text) + activity.getString(R.string.main_new_text_2),
				shadowOf(about).getMessage().toString());
		menu(activity, 8);
		assertEquals(activity.getString(R.string.main_copyright),
				shadowOf(Start.openDialog()).getMessage().toString());
		// Item 4 opens a market search URI.
		menu(activity, 4);
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("market://search?q=Acme+Labs+comics", more.getDataString());
	}

	@Test
	public void shownDateSurvivesRecreate() throws InterruptedException
	{
		ActivityController<comics> controller = Start.launch();
		click(controller.get(), R.id.btnPrev);
		// Recreate builds a new activity instance, so controller.get is read again afterwards;
		// yesterday must come back.
		controller.recreate();
		Start.waitForLoad(controller.get());
		assertShows(controller.get(), -1);
	}

	@Test
	public void failedLoadOffersTryAgain() throws IOException, InterruptedException
	{
		comics activity = Start.launch().get();
		// With the server stopped, the next load fails and an error dialog opens.
		server.stop(0);
		click(activity, R.id.btnPrev);
		AlertDialog error = Start.openDialog();
		assertEquals(activity.getString(R.string.error_title), shadowOf(error).getTitle().toString());
		// Save still writes a file named for the new shown date, even though its strip did not
		// load.
		File file = new File("/sdcard/comics/zits/zits-" + day(-1)[1] + ".jpg");
		try
		{
			menu(activity, 2);
			assertEquals("Saved to " + file, ShadowToast.getTextOfLatestToast());
		}
		finally
		{
			file.delete();
		}

		// A new server on the same port, kept in the field so that stopServer stops this one.
		server = ComicServer.start(PORT);
		// The negative button retries the load; once it succeeds, the dialog is gone and
		// yesterday's strip is shown.
		error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.waitForLoad(activity);
		assertFalse(error.isShowing());
		assertShows(activity, -1);
	}
}
