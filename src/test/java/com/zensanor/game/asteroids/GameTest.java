/*
 * Tests the game screen started with AUDIO 1, as the title starts it. Each test calls play, then
 * works on the view's public lists and, by reflection, its private fields such as score, level and
 * countLevel. Direct calls to update and touch run inside a block on the holder, the lock that
 * frames are read under. meteorAt and hitEarth set up one live meteor where a test needs it, so
 * touches and earth hits land on it alone.
 */
package com.zensanor.game.asteroids;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The game screen, as the title starts it with audio on. */
public class GameTest extends ScreenTest {

	private MainActivity screen;
	private ViewBase.MainView game;
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Waiting for "Score 0" means a first game frame has been shown before the test goes on.
	 */
	private void play() throws Exception {
		screen = Device.<MainActivity>start(intent(MainActivity.class, "AUDIO", 1)).get();
		game = screen.getGameView();
		shows(game, "Score 0");
	}

	private int height() throws Exception {
		return get(game, "realHeightAdmob");
	}

	/** A meteor not yet hit, alone at x, y; the comets and the other meteors are moved away. */
	private Image meteorAt(int x, int y) {
		// Updates run until some meteor is not crashed; the last such meteor in the list is taken.
		Image meteor = null;
		while (meteor == null) {
			for (Image m : game.objects) if (!m.isCrashed()) meteor = m;
			if (meteor == null) game.update();
		}
		// Moving every other meteor and comet to y -500 keeps them out of the touch and the earth
		// check.
		for (Image m : game.objects) m.setY(-500);
		for (Comet c : game.comets) c.setY(-500);
		meteor.setX(x);
		meteor.setY(y);
		return meteor;
	}

	private Image hitEarth() throws Exception {
		// A meteor at the play area's height, so the next update counts it as hitting the earth.
		Image meteor = meteorAt(0, height());
		game.update();
		return meteor;
	}

	@Test
	public void gameScreenLoadsAndMeteorsFallInWaves() throws Exception {
		play();
		assertSame(game, Device.view(screen));
		assertNotNull(screen.getAdView());
		assertNotNull(text(game, "Level 1"));
		for (String image : new String[] {"background1", "back_earth1", "sprite_asteroid", "life", "sprite_button_1", "sprite_comet1"}) {
			assertTrue(image, drawn(game).contains(image));
		}
		assertTrue(game.getPlayer().isPlaying());
		Image meteor = game.objects.get(0);
		int y = meteor.getY();
		waitFor(() -> meteor.getY() > y);
		ArrayList<Image> wave = game.objects;
		synchronized (game.getHolder()) {
			for (Image m : wave) m.intercept();
		}
		waitFor(() -> game.objects != wave);
	}

	@Test
	public void touchInterceptsAMeteor() throws Exception {
		play();
		Image meteor;
		synchronized (game.getHolder()) {
			meteor = meteorAt(100, 40);
			// A touch 10 pixels inside the meteor at (100,40) lands in the top height band, worth
			// 23 points.
			touch(game, 110, 50);
			assertEquals(23, (int) get(game, "score"));
			Image explosion = game.explosions.get(0);
			// The explosion is centred on the meteor: its x is the meteor's x minus half the width
			// difference.
			assertEquals(100 - (explosion.width - meteor.width) / 2, explosion.getX());
		}
		waitFor(() -> meteor.getPaint().getAlpha() < 255);
		assertTrue(shadowOf(game.getSound()).wasResourcePlayed(R.raw.intercept_meteor));
	}

	@Test
	public void scoreGrowsByTheMeteorsHeightBand() throws Exception {
		play();
		synchronized (game.getHolder()) {
			// Points per fifth of the play height, top first; with a height of 500, band 0 has its
			// meteor at y 100 and the touch at y 110.
			int[] points = {23, 17, 14, 11, 8};
			for (int band = 0; band < 5; band++) {
				int score = get(game, "score");
				meteorAt(100, height() / 5 * (band + 1));
				touch(game, 110, height() / 5 * (band + 1) + 10);
				assertEquals(score + points[band], (int) get(game, "score"));
			}
		}
	}

