package com.zensanor.game.asteroids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.zensanor.gameengine.GameView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's part of the game under Robolectric, and only that: media that plays, and the
 * surface of each SurfaceView, created once the view is laid out and shown, destroyed when it is
 * hidden or the screen goes ({@link #release()}). The game's own classes do all the rest.
 */
public final class Device {

	/** Touched on the main thread only, as the layout and the tests run there. */
	private static final List<Surface> surfaces = new ArrayList<>();

	/** Starts a screen with the very intent that the launcher or the previous screen sends. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** The intent of the manifest's MAIN/LAUNCHER activity. */
	public static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zensanor.game.asteroids");
	}

	/** The screen goes: every surface still there is destroyed, which stops the game loops. */
	public static void release() {
		for (Surface surface : new ArrayList<>(surfaces)) surface.destroy();
	}

	/** The game view that the screen shows. */
	public static GameView view(Activity screen) {
		View view = screen.findViewById(android.R.id.content);
		while (!(view instanceof GameView)) view = ((ViewGroup) view).getChildAt(0);
		return (GameView) view;
	}

	/** The last frame shown on the view's surface; read it under the holder's lock. */
	public static Canvas frame(SurfaceView view) {
		return ((Surface) shadowOf(view)).holder.shown;
	}

	public static Bitmap bitmap(SurfaceView view) {
		return ((Surface) shadowOf(view)).holder.shownBitmap;
	}

	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		@RealObject private SurfaceView view;
		private final Holder holder = new Holder();
		private boolean created;

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		@Implementation
		protected void onAttachedToWindow() {
			view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
				if (!created && view.isShown() && view.getWidth() > 0) create();
				else if (created && !view.isShown()) destroy();
			});
		}

		private void create() {
			created = true;
			surfaces.add(this);
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
			}
		}

		private void destroy() {
			created = false;
			surfaces.remove(this);
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
		}

		/** Hands out a canvas on a bitmap of the view's size; a posted one is what the screen shows. */
		private class Holder extends FakeSurfaceHolder {
			private volatile Canvas shown;
			private volatile Bitmap shownBitmap;
			private Bitmap drawing;

			@Override
			public Canvas lockCanvas() {
				drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				return new Canvas(drawing);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				shownBitmap = drawing;
				shown = canvas;
			}
		}
	}
}
