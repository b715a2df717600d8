/*
 * Runs an asteroid-defence game on a view: meteors fall, tapping one scores points, and a meteor
 * reaching the ground strip costs one of three lives. onLoad builds every sprite and hands them to
 * the inherited spritesNormal list. Each frame, update spawns a new wave once all meteors are
 * crashed, checks for ground hits and calls checkUpdate to launch a life-giving comet. touchEvents
 * handles taps on meteors, the comet, the pause button and the level-message screens. The methods
 * share changeLevel, countLevel and realHeightAdmob, and the lists must exist, so onLoad has to
 * run before update or touchEvents.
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
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zensanor.gameengine.BitmapImg;
import com.zensanor.gameengine.GameView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Outer holder with no state of its own; all behaviour is in the nested MainView.
 */
public class ViewBase
{
	
	public static class MainView extends GameView
	{
		public final int SCREEN_SIZE_1 = 1;
		public final int SCREEN_SIZE_2 = 2;

		private Random random = new Random();
		/**
		 * A sprite sheet is split into a 4x4 frame grid for meteors and most explosions; a frame's
		 * width is the sheet width divided by colsSpriteDefault.
		 */
		private int rowsSpriteDefault = 4;
		private int colsSpriteDefault = 4; 
		
		private int score = 0;
		private int highScore = 0;
		private int level = 1;
		/**
		 * When nextLevel is called at this level, it shows the final screen instead of advancing.
		 */
		private final int lastLevel = 12;
		/**
		 * Counts meteors spawned in the current level. nextPhase increments it per meteor,
		 * nextLevel resets it to 0, and update and checkUpdate compare it against level-based
		 * thresholds.
		 */
		private int countLevel = 0;
		private boolean gameOver = false;
		
		/**
		 * Screen state: 0 is normal play, 1 is set by nextLevel, a tap moves 1 to 2 and a second
		 * tap moves 2 to 0, and -1 marks the final screen, where the next tap restarts. Waves only
		 * spawn while it is 0.
		 */
		private int changeLevel = 0;
		private boolean exit = false;
		/**
		 * Next index into explosions for a meteor hit; interceptExplosion cycles it over 0 to 4.
		 */
		private int interExplosionCTRL = 0;
		/**
		 * 1 enables sound; read from the "AUDIO" intent extra and passed on to the next activity.
		 */
		private int audioOn = 1;
		private BitmapImg bitmapImg = null;
		private BitmapImg bitmapImg01 = null;
		private BitmapImg bitmapImg02 = null;
		private BitmapImg bitmapImg03 = null;
		private BitmapImg bitmapImg04 = null;
		private BitmapImg bitmapImg05 = null;
		private BitmapImg bitmapImg06 = null;
		private BitmapImg bitmapComet = null;
		private BitmapImg bitmapButton = null;
		/**
		 * Allows one life-giving comet per level; checkUpdate clears it and nextLevel sets it
		 * again.
		 */
		private boolean throwLife = true;
		/**
		 * Speed bonus from 0 to 7, picked in onLoad from the playable height, so taller screens
		 * get faster meteors and comets.
		 */
		private int addVelScreen = 0;
		
		protected Background background;
		protected BackEarth backEarth;

		
		protected ArrayList<Image> objects;
		protected ArrayList<Image> lifes;
		protected ArrayList<Image> explosions;
		protected ArrayList<Image> controls;
		protected Image explosionStar;
		protected Comet explosionComet;
		protected ArrayList<Comet> comets;
		
		private Paint paint;
		
		//objects for handling sound
		private SoundPool sound;
		private int soundIdMeteorIntercept;
		private int soundIdMeteorCrash;
		private int soundIdNewLevel;
		
