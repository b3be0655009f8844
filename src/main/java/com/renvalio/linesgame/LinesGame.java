/*
 * Entry point of the libGDX game. It opens a splash screen, creates the game and main screens in
 * initScreen, switches between them by enum in changeScreen, and frees screens, audio and assets
 * on dispose.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

public class LinesGame extends Game {

	// Design resolution

	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	public static final String TITLE = "Super Lines 98";

	enum ScreenGame {
		GameScreen, MainScreen
	}

	GameScreen gameScreen;
	MainScreen mainScreen;
	SplashScreen splashScreen;
	/**
	 * Platform services such as ads, scores and rating; it may be null, and every use in
	 * GameScreen checks for that.
	 */
	ActionResolver actionResolver;

	public LinesGame(ActionResolver actionResolver) {
		this.actionResolver = actionResolver;
	}

	@Override
	public void create() {
		Gdx.input.setCatchBackKey(true);
		splashScreen = new SplashScreen(this);
		setScreen(splashScreen);
	}

	public void initScreen() {
		gameScreen = new GameScreen(this);
		mainScreen = new MainScreen(this);
	}

	public void changeScreen(ScreenGame screen) {
		switch (screen) {
		case GameScreen:
			setScreen(gameScreen);
			break;
		case MainScreen:
			setScreen(mainScreen);
			break;
		default:
			break;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The screens exist only after initScreen, which creates both together, so one check
		// covers both.
		if (gameScreen != null) {
			gameScreen.dispose();
			mainScreen.dispose();
		}
		Gdx.app.log("DISPOSE", "YES");
		Audios.dispose();
		Assets.dispose();
	}
}
