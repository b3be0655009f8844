/*
 * Plays rounds of LinesGame on the headless backend through HeadlessGame and checks what the
 * player would see: board cells, small preview balls, the top panel's labels and colours, the
 * clock, dialogs and the save file. Each step is posted to the render thread with run or get, and
 * clickCell lets twelve frames pass after each click. Private state is read by reflection, and
 * board and previews are compared as strings built from each Ball's own text. Each test gets a
 * fresh game with no save or preferences, and the game is shut down after it.
 */
package com.renvalio.linesgame;

import static com.renvalio.linesgame.HeadlessGame.button;
import static com.renvalio.linesgame.HeadlessGame.click;
import static com.renvalio.linesgame.HeadlessGame.field;
import static com.renvalio.linesgame.HeadlessGame.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One round on the game screen, played through LinesGame as the desktop launcher builds it. */
class GameScreenTest {
	private final HeadlessGame run = new HeadlessGame();
	private final GameScreen screen = run.game.gameScreen;
	/**
	 * Fields initialise in order, so run has already waited for the main menu, and so for the
	 * splash screen's Audios.loadSound call, before these mocks go into Audios; verify can then
	 * count plays of the move, cantmove and destroy sounds.
	 */
	private final Sound move = sound("move");
	private final Sound cantMove = sound("cantmove");
	private final Sound destroy = sound("destroy");

	@AfterEach
	void stop() throws InterruptedException {
		run.stop();
	}

	@Test
	void playStartsARoundWithThreeBallsThreePreviewsAndARunningClock() throws InterruptedException {
		// A stored high score of 123 must show in the panel padded to five digits, as 00123.
		run.run(() -> Gdx.app.getPreferences(FileGame.PREF_NAME).putInteger("HighScore", 123).flush());
		run.run(() -> click(button(run.mainStage(), "Play")));
		// Waiting more than a second gives the clock time to tick at least once, so times >= 1
		// holds.
		Thread.sleep(1200);
		run.run(() -> {
			assertEquals(3, board().size());
			assertEquals(3, screen.TOTAL_BALL);
			// Previews are small balls already on the stage but not yet in board, each on a free
			// cell.
			for (Ball preview : screen.nextBalls) {
				assertTrue(preview.isSmall);
				assertNotNull(preview.getStage());
				assertNull(screen.board[preview.x][preview.y]);
			}
			// The panel must show the same three colours as the previews, in the same order.
			assertArrayEquals(previewColours(), panelColours());
			assertEquals("00000", label("labelMyScore"));
			assertEquals("00123", label("labelHighScore"));
			assertTrue(screen.times >= 1);
			assertEquals(TopPanel.getTimeString(screen.times), label("labelTime"));
		});
	}

	@Test
	void aClickSelectsABallAndTheNextMovesItAlongAFreePathOnly() {
		// Board: colour 0 at (4,4), colour 1 at (1,0) and colour 2 at (0,1), which wall in the
		// corner (0,0); previews wait on column 8.
		run.playFrom(new String[] {"3 8 8", "4 8 7", "5 8 6"}, 0, 0, "0 4 4", "1 1 0", "2 0 1");
		// An empty cell clicked with nothing selected plays no sound at all.
		run.clickCell(5, 5);
		verify(move, never()).play(anyFloat());
		verify(cantMove, never()).play(anyFloat());

		Ball ball = run.get(() -> screen.board[4][4]);
		run.clickCell(4, 4);
		// Selecting a ball turns on its animation.
		assertTrue(HeadlessGame.<Boolean>field(ball, "enableAnim"));
		run.clickCell(5, 5);
		verify(move).play(anyFloat());
		run.run(() -> {
			assertNull(screen.board[4][4]);
			assertSame(ball, screen.board[5][5]);
			// The moved ball also sits at the pixel position of its new cell.
			assertEquals(Box.getPosX(5), ball.getX());
			assertEquals(Box.getPosY(5), ball.getY());
		});

		// Moving from (5,5) to (0,0) must fail, since the corner's only neighbours (1,0) and (0,1)
		// are taken; cantmove plays and neither the board nor the previews change.
		String before = run.get(() -> board() + " " + previews());
		run.clickCell(5, 5);
		run.clickCell(0, 0);
		verify(cantMove).play(anyFloat());
		assertEquals(before, run.get(() -> board() + " " + previews()));
	}

