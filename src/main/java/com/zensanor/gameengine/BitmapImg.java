package com.zensanor.gameengine;

import android.graphics.Bitmap;

/**
 * Bitmap plus width and height in pixels. The sizes are stored exactly as the caller passes them
 * and are not read from the bitmap.
 */
public class BitmapImg {

	//-------------------------------------------
	// Atributos
	//-------------------------------------------	
	private Bitmap bitmap;
	private int weidthPx;
	private int heightPx;	

	//-------------------------------------------
	// Constructor
	//-------------------------------------------	
	public BitmapImg(Bitmap bitmap, int weidthPx, int heightPx) {
		super();
		this.bitmap = bitmap;
		this.weidthPx = weidthPx;
		this.heightPx = heightPx;
	}

	//-------------------------------------------
	// Getters/Setters
	//-------------------------------------------	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidthPx() {
		return weidthPx;
	}

	public void setWidthPx(int weidthPx) {
		this.weidthPx = weidthPx;
	}

	public int getHeightPx() {
		return heightPx;
	}

	public void setHeightPx(int heightPx) {
		this.heightPx = heightPx;
	}

}
