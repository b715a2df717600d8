/*
 * A ThreadProcess bound to one GameView, adding no behaviour of its own.
 */
package com.zensanor.gameengine;

public class GameLoop extends ThreadProcess {

	public GameLoop(GameView gameView) {
		super(gameView);
	}

}
