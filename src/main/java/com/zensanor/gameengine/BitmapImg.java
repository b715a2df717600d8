/*
 * Pairs a decoded bitmap with the pixel width and height it should be drawn at, all changeable
 * through setters.
 */
package com.zensanor.gameengine;

import android.graphics.Bitmap;

public class BitmapImg {

	//-------------------------------------------
	// Atributos
	//-------------------------------------------	
	private Bitmap bitmap;
	/**
	 * The width and height are supplied by the caller, such as TitleView's 600x800 or 900x1200,
	 * and are not read from the bitmap, so they can differ from its real size.
	 */
	private int widthPx;
	private int heightPx;	

	//-------------------------------------------
	// Constructor
	//-------------------------------------------	
	public BitmapImg(Bitmap bitmap, int widthPx, int heightPx) {
		super();
		this.bitmap = bitmap;
		this.widthPx = widthPx;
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
		return widthPx;
	}

	public void setWidthPx(int widthPx) {
		this.widthPx = widthPx;
	}

	public int getHeightPx() {
		return heightPx;
	}

	public void setHeightPx(int heightPx) {
		this.heightPx = heightPx;
	}

}
