/*
 * Meteor image that falls diagonally, one pixel down per update plus a random sideways step. When
 * crashing it fades in smaller alpha steps than the base image, down to a lower threshold, before
 * hiding.
 */
package com.zensanor.game.asteroids;

import com.zensanor.gameengine.BitmapImg;

import java.util.Random;

/**
 * Sprite that will have the behavior of a comet.
 *
 */
public class Comet extends Image{

	public Comet(int x, int y, int minSpeed, int maxSpeed, 
			Random randomNumber, BitmapImg image, int rows, int columns){
		super(x, y, minSpeed, maxSpeed, randomNumber, image, rows, columns);
		this.setAnimation(1);
		// Replaces the random vertical speed that the base constructor picked, so comets always
		// drop one pixel per update.
		speedY = 1;
		
		this.maxSpeed = maxSpeed;
		this.minSpeed = minSpeed;
		if (this.maxSpeed==0) this.maxSpeed = 1;
		if (this.minSpeed >= this.maxSpeed) this.minSpeed = this.maxSpeed-1;
		// The bound uses the adjusted fields but the offset uses the parameter. With min 3 and max
		// 5, nextInt(2) gives 0 or 1, so the result is 3 or 4. With min 5 and max 5, the bound
		// becomes 1 and the result is 0 + 5 = 5.
		speedX = (randomNumber.nextInt(this.maxSpeed-this.minSpeed));
		speedX += minSpeed;
		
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
			int alphaTmp = this.getPaint().getAlpha();
			if (alphaTmp<=25){
				crashed = true;
				this.setVisible(false);			
			}else{
				this.getPaint().setAlpha(alphaTmp-20);
			}
		}					
	}
	
	
		
	@Override
	public void setX(int x) {
		// Positions above 5000 are ignored, so the sprite keeps its last coordinate once it passes
		// that bound.
		if(x>5000) return;
		super.setX(x);
	}

	@Override
	public void setY(int y) {
		if(y>5000) return;
		super.setY(y);
	}
}
