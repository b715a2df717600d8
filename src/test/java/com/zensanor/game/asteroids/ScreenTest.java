/*
 * Helpers shared by the screen tests, run with Robolectric in the legacy graphics mode so canvases
 * record what was drawn. Reads of the last frame go through Device and are made under the view's
 * holder lock, which Device asks for. waitFor polls the other threads' results with a deadline,
 * touch sends a single press, and get and set reach private fields through the class hierarchy.
 */
package com.zensanor.game.asteroids;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.zensanor.gameengine.GameView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/** What the tests share: what a screen shows and how a player touches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class ScreenTest {

	@After
	public void screenGoes() {
		// Destroys the surfaces still there so no game loop thread outlives the test.
		Device.release();
	}

	/** The line of text drawn in the last frame shown, or null. */
	static ShadowCanvas.TextHistoryEvent text(SurfaceView view, String line) {
		synchronized (view.getHolder()) {
			// Null until a first frame has been posted.
			if (Device.frame(view) == null) return null;
			ShadowCanvas frame = shadowOf(Device.frame(view));
			for (int i = 0; i < frame.getTextHistoryCount(); i++) {
				if (frame.getDrawnTextEvent(i).text.equals(line)) return frame.getDrawnTextEvent(i);
			}
			return null;
		}
	}

	/** What the last frame shown drew, bitmaps by their resource names. */
	static String drawn(SurfaceView view) {
		synchronized (view.getHolder()) {
			return shadowOf(Device.frame(view)).getDescription();
		}
	}

	static void shows(SurfaceView view, String line) throws InterruptedException {
		waitFor(() -> text(view, line) != null);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms and fails after five seconds.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(10);
		}
	}

	static void touch(GameView view, float x, float y) {
		// A lone ACTION_DOWN at time 0, with no matching up event.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent intent(Class<?> screen, String name, int value) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(name, value);
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object object, String name) throws Exception {
		return (T) field(object, name).get(object);
	}

	static void set(Object object, String name, Object value) throws Exception {
		field(object, name).set(object, value);
	}

	/**
	 * Walks from the object's class up through its superclasses; the first class declaring the
	 * name wins, and the NoSuchFieldException is thrown only after the top class also lacks it.
	 */
	private static Field field(Object object, String name) throws NoSuchFieldException {
		for (Class<?> c = object.getClass(); ; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}
}
