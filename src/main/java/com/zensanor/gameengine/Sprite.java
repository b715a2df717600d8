package com.zensanor.gameengine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Image drawn at x, y. The image is a sheet of rows x columns frames, counted from 1 left to
 * right and top to bottom; while the animation is on, each update shows the next frame.
 */
public class Sprite {

	//-------------------------------------------
	// Atributos
	//-------------------------------------------
	/**
	 * Size of one frame in the decoded bitmap's pixels.
	 */
	public int width;
	public int height;

	private BitmapImg image;
	private int columns;
	private int x;
	private int y;
	private boolean visible=false;
	private Paint paint;
	private int animation=0;
	private int firstFrame=1;
	private int lastFrame;
	private int currentFrame=1;
	/**
	 * 1 wraps from the last frame back to the first one, 0 holds the last frame.
	 */
	private int loop=1;
	/**
	 * Reused by onDraw, which runs every frame on the loop thread.
	 */
	private final Rect source=new Rect();
	private final Rect destination=new Rect();

	//-------------------------------------------
	// Constructores
	//-------------------------------------------
	public Sprite(BitmapImg image, int rows, int columns) {
		this.image=image;
		this.columns=columns;
		this.width=image.getBitmap().getWidth()/columns;
		this.height=image.getBitmap().getHeight()/rows;
		this.lastFrame=rows*columns;
	}

	public Sprite(BitmapImg image) {
		this(image, 1, 1);
	}

	//-------------------------------------------
	// Métodos públicos
	//-------------------------------------------
	/**
	 * One step of the animation when it is on.
	 */
	public void update() {
		if(animation==1){
			if(currentFrame<lastFrame){
				currentFrame++;
			}else if(loop==1){
				currentFrame=firstFrame;
			}
		}
	}

	/**
	 * Draws the current frame, unscaled, with the sprite's paint.
	 */
	public void onDraw(Canvas canvas) {
		if(!visible) return;
		int col=(currentFrame-1)%columns;
		int row=(currentFrame-1)/columns;
		source.set(col*width, row*height, (col+1)*width, (row+1)*height);
		destination.set(x, y, x+width, y+height);
		canvas.drawBitmap(image.getBitmap(), source, destination, paint);
	}

	/**
	 * @param animation 1 animates, 0 stops
	 */
	public void setAnimation(int animation) {
		this.animation=animation;
	}

	/**
	 * Animates from firstFrame to lastFrame, starting at firstFrame.
	 * @param animation 1 animates, 0 stops
	 * @param loop 1 wraps back to firstFrame, 0 holds lastFrame
	 */
	public void setAnimation(int animation, int firstFrame, int lastFrame, int loop) {
		this.animation=animation;
		this.firstFrame=firstFrame;
		this.currentFrame=firstFrame;
		this.lastFrame=lastFrame;
		this.loop=loop;
	}

	/**
	 * Also moves the animation back to this frame.
	 */
	public void setFirstFrame(int firstFrame) {
		this.firstFrame=firstFrame;
		this.currentFrame=firstFrame;
	}

	//-------------------------------------------
	// Getters/Setters
	//-------------------------------------------
	public int getCurrentFrame() {
		return currentFrame;
	}

	public int getLastFrame() {
		return lastFrame;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x=x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y=y;
	}

	public int getRightX() {
		return x+width;
	}

	public int getBottomY() {
		return y+height;
	}

	public int getMiddleX() {
		return x+width/2;
	}

	public void setVisible(boolean visible) {
		this.visible=visible;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint=paint;
	}

}//class
