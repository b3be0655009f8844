package com.renvalio.linesgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

/**
 * First screen: it loads the assets, then builds the other screens and opens the main menu.
 * Nothing is drawn while loading, since nothing is loaded to draw yet.
 */
public class SplashScreen implements Screen {

	private LinesGame game;

	public SplashScreen(LinesGame game) {
		this.game = game;
	}

	@Override
	public void show() {
		Assets.queueLoading();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Runs every frame until loading reports done. Resources and sounds are set up before the
		// screens are built, and the main menu opens last; this happens only once, since the
		// screen changes.
		if (Assets.update()) {
			Assets.setResourses();
			Audios.loadSound();
			game.initScreen();
			game.changeScreen(LinesGame.ScreenGame.MainScreen);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
