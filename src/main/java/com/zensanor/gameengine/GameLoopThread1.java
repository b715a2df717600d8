package com.zensanor.gameengine;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

/**
 * Allows calling onDraw directly from the loop.
 */
@SuppressLint("WrongCall")
public class GameLoopThread1 extends Thread{

	private GameView gameView;
	private volatile boolean running;
	private Canvas can=null;

	/**
	 * Constructor
	 * @param gameView
	 */
	public GameLoopThread1(GameView gameView) {
		this.gameView=gameView;
	}

	/**
	 * Establece si hilo tiene que seguir procesando o se debe terminar
	 * @param run
	 */
	public void setRunning(boolean run) {
		running=run;
	}

	/**
	 * Devuelve si hilo está en proceso o se ha terminado
	 * @return
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Sobreescribimos run
	 */
	@Override
	public void run() {
		// Integer division: 1000 / 30 = 33 ms per frame.
		long ticksPS=1000/gameView.FPS;
		long startTime;
		long sleepTime;
		while(running){
			// Cleared each frame so that getCanvas locks a new canvas. The finally block posts it
			// only when locking succeeded.
			can=null;
			startTime=System.currentTimeMillis();
			try{
				can=getCanvas();
				synchronized(gameView.getHolder()){
					gameView.update();
					gameView.onDraw(can);
				}
			}finally{
				if(can!=null){
					gameView.getHolder().unlockCanvasAndPost(can);
				}
			}
			// Sleeps only what is left of the 33 ms. A slower frame is followed at once by the
			// next one.
			sleepTime=ticksPS-(System.currentTimeMillis()-startTime);
			if(sleepTime>0) {
				try{
					sleep(sleepTime);
				}catch(Exception ex){};
			}
		}
	}//run()

	/**
	 * Obtiene el lienzo
	 * @return Canvas
	 */
	public Canvas getCanvas(){
		if(can == null){
			can = gameView.getHolder().lockCanvas();
		}
		return can;
	}
}//class
