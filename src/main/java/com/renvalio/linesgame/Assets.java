/*
 * Holds the game's shared graphics in static fields. queueLoading starts an asset manager loading
 * the ball atlas, and update is polled until it reports completion. setResourses then takes the
 * atlas, slices out the per-ball frames, small images and animations, and builds the UI skin over
 * the same atlas. The getters read these static fields, so setResourses must have run before any
 * of them is called. dispose releases the atlas, skin and manager and clears every field.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Assets {
	private static final String BALL_PATH = "balls.atlas";
	private static final String SKIN_PATH = "skin.json";
	
	private static final String REGION_LOGO = "logo";
	private static final String REGION_BACKGROUND = "background";
	private static final String REGION_BOX = "box";
	private static final String REGION_TOPPANEL = "topPanel";
	
	public static AssetManager manager;
	public static TextureAtlas textureAtlas;
	public static Skin skin;
	private static TextureRegion[][] ballRegions;
	private static TextureRegion[] ballSmalls;
	private static Animation[] ballAnims;
	
	public static void queueLoading() {
		manager = new AssetManager();
		manager.load(BALL_PATH, TextureAtlas.class);
	}
	
	public static void setResourses() {
		ballRegions = new TextureRegion[Ball.TOTAL_BALL][];
		ballSmalls = new TextureRegion[Ball.TOTAL_BALL];
		ballAnims = new Animation[Ball.TOTAL_BALL];
		if (textureAtlas == null) {
			textureAtlas = manager.get(BALL_PATH, TextureAtlas.class);
			loadBalls();
		}
		if (skin == null)
			skin = new Skin(Gdx.files.internal(SKIN_PATH), textureAtlas);
	}
	
	/**
	 * Advances loading by one step and returns true once every queued asset has loaded, which must
	 * happen before setResourses can fetch the atlas.
	 */
	public static boolean update() {
		return manager.update();
	}
	
	// Regions
	public static TextureRegion getBackground() {
		return textureAtlas.findRegion(REGION_BACKGROUND);
	}
	public static TextureRegion getBox() {
		return textureAtlas.findRegion(REGION_BOX);
	}
	public static TextureRegion getTopPanel() {
		return textureAtlas.findRegion(REGION_TOPPANEL);
	}
	public static TextureRegion getLogo() {
		return textureAtlas.findRegion(REGION_LOGO);
	}
	
	
	public static void loadBalls() {
		for (int i = 0; i < Ball.TOTAL_BALL; i++) {
			if (textureAtlas == null) {
				Gdx.app.log("NULL", "TEXTURE atlas");
			}
			// Region names are built from one-based indices: ball 0 uses "ball1m" for its small
			// image and "ball11" through "ball18" for its eight frames.
			ballSmalls[i] = textureAtlas.findRegion("ball"+(i+1)+"m");
			ballRegions[i] = new TextureRegion[Ball.TOTAL_FRAME];
			for (int j = 0; j < Ball.TOTAL_FRAME; j++)
				ballRegions[i][j] = textureAtlas.findRegion("ball"+(i+1)+ (j + 1));
			// Frames play at 15 per second, so one pass through eight frames takes about 0.53 s.
			ballAnims[i] = new Animation(1 / 15f, ballRegions[i]);
		}
	}
	public static TextureRegion getBallRegion(int ballId) {
		return ballRegions[ballId][0];
	}
	public static TextureRegion getSmallBall(int ballId) {
		return ballSmalls[ballId];
	}
	public static Animation getBallAnimation(int ballId) {
		return ballAnims[ballId];
	}
	
	public static void dispose() {
		ballRegions = null;
		ballSmalls = null;
		ballAnims = null;
		textureAtlas.dispose();
		textureAtlas = null;
		skin.dispose();
		skin = null;
		manager.dispose();
		manager = null;
	}
}
