/*
 * Shows the title screen and hands off to the next activity. GameView calls onLoad when the
 * surface is first created. It builds a title sprite sized by the view width, reads the stored
 * high score and starts looping title music unless the incoming "AUDIO" extra turns it off. The
 * game loop thread calls onDraw each frame to draw the sprites, the start and high-score lines,
 * and a loading line after a tap. A touch down finishes the hosting activity and starts
 * MainActivity or IncompatibleActivity, depending on TitleActivity.isValidScreen, passing the
 * audio setting on as "AUDIO".
 */
package com.zensanor.game.asteroids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.zensanor.gameengine.BitmapImg;
import com.zensanor.gameengine.GameView;
import com.zensanor.gameengine.Sprite;

public class TitleView extends GameView {
	
	//Private
	private TitleActivity titleActivity;
	/**
	 * Filled in onLoad from preferences and drawn by onDraw.
	 */
	private int highScore=0;
	/**
	 * After onLoad this is 1 (music on) or 0 (off), and touchEvents forwards it to the next
	 * activity.
	 */
	private int audioOn=1;
	private Paint paint;
	/**
	 * Set on tap so that any later frame shows the loading line.
	 */
	private boolean clickLoading=false;
	/**
	 * Separate from GameView's player field; the getPlayer and setPlayer overrides expose this
	 * one.
	 */
	private MediaPlayer player;
	
	//-----------------------------------------------------------------------------------------
	//Constructor
	//-----------------------------------------------------------------------------------------
	public TitleView(Context con){
		super(con);
		// The cast requires the view to be built by a TitleActivity; any other Context throws
		// ClassCastException.
		titleActivity=(TitleActivity)con;
		context=titleActivity;
	}
	
	@Override
	//-----------------------------------------------------------------------------------------
	protected void onLoad() {
		
		Sprite title;
		Resources res=getResources();
		//Title
		if(getWidth()<=400){
			// Views 400 px wide or narrower use the 600x800 image, and wider views try the
			// 900x1200 one.
			title=new Sprite(new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.start_game1),600,800), 1,1); 
		}else{
			try{
				title=new Sprite(new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.start_game2),900,1200), 1,1);
			}catch(Exception e){
				// Any exception while loading the larger image falls back to the smaller one.
				title=new Sprite(new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.start_game1),600,800), 1,1); 
			}
		}
		
		// onDraw reuses this Paint for its text, so the sprite and the text share the yellow
		// colour and scaled size.
		paint=new Paint();
		configText(paint);
		title.setPaint(paint);
		title.setX(0);
		title.setY(0);
		title.setVisible(true);
		spritesNormal.add(title);
		
		//HighScore
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to 0 when no score has been saved.
		this.highScore=sp.getInt("HIGH_SCORE", 0);
		//Audio
		this.audioOn=((Activity)context).getIntent().getIntExtra("AUDIO", -1);
		// A missing extra reads as -1 and is treated like 1, so music plays by default; any other
		// value turns audio off.
		if(audioOn==1 || audioOn==-1){
			player=MediaPlayer.create(context, R.raw.start_meteor);
			player.setLooping(true);
			player.start();	
			// Normalises -1 to 1 so that only 0 or 1 is forwarded.
			audioOn=1;
		}else{
			audioOn=0;
		}
	}//onLoad()
	
	@Override
	//-----------------------------------------------------------------------------------------
	public void touchEvents(MotionEvent event) {
		// Only ACTION_DOWN acts; moves and releases are ignored.
		switch(event.getAction() & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN: 
				if(titleActivity.isValidScreen()){
					// Set before leaving so that a frame drawn before the surface goes shows the
					// loading line.
					clickLoading=true;
					Context ctx=getContext();
					((Activity)ctx).finish();
					this.destroyDrawingCache();
					Intent intent=new Intent(ctx, MainActivity.class);
					intent.putExtra("AUDIO", audioOn);
					ctx.startActivity(intent);
				}else{
					Context ctx=getContext();
					((Activity)ctx).finish();
					this.destroyDrawingCache();
					Intent intent=new Intent(ctx, IncompatibleActivity.class);
					intent.putExtra("AUDIO", audioOn);
					ctx.startActivity(intent);
				}
			break;
		}
		
	}//touchEvents(MotionEvent)
	
	@Override 
	//-----------------------------------------------------------------------------------------
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// super.onDraw only substitutes a canvas for its own use, so the text is skipped when the
		// caller passed null.
		if(canvas!=null){
			// Lines sit below the vertical centre: a height of 800 puts them at y 470, 490 and
			// 525.
			canvas.drawText("* "+context.getString(R.string.startGame), 12f, (getHeight()/2)+70, paint);
			canvas.drawText("* "+context.getString(R.string.highScore)+ " " + highScore, 12f, (getHeight()/2)+90, paint);
			if(clickLoading){
				canvas.drawText("> "+context.getString(R.string.loading), 12f, (getHeight()/2)+125, paint);
			}	
		}
	}
	
	
	//-------------------------------------------
	// Auxiliares
	//-------------------------------------------
	@Override
	public MediaPlayer getPlayer() {
		return player;
	}

	@Override
	public void setPlayer(MediaPlayer player) {
		this.player = player;
	}

	public boolean isAudioPlaying(){
		// Reports the setting, not whether the player is actually playing.
		return (this.audioOn!=0);
	}
	
	public void setAudio(boolean audioOn) {
		if(audioOn){
			this.audioOn=1;
			// A player that exists but is not playing is released and recreated, because a stopped
			// MediaPlayer needs preparing again before start.
			if(player!=null && !player.isPlaying()){
				player.release();
				player=null;
			}
			if(player==null){
				player=MediaPlayer.create(context, R.raw.start_meteor);
				player.setLooping(true);
				player.start();
			}
		}else{
			// Stopping keeps the player, so a later setAudio(true) finds it not playing and
			// replaces it.
			this.audioOn=0;
			if(player!=null && player.isPlaying()){
				player.stop();
			}			
		}
	}
	
	private void configText(Paint paint){
		paint.setColor(Color.YELLOW);
		// 25 scaled by PX_RATIO; with the default 0.65 this gives 16.25.
		paint.setTextSize(25*GameView.PX_RATIO);
	}

}//class
