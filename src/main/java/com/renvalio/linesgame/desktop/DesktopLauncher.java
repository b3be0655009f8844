package com.renvalio.linesgame.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.renvalio.linesgame.ActionResolver;
import com.renvalio.linesgame.FileGame;
import com.renvalio.linesgame.LinesGame;

/**
 * Desktop start and the desktop ActionResolver. Stand-ins: Google Play Games (sign-in,
 * leaderboard, achievements) and the ad service are not rebuilt here; the sign-in is a flag kept
 * for the run, the leaderboard keeps the best score submitted in this run, and the rest only log.
 */
public class DesktopLauncher implements ActionResolver {
	private static final String TAG = "DesktopLauncher";

	/**
	 * Both live only for this run: a new launcher starts signed out with a best score of 0.
	 */
	private boolean signedIn = false;
	private int bestScore = 0;

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(LinesGame.TITLE);
		config.setWindowedMode(LinesGame.WIDTH, LinesGame.HEIGHT);
		new Lwjgl3Application(new LinesGame(new DesktopLauncher()), config);
	}

	@Override
	public boolean getSignedInGPGS() {
		return signedIn;
	}

	@Override
	public void loginGPGS() {
		signedIn = true;
		Gdx.app.log(TAG, "Signed in (stand-in)");
	}

	@Override
	public void submitScoreGPGS(int score) {
		// Keeps the highest score seen, so 60 then 40 leaves 60.
		bestScore = Math.max(bestScore, score);
		Gdx.app.log(TAG, "Score submitted: " + score);
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
		Gdx.app.log(TAG, "Achievement unlocked: " + achievementId);
	}

	@Override
	public void getLeaderboardGPGS() {
		Gdx.app.log(TAG, "Leaderboard: best score " + bestScore);
	}

	@Override
	public void getAchievementsGPGS() {
		Gdx.app.log(TAG, "Achievements shown");
	}

	@Override
	public void showAds() {
		Gdx.app.log(TAG, "Banner ad shown (stand-in)");
	}

	@Override
	public void hideAds() {
		Gdx.app.log(TAG, "Banner ad hidden (stand-in)");
	}

	@Override
	public void showInterstitalAds() {
		Gdx.app.log(TAG, "Interstitial ad shown (stand-in)");
	}

	@Override
	public void rateApp() {
		// Writes the rated flag to the game's own preferences and flushes it. The flag then stops
		// later rating prompts, as ResolverTest checks.
		Preferences prefs = Gdx.app.getPreferences(FileGame.PREF_NAME);
		prefs.putBoolean(FileGame.PREF_RATED, true);
		prefs.flush();
		Gdx.app.log(TAG, "Rated");
	}

	@Override
	public void promptExit() {
		// Ends the application, which disposes the game; ResolverTest waits on that by polling
		// Assets.manager.
		Gdx.app.exit();
	}

	@Override
	public void promptRateApp() {
		// Only logs; a rating is recorded by rateApp, never here.
		Gdx.app.log(TAG, "Would you rate the game? Press Rate on the main menu.");
	}
}
