package com.renvalio.linesgame;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.renvalio.linesgame.desktop.DesktopLauncher;
import com.badlogic.gdx.files.FileHandle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.mockito.stubbing.Answer;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Runs LinesGame, built as the desktop launcher builds it, on the headless backend with a mocked
 * GL, and lets a test act on its render thread. The working directory and user.home are target/.
 */
class HeadlessGame {
	final DesktopLauncher resolver = spy(new DesktopLauncher());
	final LinesGame game = new LinesGame(resolver);
	private final HeadlessApplication app;

	HeadlessGame() {
		// Records no calls, so the many GL calls of each frame are not kept in memory.
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		// A non-zero handle, so shaders and programs count as created.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Reports every compile and link as successful, so shader programs build on the mock.
		Answer<Void> statusOk = call -> {
			int name = call.getArgument(1);
			if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS)
				call.<IntBuffer>getArgument(2).put(0, 1);
			return null;
		};
		doAnswer(statusOk).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(statusOk).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;
		// Each game starts with no save and no preferences; the headless preferences live under
		// user.home/.prefs.
		saveFile().delete();
		new File(System.getProperty("user.home"), ".prefs/" + FileGame.PREF_NAME).delete();

		app = new HeadlessApplication(game);
		// Each look waits for one frame of the splash screen's loading.
		for (int frame = 0; frame < 500 && get(() -> game.getScreen() != game.mainScreen); frame++)
			;
	}

	static File saveFile() {
		// Relative, so it resolves in the working directory as the game's save does.
		return new File("mysavegame.dat");
	}

	/** Runs the task on the render thread, between two frames, and waits for it. */
	void run(Runnable task) {
		get(() -> {
			task.run();
			return null;
		});
	}

	<T> T get(Supplier<T> task) {
		CompletableFuture<T> result = new CompletableFuture<>();
		app.postRunnable(() -> {
			try {
				result.complete(task.get());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			// A stuck render thread fails the test after 10 seconds instead of hanging it.
			return result.get(10, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Errors, assertion failures among them, are rethrown unchanged so JUnit reports them
			// as failures.
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	void frames(int count) {
		for (int i = 0; i < count; i++)
			run(() -> {});
	}

	/** Ends the program as Gdx.app.exit does, and waits until the game is disposed. */
	void stop() throws InterruptedException {
		app.exit();
		awaitEnd();
	}

	void awaitEnd() throws InterruptedException {
		// Assets.manager turns null when the game is disposed; waits at most 5 seconds.
		for (int i = 0; i < 500 && Assets.manager != null; i++)
			Thread.sleep(10);
	}

	/**
	 * Presses Play and Continue on a save written in the game's own format: "id x y" previews and
	 * board balls, then the score and the time.
	 */
	void playFrom(String[] previews, int score, int times, String... balls) {
		// E.g. "2|3|1 0 0|2 1 0|3 2 0|42|600|4 4 4|5 5 5|". There are always three preview slots,
		// and missing previews stay empty.
		StringBuilder save = new StringBuilder(balls.length + "|" + previews.length + "|");
		for (int i = 0; i < 3; i++)
			save.append(i < previews.length ? previews[i] : "").append('|');
		save.append(score).append('|').append(times).append('|');
		for (String ball : balls)
			save.append(ball).append('|');
		new FileHandle(saveFile()).writeString(save.toString(), false);
		run(() -> click(button(mainStage(), "Play")));
		run(() -> click(button(game.gameScreen.stage, "Continue")));
		// Two frames so the restored round is set up before the test looks.
		frames(2);
	}

	/**
	 * A board one move from full: no two neighbours share a colour, (0,0), (8,7) and (8,8) are
	 * free, and the previews wait on (1,0), (8,7) and (8,8); moving (1,0) to (0,0) fills it.
	 */
	void playNearlyFull(int score) {
		List<String> balls = new ArrayList<>();
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				if (!(x == 0 && y == 0) && !(x == 8 && y >= 7))
					balls.add((x + 2 * y) % 7 + " " + x + " " + y);
		playFrom(new String[] {"1 1 0", "2 8 7", "3 8 8"}, score, 0, balls.toArray(new String[0]));
	}

	/** Clicks the cell of the board, as the player does. */
	void clickCell(int x, int y) {
		run(() -> {
			Box[][] boxes = field(game.gameScreen, "box");
			click(boxes[x][y]);
		});
		// Twelve frames let the move and any clearing run before the test looks.
		frames(12);
	}

	Stage mainStage() {
		return field(game.mainScreen, "stage");
	}

	Screen screen() {
		return get(game::getScreen);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	/**
	 * Finds the topmost actor of the type below the group, as a click would; with a text, the
	 * button showing it.
	 */
	static <T extends Actor> T find(Group group, Class<T> type, String text) {
		// From the last child down, since the last drawn is the one on top.
		for (int i = group.getChildren().size - 1; i >= 0; i--) {
			Actor actor = group.getChildren().get(i);
			// With a text the type must be TextButton, or the cast fails.
			if (type.isInstance(actor) && (text == null || text.equals(((TextButton) actor).getText().toString())))
				return type.cast(actor);
			if (actor instanceof Group) {
				T found = find((Group) actor, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static TextButton button(Stage stage, String text) {
		return find(stage.getRoot(), TextButton.class, text);
	}

	/** Presses and releases the pointer on the middle of the actor, as a click on the stage does. */
	static void click(Actor actor) {
		// The middle of the actor in stage coordinates, so listeners see a touch inside it.
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStage(actor.getStage());
			event.setStageX(at.x);
			event.setStageY(at.y);
			// Fired at the actor directly, without a hit test on the stage.
			actor.fire(event);
		}
	}
}
