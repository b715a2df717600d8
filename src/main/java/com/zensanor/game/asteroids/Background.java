/*
 * Pre-renders a stage-sized bitmap once by tiling the given image across it, then paints that
 * bitmap at the top-left corner on every frame. The tiling cost is paid only at construction.
 */
package com.zensanor.game.asteroids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zensanor.gameengine.BitmapImg;
import com.zensanor.gameengine.Sprite;

/**
 * Background sprite
 */
public class Background extends Sprite{
	
	private BitmapImg mBitmap;
	
	/**
	 * Builder.
	 * We trick to avoid resizing. 
	 * @param stageWidth
	 * @param stageHeight
	 * @param image
	 * @param imageWidthScreen
	 * @param imageHeightScreen
	 */
	public Background(int stageWidth, int stageHeight, BitmapImg image, 
			int imageWidthScreen, int imageHeightScreen){
		super(image);	
		mBitmap = new BitmapImg(Bitmap.createBitmap(stageWidth, stageHeight, 
				Bitmap.Config.ARGB_8888), image.getHeightPx(), image.getWidthPx());
		Canvas mCanvas = new Canvas(mBitmap.getBitmap());
		Rect source;
		Rect destination;
		// Every tile copies the same top-left region of the source image, imageWidthScreen by
		// imageHeightScreen.
		source = new Rect(0, 0, imageWidthScreen, imageHeightScreen);
		
		// Tiles start at 0 and step by the tile size until the stage is covered, and edge tiles
		// that run past the bitmap are clipped. With an 800x480 stage and 256x256 tiles, x takes
		// 0, 256, 512 and 768 and y takes 0 and 256, so 8 tiles are drawn. Tile sizes must be
		// positive or the loops never advance.
		for(int x=0; x<stageWidth; x+=imageWidthScreen){
			for(int y=0; y<stageHeight; y+=imageHeightScreen){
				destination = new Rect(x, y, x+imageWidthScreen, y+imageHeightScreen);
				mCanvas.drawBitmap(image.getBitmap(), source, destination, null);
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap.getBitmap(), 0, 0, null);
	}
	
}
