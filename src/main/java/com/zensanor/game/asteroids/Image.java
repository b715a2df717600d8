/*
 * Moving sprite for meteors. Each update advances the frame animation at a throttled rate and
 * moves by speedX and speedY. When the sprite is crashing, each update instead fades it and
 * finally hides it. crash and intercept enter the crashing state, relive clears it, and isCrashed
 * reports true during the fade as well as after it.
 */
package com.zensanor.game.asteroids;

import android.graphics.Paint;

import com.zensanor.gameengine.BitmapImg;
import com.zensanor.gameengine.Sprite;

import java.util.Random;

/**
 * Sprite Class with moviment capabilities extended.
 * Will have the behavior of a meteor, which can move on the screen and collide.
 */
public class Image extends Sprite{
	
	/**
	 * Explosion strength levels; powerExplosion starts at 2, the medium value.
	 */
	public static final int EXPLOSION_LOW = 1;
	public static final int EXPLOSION_MEDIUM = 2;
	public static final int EXPLOSION_HIGH = 3;

	
	protected int maxSpeed;
	protected int minSpeed;
	protected int speedX;
	protected int speedY;
	/**
	 * Higher values animate faster, because frames advance every (6 - speedAnimation) updates. A
	 * value of 6 advances on every update, and 4 on every second update.
	 */
	protected int speedAnimation = 6;
	protected int animationSpeedControl = 0;

	/**
	 * crashing is set while the fade runs; crashed is set once the sprite has been hidden.
	 */
	protected boolean crashed = false;
	protected boolean crashing = false;
	
	private boolean oneRotation = false;
	private int powerExplosion = 2;
	private int alphaImg = 100;
	
	public Image(int x, int y, int minSpeed, int maxSpeed, Random randomNumber, BitmapImg image, int rows, int columns){
		super(image, rows, columns);
		this.setAnimation(1);
		speedX = 0;
		
		this.maxSpeed = maxSpeed;
		this.minSpeed = minSpeed;
		// A max of 0 becomes 1, and a min at or above the max drops to max - 1, so nextInt always
		// gets a positive bound. With min 2 and max 5, nextInt(3) gives 0 to 2, and adding 2 gives
		// 2 to 4. The max itself is never reached.
		if (this.maxSpeed==0) this.maxSpeed = 1;
		if (this.minSpeed >= this.maxSpeed) this.minSpeed = this.maxSpeed-1;
		speedY = (randomNumber.nextInt(this.maxSpeed-this.minSpeed));
		speedY += minSpeed;
		
		setX(x);
		setY(y);
	}
	
	/**
	 * Stationary variant: all speeds are zero, so update only animates until speeds are set.
	 */
	public Image(int x, int y, Random randomNumber, BitmapImg image, int rows, int columns){
		super(image, rows, columns);
		this.setAnimation(1);		
		speedX = 0;
		maxSpeed = 0;
		minSpeed = 0;
		speedY = 0;

		setX(x);
		setY(y);
	}
	
	@Override
	public void update() {
		if(!isCrashing()) {
			animationSpeedControl++;
			if (animationSpeedControl >= (6-speedAnimation)){
				super.update();
				animationSpeedControl = 0;
			}
			setX(getX()+speedX);
			setY(getY()+speedY);

		}else{
			// Alpha drops by 30 per update until it is 40 or less. From full alpha the values are
			// 225, 195, 165, 135, 105, 75, 45 and then 15, and the next update marks the sprite
			// crashed and hides it.
			int alphaTmp = this.getPaint().getAlpha();
			if (alphaTmp<=40){
				crashed = true;
				this.setVisible(false);			
			}else{
				this.getPaint().setAlpha(alphaTmp-30);
			}
		}
		// This check runs whether or not the sprite is crashing. On the last frame the sprite is
		// marked crashed, its animation returns to frame 1 and stops, and it is hidden.
		if (isOneRotation()){
			if(getCurrentFrame()==getLastFrame()){
				crashed = true;
				stopAnimation();
				this.setVisible(false);
			}
		}
			
	}	

	public int getSpeedX() {
		return speedX;
	}

	public void setSpeedX(int speedX) {
		this.speedX = speedX;
	}	

	public int getSpeedY() {
		return speedY;
	}

	public void setSpeedY(int speedY) {
		this.speedY = speedY;
	}

	/**
	 * The fresh Paint restores full opacity, so the fade in update starts from the top.
	 */
	public void crash() {
		crashing = true;
		setAnimation(1, 1, 1, 0);
		this.setPaint(new Paint());
	}
	
	/**
	 * Clears both flags and restores opacity but leaves visibility alone, so a hidden sprite must
	 * be shown again separately.
	 */
	public void relive() {
		crashing = false;
		crashed = false;
		this.setPaint(new Paint());
	}
	
	/**
	 * Same end state as crash; only the order of steps differs.
	 */
	public void intercept() {
		this.setAnimation(1, 1, 1, 0);
		this.setPaint(new Paint());
		crashing = true;
	}

	public boolean isCrashed() {
		return (crashed || crashing);
	}
	
	public void setCrashed(boolean crashed) {
		this.crashed = crashed;		
	}

	public boolean isCrashing() {
		return crashing;
	}

	public void setCrashing(boolean crashing) {
		this.crashing = crashing;
	}
	
	public void setSpeedAnimation(int speedAnimation){
		this.speedAnimation = speedAnimation;
	}
	
	public boolean isOneRotation() {
		return oneRotation;
	}

	public void setOneRotation(boolean oneRotation) {
		this.oneRotation = oneRotation;
	}
	
	public void startAnimation(){
		this.setFirstFrame(1);
		this.setAnimation(1);
	}
	
	public void stopAnimation(){
		this.setFirstFrame(1);
		this.setAnimation(0);
	}

	public int getPowerExplosion() {
		return powerExplosion;
	}

	public void setPowerExplosion(int powerExplosion) {
		this.powerExplosion = powerExplosion;
	}

	public int getAlphaImg() {
		return alphaImg;
	}

	public void setAlphaImg(int alphaImg) {
		this.alphaImg = alphaImg;
	}
	
}
