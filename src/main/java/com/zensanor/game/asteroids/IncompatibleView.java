/*
 * Draws one yellow line, vertically centred, saying the screen is not supported, and finishes the
 * hosting activity on the first finger press.
 */
package com.zensanor.game.asteroids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.zensanor.gameengine.GameView;

/**
 * View demonstrating that the screen resolution is not valid
 */
public class IncompatibleView extends GameView{
	
	private IncompatibleActivity incompatibleActivity;
	private Paint paint;

	public IncompatibleView(IncompatibleActivity activity) {
		super(activity);
		incompatibleActivity = activity;
		// The context field is inherited from GameView; onDraw reads the message string through
		// it.
		context = incompatibleActivity;
	}

	@Override
	protected void onLoad() {
		paint = new Paint();
		paint.setColor(Color.YELLOW);
		// A fixed size of 16, not scaled by PX_RATIO as the game-over text is.
		paint.setTextSize(16);	
		
	}

	@Override
	public void touchEvents(MotionEvent event) {		
		if ((event.getAction() & MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN){
			Context c =  this.getContext();
			((Activity)c).finish();
		}				
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);	
		if (canvas==null) return;		
		// The baseline sits at half the view height, 10 pixels in from the left.
		canvas.drawText(context.getString(R.string.incompatibleScreen), 10, 
				(this.getHeight()/2), paint);	
	}

}
