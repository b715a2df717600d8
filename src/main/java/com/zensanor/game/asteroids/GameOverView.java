/*
 * Shows the game-over image centred on screen, with a game-over line and the score in yellow text;
 * the score is read from the launching intent. On load it plays a one-shot sound when the AUDIO
 * extra is 1. Touches are counted, and the fourth press finishes this activity and opens the title
 * screen, passing the audio setting along.
 */
package com.zensanor.game.asteroids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.zensanor.gameengine.BitmapImg;
import com.zensanor.gameengine.GameView;
import com.zensanor.gameengine.Sprite;

/**
 * View component that will display the GameOver screen.
 * 
 */
public class GameOverView extends GameView{
	
	private MediaPlayer player;
	/**
	 * A value of 1 means audio on. onLoad overwrites it from the AUDIO extra, which defaults to 0
	 * (off) when absent.
	 */
	private int audioOn = 1;
	private Paint paint;
	private int score;
	Context context;
	
	/**
	 * Touches so far. Restart fires only after three earlier presses have been counted.
	 */
	private int restartGameCount = 0;
	
	public GameOverView(Context context){
		super(context);
		this.context = context;
	}
	
	/**
	 * onLoad: load the fonts, sprites, etc.
	 */
	@Override	
	protected void onLoad() {
		Resources res = getResources();
		BitmapImg b;
		Sprite spriteAux;		
		
		b = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.gameover), 300, 300);
		spriteAux = new Sprite(b, 1, 1);
		// Centring is half the view size minus half the sprite size. A 480-wide view with a
		// 200-wide sprite gives x = 240 - 100 = 140.
		spriteAux.setX(this.getWidth()/2-spriteAux.width/2);
		spriteAux.setY(this.getHeight()/2-spriteAux.height/2);		
		spriteAux.setVisible(true);
		paint = new Paint(); 
		configText(paint);
		spriteAux.setPaint(paint);
		spritesNormal.add(spriteAux);	
		
		// The context must be the hosting Activity, because the cast reads the extras that the
		// previous screen put in its intent. A missing SCORE extra shows as 0.
		score = ((Activity)context).getIntent().getIntExtra("SCORE", 0);
		audioOn = ((Activity)context).getIntent().getIntExtra("AUDIO", 0);
		if(audioOn==1){
			player = MediaPlayer.create(context, R.raw.gameover_meteor);
			player.setLooping(false);
			player.start();
		}
	}

	@Override
	public void touchEvents(MotionEvent event) {
		// Masking keeps only the action code, so only the first finger going down counts; moves,
		// lifts and extra pointers are ignored. Presses 1 to 3 raise the count from 0 to 3, and
		// press 4 restarts.
		if ((event.getAction() & MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN){
			if(restartGameCount>=3)restart();
			restartGameCount++;
		}		
	}
	
	@Override
	public MediaPlayer getPlayer(){
		return player;
	}
	
	@Override
	public void setPlayer(MediaPlayer player){
		this.player = player;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {	
		super.onDraw(canvas);
		// Text is drawn only when a canvas is given, at x 12 on baselines 40 and 60.
		if (canvas==null) return;
		canvas.drawText("* "+this.context.getString(R.string.gameOver), 12, 40, paint);
		canvas.drawText("* "+this.context.getString(R.string.score)+
				" "+score, 12, 60, paint);
	}
	
	/**
	 * The game is restarted
	 */
	public void restart(){
		Context c =  this.getContext();
		((Activity)c).finish();
		Intent intent = new Intent(c, TitleActivity.class);
		intent.putExtra("AUDIO", audioOn);
		c.startActivity(intent);
	}
	
	private void configText(Paint paint){
		paint.setColor(Color.YELLOW);
		// Text size scales with PX_RATIO; a ratio of 1.5 turns the base 25 into 37.5.
		paint.setTextSize(25*GameView.PX_RATIO);
	}
	

}