	@Test
	void aMoveThatClearsNothingLandsThePreviewsAndDrawsNewOnes() {
		// The only ball, colour 0 at (4,4), moves onto (4,5), where the colour 1 preview waits;
		// the other previews wait on (8,8) and (8,7).
		run.playFrom(new String[] {"1 4 5", "2 8 8", "3 8 7"}, 0, 0, "0 4 4");
		Ball taken = run.get(() -> screen.nextBalls[0]);
		run.clickCell(4, 4);
		run.clickCell(4, 5);
		run.run(() -> {
			assertEquals(0, screen.board[4][5].ballId);
			// A preview whose cell the move took lands on another free cell at full size, so four
			// balls end up on the board: the moved one and three landed previews.
			assertSame(taken, screen.board[taken.x][taken.y]);
			assertFalse(taken.isSmall);
			assertEquals(2, screen.board[8][8].ballId);
			assertEquals(3, screen.board[8][7].ballId);
			assertEquals(4, screen.TOTAL_BALL);
			assertEquals(4, board().size());
			for (Ball preview : screen.nextBalls) {
				assertTrue(preview.isSmall);
				assertNull(screen.board[preview.x][preview.y]);
			}
			assertArrayEquals(previewColours(), panelColours());
		});
	}

	@Test
	void runsOfFiveOrMoreClearInEveryDirectionAndScoreOnce() {
		// Thirty balls in five groups: colour 0 needs one ball for a row on y=8, colour 1 a column
		// on x=8, colour 2 a diagonal, colour 3 an antidiagonal, and colour 4 both a row on y=0
		// and a column on x=6 meeting at (6,0).
		run.playFrom(new String[] {"5 8 8", "6 7 8", "5 6 8"}, 0, 0,
				"0 0 8", "0 1 8", "0 2 8", "0 3 8", "0 4 7",
				"1 8 0", "1 8 1", "1 8 2", "1 8 4", "1 8 5", "1 7 3",
				"2 0 0", "2 1 1", "2 2 2", "2 3 3", "2 5 4",
				"3 0 7", "3 1 6", "3 2 5", "3 3 4", "3 5 3",
				"4 2 0", "4 3 0", "4 4 0", "4 5 0", "4 6 1", "4 6 2", "4 6 3", "4 6 4", "4 7 0");
		// A move that clears lands no previews, so they must stay as they are through all five
		// moves.
		String previews = run.get(this::previews);
		// Each move is {fromX, fromY, toX, toY}; (7,3) to (8,3) makes a run of six and (7,0) to
		// (6,0) makes the cross.
		int[][] moves = {{4, 7, 4, 8}, {7, 3, 8, 3}, {5, 4, 4, 4}, {5, 3, 4, 3}, {7, 0, 6, 0}};
		// Five balls score 10, six score 14, and the cross of five plus five sharing (6,0), nine
		// balls, scores 26 at once; the count drops 30, 25, 19, 14, 9, 0.
		int[] scores = {10, 24, 34, 44, 70};
		int[] left = {25, 19, 14, 9, 0};
		for (int i = 0; i < moves.length; i++) {
			run.clickCell(moves[i][0], moves[i][1]);
			run.clickCell(moves[i][2], moves[i][3]);
			final int at = i;
			run.run(() -> {
				assertEquals(scores[at], screen.score, "move " + at);
				assertEquals(left[at], board().size(), "move " + at);
				assertEquals(left[at], screen.TOTAL_BALL, "move " + at);
				assertEquals(previews, previews(), "move " + at);
			});
		}
		// destroy plays once per clearing move, also on the last one, which clears two lines.
		verify(destroy, times(5)).play(anyFloat());
		assertEquals("00070", run.get(() -> label("labelMyScore")));
	}

	@Test
	void undoTakesBackTheLastMoveWithItsPreviewsAndScore() throws InterruptedException {
		// Board: colour 0 on (0..3, 8) and (4,6); moving (4,6) to (4,8) would complete a row of
		// five.
		run.playFrom(new String[] {"1 8 0", "2 8 1", "3 8 2"}, 0, 0,
				"0 0 8", "0 1 8", "0 2 8", "0 3 8", "0 4 6");
		String start = run.get(() -> board() + " " + previews());
		// Undo is the game stage's topmost ImageButton; with no move made yet it must change
		// nothing.
		run.run(() -> click(find(screen.stage.getRoot(), ImageButton.class, null)));
		assertEquals(start, run.get(() -> board() + " " + previews()));

		// (4,6) to (4,7) clears nothing, so the three previews land and TOTAL_BALL goes from 5 to
		// 8; undo must turn them back into small previews.
		run.clickCell(4, 6);
		run.clickCell(4, 7);
		assertEquals(8, run.get(() -> screen.TOTAL_BALL));
		run.run(() -> click(find(screen.stage.getRoot(), ImageButton.class, null)));
		run.run(() -> {
			assertEquals(start, board() + " " + previews());
			assertEquals(5, screen.TOTAL_BALL);
			assertArrayEquals(previewColours(), panelColours());
		});

		// This move clears the row on y=8 for 10 points.
		run.clickCell(4, 6);
		run.clickCell(4, 8);
		assertEquals(10, run.get(() -> screen.score));
		// Undo comes after time has passed since the clear, and must bring back all five cleared
		// balls on the stage and fully opaque, with the score back to 0.
		Thread.sleep(700);
		run.run(() -> click(find(screen.stage.getRoot(), ImageButton.class, null)));
		run.run(() -> {
			assertEquals(start, board() + " " + previews());
			assertEquals(0, screen.score);
			assertEquals("00000", label("labelMyScore"));
			for (Ball ball : board()) {
				assertNotNull(ball.getStage());
				assertEquals(1, ball.getColor().a);
			}
		});
	}

