/*
 * Checks start-up: the splash screen's loading must reach the main menu with every ball's small
 * image and full animation loaded, mono sound files, the menu's buttons present, and Play opening
 * the game screen.
 */
package com.renvalio.linesgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.audio.OggInputStream;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {
	private final HeadlessGame run = new HeadlessGame();

	@AfterEach
	void stop() throws InterruptedException {
		run.stop();
	}

	@Test
	void startReachesMainMenuWithAssetsAndOpensTheBoard() {
		assertSame(run.game.mainScreen, run.screen());
		run.run(() -> {
			// Every colour id needs a small ball and an animation of exactly TOTAL_FRAME non-null
			// frames.
			for (int id = 0; id < Ball.TOTAL_BALL; id++) {
				assertNotNull(Assets.getSmallBall(id), "small ball " + id);
				assertEquals(Ball.TOTAL_FRAME, Assets.getBallAnimation(id).getKeyFrames().length);
				for (Object frame : Assets.getBallAnimation(id).getKeyFrames())
					assertNotNull(frame, "frame of ball " + id);
			}
			for (String sound : new String[] {"cantmove", "destroy", "move"}) {
				// Decodes each Ogg file from the internal files; each sound must have one channel.
				OggInputStream ogg = new OggInputStream(Gdx.files.internal("sounds/" + sound + ".ogg").read());
				assertEquals(1, ogg.getChannels(), sound);
				ogg.close();
			}
			Stage menu = run.mainStage();
			assertNotNull(HeadlessGame.button(menu, "Leaderboard"));
			assertNotNull(HeadlessGame.find(menu.getRoot(), ImageButton.class, null));
			HeadlessGame.click(HeadlessGame.button(menu, "Play"));
		});
		// A few frames let the screen change after Play take effect.
		run.frames(3);
		assertSame(run.game.gameScreen, run.screen());
		run.run(() -> {
			assertNotNull(HeadlessGame.button(run.game.gameScreen.stage, "Pause"));
			assertNotNull(HeadlessGame.button(run.game.gameScreen.stage, "Back"));
		});
	}
}
