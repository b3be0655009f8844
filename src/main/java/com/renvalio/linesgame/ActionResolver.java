/*
 * Declares the platform hooks the game calls for sign-in, scores, achievements, ads, app rating
 * and exit prompts, which each platform implements.
 */
package com.renvalio.linesgame;

public interface ActionResolver {
	public boolean getSignedInGPGS();
	public void loginGPGS();
	public void submitScoreGPGS(int score);
	public void unlockAchievementGPGS(String achievementId);
	public void getLeaderboardGPGS();
	public void getAchievementsGPGS();
	public void showAds();
	public void hideAds();
	public void showInterstitalAds();
	public void rateApp();
	public void promptExit();
	public void promptRateApp();
}
