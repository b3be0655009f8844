/*
 * Represents one cell of the 9×9 board and converts grid coordinates to screen positions, with row
 * 0 at the top and the last row just above the bottom panel.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Box extends Actor {
	public static final int TOTAL_ROW = 9;
	public static final float BOX_PANEL_HEIGHT = TOTAL_ROW * Box.WIDTH;
	public static final float WIDTH = 53.33f;
	public static final float HEIGHT = WIDTH;
	public int x, y;
	private final TextureRegion texture = Assets.getBox();
	
	private float xDraw;
	private float yDraw;
	public Box(int x, int y) {
		this.x = x;
		this.y = y;
		xDraw = getPosX(x);
		yDraw = getPosY(y);
		setPosition(xDraw, yDraw);
		setBounds(xDraw, yDraw, WIDTH, HEIGHT);
	}
	
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(texture, xDraw, yDraw, WIDTH, HEIGHT);
	}
	
	public static float getPosX(int x) {
		return x * WIDTH;
	}
	
	public static float getPosY(int y) {
		// Rows are flipped because the screen's y axis grows upward: row 0 maps to 8 × 53.33 + 120
		// ≈ 546.6, and row 8 maps to 120.
		return (TOTAL_ROW - y - 1) * HEIGHT + BottomPanel.HEIGHT;
	}
	
	public boolean equals(Object obj) {
		Box b = (Box) obj;
		return (b.x == x && y == b.y);
	}
	
	/**
	 * Gives each cell of the 9×9 grid a distinct code from 0 to 80.
	 */
	public int hashCode() {
		return y * TOTAL_ROW + x;
	}
}
