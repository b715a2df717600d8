package com.zensanor.gameengine;

import android.graphics.Canvas;

/**
 * Frame loop thread with pause support. pause and restart also stop and start the view's
 * background music.
 */
public class ThreadProcess extends Thread{

	private GameView gameView;
	private volatile boolean running;
	private Canvas can=null;
	/**
	 * run reads this under this object's monitor. isPaused reads it without the lock.
	 */
	boolean pause=false;

	/**
	 * Constructor
	 * @param gameView
	 */
	public ThreadProcess(GameView gameView) {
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
	 * Obtiene el lienzo
	 * @return Canvas
	 */
	public Canvas getCanvas(){
		if(can == null){
			can = gameView.getHolder().lockCanvas();
		}
		return can;
	}

	/**
	 * Devuelve si la thread está en pausa
	 * @return
	 */
	public boolean isPaused(){
		return this.pause;
	}

	/**
	 * Pone en pausa el thread
	 */
	public synchronized void pause(){
		this.pause=true;
		gameView.stopBackMusic(); //Pausamos música de fondo
	}

	/**
	 * Quita la pausa del thread
	 */
	public synchronized void restart(){
		this.pause=false;
		gameView.startBackMusic(); //Reanudamos música de fondo que se ha pausado
		// Wakes the loop waiting in run so it goes on with the next frame.
		notify();
	}
	
	/**
	 * Sobreescribimos run
	 */
	@Override
    public void run() {
		// 1000 / 30 = 33 ms per frame with integer division.
		long ticksPS=1000/gameView.FPS;
		long startTime;
		long sleepTime;
		while(running){
			// A fresh canvas is locked each frame and posted in finally.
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
			sleepTime=ticksPS-(System.currentTimeMillis()-startTime);
			if(sleepTime>0) {
				try{
					sleep(sleepTime);
				}catch(Exception ex){};
			}
			// The pause flag is checked after each frame. A while loop is used so a wake-up while
			// still paused waits again.
			synchronized(this){
				while(pause){
					try{
						wait();
					}catch(Exception e){					
					};
				}
			}
			
		}
	}//run()
	


}//class
