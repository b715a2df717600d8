package com.zensanor.game.asteroids;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.zensanor.gameengine.GameView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as a phone does, from the launcher activity, lets its own loop draw for a
 * moment and writes the last frame shown to target/screen.png. Run: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		GameView view = Device.view(Device.start(Device.launcher()).get());
		Thread.sleep(1500);
		File png = new File("target/screen.png").getAbsoluteFile();
		SurfaceHolder holder = view.getHolder();
		synchronized (holder) {
			try (FileOutputStream out = new FileOutputStream(png)) {
				Device.bitmap(view).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		Device.release();
		System.out.println("The screen: " + png);
	}
}
