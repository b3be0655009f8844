/*
 * Draws the header bar: a nine-patch background HEIGHT units tall with the high score on the left
 * and the current score on the right. Below the title sit three next-ball previews, and below
 * those the elapsed time. Each score label sits over a "scoreblur" styled "88888" label at the
 * same spot, which is added first so it renders behind. The constructor fixes the layout once, and
 * the setters change only text, drawables and alpha.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class TopPanel extends Group {
	

	private static final int HEIGHT = 100;
	private static final int SIZE_NEXT_BALL = 40;
	private static final int OFFSET_CENTER = 4;
	private static final int OFFSET_SCORE = 10;
	
	private TextureRegion textureTopPanel = Assets.getTopPanel();
	/**
	 * The 8-pixel borders stay unscaled while the centre stretches to full width and HEIGHT.
	 */
	private NinePatch ninePatch = new NinePatch(textureTopPanel, 8, 8, 8, 8);
	private Image imageTopPanel = new Image(ninePatch);
	
	private Label labelMyScore = new Label("00000", Assets.skin, "score");
	private Label labelBlurMyScore = new Label("88888", Assets.skin, "scoreblur");
	private Label labelHighScore = new Label("00000", Assets.skin, "score");
	private Label labelBlurHighScore = new Label("88888", Assets.skin, "scoreblur");
	private Label labelTime = new Label("00:00:00", Assets.skin, "times");
	private Label labelTitle = new Label("LINES", Assets.skin, "times");
	private Image[] nextBalls = new Image[3];
	private Group groupNextBalls;
	
	public TopPanel(float yAxis) {
		setPosition(0, yAxis);
		
		imageTopPanel.setWidth(LinesGame.WIDTH);
		imageTopPanel.setHeight(HEIGHT);
		
		float HMScore = labelMyScore.getHeight();
		float WMScore = labelMyScore.getWidth();
		
		// Vertically centres on HEIGHT/2 = 50, with an OFFSET_SCORE right margin; the high score
		// reuses this height.
		labelMyScore.setPosition(LinesGame.WIDTH - WMScore - OFFSET_SCORE, HEIGHT/2 - HMScore/2);
		labelBlurMyScore.setPosition(labelMyScore.getX(), labelMyScore.getY());
		labelHighScore.setPosition(OFFSET_SCORE, HEIGHT/2 - HMScore/2);
		labelBlurHighScore.setPosition(labelHighScore.getX(), labelHighScore.getY());
		labelTime.setPosition(LinesGame.WIDTH / 2 - labelTime.getWidth() / 2, 8);
		
		addActor(imageTopPanel);
		addActor(labelBlurHighScore);
		addActor(labelBlurMyScore);
		addActor(labelMyScore);
		addActor(labelHighScore);
		addActor(labelTime);
		
		groupNextBalls = new Group();
		TextureRegion texture = Assets.getBallRegion(0);
		for (int i = 0; i < nextBalls.length; i++) {
			nextBalls[i] = new Image(texture);
			groupNextBalls.addActor(nextBalls[i]);
			// Each preview is 40 units wide, so the group spans 120.
			nextBalls[i].setPosition(i * SIZE_NEXT_BALL, 0);
			nextBalls[i].setSize(SIZE_NEXT_BALL, SIZE_NEXT_BALL);
		}
		groupNextBalls.setSize(3 * SIZE_NEXT_BALL, SIZE_NEXT_BALL);
		groupNextBalls.setPosition((LinesGame.WIDTH - groupNextBalls.getWidth()) / 2,
				labelTime.getY() + labelTime.getHeight() + OFFSET_CENTER);
		addActor(groupNextBalls);
		
		labelTitle.setPosition((LinesGame.WIDTH - labelTitle.getWidth()) / 2,
				groupNextBalls.getY() + OFFSET_CENTER + groupNextBalls.getHeight());
		addActor(labelTitle);
		
	}
	
	/**
	 * balls must hold at most three entries. A null entry hides its slot by setting alpha to 0
	 * instead of removing it, and a non-null entry restores alpha 1.
	 */
	public void setNextBalls(Ball[] balls) {
		for (int i = 0; i < balls.length; i++) {
			if(balls[i] != null) {
				nextBalls[i].getColor().a = 1;
				TextureRegion texture = Assets.getBallRegion(balls[i].ballId);
				nextBalls[i].setDrawable(new SpriteDrawable(
						new Sprite(texture)));				
			} else {
				nextBalls[i].getColor().a = 0;
			}
		}
	}
	
	public void setScore(int score) {
		// Only the last five digits show: 123456 gives "23456", and 42 gives "00042".
		String strScore = String.format("%05d", score % 100000);
		labelMyScore.setText(strScore);
	}
	
	public void setHighScore(int score) {
		String strScore = String.format("%05d", score % 100000);
		labelHighScore.setText(strScore);
	}
	
	public void setTime(int time) {
		labelTime.setText(getTimeString(time));
	}
	
	public static String getTimeString(int time) {
		// For time = 3725 seconds: h=1, the remainder is 125, s=5 and m=2, giving "01:02:05".
		int h = time / 3600;
		int m = time % 3600;
		int s = m % 60;
		m = m / 60;
		
		return String.format("%02d:%02d:%02d", h, m, s);
	}
		
}