	@Test
	void pauseStopsTheClockUntilContinue() throws InterruptedException {
		run.run(() -> click(button(run.mainStage(), "Play")));
		run.run(() -> click(button(screen.stage, "Pause")));
		// The pause dialog is read from GameScreen by reflection and must be shown on the game
		// stage with one line of text.
		Dialog pause = field(screen, "dialogPause");
		assertSame(screen.stage, run.get(pause::getStage));
		assertEquals(List.of("Game Paused"), run.get(() -> labels(pause)));
		assertClock(false);
		run.run(() -> click(find(pause, TextButton.class, "Continue")));
		assertFalse(HeadlessGame.<Boolean>field(screen, "isPause"));
		assertClock(true);
	}

	@Test
	void backKeyPausesAndASecondBackKeyRunsTheClockAgain() throws InterruptedException {
		run.run(() -> click(button(run.mainStage(), "Play")));
		// BACK sent to the game stage pauses; a second BACK resumes, as Continue does.
		run.run(() -> screen.stage.keyDown(Input.Keys.BACK));
		assertTrue(HeadlessGame.<Boolean>field(screen, "isPause"));
		assertClock(false);
		run.run(() -> screen.stage.keyDown(Input.Keys.BACK));
		assertFalse(HeadlessGame.<Boolean>field(screen, "isPause"));
		assertClock(true);
	}

	@Test
	void continueRestoresTheSavedRoundWithItsPreviewsInThePanel() {
		// Save: previews 1, 2, 3 on (0,0), (1,0), (2,0), score 42, time 600, and board balls
		// colour 4 on (4,4) and colour 5 on (5,5).
		run.playFrom(new String[] {"1 0 0", "2 1 0", "3 2 0"}, 42, 600, "4 4 4", "5 5 5");
		run.run(() -> {
			// Each Ball prints as id x y; restored previews come back small.
			assertEquals("[4 4 4, 5 5 5] [1 0 0 small, 2 1 0 small, 3 2 0 small]", board() + " " + previews());
			assertArrayEquals(new int[] {1, 2, 3}, panelColours());
			assertEquals(42, screen.score);
			assertEquals("00042", label("labelMyScore"));
			assertTrue(screen.times >= 600);
			// The save file is gone once the round is restored.
			assertFalse(HeadlessGame.saveFile().exists());
		});
	}

	@Test
	void backSavesTheRoundAndNewGameStartsAfresh() throws Exception {
		run.playFrom(new String[] {"1 0 0", "2 1 0", "3 2 0"}, 42, 600, "4 4 4", "5 5 5");
		run.run(() -> click(button(screen.stage, "Back")));
		assertSame(run.game.mainScreen, run.screen());
		String saved = Files.readString(HeadlessGame.saveFile().toPath());
		// The save holds the ball count, the preview count, the three previews, the score, the
		// time and the balls, each followed by |; the time may have run on from 600 to 609.
		assertTrue(saved.matches("2\\|3\\|1 0 0\\|2 1 0\\|3 2 0\\|42\\|60\\d\\|4 4 4\\|5 5 5\\|"), saved);

		run.run(() -> click(button(run.mainStage(), "Play")));
		// With a save present, Play asks to continue; New game then starts a fresh round of three
		// balls, score 0 and a new clock.
		assertEquals(List.of("Continue game?"), run.get(() -> labels(field(screen, "dialogContinue"))));
		run.run(() -> click(button(screen.stage, "New game")));
		run.run(() -> {
			assertEquals(3, board().size());
			assertEquals(0, screen.score);
			assertTrue(screen.times < 600);
		});

		// Deleting the save and then ending the program mid-round must write it again.
		HeadlessGame.saveFile().delete();
		run.stop();
		assertTrue(HeadlessGame.saveFile().exists());
	}

