/*
 * Sends touches to comics' zoomview and reads the zoom control out of the activity by reflection.
 * It checks pan, the zoom limits, the saved zoom and the drawn pixels. drag builds each gesture
 * from the view's centre: a long press by advancing the main looper's clock, a pan by a first move
 * past the touch slop.
 */
package com.talderia.android.comics.zits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sun.net.httpserver.HttpServer;
import com.talderia.android.ImageZoom.BasicZoomControl;
import com.talderia.android.ImageZoom.ImageZoomView;
import com.talderia.android.ImageZoom.ZoomState;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.ComicServer;

/** The zoom view as comics joins it: touches on zoomview, the zoom kept, and what the view draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomTest
{
	private HttpServer					server;
	private ActivityController<comics>	controller;
	private View						view;

	@Before
	public void launch() throws IOException, InterruptedException
	{
		// Started on the proxy port before the launch, because the launch waits for the first
		// strip.
		server = ComicServer.start(Integer.getInteger("http.proxyPort"));
		controller = Start.launch();
		view = controller.get().findViewById(R.id.zoomview);
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private static BasicZoomControl control(comics activity) throws ReflectiveOperationException
	{
		// The activity's BasicZoomControl is held in its private field mZoomControl.
		java.lang.reflect.Field field = comics.class.getDeclaredField("mZoomControl");
		field.setAccessible(true);
		return (BasicZoomControl) field.get(activity);
	}

	private ZoomState state() throws ReflectiveOperationException
	{
		return control(controller.get()).getZoomState();
	}

	private void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; dispatching through the view reaches the touch
		// listener comics set on it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private int slop()
	{
		// Twice the slop, so the first move passes the listener's more-than-slop test.
		return 2 * ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
	}

	/** A drag from the view's centre by dx, dy; with a long press first, it zooms. */
	private void drag(boolean longPress, float dx, float dy)
	{
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		if (longPress)
		{
			// Moves the main looper's clock past the long-press timeout, so the posted runnable
			// runs and the gesture zooms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		}
		else
		{
			// Past the touch slop, so the drag pans from here on.
			touch(MotionEvent.ACTION_MOVE, x + slop() * Math.signum(dx), y);
		}
		// The listener measures each move from the previous event, so the gesture's total is dx,
		// dy from the centre.
		touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	@Test
	public void dragPansWithTheFinger() throws ReflectiveOperationException
	{
		// comics starts at zoom 2.5 with the strip centred.
		assertEquals(2.5f, state().getZoom(), 0);
		assertEquals(0f, state().getPanX(), 0);
		// 100 pixels right gives a pan of -100 / width / 2.5, which stays inside the 0.3 limit on
		// any view wider than about 134 pixels.
		drag(false, 100, 0);
		// The picture moves right with the finger: the view centre shows a point further left.
		assertEquals(-100f / view.getWidth() / 2.5f, state().getPanX(), 1e-4);
	}

	@Test
	public void longPressThenDragUpZoomsIn() throws ReflectiveOperationException
	{
		// A tenth of the height up zooms by 20 to the power 0.1, about 1.35, and the same drag
		// down divides it out again. The press is at the centre, so the pan does not change.
		drag(true, 0, -view.getHeight() / 10f);
		assertEquals(2.5f * (float) Math.pow(20, 0.1), state().getZoom(), 1e-3);
		drag(true, 0, view.getHeight() / 10f);
		assertEquals(2.5f, state().getZoom(), 1e-3);
	}

	@Test
	public void zoomIsKeptForNextStripAndNextStart() throws Exception
	{
		drag(true, 0, -view.getHeight() / 10f);
		float zoom = state().getZoom();
		assertNotEquals(2.5f, zoom, 1e-3);
		// Exact equality: the next strip keeps the zoom unchanged.
		controller.get().findViewById(R.id.btnPrev).performClick();
		Start.waitForLoad(controller.get());
		assertEquals(zoom, state().getZoom(), 0);

		controller.pause().stop().destroy();
		// A relaunch after a full close must bring back the same zoom.
		controller = Start.launch();
		assertEquals(zoom, state().getZoom(), 0);
	}

	@Test
	public void panStaysInPictureAndZoomInBounds() throws ReflectiveOperationException
	{
		// Five widths right would move the pan by -5 / 2.5 = -2; limitPan stops it at -0.3.
		drag(false, 5 * view.getWidth(), 5 * view.getHeight());
		// The strip is wider than the view: its left edge stops at the view's; it is shorter, so centred.
		assertEquals(-(0.5f - 0.5f / 2.5f), state().getPanX(), 1e-4);
		assertEquals(0f, state().getPanY(), 0);
		// Ten heights up asks for a factor of 20 to the 10th power; the zoom stops at 16.
		drag(true, 0, -10 * view.getHeight());
		assertEquals(16f, state().getZoom(), 0);
		// Ten heights down stops at 1, where zoomX is 1 and the pan is pinned at 0.
		drag(true, 0, 10 * view.getHeight());
		assertEquals(1f, state().getZoom(), 0);
		assertEquals(0f, state().getPanX(), 0);
	}

	private int pixel(float fx, float fy)
	{
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the view into a bitmap of its own size, so fx and fy pick a point as fractions of
		// the view.
		view.draw(new Canvas(shown));
		return shown.getPixel((int) (fx * view.getWidth()), (int) (fy * view.getHeight()));
	}

	@Test
	public void viewDrawsThePartThatZoomAndPanSelect() throws ReflectiveOperationException
	{
		// A picture of the view's shape: the left half red, the right half blue.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.RED);
		canvas.clipRect(view.getWidth() / 2, 0, view.getWidth(), view.getHeight());
		canvas.drawColor(Color.BLUE);
		((ImageZoomView) view).setImage(picture);
		// The picture has the view's shape, so setImage makes the aspect quotient 1 and both axes
		// zoom alike.
		BasicZoomControl control = control(controller.get());
		// setZoom only flags a change; pan(0, 0) moves nothing, but it clamps the pan and notifies
		// the view.
		control.getZoomState().setZoom(2);
		control.pan(0, 0);
		// At zoom 2 and pan 0 the view shows the picture's middle half: view 0.3 is picture 0.4,
		// red, and view 0.7 is picture 0.6, blue.
		assertEquals(Color.RED, pixel(0.3f, 0.5f));
		assertEquals(Color.BLUE, pixel(0.7f, 0.5f));
		// -1 view width is -0.5 of the picture, clamped to -0.25, so the view shows the left half,
		// all red.
		control.pan(-1, 0);
		assertEquals(Color.RED, pixel(0.9f, 0.5f));
		// +2 widths adds 1, clamped to 0.25, so the view shows the right half, all blue.
		control.pan(2, 0);
		assertEquals(Color.BLUE, pixel(0.1f, 0.5f));
	}
}
