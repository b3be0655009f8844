/*
 * Runs one session of a lines-style board game on a libGDX Stage. A tap on a ball selects it, and
 * a tap on an empty cell makes findPath do a breadth-first search over empty cells and animate the
 * move. When that animation ends, checkClear removes runs of five or more balls with the same
 * ballId. Only if nothing was cleared are the preview balls dropped onto the board, the board
 * checked for being full, new previews drawn and lines checked again. The board, the preview array
 * and the TOTAL_BALL and REMAINING_BOX counters are shared by all these steps, and savePreBoard
 * snapshots them before each move so undoGame can step back. Screen lifecycle calls start a new or
 * saved game, save on hide and drive the per-second timer.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class GameScreen implements Screen {

    /**
     * Shortest run of equal balls that checkClear removes; runs longer than this are removed
     * whole.
     */
    private static final int EAT_BALL = 5;
    /**
     * Preview balls drawn per turn; this is also the length of nextBalls and preNextBalls.
     */
    private static final int NEXT_BALL = 3;
    /**
     * Ball count at which checkOver ends the game; it also caps REMAINING_BOX when few cells are
     * left.
     */
    private static final int MAX_BALL = 81;
    /**
     * Four orthogonal neighbour offsets used by findPath; there are no diagonals, so a path can
     * only turn corners.
     */
    private static final int[][] EDGES = {
            {0, 1},
            {0, -1},
            {1, 0},
            {-1, 0}
    };
    private Box[][] box = new Box[Box.TOTAL_ROW][Box.TOTAL_ROW];
    /**
     * Number of preview balls currently drawn; showNextBall and undoGame loop up to this rather
     * than NEXT_BALL, because near a full board fewer than three exist.
     */
    int REMAINING_BOX = 0;
    /**
     * Balls on the board, kept as a running count (added in showNextBall, subtracted in
     * checkClear) rather than counted from board.
     */
    int TOTAL_BALL = 0;
    /**
     * Indexed [x][y]; null marks an empty cell, and each non-null entry is the same Ball actor
     * that is drawn at that cell.
     */
    Ball[][] board = new Ball[Box.TOTAL_ROW][Box.TOTAL_ROW];
    Ball[] nextBalls = new Ball[NEXT_BALL];
    /**
     * Single-level snapshot of references taken by savePreBoard; the Ball objects are shared with
     * board and nextBalls, not copied.
     */
    Ball[][] preBoard = new Ball[Box.TOTAL_ROW][Box.TOTAL_ROW];
    Ball[] preNextBalls = new Ball[NEXT_BALL];
    private int preRemainingBox = 0;
    private int preTotalBall = 0;
    private Ball selectedBall = null;
    private Box selectedBox = null;
    private Random random = new Random();
    int score = 0;
    int preScore = 0;
    /**
     * Seconds elapsed, incremented by the timer task and shown on the top panel.
     */
    int times = 0;
    private Dialog dialogPause;
    private Dialog dialogContinue;
    private boolean isPause;
    private boolean isOver;
    /**
     * A tap on an occupied cell makes that ball the selection; playStopAnim is called on the old
     * selection and then on the new one. A tap on an empty cell only tries a move when both a box
     * and a ball are selected.
     */
    private ClickListener boxClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            Box b = (Box) event.getTarget();
            if (selectedBall != null) {
                selectedBall.playStopAnim();
            }

            if (board[b.x][b.y] != null) {
                selectedBall = board[b.x][b.y];
                selectedBall.playStopAnim();
                selectedBox = b;
                Gdx.app.log("INPUT", selectedBall.ballId + "");
            } else if (selectedBox != null && selectedBall != null) {
                findPath(b);
            }
        }
    };
    private LinesGame game;
    private FileGame fileGame;
    private Camera camera;
    private Viewport viewport;
    Stage stage;
    private TopPanel topPanel;
    private BottomPanel bottomPanel;

    /**
     * Builds the stage on a stretched viewport at the design resolution. Actors are added in
     * drawing order: background, logo, the grid of boxes, then the panels, so later ones draw on
     * top.
     */
    public GameScreen(LinesGame game) {
        this.game = game;
        fileGame = new FileGame(this);
        camera = new MyCamera(LinesGame.WIDTH, LinesGame.HEIGHT);
        viewport = new ScalingViewport(Scaling.stretch, LinesGame.WIDTH,
                LinesGame.HEIGHT, camera);

        stage = new Stage(viewport);
        stage.addListener(new InputListener(){

            @Override
            public boolean keyDown(InputEvent event, int keycode) {

                // The back key toggles pausing; returning true consumes the event so it goes no
                // further.
                if (keycode == Input.Keys.BACK){
                    if(!isPause) {
                        pauseGame();
                    } else {
                        dialogPause.hide();
                        startTimer();
                    }
                    return true;
                }
                return super.keyDown(event, keycode);
            }
        });

        Image imageBackground = new Image(Assets.getBackground());
        stage.addActor(imageBackground);

        Image imageLogo = new Image(Assets.getLogo());
        // Centres the logo horizontally and puts it against the top edge: x = WIDTH/2 − width/2, y
        // = HEIGHT − height.
        imageLogo.setPosition(LinesGame.WIDTH / 2.0f
                - imageLogo.getWidth()/2.0f, LinesGame.HEIGHT
                - imageLogo.getHeight());

        stage.addActor(imageLogo);

        // Every cell starts empty, and each Box gets the shared click listener that drives
        // selection and moves.
        for (int i = 0; i < Box.TOTAL_ROW; i++) {
            box[i] = new Box[Box.TOTAL_ROW];
            board[i] = new Ball[Box.TOTAL_ROW];
            preBoard[i] = new Ball[Box.TOTAL_ROW];
            for (int j = 0; j < Box.TOTAL_ROW; j++) {
                box[i][j] = new Box(i, j);
                box[i][j].addListener(boxClickListener);

                stage.addActor(box[i][j]);
                board[i][j] = null;
                preBoard[i][j] = null;
            }
        }

        topPanel = new TopPanel(Box.BOX_PANEL_HEIGHT + BottomPanel.HEIGHT);
        bottomPanel = new BottomPanel(this);
        stage.addActor(topPanel);
        stage.addActor(bottomPanel);

        initDialog();
    }

    private void initDialog() {
        // The show and hide overrides keep isPause in step with the dialog, so the back-key
        // listener knows whether to pause or resume; any button restarts the timer.
        dialogPause = new Dialog("", Assets.skin) {
            @Override
            protected void result(Object object) {
                startTimer();
            }

            @Override
            public void hide() {
                super.hide();
                isPause = false;
            }

            @Override
            public Dialog show(Stage stage) {
                isPause = true;
                return super.show(stage);
            }
        };
        dialogPause.pad(20.0f);
        Label label = new Label("Game Paused", Assets.skin, "big");
        label.setAlignment(Align.center);
        dialogPause.getContentTable().add(label).width(300).padBottom(20.0f)
                .row();

        TextButton btContinue = new TextButton("Continue", Assets.skin);
        btContinue.padTop(5.0f);
        btContinue.padBottom(15.0f);
        btContinue.padLeft(20.0f);
        btContinue.padRight(20.0f);

        dialogPause.button(btContinue, true);

        dialogContinue = new Dialog("", Assets.skin) {
            @Override
            protected void result(Object object) {
                // The button object is true for Continue, which loads the saved game and refreshes
                // the preview panel, and false for New game.
                if (object.equals(true)) {
                    fileGame.loadGame();
                    topPanel.setNextBalls(nextBalls);
                } else {
                    newGame(true);
                }
            }
        };

        dialogContinue.pad(20.0f);
        label = new Label("Continue game?", Assets.skin, "big");
        label.setAlignment(Align.center);
        dialogContinue.getContentTable().add(label).width(300)
                .padBottom(20.0f).row();

        btContinue = new TextButton("Continue", Assets.skin);
        btContinue.padTop(5.0f);
        btContinue.padBottom(15.0f);
        btContinue.padLeft(20.0f);
        btContinue.padRight(20.0f);

        dialogPause.button(btContinue, true);
        dialogContinue.button(btContinue, true);

        btContinue = new TextButton("New game", Assets.skin);
        btContinue.padTop(5.0f);
        btContinue.padBottom(15.0f);
        btContinue.padLeft(20.0f);
        btContinue.padRight(20.0f);

        dialogContinue.button(btContinue, false);
    }

    /**
     * Breadth-first search from selectedBox through empty cells only. It records each cell's
     * predecessor, so the path it rebuilds is a shortest four-direction path. If the end cell is
     * reached, the board is updated at once and the ball is animated along the path; otherwise a
     * can't-move sound plays.
     */
    public void findPath(Box endBox) {
        Queue<Box> queue = new LinkedList<Box>();
        ArrayList<Box> listChecked = new ArrayList<Box>();
        HashMap<Integer, Box> mapPath = new HashMap<Integer, Box>();

        // Marking the start as checked keeps it from being enqueued again; it holds a ball and
        // could not pass the emptiness test anyway.
        listChecked.add(selectedBox);
        queue.add(selectedBox);

        // Check can move to end box
        boolean pathFound = false;

        Box b;
        while (!queue.isEmpty()) {
            b = queue.poll();

            if (b.equals(endBox)) {
                pathFound = true;
                break;
            }

            for (int i = 0; i < EDGES.length; i++) {
                int x = b.x + EDGES[i][0];
                int y = b.y + EDGES[i][1];

                if (x >= 0 && x < Box.TOTAL_ROW && y >= 0 && y < Box.TOTAL_ROW) {
                    Box cBox = box[x][y];

                    // Only empty cells are enqueued, so the search never passes through another
                    // ball; the end box is empty because the click listener only calls this for
                    // empty cells.
                    if (!listChecked.contains(cBox)
                            && board[x][y] == null) {
                        listChecked.add(cBox);
                        // The predecessor is keyed by y*TOTAL_ROW+x, a unique number per cell;
                        // each cell is recorded once because it is marked checked at the same
                        // time.
                        mapPath.put(cBox.y * Box.TOTAL_ROW + cBox.x, b);

                        queue.add(cBox);
                    }
                }
            }
        }

        if (pathFound) {
            Audios.playMove();
            // The snapshot must come before the board is changed so that undo restores the
            // position before this move.
            savePreBoard();

            ArrayList<Box> path = new ArrayList<Box>();
            Box cBox = endBox;

            // Walks predecessors back from the end, so path runs from end to start and includes
            // the start box last.
            while (cBox != selectedBox) {
                path.add(cBox);
                cBox = mapPath.get(cBox.y * Box.TOTAL_ROW + cBox.x);
            }
            path.add(selectedBox);

            // Move to target
            board[selectedBox.x][selectedBox.y] = null;
            board[endBox.x][endBox.y] = selectedBall;
            selectedBall.setXY(endBox.x, endBox.y);

            SequenceAction actions = new SequenceAction();
            // Iterating backwards gives start-to-end order; moveTo without a duration jumps
            // instantly, so the ball hops cell by cell as the sequence advances.
            for (int i = path.size() - 1; i >= 0; i--) {
                b = path.get(i);
                actions.addAction(Actions.moveTo(
                        Box.getPosX(b.x),
                        Box.getPosY(b.y)));
            }

            // Runs after the last hop. New balls appear only if this move cleared nothing, and a
            // clear made by the new balls themselves triggers no further turn (runNext is null).
            actions.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // check is gather 5 ball
                    checkClear(new Runnable() {
                        @Override
                        public void run() {
                            // show next balls to board
                            showNextBall();
                            // check game over
                            checkOver();
                            // get next balls
                            getNextBall();
                            // check gather 5 ball (unluck for player)
                            checkClear(null);
                        }
                    });
                }
            }));

            selectedBall.addAction(actions);
        } else {
            Audios.playCantMove();
        }

        // The selection is dropped whether or not the move succeeded; selectedBox is left as it
        // was.
        selectedBall = null;
    }

    /**
     * Resets the board, previews, snapshot, score and timer. With getBall true the game starts
     * with one set of balls on the board and a fresh set of previews; with false both stay empty.
     */
    public void newGame(boolean getBall) {
        // Clearing first stops the previous timer task before startTimer schedules a new one.
        pauseTimer();

        isOver = false;
        isPause = false;
        topPanel.setHighScore(fileGame.getHighScore());
        TOTAL_BALL = 0;

        for (int i = 0; i < Box.TOTAL_ROW; i++) {
            for (int j = 0; j < Box.TOTAL_ROW; j++) {
                if (board[i][j] != null) {
                    board[i][j].remove();
                }
                board[i][j] = null;
                preBoard[i][j] = null;
            }
        }

        for (int i = 0; i < NEXT_BALL; i++) {
            if (nextBalls[i] != null) {
                nextBalls[i].remove();
            }
            nextBalls[i] = null;
        }

        preRemainingBox = 0;
        preTotalBall = 0;
        selectedBall = null;
        selectedBox = null;
        score = 0;
        // With zero balls this only refreshes the displayed score.
        addScore(0);
        preScore = 0;
        times = 0;

        startTimer();

        if (getBall) {
            getNextBall();
            showNextBall();
            getNextBall();
        }
    }

    /**
     * Schedules a repeating task with no delay and a one-second interval; it runs until pauseTimer
     * clears the timer.
     */
    public void startTimer() {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                times++;
                topPanel.setTime(times);
            }
        }, 0, 1);
    }

    public void pauseTimer() {
        // Clears every task on the shared Timer instance, not just the one scheduled by
        // startTimer.
        Timer.instance().clear();
    }

    public void pauseGame() {
        pauseTimer();
        if (dialogPause.isVisible()) {
            dialogPause.show(stage);
        }

        if (selectedBall != null) {
            selectedBall.playStopAnim();
            selectedBall = null;
        }
    }

    /**
     * Picks REMAINING_BOX random empty cells with random colours as previews. Example: with
     * TOTAL_BALL at 79, REMAINING_BOX = min(81−79, 3) = 2. The loop counter advances only when a
     * candidate is accepted, so rejected picks are simply retried.
     */
    public void getNextBall() {
        // get next ball
        REMAINING_BOX = Math.min(MAX_BALL - TOTAL_BALL, NEXT_BALL);
        for (int i = 0; i < REMAINING_BOX; ) {

            boolean checkDup = false;
            int color = random.nextInt(Ball.TOTAL_BALL);

            int x = random.nextInt(Box.TOTAL_ROW);
            int y = random.nextInt(Box.TOTAL_ROW);

            // Only the previews already accepted in this call are compared, so two previews never
            // share a cell.
            for (int j = 0; j < i; j++) {
                if (nextBalls[j].x == x && nextBalls[j].y == y) {
                    checkDup = true;
                    break;
                }
            }

            Gdx.app.log("RANDOM_NEXT_BALL", x + " " + y);

            if (board[x][y] == null && !checkDup) {

                Ball ball = new Ball(color, x, y, true);
                nextBalls[i++] = ball;
                stage.addActor(ball);
            }
        }

        topPanel.setNextBalls(nextBalls);
    }

    /**
     * Turns each preview into a full ball on the board. A preview whose cell was taken by the ball
     * just moved is first moved to a random empty cell.
     */
    private void showNextBall() {
        for (int i = 0; i < REMAINING_BOX; i++) {
            Ball ball = nextBalls[i];
            if (board[ball.x][ball.y] != null) {
                do {
                    int x = random.nextInt(Box.TOTAL_ROW);
                    int y = random.nextInt(Box.TOTAL_ROW);
                    Gdx.app.log("RANDOM", x + " " + y);
                    if (board[x][y] == null) {
                        ball.setXY(x, y);
                        break;
                    }
                } while (true);
            }

            ball.changeBall2Big();
            board[ball.x][ball.y] = ball;
            nextBalls[i] = null;
        }

        // Counts only the placed previews, which is why REMAINING_BOX must still hold this turn's
        // count here.
        TOTAL_BALL += REMAINING_BOX;
    }

    /**
     * Clears runs of at least EAT_BALL equal balls. Each ball is treated as the start of a run in
     * four directions: +x, +y, the +x+y diagonal and the +x−y diagonal; together these cover every
     * line. If nothing was cleared, runNext (when not null) continues the turn.
     */
    private void checkClear(Runnable runNext) {
        ArrayList<Ball> listClear = new ArrayList<Ball>();

        // Last valid index used to stop the forward scans at the board edge.
        final int MAX_INDEX = 8;
        ArrayList<Ball> listHorizontal = new ArrayList<Ball>();
        ArrayList<Ball> listVertical = new ArrayList<Ball>();
        ArrayList<Ball> listCrossed = new ArrayList<Ball>();
        ArrayList<Ball> listCrossed2 = new ArrayList<Ball>();
        Ball b, bTmp;

        // check lines starting at every ball
        for (int x = 0; x < Box.TOTAL_ROW; x++) {
            for (int y = 0; y < Box.TOTAL_ROW; y++) {
                if (board[x][y] != null) {
                    Ball ball = board[x][y];

                    // horizontal
                    for (int k = 0; k < Box.TOTAL_ROW; k++) {
                        int xNew = x + k;
                        if (xNew > MAX_INDEX) {
                            break;
                        }

                        b = board[xNew][y];
                        if (b != null && b.ballId == ball.ballId) {
                            listHorizontal.add(b);
                        } else {
                            break;
                        }
                    }

                    // vertical
                    for (int k = 0; k < Box.TOTAL_ROW; k++) {
                        int yNew = y + k;
                        if (yNew > MAX_INDEX) {
                            break;
                        }

                        b = board[x][yNew];
                        if (b != null && b.ballId == ball.ballId) {
                            listVertical.add(b);
                        } else {
                            break;
                        }
                    }

                    // crossed
                    for (int k = 0; k < Box.TOTAL_ROW; k++) {
                        int xNew = x + k;
                        int yNew = y + k;

                        if (yNew > MAX_INDEX || xNew > MAX_INDEX) {
                            break;
                        }

                        b = board[xNew][yNew];
                        if (b != null && b.ballId == ball.ballId) {
                            listCrossed.add(b);
                        } else {
                            break;
                        }
                    }

                    // crossed 2
                    for (int k = 0; k < Box.TOTAL_ROW; k++) {
                        int xNew = x + k;
                        int yNew = y - k;

                        if (yNew < 0 || xNew > MAX_INDEX) {
                            break;
                        }

                        b = board[xNew][yNew];
                        if (b != null && b.ballId == ball.ballId) {
                            listCrossed2.add(b);
                        } else {
                            break;
                        }
                    }

                    // A run of six is also found from its second ball as a run of five. Checking
                    // listClear first keeps each ball once, so the score counts distinct balls: a
                    // horizontal five crossing a vertical five at one shared ball gives nine
                    // balls.
                    if (listHorizontal.size() >= EAT_BALL) {
                        for (int i = 0; i < listHorizontal.size(); i++) {
                            bTmp = listHorizontal.get(i);
                            if (!listClear.contains(bTmp)) {
                                listClear.add(bTmp);
                            }
                        }
                    }

                    if (listVertical.size() >= EAT_BALL) {
                        for (int i = 0; i < listVertical.size(); i++) {
                            bTmp = listVertical.get(i);
                            if (!listClear.contains(bTmp)) {
                                listClear.add(bTmp);
                            }
                        }
                    }

                    if (listCrossed.size() >= EAT_BALL) {
                        for (int i = 0; i < listCrossed.size(); i++) {
                            bTmp = listCrossed.get(i);
                            if (!listClear.contains(bTmp)) {
                                listClear.add(bTmp);
                            }
                        }
                    }

                    if (listCrossed2.size() >= EAT_BALL) {
                        for (int i = 0; i < listCrossed2.size(); i++) {
                            bTmp = listCrossed2.get(i);
                            if (!listClear.contains(bTmp)) {
                                listClear.add(bTmp);
                            }
                        }
                    }

                    // The run lists are reused for the next starting ball, so they must be emptied
                    // here.
                    listHorizontal.clear();
                    listVertical.clear();
                    listCrossed.clear();
                    listCrossed2.clear();
                }
            }
        }

        if (listClear.size() > 0) {
            TOTAL_BALL -= listClear.size();

            for (int i = 0; i < listClear.size(); i++) {
                final Ball b1 = listClear.get(i);
                // Brought to the front so the fading ball draws over its neighbours.
                b1.toFront();
                SequenceAction actions = new SequenceAction(Actions.fadeOut(0.5f));
                // The cell is freed at once so later checks see it empty, but the actor is removed
                // only after the 0.5 s fade.
                board[b1.x][b1.y] = null;
                actions.addAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        b1.remove();
                    }
                }));

                b1.addAction(actions);
            }

            Audios.playDestroy();
            addScore(listClear.size());
        } else if (runNext != null) {
            runNext.run();
        }
    }

    private void checkOver() {
        if (TOTAL_BALL >= MAX_BALL) {
            gameOver();
        }
    }

    /**
     * Records the preview count, the previews, the ball total, the board references and the score.
     * Only these references are kept, so positions are restored in undoGame through setXY.
     */
    public void savePreBoard() {
        preRemainingBox = REMAINING_BOX;
        for (int i = 0; i < preRemainingBox; i++) {
            preNextBalls[i] = nextBalls[i];
        }
        preTotalBall = TOTAL_BALL;
        for (int x = 0; x < Box.TOTAL_ROW; x++) {
            for (int y = 0; y < Box.TOTAL_ROW; y++) {
                preBoard[x][y] = board[x][y];
            }
        }
        preScore = score;
    }

    /**
     * Restores the one snapshot taken before the last move. preRemainingBox is 0 after newGame, so
     * undo does nothing until a move has been made.
     */
    public void undoGame() {
        if (preRemainingBox > 0) {
            TOTAL_BALL = preTotalBall;
            // Drops the previews drawn after the move; they did not exist in the saved position.
            for (int i = 0; i < REMAINING_BOX; i++) {
                nextBalls[i].remove();
                nextBalls[i] = null;
            }
            REMAINING_BOX = preRemainingBox;

            for (int i = 0; i < preRemainingBox; i++) {
                Ball b = preNextBalls[i];
                // A preview that was placed and then cleared has been removed from the stage, so
                // it is faded back in and re-added.
                if (b.getStage() == null) {
                    b.resetAlpha();
                    stage.addActor(b);
                }

                // Clears the cell where this preview landed on the board; the board restore below
                // rewrites every cell from preBoard.
                board[b.x][b.y] = null;

                // restoreXY is called only when xOld is not −1; the preview is then shrunk back.
                if (b.xOld != -1){
                    b.restoreXY();
                }
                b.changeBall2Small();
                nextBalls[i] = b;
            }

            topPanel.setNextBalls(nextBalls);

            if (selectedBall != null) {
                if (!selectedBall.isSmall) {
                    selectedBall.playStopAnim();
                }
                selectedBall = null;
            }

            // Puts every saved ball back at its saved cell, which also returns the moved ball to
            // where it started, and re-adds balls that were cleared since.
            for (int x = 0; x < Box.TOTAL_ROW; x++) {
                for (int y = 0; y < Box.TOTAL_ROW; y++) {
                    Ball b = preBoard[x][y];
                    if (b != null) {
                        b.setXY(x, y);

                        if (b.getStage() == null) {
                            b.resetAlpha();
                            stage.addActor(b);
                        }
                    }
                    board[x][y] = b;
                }
            }

            score = preScore;
            topPanel.setScore(score);
        }
    }

    /**
     * Adds 2*balls + 2*(balls−5), i.e. 4*balls − 10: five balls give 10 and seven give 18. Zero
     * only refreshes the display.
     */
    public void addScore(int balls) {
        if (balls > 0) {
            score += (2 * balls + (balls - 5) * 2);
        }
        topPanel.setScore(score);
    }

    public void back() {
        pauseTimer();
        game.changeScreen(LinesGame.ScreenGame.MainScreen);
    }

    /**
     * Stops the timer, stores the high score, submits it when signed in, and shows a dialog with
     * the score and time that starts a new game or returns to the menu.
     */
    public void gameOver() {
        Gdx.app.log("OVER", "Game over");
        isOver = true;
        pauseTimer();
        fileGame.saveHighScore(score);

        if(game.actionResolver != null && game.actionResolver.getSignedInGPGS()){
            game.actionResolver.submitScoreGPGS(score);
        }

        Dialog dialogGameOver = new Dialog("", Assets.skin) {
            @Override
            protected void result(Object object) {
                if (object.equals("NEW")){
                    newGame(true);
                }
                else{
                    game.changeScreen(LinesGame.ScreenGame.MainScreen);
                }

                // Runs after either choice, so the rating prompt follows whenever the game is not
                // yet rated.
                if(game.actionResolver != null && !fileGame.isRated()){
                    game.actionResolver.promptRateApp();
                }
            }
        };

        Label labelOver = new Label("Game Over", Assets.skin, "big");
        labelOver.setAlignment(Align.center);
        dialogGameOver.getContentTable().add(labelOver)
                .padBottom(20.0f).row();

        labelOver = new Label(score + "", Assets.skin, "scoreblur");
        labelOver.setAlignment(Align.center);
        dialogGameOver.getContentTable().add(labelOver)
                .padBottom(20.0f).row();

        labelOver = new Label(TopPanel.getTimeString(times), Assets.skin, "times");
        labelOver.setAlignment(Align.center);
        dialogGameOver.getContentTable().add(labelOver)
                .padBottom(20.0f).row();

        TextButton btBack = new TextButton("Main menu", Assets.skin);
        btBack.padTop(5.0f);
        btBack.padBottom(15.0f);
        btBack.padLeft(20.0f);
        btBack.padRight(20.0f);
        dialogGameOver.button(btBack, "BACK");

        TextButton btNew = new TextButton("New game", Assets.skin);
        btNew.padTop(5.0f);
        btNew.padBottom(15.0f);
        btNew.padLeft(20.0f);
        btNew.padRight(20.0f);
        dialogGameOver.button(btNew, "NEW");

        dialogGameOver.show(stage);

        if(game.actionResolver != null){
            game.actionResolver.showInterstitalAds();
        }
    }

    @Override
    public void render(float delta) {
        // Clears to white before the stage draws.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
        // Offers to continue when a saved game exists; otherwise a new game starts at once.
        if (fileGame.checkFileExists()) {
            dialogContinue.show(stage);
        } else {
            newGame(true);
        }

        if(game.actionResolver != null){
            game.actionResolver.showAds();
        }
    }

    @Override
    public void hide() {
        // No save is written once the game is over.
        if(!isOver){
            fileGame.saveGame();
        }

        if(game.actionResolver != null){
            game.actionResolver.hideAds();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // The stage is set to null after disposal, so this screen cannot be rendered again.
        stage.dispose();
        stage = null;
    }
}
