/*
 * Base class for screens drawn on a SurfaceView by a background loop thread. The constructor sets
 * up the sprite lists and a GameLoop, and registers a surface callback. When the surface is
 * created, the callback runs the subclass's onLoad (unless the old loop has terminated) and starts
 * the thread. While running, the thread calls update then onDraw under a lock on the holder. Touch
 * handling takes the same lock, so it never interleaves with a frame. When the surface is
 * destroyed, the callback stops the loop, wakes it if paused, and joins it. Background music is a
 * looping player built from backMusic.
 */
package com.zensanor.gameengine;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class GameView extends SurfaceView{

	/**
	 * Static scale for text sizes, shared by every view.
	 */
	public static float PX_RATIO=0.65f;
	
	//Protected
	protected GameLoop gameLoop; 
	/**
	 * Drawn first each frame and updated by update().
	 */
	protected ArrayList<Sprite> spritesNormal; 
	/**
	 * Drawn after the normal sprites, so it appears on top, but update() never updates it.
	 */
	protected ArrayList<Sprite> spritesSpecial; 
	protected MediaPlayer player; 
	/**
	 * Raw resource id for the music; startBackMusic plays nothing when this is 0 or less.
	 */
	protected int backMusic;
	protected Context context;
		
	//Privated
	private SurfaceHolder surfaceHolder;	
	
		
	//-------------------------------------------------------------------
	// Constructores
	//-------------------------------------------------------------------
	public GameView(Context context) {
		super(context);
		this.context=context;
		spritesNormal=new ArrayList<Sprite>();
		spritesSpecial=new ArrayList<Sprite>();
		gameLoop=new GameLoop(this);
		surfaceHolder=getHolder();
		surfaceHolder.addCallback(new SurfaceHolder.Callback(){
			
			//-----------------------------------------------------
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				boolean retry=true;
				// Cleared before the join so that run's loop exits after its current frame.
				gameLoop.setRunning(false);
				// A paused loop blocks in wait(), so restart() notifies it to wake up and see
				// running false. Without this, the join would block forever. restart() also starts
				// the music, which stopBackMusic then releases.
				if(gameLoop.isPaused()){
					gameLoop.restart();
					stopBackMusic();
				}					
				// Retries the join until it completes; an interrupt only causes another attempt.
				while(retry){
					try{
						gameLoop.join();
						retry=false;
					}catch(InterruptedException ex){
						//Try again shutting down the thread
					}						
				}	
			}
			//-----------------------------------------------------
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// A Thread cannot be started twice, so a finished loop is replaced with a fresh
				// one. onLoad runs only in the other branch, for example on first creation while
				// the loop is still NEW.
				if(gameLoop.getState()==Thread.State.TERMINATED){
					gameLoop=new GameLoop(GameView.this);
				}else{
					onLoad();
				}
				gameLoop.setRunning(true);
				gameLoop.start();		
			}
			//-----------------------------------------------------
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {				
			}
		});
	}
	
	//-------------------------------------------------------------------
	// Métodos públicos
	//-------------------------------------------------------------------	
	/**
	 * Create sprites and load
	 */
	protected abstract void onLoad();
	
	/**
	 * Sobreescribimos método onDraw (Dibuja el View)
	 */
	@Override
	protected void onDraw(Canvas can){
		// With a null argument, uses the loop's locked canvas if it has one, otherwise a bare
		// Canvas not tied to the surface, so nothing drawn there is shown.
		if(can==null){
			can=gameLoop.getCanvas();
			if(can==null){
				can=new Canvas();
			}
		}
		// Clears the frame to dark green before the sprites are drawn.
		can.drawRGB(0, 20, 0);
		Iterator<Sprite> it=spritesNormal.iterator();
		Sprite sprite;
        while(it.hasNext()){
        	sprite=it.next();
        	sprite.onDraw(can);
        }
        it=spritesSpecial.iterator();
        while(it.hasNext()){
        	sprite=it.next();
        	sprite.onDraw(can);
        }
	}
	
	/**
	 * Sobreescribimos método OnTouchEvent de la interface
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The same lock the loop holds during update and draw, so subclasses can change sprites
		// here without disturbing a frame.
		synchronized(getHolder()){
			touchEvents(event);
		}
		// Always consumes the event.
		return true;
	}	

	/**
	 * Procesamiento táctil
	 * @param event
	 */
	public abstract void touchEvents(MotionEvent event);
	
	/**
	 * Actualiza estado de cada elemento
	 */
	public void update(){
		Iterator<Sprite> it=spritesNormal.iterator();
		Sprite sprite;
        while(it.hasNext()){
        	sprite=it.next();
        	sprite.update();
        }
	}
	
	//-------------------------------------------------------------------
	// Getters and Setters
	//-------------------------------------------------------------------
	public GameLoop getGameLoop() {
		return gameLoop;
	}

	public MediaPlayer getPlayer() {
		return player;
	}
	
	public void setPlayer(MediaPlayer player) {
		this.player = player;
	}
	
	public void startBackMusic(){
		// Releases any previous player before creating a new one.
		if(player!=null){
			//Si existe el player lo soltamos para liberar memoria
			player.release();
		}
		if(context!=null && backMusic>0){
			player=MediaPlayer.create(context, backMusic);
			player.setLooping(true);
			player.start();
		}		
	}
	
	/**
	 * Called by pause() and on surface destruction; because the player is released, resuming goes
	 * through startBackMusic and the music begins again from the start.
	 */
	public void stopBackMusic(){
		if(player!=null){
			//Si existe el player lo soltamos para liberar memoria
			player.release();
		}
	}
	

	//-------------------------------------------------------------------
	// Atributos constantes
	//-------------------------------------------------------------------
	public final long FPS=30;

}//class