	@Test
	void gameOverStoresABeatenHighScoreAndOffersANewRoundOrTheMenu() {
		// Score 50, one move from a full board: moving (1,0) to (0,0) lets the previews fill the
		// last cells and ends the round.
		run.playNearlyFull(50);
		run.clickCell(1, 0);
		run.clickCell(0, 0);
		run.run(() -> {
			// The game-over dialog is the newest actor on the stage; its texts are the title, the
			// score and the time in two-digit fields.
			Dialog over = (Dialog) screen.stage.getActors().peek();
			List<String> texts = labels(over);
			assertEquals("Game Over", texts.get(0));
			assertEquals("50", texts.get(1));
			assertTrue(texts.get(2).matches("\\d\\d:\\d\\d:\\d\\d"), texts.get(2));
			click(button(screen.stage, "New game"));
		});
		run.run(() -> {
			assertEquals(3, board().size());
			// The first round's 50 becomes the high score shown after New game.
			assertEquals("00050", label("labelHighScore"));
			click(button(screen.stage, "Back"));
		});

		// A second round ending at 20 must leave 50 stored, and leaving by Main menu after game
		// over must leave no save.
		run.playNearlyFull(20);
		run.clickCell(1, 0);
		run.clickCell(0, 0);
		run.run(() -> click(button(screen.stage, "Main menu")));
		assertSame(run.game.mainScreen, run.screen());
		assertEquals(50, run.get(() -> Gdx.app.getPreferences(FileGame.PREF_NAME).getInteger("HighScore")));
		assertFalse(HeadlessGame.saveFile().exists());
	}

	/** Checks over 1.3 s whether the clock runs. */
	private void assertClock(boolean running) throws InterruptedException {
		// Sleeping 1.3 s, longer than one second, gives a running clock time to change.
		int before = run.get(() -> screen.times);
		Thread.sleep(1300);
		int after = run.get(() -> screen.times);
		if (running)
			assertNotEquals(before, after);
		else
			assertEquals(before, after);
	}

	private static Sound sound(String name) {
		// Writes the mock into Audios' private static field of that name; the null receiver is
		// what a static field takes.
		Sound sound = mock(Sound.class);
		try {
			Field field = Audios.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, sound);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return sound;
	}

	/**
	 * Lists every board ball column by column, x then y, skipping empty cells.
	 */
	private List<Ball> board() {
		List<Ball> balls = new ArrayList<>();
		for (Ball[] column : screen.board)
			for (Ball ball : column)
				if (ball != null) balls.add(ball);
		return balls;
	}

	private String previews() {
		List<String> previews = new ArrayList<>();
		for (Ball ball : screen.nextBalls)
			previews.add(ball + (ball.isSmall ? " small" : "") + (ball.getStage() == null ? " off stage" : ""));
		return previews.toString();
	}

	private int[] previewColours() {
		int[] colours = new int[3];
		for (int i = 0; i < 3; i++)
			colours[i] = screen.nextBalls[i].ballId;
		return colours;
	}

	/** The colours that the top panel shows as the next balls. */
	private int[] panelColours() {
		// Each panel image's drawable may hold a Sprite or a TextureRegion; its colour is the ball
		// id whose region starts at the same x and y, or -1 if none does.
		Image[] images = field(field(screen, "topPanel"), "nextBalls");
		int[] colours = new int[images.length];
		for (int i = 0; i < images.length; i++) {
			TextureRegion shown = images[i].getDrawable() instanceof SpriteDrawable
					? ((SpriteDrawable) images[i].getDrawable()).getSprite()
					: ((TextureRegionDrawable) images[i].getDrawable()).getRegion();
			colours[i] = -1;
			for (int id = 0; id < Ball.TOTAL_BALL; id++)
				if (shown.getRegionX() == Assets.getBallRegion(id).getRegionX()
						&& shown.getRegionY() == Assets.getBallRegion(id).getRegionY())
					colours[i] = id;
		}
		return colours;
	}

	private String label(String name) {
		return HeadlessGame.<Label>field(field(screen, "topPanel"), name).getText().toString();
	}

	/**
	 * Collects non-empty label texts depth-first, skipping buttons so their captions are left out.
	 */
	private static List<String> labels(Group group) {
		List<String> texts = new ArrayList<>();
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label && !((Label) actor).getText().isEmpty())
				texts.add(((Label) actor).getText().toString());
			else if (actor instanceof Group && !(actor instanceof Button))
				texts.addAll(labels((Group) actor));
		}
		return texts;
	}
}
