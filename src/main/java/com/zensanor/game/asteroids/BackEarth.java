package com.zensanor.game.asteroids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zensanor.gameengine.BitmapImg;
import com.zensanor.gameengine.GameView;
import com.zensanor.gameengine.Sprite;

/**
 * Sprite to display the back earth. This sprite forms the scenery that is located 
 * below the meteors.
 */
public class BackEarth extends Sprite{
	
	private BitmapImg mBitmap;
	
	/**
	 * Builder
	 * @param stageWidth
	 * @param stageHeight
	 * @param image
	 * @param imageWidthReal
	 */
	public BackEarth(int stageWidth, int stageHeight, BitmapImg image, int imageWidthReal){
		// The sprite keeps the source image, but onDraw only paints the composed stage-sized
		// bitmap built below.
		super(image);	
		//We make a favor to avoid scaling
		mBitmap = new BitmapImg(Bitmap.createBitmap(stageWidth, stageHeight, Bitmap.Config.ARGB_8888), 
				image.getWidthPx(), image.getHeightPx());
		Canvas mCanvas = new Canvas(mBitmap.getBitmap());
		Rect source;
		Rect destination;
		
		
			// Bottom strip as tall as the image's scaled height. Example: stageHeight 800, height
			// 100 px, PX_RATIO 1.5 gives top 650 and bottom 800.
			destination = new Rect(0, 
					(int)(stageHeight-image.getHeightPx()*GameView.PX_RATIO), 
					stageWidth, 
					(int)((int)(stageHeight-image.getHeightPx()*GameView.PX_RATIO)+image.getHeightPx()*GameView.PX_RATIO));
			// Takes columns from imageWidthReal up to stageWidth and rows down to the scaled
			// height.
			source = new Rect(imageWidthReal, 0, stageWidth, 
					(int)(image.getHeightPx()*GameView.PX_RATIO));				
			mCanvas.drawBitmap(image.getBitmap(), source, destination, null);					
		
	}
	
	/**
	 * Reset the back image.
	 * @param stageWidth
	 * @param stageHeight
	 * @param image
	 * @param imageWidthReal
	 */
	public void reposition(int stageWidth, int stageHeight, BitmapImg image, int imageWidthReal){
		// Replaces the composed bitmap whole, so a stage size change needs a call here.
		mBitmap = new BitmapImg(Bitmap.createBitmap(stageWidth, stageHeight, Bitmap.Config.ARGB_8888), 
				image.getWidthPx(), image.getHeightPx());
		//We make a trick to avoid scaling
		Canvas mCanvas = new Canvas(mBitmap.getBitmap());
		
		Rect source;
		Rect destination = new Rect(0, (int)(stageHeight-image.getHeightPx()*GameView.PX_RATIO), 
				stageWidth, 
				(int)((int)(stageHeight-image.getHeightPx()*GameView.PX_RATIO)+image.getHeightPx()*GameView.PX_RATIO));
		
		source = new Rect(imageWidthReal, 0, stageWidth, (int)(image.getHeightPx()*GameView.PX_RATIO));				
		mCanvas.drawBitmap(image.getBitmap(), source, destination, null);
		
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {	
		
			// Painted at the origin unscaled, since the bitmap already has the stage size.
			canvas.drawBitmap(mBitmap.getBitmap(), 0, 0, null);
		
	}
	
	

}