		/**
		 * Distance above the playable bottom at which a meteor counts as hitting the ground.
		 */
		private int explPointY = 35;
		/**
		 * Ad height supplied through setHeightAdMob; only calcHeightAdjustAdmob reads it.
		 */
		private int heightAdMob = 0;
		/**
		 * Playable height: the view height minus the ad area. Every bottom-anchored position and
		 * the score bands are based on it.
		 */
		private int realHeightAdmob = 0;
		/**
		 * Last ad-view height seen by recalcHeightAdmob.
		 */
		private int hAdmobDynamic = 0;
		
		private boolean refreshValues = true;

		Resources res;
		
		private MainActivity mainActivity;

		/**
		 * The context must be a MainActivity; the cast fails otherwise. The view registers itself
		 * with that activity.
		 */
		public MainView(Context con, AttributeSet attr) {
			super(con);
			mainActivity = (MainActivity)con;
			mainActivity.setGameView(this);
			random = new Random();
		}

		@Override
		protected void onLoad() {
			gameOver = false;
			res = getResources();
			objects = new ArrayList<Image>();
			lifes = new ArrayList<Image>();
			explosions = new ArrayList<Image>();
			comets = new ArrayList<Comet>();
			controls = new ArrayList<Image>();

			calcPxRatio(res);
			calcHeightAdjustAdmob();

			//define paint
			paint = new Paint();
			configText(paint);
			
			// A missing extra reads as 0, so sound stays off.
			audioOn = ((Activity)context).getIntent().getIntExtra("AUDIO", 0);
			
			if(audioOn==1)
			{
				backMusic = R.raw.meteor_back;
				startBackMusic();
				// Up to 4 streams at once. The pool is only created when audio is on, which is why
				// every play call first checks audioOn.
				this.setSound(new SoundPool(4, AudioManager.STREAM_MUSIC, 0));
				
				soundIdMeteorIntercept = getSound().load(context, R.raw.intercept_meteor, 1);
				soundIdMeteorCrash = getSound().load(context, R.raw.chash_meteor, 1);
				soundIdNewLevel = getSound().load(context, R.raw.new_level, 1);
			}
			
			// For example, PX_RATIO 2 gives 56 pixels.
			explPointY = (int)(56 * PX_RATIO/2);
			fillBackground(true);
			
			// For example, a playable height of 700 falls in the 620 to 760 band, giving
			// addVelScreen 4.
			if(realHeightAdmob <= 260) addVelScreen = 0;
			else if(realHeightAdmob <= 340) addVelScreen = 1;
			else if(realHeightAdmob <= 490) addVelScreen = 2;
			else if(realHeightAdmob <= 620) addVelScreen = 3;
			else if(realHeightAdmob <= 760) addVelScreen = 4;
			else if(realHeightAdmob <= 900) addVelScreen = 5;
			else if(realHeightAdmob <= 1160) addVelScreen = 6;
			else addVelScreen = 7;
			
			//create objects
			bitmapImg01 = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.sprite_asteroid_1), 300, 300);
			bitmapImg02 = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.sprite_asteroid_2), 300, 300);
			bitmapImg03 = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.sprite_asteroid_3), 300, 300);
			bitmapImg04 = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.sprite_asteroid_4), 300, 300);
			bitmapImg05 = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.sprite_asteroid_5), 300, 300);
			bitmapImg06 = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.sprite_asteroid_6), 300, 300);
			// Subtracting one frame width keeps a meteor fully inside the screen horizontally.
			// random.nextInt needs this bound to be positive, so the view must be wider than one
			// frame.
			int limitImgX = getWidth()-(bitmapImg03.getBitmap().getWidth() / colsSpriteDefault);
			bitmapComet = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.sprite_comet1), 1120, 30);
			bitmapButton = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.sprite_button_1), 300, 300);
			
			//meteors
			for(int k=0;k<2;k++)
			{
				bitmapImg = randomBitmapMeteor();
				limitImgX = getWidth()- (bitmapImg.getBitmap().getWidth() / colsSpriteDefault);
				// nextInt(50)-60 gives a start y from -60 to -11, just above the top edge.
				Image imag = new Image(random.nextInt(limitImgX), random.nextInt(50)-60, addVelScreen+1, addVelScreen+3, random, bitmapImg, rowsSpriteDefault, colsSpriteDefault);
				imag.setVisible(true);
				objects.add(imag);
			}
			spritesNormal.addAll(objects);
			
			//lives
			for(int k=0;k<3;k++)
			{
				// Lives are laid out from the right edge leftward: k=0 sits at width-aux and k=2
				// at width-3*aux. So index 0 is rightmost, and decLife removes index 2 first.
				int aux = (int)(31 * PX_RATIO);
				Image imag = new Image(getWidth()-(((k+1)*aux)),realHeightAdmob-aux, random,
						new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.life), 30, 30), 1, 1);
				imag.setVisible(true);
				lifes.add(imag);
			}
			spritesNormal.addAll(lifes);
			
			//controls
			int aux_b = (int)(30 * PX_RATIO);
			// A single pause button, placed roughly at the horizontal centre of the bottom strip.
			Image imag_b = new Image(getWidth()/2-16,realHeightAdmob-aux_b, random,
					new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.sprite_button_1), 30, 30), 1, 1);
			imag_b.setVisible(true);
			controls.add(imag_b);
			spritesNormal.addAll(controls);
			
			//explosions
			for(int k=0;k<5;k++)
			{
				Image imag;
				if(k%2 == 0)
				{
					bitmapImg = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.explosion1), 512, 512);
					imag = new Image(50,50, 0, 1, random, bitmapImg, rowsSpriteDefault, colsSpriteDefault);
				}
				else
				{
					bitmapImg = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.explosion2), 512, 512);
					imag = new Image(50,50, 0, 1, random, bitmapImg, rowsSpriteDefault, colsSpriteDefault);
				}
				imag.setOneRotation(true);
				imag.stopAnimation();
				imag.setVisible(false);
				explosions.add(imag);
			}
			
			//earth explosion
			bitmapImg = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.explosion3), 409, 409);
			Image imag = new Image(50,50, 0, 1, random, bitmapImg, rowsSpriteDefault, colsSpriteDefault);
			imag.setOneRotation(true);
			imag.stopAnimation();
			imag.setVisible(false);
			explosions.add(imag);
			
			//comets
			for(int k=0;k<1;k++)
			{
				// Start y is 0 to 30 in steps of 3; the comet starts 200 pixels off the left edge.
				int yIni = random.nextInt(11)*3;
				
				Comet com1 = new Comet(-200,yIni,addVelScreen/2+2,addVelScreen/2+3,random,bitmapComet,1,4);
				com1.setVisible(true);
				comets.add(com1);
			}
			spritesNormal.addAll(comets);
			
			
			bitmapImg = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.explosion4), 512, 480);
			explosionComet = new Comet(0,0,0, 1, random, bitmapImg,5,4);
			explosionComet.setOneRotation(true);
			explosionComet.stopAnimation();
			explosionComet.setVisible(false);
			explosions.add(explosionComet);
			
			bitmapImg = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.explosion_star), 300, 300);
			explosionStar = new Image(0,0,0, 1, random, bitmapImg,rowsSpriteDefault,colsSpriteDefault);
			explosionStar.setOneRotation(true);
			explosionStar.stopAnimation();
			explosionStar.setVisible(false);
			explosions.add(explosionStar);
			
			spritesNormal.addAll(explosions);

		}
		
		@Override
		public void update() {
			
			// objIsEmpty is also true for an empty list, so a wave of zero meteors triggers
			// another nextPhase on the next frame.
			if(objIsEmpty(objects) && changeLevel == 0)
			{
				nextPhase();
				// For example, level 1 needs 110 spawned meteors before it advances, and level 2
				// needs 160.
				if(countLevel >= level*50+60)
				{
					nextLevel();
				}
			}	
			
			super.update();
			
			for(Image img:objects)
			{
				// A meteor counts as a ground hit if its bottom passes the ground line and its
				// right edge is on screen. crash() marks it so it costs only one life, and after
				// game over no more lives are taken.
				if(img.getBottomY()>realHeightAdmob-explPointY && img.getRightX()<getWidth() && !img.isCrashed() && !gameOver){
					earthExplosion(img);
					img.crash();
					decLife();
				}
			}
			
			//some others updates
			checkUpdate();
			
		}
		
		/**
		 * Replaces objects with a fresh wave of 0 to 7 meteors, capped at 5 from level 5. The
		 * first meteor of a 7-meteor wave is slower, which can only happen below level 5; the
		 * first three of any other wave are the fastest.
		 */
		private void nextPhase()
		{
			objects = new ArrayList<Image>();
			bitmapImg = bitmapImg03;
			int limitImgX = getWidth()-(bitmapImg.getBitmap().getWidth() / colsSpriteDefault);
			
			int qt = random.nextInt(8);
			int qtdNormal = qt;
			
			if(level>=5 && qtdNormal>5) qtdNormal = 5;
			
			for(int k=0;k<qtdNormal;k++)
			{
				bitmapImg = randomBitmapMeteor();
				limitImgX = getWidth()-(bitmapImg.getBitmap().getWidth() / colsSpriteDefault);

				// Every meteor starts at least 50 pixels above the top: draws from 0 to 50 map to
				// -50 through -100, and larger draws map to -51 through -299.
				int yIni = random.nextInt(300);
				if(yIni<=50) yIni = (-yIni)-50;
				else yIni = -yIni;
				
				Image imag;
				// For example, at level 4 with addVelScreen 2, meteor k=1 gets 4 and 4/2+4+2=8.
				if(qtdNormal>6 && k==0)
					imag = new Image(random.nextInt(limitImgX), yIni,addVelScreen+1,addVelScreen+2, random, bitmapImg, rowsSpriteDefault, colsSpriteDefault);
				else if(k<=2)
					imag = new Image(random.nextInt(limitImgX), yIni,addVelScreen+2,level/2+4+(addVelScreen), random, bitmapImg, rowsSpriteDefault, colsSpriteDefault);
				else if(level>=5)
					imag = new Image(random.nextInt(limitImgX), yIni,addVelScreen>0?addVelScreen:1,level/2+3+(addVelScreen), random, bitmapImg, rowsSpriteDefault, colsSpriteDefault);
				else
					imag = new Image(random.nextInt(limitImgX), yIni,addVelScreen+1,level/2+2+(addVelScreen), random, bitmapImg, rowsSpriteDefault, colsSpriteDefault);
				
				// Animation speed is 3, 4 or 5.
				imag.setSpeedAnimation(random.nextInt(3)+3);
				imag.setVisible(true);
				objects.add(imag);
				
				countLevel++;
			}
			spritesNormal.addAll(objects);
		}
		
		@Override
		public void touchEvents(MotionEvent event) {
			
			// Only ACTION_DOWN is handled; the mask strips pointer-index bits from the action.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN: //0
		           
		        	float x = event.getX();
		            float y = event.getY();
		            
		            for(Image obj:objects)
		            {
		            	// Strict bounds test on the meteor's box. Taps are ignored while paused or
		            	// on an already crashed meteor.
		            	if((x > obj.getX() && y > obj.getY() && x < obj.getRightX()  && y < obj.getBottomY())  &&
		            			(!obj.isCrashed() && !gameLoop.isPaused()))
				            	{            		
				            		int aux = obj.getY();
				            		interceptExplosion(obj);
				            		obj.intercept();
				            		// Points depend on the meteor's top y before interception, so
				            		// higher meteors score more. With height 800 the bands end at
				            		// 160, 320, 480 and 640: y 100 earns 23, y 500 earns 11, and a
				            		// meteor still above the screen (negative y) earns 23.
				            		if(aux<=(realHeightAdmob/5))       		score += 23;
				            		else if(aux<=(realHeightAdmob/5)*2) score += 17;
				            		else if(aux<=(realHeightAdmob/5)*3) score += 14;
				            		else if(aux<=(realHeightAdmob/5)*4) score += 11;
				            		else score += 8;
				            	}
		            }
		            
		            for(Comet com1:comets)
		            {
		            	// The comet's hit box is narrowed: it starts 10 pixels left of the middle
		            	// and ends 10 pixels inside the right edge.
		            	if((x > (com1.getMiddleX()-10) && y > (com1.getY()-5) && x < (com1.getRightX()-10)  && y < com1.getBottomY())  &&
		            			(!com1.isCrashed() && !gameLoop.isPaused()))
				            	{            		
		            				com1.intercept();
				            		cometExplosion(com1);
				            		incLife();
				            	}
		            }
		            
		            // Unlike meteors and the comet, the pause button is checked while paused, so
		            // it can resume the loop.
		            for(Image con:controls)
		            {
		            	if((x > (con.getMiddleX()-10) && y > (con.getY()-5) && x < (con.getRightX()-10)  && y < con.getBottomY())  &&
		            			(!con.isCrashed()))
				            	{            		
				            		if(super.getGameLoop().isPaused())
				            		{
				            			 super.getGameLoop().restart();
				            		}
				            		else
				            		{
				            			super.getGameLoop().pause();
				            		}
				            	}
		            }
		            
		            // These checks run after the hit tests, so a tap that dismisses a message can
		            // still hit targets. Two taps clear a level message, and one tap on the final
		            // screen goes to the title.
		            if(changeLevel==-1) {restart();return;}
		            if(changeLevel>=1)
		            {
		            	if(changeLevel == 1) changeLevel = 2;
		            	else changeLevel = 0;
		            }
		            
		            break;
			}
			

		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (canvas != null) {
				
				// The score line is hidden after game over or while the loop is not running; the
				// level line always shows.
				if(!gameOver && gameLoop.isRunning())
					canvas.drawText(context.getString(R.string.score)+" "+score, 5, realHeightAdmob-2, paint);
				
				canvas.drawText(context.getString(R.string.level)+" "+level, 5, realHeightAdmob-2-20*PX_RATIO, paint);
				
				if(changeLevel>0 && !exit)
				{
					canvas.drawText("* "+context.getString(R.string.level)+" "+level, 12, (realHeightAdmob/2)-20, paint);
					canvas.drawText("* "+context.getString(R.string.score)+" "+score, 12, realHeightAdmob/2, paint);
					canvas.drawText("* "+context.getString(R.string.messageLevel), 12, (realHeightAdmob/2)+20, paint);
				}
				if(changeLevel==-1)
				 {
					canvas.drawText("* "+context.getString(R.string.score)+" "+score, getWidth()/2-42, realHeightAdmob/2+8, paint);
					canvas.drawText("* "+context.getString(R.string.thanks1), 12, 20, paint);
					canvas.drawText("* "+context.getString(R.string.thanks2), 12, 40, paint);
				 }
			}
		}
		
		/**
		 * Below the last level, this advances the level, resets the meteor count and shows the
		 * level message. Otherwise it switches to the final screen and stores the high score. Both
		 * branches intercept meteors still flying so they cannot hit the ground during the
		 * message.
		 */
		public void nextLevel()
		{
			if(changeLevel>=0 && level<lastLevel)
			{
				level++;
				countLevel = 0;
				changeLevel = 1;
				throwLife = true;
				
				if(audioOn==1) getSound().play(soundIdNewLevel, 1, 1, 0, 0, 1);
				
				for(Image img:objects)
		        {
					if(!img.isCrashed()) img.intercept();
		        }
			}
			else
			{
				if(audioOn==1) getSound().play(soundIdNewLevel, 1, 1, 0, 0, 1);
				changeLevel = -1;
				SharedPreferences prefs =
						PreferenceManager.getDefaultSharedPreferences(context);
						// The best score lives in default SharedPreferences under "HIGH_SCORE" and
						// is written only when beaten; commit writes synchronously.
						highScore = prefs.getInt("HIGH_SCORE", 0);
						if(score > highScore)
						{
							prefs.edit().putInt("HIGH_SCORE", score).commit();
						}

				for(Image img:objects)
		        {
					if(!img.isCrashed()) img.intercept();
		        }
				
				 if(audioOn==1) getSound().play(soundIdNewLevel, 1, 1, 0, 0, 1);
				 
			}
		}
		
		/**
		 * Counts crashed entries; returns 0 for an empty list.
		 */
		public int getCountCrashed(ArrayList<Image> list)
		{
			int ret = 0;
			for(Image image:list)
			{
				if(image.isCrashed()) ret++;
			}
			return ret;
		}
		
		/**
		 * True when every entry is crashed, including when the list is empty.
		 */
		public  boolean objIsEmpty(ArrayList<Image> list)
		{
			return (list.size()<=getCountCrashed(list));
		}
		
		/**
		 * Crashes the leftmost live life, scanning indices 2 down to 0, so lifes must hold three
		 * entries. Losing the last one stores the high score, finishes this activity and opens
		 * GameOverActivity with the score and audio flag.
		 */
		protected void decLife()
		{
			for(int i=2;i>=0;i--)
			{
				Image life = lifes.get(i);
				if(!life.isCrashed())
				{
					life.crash();
					break;
				}
			}
			if(objIsEmpty(lifes))
            {
				 gameOver = true;
				 SharedPreferences prefs =
				 PreferenceManager.getDefaultSharedPreferences(context);
				 highScore = prefs.getInt("HIGH_SCORE", 0);
				 if(score > highScore)
				 {
				 prefs.edit().putInt("HIGH_SCORE", score).commit();
				 }
				 
				 ((Activity)context).finish();
				 
				 Intent intent = new Intent(context, GameOverActivity.class);
				 intent.putExtra("SCORE", score);
				 intent.putExtra("AUDIO", audioOn);
				 context.startActivity(intent);
            }
		}
		protected void incLife()
		{
			// Because decLife crashes from index 2 downward, the crashed lives sit at the top
			// indices. With one crashed, index 2 is revived; with two crashed, index 1. With none
			// crashed, index is 3 and the player gets 200 points instead.
			int index = 3-getCountCrashed(lifes);
			
			if(index<3)
			{
				Image imag = lifes.get(index);
				imag.relive();
				imag.setVisible(true);
			}
			else score += 200;
				
				
		}
		
		/**
		 * PX_RATIO is the decoded background height divided by the declared 800. The side effect
		 * of leaving background1 in bitmapImg is relied on by fillBackground(true).
		 */
		private void calcPxRatio(Resources res)
		{
			bitmapImg = new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.background1), 600, 800);
			GameView.PX_RATIO = (float)bitmapImg.getBitmap().getHeight() / (float)bitmapImg.getHeightPx();
		}
		
		private void configText(Paint paint)
		{
			paint.setColor(Color.YELLOW);
			paint.setTextSize(20*GameView.PX_RATIO);
		}

		public SoundPool getSound() {
			return sound;
		}

		public void setSound(SoundPool sound) {
			this.sound = sound;
		}

		public boolean isExit() {
			return exit;
		}

		public void setExit(boolean exit) {
			this.exit = exit;
		}

		public int getSoundIdMeteorIntercept() {
			return soundIdMeteorIntercept;
		}

		public void setSoundIdMeteorIntercept(int soundIdMeteorIntercept) {
			this.soundIdMeteorIntercept = soundIdMeteorIntercept;
		}

		public int getSoundIdMeteorCrash() {
			return soundIdMeteorCrash;
		}

		public void setSoundIdMeteorCrash(int soundIdMeteorCrash) {
			this.soundIdMeteorCrash = soundIdMeteorCrash;
		}
		
		public MainActivity getMainActivity()
		{
			return this.mainActivity;
		}
		
		public BitmapImg randomBitmapMeteor()
		{
			// nextInt(7) returns 0 to 6 and 0 is folded into 1, so the first sprite has a 2/7
			// chance and each other sprite 1/7. The default branch is never reached.
			int randomImage = random.nextInt(7);
			
			if(randomImage==0) randomImage = 1;
			
			BitmapImg bitmapImg;
			switch (randomImage) {
			case 1:
				bitmapImg = bitmapImg01;
				break;
			case 2:
				bitmapImg = bitmapImg02;
				break;
			case 3:
				bitmapImg = bitmapImg03;
				break;
			case 4:
				bitmapImg = bitmapImg04;
				break;
			case 5:
				bitmapImg = bitmapImg05;
				break;
			case 6:
				bitmapImg = bitmapImg06;
				break;

			default:
				bitmapImg = bitmapImg05;
				break;
			}
			
			return bitmapImg;
		}
		
		private void interceptExplosion(Image img)
		{
			// The post-increment uses the current index and the wrap happens afterwards, so the
			// sequence is 0,1,2,3,4,0…
			Image imgExp = explosions.get(interExplosionCTRL++);
			
			if(interExplosionCTRL>4)
			{
				interExplosionCTRL = 0;
			}
			
			// Centres the explosion on the meteor; for example, a 75-wide meteor with a 128-wide
			// explosion puts it at x-26.
			imgExp.setX(img.getX()-((imgExp.width-img.width)/2));
			imgExp.setY(img.getY()-((imgExp.height-img.height)/2));
			imgExp.setVisible(true);
			imgExp.startAnimation();
			
			if(audioOn==1 && soundIdMeteorIntercept>0) 
			{
				getSound().play(soundIdMeteorIntercept, 1, 1, 0, 0, 1);
			}
			
		}
		
		private void earthExplosion(Image img)
		{
			// Always index 5, the explosion3 sprite added after the five meteor explosions.
			Image imgExp = explosions.get(5);
			imgExp.setX(img.getX()-((imgExp.width-img.width)/2));
			imgExp.setY(img.getY()-((imgExp.height-img.height)/2));
			imgExp.setVisible(true);
			imgExp.startAnimation();
			
			if(audioOn==1 && soundIdMeteorCrash>0) 
			{
				// A loop argument of 1 plays the crash sound twice.
				getSound().play(soundIdMeteorCrash, 1, 1, 0, 1, 1);
			}
			
			mainActivity.vibrate();
		}
		
		private void cometExplosion(Image img)
		{
			// Places the explosions near the comet's right end rather than its centre.
			explosionComet.setX(img.getX()+(img.width+(explosionComet.width/2))-explosionComet.width-10);
			explosionComet.setY(img.getY()-((explosionComet.height-img.height)/2)-5);
			explosionComet.setVisible(true);
			explosionComet.startAnimation();
			
			explosionStar.setX(img.getX()+(img.width-explosionStar.width));
			explosionStar.setY(img.getY()-((explosionStar.height-img.height)/2));
			explosionStar.setVisible(true);
			explosionStar.startAnimation();
			
			if(audioOn==1 && soundIdMeteorIntercept>0) 
			{
				getSound().play(soundIdMeteorIntercept, 1, 1, 0, 0, 1);
			}
		}
		
		private void checkUpdate()
		{
			//launch a comet that gives back a life
			if(countLevel>70 && countLevel >= ((level*30)+50)-20 && throwLife && getCountCrashed(lifes)<3)
			{
				// Clearing the list drops the previous comet, so touchEvents only tests the new
				// one.
				comets.clear();
				int yIni = random.nextInt(11)*5;
				
				Comet com1 = new Comet(-100,yIni,3,6,random,bitmapComet,1,4);
				com1.setVisible(true);
				comets.add(com1);
				spritesNormal.addAll(comets);
				throwLife = false;
			}
			
			if(refreshValues) recalcHeightAdmob();
		}
		
		/**
		 * true builds the background and earth strip and registers both; the small-screen branch
		 * uses the bitmap left in bitmapImg by calcPxRatio. false only repositions the earth strip
		 * for a new playable height.
		 */
		private void fillBackground(boolean firstTime)
		{
			if(firstTime)
			{
				if(getWidth()<=640 && GameView.PX_RATIO<=2)
				{
					background = new Background(getWidth(),realHeightAdmob,
							bitmapImg,600, 800);
					
					backEarth = new BackEarth(getWidth(),realHeightAdmob,
							new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.back_earth1), 560, 56), 30);
				}
				else
				{
					background = new Background(getWidth(),realHeightAdmob,
							new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.background2), 900, 1200) , 450, 600);
					
					backEarth = new BackEarth(getWidth(),realHeightAdmob,
							new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.back_earth2), 1120, 56), 80);
				}
				spritesNormal.add(background);
				spritesNormal.add(backEarth);
			}
			else
			{
				if(getWidth()<=640 && GameView.PX_RATIO<=2)
				{
					backEarth.reposition(getWidth(),realHeightAdmob,
							new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.back_earth1), 560, 56), 30);
				}
				else
				{
					backEarth.reposition(getWidth(),realHeightAdmob,
							new BitmapImg(BitmapFactory.decodeResource(res, R.drawable.back_earth2), 1120, 56), 80);
				}
			}
		}
		
		/**
		 * Moves only y; the lives keep their x from onLoad.
		 */
		public void repositionStars()
		{
			for(int i=0;i<3;i++)
			{
				Image imag = lifes.get(i);
				int aux = (int)(31 * PX_RATIO);
				imag.setY(realHeightAdmob-aux);
			}
		}
		
		public void repositionButtons()
		{
			Image imag = controls.get(0);
				int aux = (int)(31 * PX_RATIO);
				imag.setY(realHeightAdmob-aux);
		}
		
		/**
		 * Leaves the game for the title screen, carrying the audio flag over.
		 */
		public void restart(){
			 Context ctx = getContext();
			 Activity act = (Activity)ctx;
			 act.finish();
			 Intent intent = new Intent(ctx, TitleActivity.class);
			 intent.putExtra("AUDIO", audioOn);
			 ctx.startActivity(intent);
		}
		
		public void setHeightAdMob(int heightAdMob) {
			this.heightAdMob = heightAdMob;
		}
		
		private void recalcHeightAdmob()
		{
			// hAdmobDynamic starts at 0, so nothing changes until the ad view reports a nonzero
			// height. After the first change refreshValues stays false, and later ad size changes
			// are ignored.
			if(hAdmobDynamic != mainActivity.getAdView().getHeight())
			{
				hAdmobDynamic = mainActivity.getAdView().getHeight();
				// The ad view's current height replaces the value calcHeightAdjustAdmob estimated
				// in onLoad; the earth strip, lives and button are then moved to the new bottom.
				realHeightAdmob = this.getHeight();
				realHeightAdmob = realHeightAdmob - hAdmobDynamic;
				fillBackground(false);
				repositionStars();
				repositionButtons();
				refreshValues = false;
			}
			
		}
		
		private int calcHeightAdjustAdmob()
		{
			float aux = 1;
			// Narrow views scale the ad height by width/height. For example, 240x320 with
			// heightAdMob 50 gives 0.75*50=37, so the playable height is 283.
			if(getWidth()<=240) aux = (float)getWidth() / (float)getHeight();

			realHeightAdmob = (int)(aux * heightAdMob);
			realHeightAdmob = this.getHeight() - realHeightAdmob;
			return realHeightAdmob;
		}
	}

}
