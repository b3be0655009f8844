/*
 * Builds the main menu as a scene2d stage in fixed LinesGame.WIDTH by LinesGame.HEIGHT world
 * units, stretched over the window. The constructor lays out a background, a logo, a two-button
 * group and a rate button. Its listeners either switch to the game screen or call the game's
 * actionResolver, skipping the call when the resolver is null. show installs the stage as input
 * processor and catches the back key, so the stage gets no input until show runs.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class MainScreen implements Screen {

	private Camera camera;
	private Viewport viewport;
	private Stage stage;
	
	public MainScreen(final LinesGame game) {
		camera = new MyCamera(LinesGame.WIDTH, LinesGame.HEIGHT);
		// Scaling.stretch fills the whole window without letterboxing, so the aspect ratio may
		// distort while layout stays in game units.
		viewport = new ScalingViewport(Scaling.stretch, LinesGame.WIDTH, LinesGame.HEIGHT, camera);
		stage = new Stage(viewport);
		
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Back is consumed even when no resolver exists; other keys fall through to the
				// default handling.
				if(keycode == Input.Keys.BACK) {
					if(game.actionResolver != null) {
						game.actionResolver.promptExit();
					}
					return true;
				}
				
				return super.keyDown(event, keycode);
			}
		});
		
		Image imageBackground = new Image(Assets.getBackground());
		stage.addActor(imageBackground);
		
		Image imageLogo = new Image(Assets.getLogo());
		// Centres the logo horizontally with its bottom edge at y 500.
		imageLogo.setPosition((LinesGame.WIDTH - imageLogo.getWidth()) / 2, 500);
		stage.addActor(imageLogo);
		
		Group groupButton = new Group();
		
		TextButton btLeaderboard = new TextButton("Leaderboard", Assets.skin);
		btLeaderboard.setWidth(170);
		btLeaderboard.setHeight(60);
		btLeaderboard.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(game.actionResolver != null) {
					// Signed-in players see the leaderboard; otherwise a tap only starts login, so
					// a second tap is needed.
					if(game.actionResolver.getSignedInGPGS()) {
						game.actionResolver.getLeaderboardGPGS();
					} else {
						game.actionResolver.loginGPGS();
					}
				}
			}
			
		});
		
		TextButton btPlay = new TextButton("Play", Assets.skin);
		btPlay.setWidth(170);
		btPlay.setHeight(60);
		btPlay.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.changeScreen(LinesGame.ScreenGame.GameScreen);
			}
		});
		// Positions are group-local: Play sits above Leaderboard with a 10-unit gap.
		btPlay.setPosition(0, btLeaderboard.getHeight() + 10);
		
		groupButton.setWidth(btPlay.getWidth());
		groupButton.setHeight(btPlay.getHeight() + btLeaderboard.getHeight() + 10);
		groupButton.addActor(btPlay);
		groupButton.addActor(btLeaderboard);
		// The group is 60+60+10 = 130 tall, so its bottom lands at 400 - 65 - logo height, below
		// the logo's range.
		groupButton.setPosition((LinesGame.WIDTH - groupButton.getWidth())/2, 400 - groupButton.getHeight()/2 - imageLogo.getHeight());
		stage.addActor(groupButton);
		
		ImageButton btRate = new ImageButton(Assets.skin, "rate_button");
		btRate.setPosition(10, 10);
		
		btRate.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(game.actionResolver != null) {
					game.actionResolver.rateApp();
				}
			}
		});
		
		stage.addActor(btRate);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Keeps the stretch scaling matched to the new window size.
		viewport.update(width, height);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);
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
		stage.dispose();
		stage = null;
	}
}