	@Test
	public void meteorHittingTheEarthCostsTheLeftmostLifeOnce() throws Exception {
		play();
		synchronized (game.getHolder()) {
			Image meteor = hitEarth();
			game.update();
			// Index 2 is the leftmost life, as livesGoFromTheLeft checks; the extra update must
			// not cost a second life.
			assertTrue(game.lifes.get(2).isCrashed());
			assertFalse(game.lifes.get(1).isCrashed());
			Image explosion = game.explosions.get(5);
			assertEquals(meteor.getX() - (explosion.width - meteor.width) / 2, explosion.getX());
		}
		assertEquals(50, shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(shadowOf(game.getSound()).wasResourcePlayed(R.raw.chash_meteor));
	}

	@Test
	public void touchOnTheCometGivesBackALostLife() throws Exception {
		play();
		synchronized (game.getHolder()) {
			hitEarth();
			Comet comet = game.comets.get(0);
			comet.setX(100);
			comet.setY(100);
			touch(game, comet.getMiddleX(), 110);
			assertFalse(game.lifes.get(2).isCrashed());
			assertTrue(comet.isCrashing());
			// The star explosion's right edge lines up with the comet's right edge.
			assertEquals(100 + comet.width - game.explosionStar.width, game.explosionStar.getX());
		}
	}

	@Test
	public void livesGoFromTheLeftAndComeBackInOrder() throws Exception {
		play();
		synchronized (game.getHolder()) {
			assertTrue(game.lifes.get(2).getX() < game.lifes.get(0).getX());
			game.decLife();
			game.decLife();
			// Two lives lost and one given back returns index 1 first; two more give back index 2,
			// and the third finds every life there and leaves the score at 200.
			game.incLife();
			assertFalse(game.lifes.get(1).isCrashed());
			assertTrue(game.lifes.get(2).isCrashed());
			game.incLife();
			game.incLife();
			assertFalse(game.lifes.get(2).isCrashed());
			assertEquals(200, (int) get(game, "score"));
		}
	}

	@Test
	public void cometComesLateInALevel() throws Exception {
		play();
		synchronized (game.getHolder()) {
			Comet first = game.comets.get(0);
			meteorAt(0, 0);
			set(game, "countLevel", 70);
			game.update();
			assertSame(first, game.comets.get(0));
			set(game, "countLevel", 71);
			game.update();
			assertNotSame(first, game.comets.get(0));
		}
	}

	@Test
	public void pauseButtonStopsTheGameAndResumesIt() throws Exception {
		play();
		Image button = game.controls.get(0);
		MediaPlayer music = game.getPlayer();
		Image meteor;
		synchronized (game.getHolder()) {
			meteor = meteorAt(100, 100);
		}
		// Touching the pause button releases the music player, so its shadow is in END.
		touch(game, button.getMiddleX(), button.getY() + 5);
		assertTrue(game.getGameLoop().isPaused());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		waitFor(() -> game.getGameLoop().getState() == Thread.State.WAITING);
		int y = meteor.getY();
		// While paused, a touch on the meteor does not hit it and the meteor does not fall; the
		// second button touch plays music again and the fall goes on.
		touch(game, 110, y + 10);
		assertFalse(meteor.isCrashed());
		Thread.sleep(100);
		assertEquals(y, meteor.getY());
		touch(game, button.getMiddleX(), button.getY() + 5);
		assertTrue(game.getPlayer().isPlaying());
		waitFor(() -> meteor.getY() > y);
	}

	@Test
	public void levelsFollowEachOtherAndLevelTwelveEnds() throws Exception {
		play();
		synchronized (game.getHolder()) {
			// Phases that spawn no meteor follow each other, and each checks the level's count.
			set(game, "random", new Random() {
				@Override
				public int nextInt(int bound) {
					return 0;
				}
			});
			for (Image m : game.objects) m.intercept();
			set(game, "countLevel", 109);
			game.update();
			assertEquals(1, (int) get(game, "level"));
			set(game, "countLevel", 110);
			game.update();
			assertEquals(2, (int) get(game, "level"));
		}
		shows(game, "* Level 2");
		assertNotNull(text(game, "* " + screen.getString(R.string.messageLevel)));
		assertTrue(shadowOf(game.getSound()).wasResourcePlayed(R.raw.new_level));
		touch(game, 5, 5);
		touch(game, 5, 5);
		synchronized (game.getHolder()) {
			set(game, "level", 11);
			set(game, "countLevel", 610);
			game.update();
			assertEquals(12, (int) get(game, "level"));
			touch(game, 5, 5);
			touch(game, 5, 5);
			set(game, "score", 500);
			set(game, "countLevel", 660);
			game.update();
		}
		shows(game, "* " + screen.getString(R.string.thanks1));
		assertNotNull(text(game, "* Score 500"));
		assertEquals(500, prefs.getInt("HIGH_SCORE", 0));
		touch(game, 5, 5);
		assertTrue(screen.isFinishing());
		Intent title = next();
		assertEquals(TitleActivity.class.getName(), title.getComponent().getClassName());
		// The title is started again with the same audio setting.
		assertEquals(1, title.getIntExtra("AUDIO", -1));
	}

	/** Three meteors hit the earth with the score given, the high score saved before given. */
	private void loseEveryLife(int highScore, int score) throws Exception {
		// commit writes the high score before the screen reads it.
		prefs.edit().putInt("HIGH_SCORE", highScore).commit();
		play();
		synchronized (game.getHolder()) {
			set(game, "score", score);
			for (int i = 0; i < 3; i++) hitEarth();
		}
	}

	@Test
	public void lastLifeLostEndsTheGame() throws Exception {
		loseEveryLife(30, 40);
		// 40 beats the saved 30, so it is stored and passed to the game-over screen with the audio
		// setting.
		assertEquals(40, prefs.getInt("HIGH_SCORE", 0));
		assertTrue(screen.isFinishing());
		Intent over = next();
		assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
		assertEquals(40, over.getIntExtra("SCORE", 0));
		assertEquals(1, over.getIntExtra("AUDIO", 0));
	}

	@Test
	public void highScoreIsKeptUnlessBeaten() throws Exception {
		loseEveryLife(50, 40);
		// 40 does not beat the saved 50, which stays.
		assertEquals(50, prefs.getInt("HIGH_SCORE", 0));
	}

	@Test
	public void gameMenuPausesShowsAboutAndExits() throws Exception {
		play();
		shadowOf(screen).clickMenuItem(R.id.pause);
		assertTrue(game.getGameLoop().isPaused());
		shadowOf(screen).clickMenuItem(R.id.pause);
		assertFalse(game.getGameLoop().isPaused());
		shadowOf(screen).clickMenuItem(R.id.about);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Exit from a paused game sets the exit flag, leaves the loop unpaused and finishes the
		// screen.
		shadowOf(screen).clickMenuItem(R.id.pause);
		shadowOf(screen).clickMenuItem(R.id.exit);
		assertTrue(game.isExit());
		assertFalse(game.getGameLoop().isPaused());
		assertTrue(screen.isFinishing());
	}
}
