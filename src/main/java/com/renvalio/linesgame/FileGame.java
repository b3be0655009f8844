/*
 * Saves and restores a game in progress as one '|'-separated text file in local storage, and keeps
 * the high score and rated flag in platform preferences. The file holds total balls, remaining
 * boxes, three next-ball slots (empty when absent), score and times, followed by one "id x y"
 * entry for each occupied board cell. loadGame rebuilds the GameScreen from that layout and then
 * deletes the file, so a save is restored once.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

public class FileGame {
	private static final String FILE_NAME = "mysavegame.dat";
	private static final String HIGHSCORE = "HighScore";
	public static final String PREF_NAME = "LINESGAME";
	public static final String PREF_RATED = "GameRated";
	
	private GameScreen game;
	private Preferences prefs;
	
	public FileGame(GameScreen game) {
		this.game = game;
		prefs = Gdx.app.getPreferences(PREF_NAME);
	}
	
	/*
	 * Loading Game from save file in cellphone's file storage
	 * 
	 */
	
	public void loadGame() {
		boolean isLocAvailable = Gdx.files.isLocalStorageAvailable();
		if (isLocAvailable) {
			FileHandle file = Gdx.files.local(FILE_NAME);
			
			if (file.exists()) {
				// Empty next-ball slots come out as empty strings because later fields follow
				// them.
				String[] data = file.readString().split("\\|");
				game.newGame(false);
				
				game.TOTAL_BALL = Integer.parseInt(data[0]);
				game.REMAINING_BOX = Integer.parseInt(data[1]);
				Ball b;
				for (int i = 2; i <= 4; i++) {
					// Any next ball already on stage is removed first so that it is not left drawn
					// beside the loaded one.
					if (game.nextBalls[i-2] != null) {
						game.nextBalls[i-2].remove();
						game.nextBalls[i-2] = null;
					}
					if (!data[i].equals("")) {
						b = Ball.parseBall(data[i], true);
						game.nextBalls[i-2] = b;
						game.stage.addActor(b);
					}
				}
				game.score = Integer.parseInt(data[5]);
				game.addScore(0);
				
				game.times = Integer.parseInt(data[6]);
				
				// Index 7 onward holds board balls, and each one is placed by its own coordinates.
				for (int i = 7; i < data.length; i++) {
					b = Ball.parseBall(data[i], false);
					game.board[b.x][b.y] = b;
					game.stage.addActor(b);
				}
				file.delete();
			}
		}
	}
	
	/*
	 * Checking if file for loading is exists
	 *  
	 */
	
	public boolean checkFileExists() {
		boolean isLocAvailable = Gdx.files.isLocalStorageAvailable();
		if (isLocAvailable) {
			FileHandle file = Gdx.files.local(FILE_NAME);
			return file.exists();
		} else 
			return false;
	}
	
	/*
	 * Saving game to a "mysavegame.dat" file in cellphone's file storage
	 *  
	 */
	
	public void saveGame() {
		boolean isLocAvailable = Gdx.files.isLocalStorageAvailable();
		
		if (isLocAvailable) {
			FileHandle file = Gdx.files.local(FILE_NAME);
			// The old file is deleted first because every write below appends.
			file.delete();
			file.writeString(game.TOTAL_BALL + "|", true);
			file.writeString(game.REMAINING_BOX + "|", true);
			for (int i = 0; i < 3; i++) {
				Ball b = game.nextBalls[i];
				if (b != null)
					file.writeString(b.toString() + "|", true);
				else 
					file.writeString("|", true);
			}
			
			file.writeString(game.score + "|", true);
			file.writeString(game.times+ "|", true);
			// Only occupied cells are written, and loadGame reads each entry after the seventh
			// field as a ball.
			for (int i = 0; i < Box.TOTAL_ROW; i++) {
				for (int j = 0; j < Box.TOTAL_ROW; j++) {
					Ball ball = game.board[i][j];
				
					if (ball != null) 
						file.writeString(ball.toString() + "|", true);
				}
			}
		}
	}

	
	public void saveHighScore(int val) {
		// Only a higher value replaces the stored one, and flush writes it out right away.
		if (val > getHighScore()) {
			prefs.putInteger(HIGHSCORE, val);
			prefs.flush();
		}
	}
	
	public int getHighScore() {
		return prefs.getInteger(HIGHSCORE, 0);
	}
	
	public boolean isRated() {
		return prefs.getBoolean(PREF_RATED, false);
	}
}
