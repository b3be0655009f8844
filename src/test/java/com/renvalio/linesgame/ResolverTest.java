/*
 * Checks the calls MainScreen and GameScreen make on the ActionResolver, through the Mockito spy
 * over DesktopLauncher that HeadlessGame hands to LinesGame. Tests press buttons and cells, then
 * verify which resolver calls followed and in what order.
 */
package com.renvalio.linesgame;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

/** The desktop ActionResolver, as MainScreen and GameScreen call it. */
class ResolverTest {
	private final HeadlessGame run = new HeadlessGame();

	@AfterEach
	void stop() throws InterruptedException {
		run.stop();
	}

	@Test
	void leaderboardSignsInFirstThenShowsTheLeaderboard() {
		// The first Leaderboard press, signed out, signs in; only the second shows the
		// leaderboard.
		run.run(() -> HeadlessGame.click(HeadlessGame.button(run.mainStage(), "Leaderboard")));
		run.run(() -> assertTrue(run.resolver.getSignedInGPGS()));
		run.run(() -> HeadlessGame.click(HeadlessGame.button(run.mainStage(), "Leaderboard")));
		InOrder order = inOrder(run.resolver);
		order.verify(run.resolver).loginGPGS();
		order.verify(run.resolver).getLeaderboardGPGS();
	}

	@Test
	void gameOverSubmitsOnlyWhenSignedInAndAsksForRatingUntilRated() {
		run.playNearlyFull(40);
		// Starting a round shows the banner; game over while signed out shows an interstitial and
		// submits nothing.
		verify(run.resolver).showAds();
		run.clickCell(1, 0);
		run.clickCell(0, 0);
		verify(run.resolver).showInterstitalAds();
		verify(run.resolver, never()).submitScoreGPGS(anyInt());
		run.run(() -> HeadlessGame.click(HeadlessGame.button(run.game.gameScreen.stage, "Main menu")));
		verify(run.resolver).promptRateApp();
		verify(run.resolver).hideAds();

		run.run(() -> {
			// Signs in through Leaderboard, then presses the menu's ImageButton, which rates the
			// app and stores PREF_RATED.
			HeadlessGame.click(HeadlessGame.button(run.mainStage(), "Leaderboard"));
			HeadlessGame.click(HeadlessGame.find(run.mainStage().getRoot(), ImageButton.class, null));
			assertTrue(Gdx.app.getPreferences(FileGame.PREF_NAME).getBoolean(FileGame.PREF_RATED));
		});
		run.playNearlyFull(60);
		run.clickCell(1, 0);
		run.clickCell(0, 0);
		verify(run.resolver).submitScoreGPGS(60);
		run.run(() -> HeadlessGame.click(HeadlessGame.button(run.game.gameScreen.stage, "Main menu")));
		// Once rated, returning to the menu no longer asks for a rating.
		verify(run.resolver, times(1)).promptRateApp();
	}

	@Test
	void backOnMainMenuEndsTheProgram() throws InterruptedException {
		// BACK on the menu ends the program; awaitEnd waits for Assets.manager to become null.
		run.run(() -> run.mainStage().keyDown(Input.Keys.BACK));
		verify(run.resolver).promptExit();
		run.awaitEnd();
		assertNull(Assets.manager);
	}
}
