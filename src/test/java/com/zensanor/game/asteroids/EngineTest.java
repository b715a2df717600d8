/*
 * Tests the engine's Sprite and GameLoop through the title screen and the game's Image, Comet,
 * Background and BackEarth sprites. Most checks read Robolectric's canvas description, which names
 * each bitmap drawn, its place and its source rectangle. The fade test switches to the native
 * graphics mode to read real pixel alpha. The loop test drives the title through Device, whose
 * shadow surface is created and destroyed as the view is shown and hidden.
 */
package com.zensanor.game.asteroids;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zensanor.gameengine.BitmapImg;
import com.zensanor.gameengine.GameLoop;
import com.zensanor.gameengine.GameView;
import com.zensanor.gameengine.Sprite;

import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The engine's loop and sprites, and the game's sprites on them. */
public class EngineTest extends ScreenTest {

	/**
	 * Blank sheet of the given size, so only the frame rectangles matter.
	 */
	private static BitmapImg sheet(int width, int height) {
		return new BitmapImg(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), width, height);
	}

	/** What the sprite draws on an empty canvas. */
	private static String draws(Sprite sprite) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		sprite.onDraw(canvas);
		// Removing the canvas's own bitmap leaves only what the sprite drew, so an empty string
		// means the sprite drew nothing.
		return shadowOf(canvas).getDescription().replace("Bitmap (10 x 10)", "");
	}

	@Test
	public void loopDrawsWaitsWhilePausedAndARecreatedSurfaceKeepsTheSprites() throws Exception {
		TitleView title = (TitleView) Device.view(Device.start(Device.launcher()).get());
		GameLoop first = title.getGameLoop();
		List<?> sprites = get(title, "spritesNormal");
		assertEquals(1, sprites.size());
		Canvas frame = Device.frame(title);
		waitFor(() -> Device.frame(title) != frame);
		// Once paused, the loop thread is expected to sit in WAITING, and the frame shown must
		// stay the same object for 100 ms.
		first.pause();
		waitFor(() -> first.getState() == Thread.State.WAITING);
		Canvas still = Device.frame(title);
		Thread.sleep(100);
		assertSame(still, Device.frame(title));
		// Hiding the view makes Device's layout listener destroy the surface, which ends the first
		// loop thread; showing it again brings a new, live loop, and the sprite list read before
		// still holds its one sprite.
		title.setVisibility(View.GONE);
		ShadowLooper.idleMainLooper();
		assertFalse(first.isAlive());
		title.setVisibility(View.VISIBLE);
		ShadowLooper.idleMainLooper();
		assertNotSame(first, title.getGameLoop());
		assertTrue(title.getGameLoop().isAlive());
		assertEquals(1, sprites.size());
		Canvas again = Device.frame(title);
		waitFor(() -> Device.frame(title) != again);
	}

	@Test
	public void sheetFramesAdvanceWrapAndAOneShotEnds() {
		// 300 / 4 = 75 pixels per frame. After one update the frame is 2, so column (2-1)%4 = 1
		// and row 0, and Sprite.onDraw takes Rect(75, 0 - 150, 75) and draws it at (10,20).
		Image meteor = new Image(10, 20, new Random(), sheet(300, 300), 4, 4);
		meteor.update();
		assertEquals("", draws(meteor));
		meteor.setVisible(true);
		assertEquals("\nBitmap (300 x 300) at (10,20) with height=75 and width=75 taken from Rect(75, 0 - 150, 75)",
				draws(meteor));
		// Fourteen more steps reach frame 16, the last of 4 x 4; the next step wraps back to 1.
		for (int i = 0; i < 14; i++) meteor.update();
		assertEquals(16, meteor.getCurrentFrame());
		meteor.update();
		assertEquals(1, meteor.getCurrentFrame());

		Image explosion = new Image(0, 0, new Random(), sheet(300, 300), 4, 4);
		explosion.setOneRotation(true);
		explosion.setVisible(true);
		explosion.startAnimation();
		// A one-shot run of 15 steps ends crashed and draws nothing; a further update starts again
		// at frame 1.
		for (int i = 0; i < 15; i++) explosion.update();
		assertTrue(explosion.isCrashed());
		assertEquals("", draws(explosion));
		explosion.update();
		assertEquals(1, explosion.getCurrentFrame());
	}

	/** The alpha that the sprite shows at its place when drawn; real pixels. */
	private static int shows(Sprite sprite) {
		// Canvas just big enough for the frame, so the pixel at the sprite's top-left corner is
		// one the sprite painted.
		Bitmap screen = Bitmap.createBitmap(sprite.getRightX(), sprite.getBottomY(), Bitmap.Config.ARGB_8888);
		sprite.onDraw(new Canvas(screen));
		return Color.alpha(screen.getPixel(sprite.getX(), sprite.getY()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void meteorsAndCometsMoveThenFadeOut() {
		BitmapImg rock = sheet(300, 300);
		rock.getBitmap().eraseColor(Color.GRAY);
		Image meteor = new Image(0, 0, 2, 3, new Random(), rock, 4, 4);
		meteor.setVisible(true);
		meteor.update();
		assertEquals(2, meteor.getY());
		// After crash, eight updates keep the meteor at y 2 and frame 1 with alpha 15, and the
		// ninth takes it to 0.
		meteor.crash();
		for (int i = 0; i < 8; i++) meteor.update();
		assertEquals(2, meteor.getY());
		assertEquals(1, meteor.getCurrentFrame());
		assertEquals(15, shows(meteor));
		meteor.update();
		assertEquals(0, shows(meteor));

		BitmapImg tail = sheet(1120, 30);
		tail.getBitmap().eraseColor(Color.CYAN);
		Comet comet = new Comet(0, 0, 2, 3, new Random(), tail, 1, 4);
		comet.setVisible(true);
		comet.update();
		// Comet.update moves it, and so does Image.update that it calls for the animation.
		assertEquals(4, comet.getX());
		assertEquals(2, comet.getY());
		// 5001 is not taken, so x stays 4.
		comet.setX(5001);
		assertEquals(4, comet.getX());
		comet.intercept();
		// After intercept the comet needs twelve updates to reach alpha 15 and a thirteenth to
		// reach 0.
		for (int i = 0; i < 12; i++) comet.update();
		assertEquals(15, shows(comet));
		comet.update();
		assertEquals(0, shows(comet));
	}

	@Test
	public void backgroundIsTiledAndTheEarthIsABottomStrip() {
		GameView.PX_RATIO = 1;
		String tiles = draws(new Background(100, 70, sheet(60, 60), 30, 30));
		// Tiles of 30 on 100 x 70 start at x 0, 30, 60, 90 and y 0, 30, 60: 4 x 3 = 12 draws, each
		// of the whole 30 x 30 tile.
		for (int x = 0; x < 100; x += 30) {
			for (int y = 0; y < 70; y += 30) {
				assertTrue(tiles.contains("at (" + x + "," + y + ") with height=30 and width=30 taken from Rect(0, 0 - 30, 30)"));
			}
		}
		assertEquals(12, tiles.split(" at ").length - 1);
		// The strip of height 10 sits at y = 70 - 10 = 60 and is stretched over the full width of
		// 100.
		assertTrue(draws(new BackEarth(100, 70, sheet(56, 10), 5))
				.endsWith("at (0,60) with height=10 and width=100 taken from Rect(5, 0 - 100, 10)"));
	}
}
