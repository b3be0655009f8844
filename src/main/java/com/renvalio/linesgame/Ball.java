/*
 * A ball is a stage actor placed on a board cell and drawn from shared Assets images in either a
 * small or full-size form. Its grid coordinates map to screen positions through Box, and setXY
 * keeps the previous cell so that restoreXY can move the ball back one step. Drawing switches
 * between the still image and a looping animation. Balls are written and read as "id x y" strings
 * for saving.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Ball extends Actor {
	public static int TOTAL_BALL = 7;
	public static int TOTAL_FRAME = 8;
	
	public int x, y;
	public int xOld = -1, yOld = -1;
	public int ballId;
	
	private float elapsedTime = 0;
	private boolean enableAnim = false;
	public boolean isSmall = false;
	private TextureRegion texture;
	private Animation<TextureRegion> animation;
	private float xDraw, yDraw;
	
	public Ball(int ballId, int x, int y, boolean smallBall) {
		this.ballId = ballId;
	 	this.x = x;
	 	this.y = y;
	 	this.isSmall = smallBall;
	 	if (smallBall) 
	 		this.texture = Assets.getSmallBall(ballId);
	 	else
	 		this.texture = Assets.getBallRegion(ballId);
	 	this.animation = Assets.getBallAnimation(ballId);
	 	
	 	xDraw = Box.getPosX(x);
	 	yDraw = Box.getPosY(y);
	 	setPosition(xDraw, yDraw);
	}
	
	public void changeBall2Big() {
		texture = Assets.getBallRegion(ballId);
		enableAnim = false;
		isSmall = false;
	}
	
	public void changeBall2Small() {
		texture = Assets.getSmallBall(ballId);
		enableAnim = false;
		isSmall = true;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Time comes from the global frame delta rather than from act's delta, so the animation
		// advances only while the ball is being drawn.
		elapsedTime += Gdx.graphics.getDeltaTime();
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		if (enableAnim) {
			batch.draw(animation.getKeyFrame(elapsedTime, true), getX(), getY(), Box.WIDTH, Box.HEIGHT);
		}
		else 
			batch.draw(texture, getX(), getY(), Box.WIDTH, Box.HEIGHT);
	}
	
	public void resetAlpha() {
		getColor().a = 1;
	}
	
	public void playStopAnim() {
		if (enableAnim)
			this.enableAnim = false;
		else {
			elapsedTime = 0;
			this.enableAnim = true;
		}
	}
	
	/**
	 * Two balls are equal when they share cell and id, whatever their size or animation state.
	 */
	public boolean equals(Object obj) {
		boolean res = false;
		if (obj != null) {
			Ball b = (Ball) obj;
			if (x == b.x && y == b.y && ballId == b.ballId) res = true;
		}
		return res;
	}
	
	public void setXY(int x, int y) {
		this.xOld = this.x;
		this.yOld = this.y;
		this.x = x;
		this.y = y;
		xDraw = Box.getPosX(x);
		yDraw = Box.getPosY(y);
		setPosition(xDraw, yDraw);
	}
	
	public void restoreXY() {
		setXY(xOld, yOld);
		xOld = yOld = -1;
	}
	
	@Override
	public String toString() {
		return ballId + " " + x + " " + y;
	}
	
	@Override
	public Ball clone() {
		return new Ball(ballId, x, y, isSmall);
	} 
	
	/**
	 * Reads the "id x y" format produced by toString; for example, "3 4 7" gives id 3 at column 4,
	 * row 7.
	 */
	public static Ball parseBall(String str, boolean smallBall) {
		String[] in = str.split(" ");
		return new Ball(Integer.parseInt(in[0]), Integer.parseInt(in[1]), Integer.parseInt(in[2]), smallBall);
	}
}
