/*
 * Tests the screens around the game: the title, the notice for unsupported screen sizes and the
 * game-over screen. Each is started through Device with the intent the app itself would send, then
 * checked by the text and bitmaps in its last frame, by its media player's state and by the next
 * activity it starts. Menu items are clicked through the activity's shadow, and activity lifecycle
 * steps go through the ActivityController that Device returns.
 */
package com.zensanor.game.asteroids;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The title, the notice for unsupported screens and the game-over screen. */
public class ScreensTest extends ScreenTest {

	@Test
	public void titleDrawsImageTextAndLoopsMusic() throws Exception {
		// commit writes the high score before the title reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("HIGH_SCORE", 7).commit();
		TitleView title = (TitleView) Device.view(Device.start(Device.launcher()).get());
		shows(title, "* High score 7");
		assertNotNull(text(title, "* Start game"));
		assertTrue(drawn(title).contains("start_game2"));
		assertTrue(title.getPlayer().isPlaying() && title.getPlayer().isLooping());
	}

	@Test
	public void touchOnTitleStartsTheGameWithTheAudioSetting() throws Exception {
		Activity screen = Device.start(Device.launcher()).get();
		TitleView title = (TitleView) Device.view(screen);
		touch(title, 100, 100);
		// The loading line is drawn before the title finishes, and the game is started with audio
		// on by default.
		shows(title, "> Loading\u2026");
		assertTrue(screen.isFinishing());
		Intent game = next();
		assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(1, game.getIntExtra("AUDIO", -1));
	}

	@Test
	public void tooLargeScreensGetTheNotice() throws Exception {
		// One large and one normal configuration; both lead to the notice after a touch on the
		// title.
		for (String screen : new String[] {"w720dp-h960dp-xlarge-mdpi", "w360dp-h640dp-normal-xxhdpi"}) {
			RuntimeEnvironment.setQualifiers(screen);
			touch(Device.view(Device.start(Device.launcher()).get()), 10, 10);
			assertEquals(IncompatibleActivity.class.getName(), next().getComponent().getClassName());
			// Released here, as the After method runs only once, after the loop.
			Device.release();
		}
	}

	@Test
	public void titleMenuTogglesAudioShowsAboutAndExits() throws Exception {
		Activity screen = Device.start(Device.launcher()).get();
		TitleView title = (TitleView) Device.view(screen);
		MediaPlayer music = title.getPlayer();
		// The first audio_off click stops the music; the second starts it again on a new player.
		shadowOf(screen).clickMenuItem(R.id.audio_off);
		assertFalse(music.isPlaying());
		shadowOf(screen).clickMenuItem(R.id.audio_off);
		assertNotSame(music, title.getPlayer());
		assertTrue(title.getPlayer().isPlaying());
		shadowOf(screen).clickMenuItem(R.id.about);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(screen).clickMenuItem(R.id.exit);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noticeIsDrawnAtMidHeightAndATouchClosesIt() throws Exception {
		Activity screen = Device.start(intent(IncompatibleActivity.class, "AUDIO", 1)).get();
		IncompatibleView notice = (IncompatibleView) Device.view(screen);
		String line = screen.getString(R.string.incompatibleScreen);
		shows(notice, line);
		// The notice's line is drawn at half the view's height, with no tolerance.
		assertEquals(notice.getHeight() / 2, text(notice, line).y, 0);
		touch(notice, 10, 10);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void gameOverShowsScorePlaysOnceAndTheFourthTouchRestarts() throws Exception {
		// The AUDIO extra goes with the score so the restart can pass it on.
		Activity screen = Device.start(intent(GameOverActivity.class, "SCORE", 120).putExtra("AUDIO", 1)).get();
		GameOverView over = (GameOverView) Device.view(screen);
		shows(over, "* Game over");
		assertNotNull(text(over, "* Score 120"));
		assertTrue(drawn(over).contains("gameover"));
		assertTrue(over.getPlayer().isPlaying() && !over.getPlayer().isLooping());
		// Three touches leave the screen open and the fourth finishes it, passing AUDIO 1 on.
		for (int i = 0; i < 3; i++) touch(over, 10, 10);
		assertFalse(screen.isFinishing());
		touch(over, 10, 10);
		assertTrue(screen.isFinishing());
		assertEquals(1, next().getIntExtra("AUDIO", -1));
	}

	@Test
	public void gameOverMenu() throws Exception {
		Activity screen = Device.start(intent(GameOverActivity.class, "AUDIO", 1)).get();
		shadowOf(screen).clickMenuItem(R.id.pause);
		shadowOf(screen).clickMenuItem(R.id.about);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(screen.isFinishing());
		shadowOf(screen).clickMenuItem(R.id.exit);
		assertTrue(screen.isFinishing());
		// Clears the finishing flag left by exit so that restart's own effect can be checked.
		shadowOf(screen).resetIsFinishing();
		shadowOf(screen).clickMenuItem(R.id.restart);
		assertTrue(screen.isFinishing());
		Intent title = next();
		assertEquals(TitleActivity.class.getName(), title.getComponent().getClassName());
		assertEquals(1, title.getIntExtra("AUDIO", -1));
	}

	@Test
	public void musicStopsInTheBackgroundAndPlaysOnReturn() throws Exception {
		ActivityController<TitleActivity> controller = Device.start(Device.launcher());
		TitleView title = (TitleView) Device.view(controller.get());
		// EMULATE makes the shadow answer calls in the wrong player state as a device's player
		// would.
		shadowOf(title.getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		controller.pause();
		assertFalse(title.getPlayer().isPlaying());
		controller.resume();
		assertTrue(title.getPlayer().isPlaying());
		shadowOf(controller.get()).clickMenuItem(R.id.audio_off);
		// With audio turned off, a pause and resume leave the music stopped.
		controller.pause().resume();
		assertFalse(title.getPlayer().isPlaying());
		MediaPlayer music = title.getPlayer();
		// Destroying the screen releases its player, which puts the shadow in END; the game and
		// game-over screens are checked the same way below.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

		ActivityController<MainActivity> game = Device.start(intent(MainActivity.class, "AUDIO", 1));
		ViewBase.MainView view = game.get().getGameView();
		shadowOf(view.getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		game.pause();
		game.resume();
		assertTrue(view.getPlayer().isPlaying());
		music = view.getPlayer();
		game.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());

		ActivityController<GameOverActivity> over = Device.start(intent(GameOverActivity.class, "AUDIO", 1));
		music = ((GameOverView) Device.view(over.get())).getPlayer();
		over.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}
}
