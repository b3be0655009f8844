/*
 * Builds the strip along the bottom of the screen that holds the Pause, Undo and Back buttons, and
 * forwards each click to the matching GameScreen method. The buttons are centred at x = 96, 240
 * and 384 and sit vertically in the middle of the panel.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BottomPanel extends Group {
	public static final int HEIGHT = 120;
	private ImageButton btUndo;
	public BottomPanel(final GameScreen game) {
		btUndo = new ImageButton(Assets.skin, "undo_button");
		
		setPosition(0, 0);
		// This is the spacing unit: Pause centres at 96 and Back at 4 × 96 = 384, mirrored around
		// the Undo button at 240.
		float devide = 96f;
		
		//Undo button
		btUndo.setPosition(240f - btUndo.getWidth() / 2f, HEIGHT / 2f - btUndo.getHeight() / 2f);
		btUndo.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				game.undoGame();
			}
		});
		
		addActor(btUndo);
		
		TextButton btPause = new TextButton("Pause", Assets.skin);
		btPause.setWidth(150);
		btPause.setHeight(50);
		btPause.padBottom(10f);
		btPause.setPosition(devide - btPause.getWidth() / 2f, HEIGHT / 2f - btPause.getHeight() / 2f);
		btPause.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				game.pauseGame();
			}
		});
		
		TextButton btBack = new TextButton("Back", Assets.skin);
		btBack.setWidth(150);
		btBack.setHeight(50);
		btBack.padBottom(10f);
		btBack.setPosition(4 * devide - btBack.getWidth() / 2f, HEIGHT / 2f - btBack.getHeight() / 2f);
		btBack.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				game.back();
			}
		});
		
		addActor(btPause);
		addActor(btBack);
	}
}
