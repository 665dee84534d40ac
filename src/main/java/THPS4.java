/*
 * Runs a half-pipe skateboarding game as a MIDlet whose one game thread, GameCanvas.run, ticks
 * about every 40 ms. Each tick updates the current state, repaints synchronously through
 * flushPaint, then moves state to nextState, with stateChanged taking the value of
 * transitionPending so that each state's entry block runs on its first tick. Key handlers and form
 * commands mostly do not switch screens themselves; they set nextState and transitionPending for
 * the loop to apply, and only a few places assign state at once. During play the skater rides a
 * 22-point cubic curve between two ramp ends, leaves an end onto a quadratic arc for air or grind,
 * and comes back through finishMove, which flips direction, rebuilds the curve and banks the
 * combo. Per-skater scores, list counts and unlock bits live in static arrays and are persisted as
 * eleven 4-byte records.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * Owns the MIDlet lifecycle and the confirm form's commands. Nearly all game data sits in static
 * fields, which the static curve helpers and the inner GameCanvas read and write directly.
 */
public class THPS4 extends MIDlet implements CommandListener {

    /**
     * Screen states. Besides the named ones, run, paint and keyPressed use bare numbers: 13 is the
     * in-run menu opened by key code -20 or -7, 14 is set only when leaving a finished run and has
     * no branch anywhere, 15 is options, 16 is the reset confirmation drawn on the canvas, 17 is
     * the first splash that startApp enters, and 19 is the exit screen.
     */
    public static final int STATE_BEGIN1 = 0;
    public static final int STATE_BEGIN2 = 1;
    /**
     * 加载中界面状态
     */
    public static final int STATE_LOADING = 2;
    /**
     * 主菜单界面状态
     */
    public static final int STATE_MAIN_MENU = 3;
    public static final int STATE_LEVEL_MENU = 4;
    public static final int STATE_SKATER_MENU = 5;
    public static final int STATE_HIGH_SCORES = 6;
    /**
     * 帮助界面状态
     */
    public static final int STATE_HELP = 8;
    /**
     * 关于界面状态
     */
    public static final int STATE_ABOUT = 9;
    /**
     * States 10, 11 and 12 are the play modes and share one branch in run, paint and keyPressed.
     * 10 is the timed single run with score goals and 11 is untimed. 12 is the trick-list mode,
     * timed unless trainingMode.
     */
    public static final int STATE_SINGLE_RUN = 10;
    public static final int STATE_FREE_MODE = 11;
    public static final int STATE_TRICK_LIST = 12;

    /**
     * Play phases. resetGame starts in PHASE_ENTERING, where UP and DOWN shape the ramp; fire
     * moves to PHASE_SWAY_BACK, which plays sequence 1 and then rides in PHASE_MOVING. Reaching a
     * ramp end enters PHASE_LANDING, which covers both the air arc and the grind; PHASE_COMBO
     * plays a closing sequence; finishMove returns to PHASE_MOVING. PHASE_ENDING is set when a
     * timed run reads timeLeft -1.
     */
    public static final int PHASE_ENTERING = 0;
    public static final int PHASE_MOVING = 1;
    public static final int PHASE_LANDING = 2;
    public static final int PHASE_COMBO = 3;
    public static final int PHASE_SWAY_BACK = 4;
    public static final int PHASE_ENDING = 5;

    /**
     * Canvas size, read once in startApp; most drawing still uses fixed 176 by 208 coordinates and
     * only some HUD text is placed from these.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Half the spare width and height around the 176 by 208 layout, negative on a smaller screen;
     * a 240 by 320 canvas gives 32 and 56.
     */
    public static int offsetX;
    public static int offsetY;
    /**
     * Holds the drawable sprites by slot. Several methods address slots by number, so the order in
     * which layoutSprites adds them must be kept.
     */
    public static SpriteList spriteManager;
    /**
     * The screen the loop is running; it changes at the end of a tick when it differs from
     * nextState.
     */
    public static int state;
    /**
     * Target screen set by key handlers and entry blocks; the loop copies it into state after the
     * tick's update and paint.
     */
    public static int nextState;
    /**
     * Play state saved when the in-run menu opens, so Continue goes back to the same mode without
     * re-entering it.
     */
    public static int savedState;
    /**
     * Splash ticks left. Each splash starts at 100, about four seconds at 40 ms a tick, and key 5
     * sets it to 1 so the next tick ends the splash.
     */
    public static int countdown;
    /**
     * Play mode chosen on the main menu; resetGame sends nextState here once a level is picked.
     */
    public static int returnState;
    /**
     * One of the PHASE_ constants while a play state runs; the main menu sets -1 when a mode is
     * chosen, before resetGame sets the entering phase.
     */
    public static int phase;
    /**
     * Seconds left in a timed mode, 120 when chosen. Untimed modes set -1 at selection, and the
     * run loop ends a timed run when it reads -1.
     */
    public static int timeLeft;
    /**
     * Fixed-point skater end of the ramp, kept on the line through (8, 93) that rises 19 for every
     * 18 to the right, with x held between 8 and 27.
     */
    public static int playerX;
    public static int playerY;
    /**
     * Fixed-point far end of the ramp, on the line through (111, 93) that rises 19 for every 18 to
     * the left, with x held between 92 and 111; finishMove keeps it the mirror of the skater end.
     */
    public static int handX;
    public static int handY;
    /**
     * Fixed-point y of both inner curve control points, held between 116 and 153; a larger value
     * pulls the low point of the ramp further down the screen.
     */
    public static int armY;
    /**
     * Sprite count saved when a timed run ends and the list is emptied for the end text; startApp
     * puts it back when resuming in the end phase.
     */
    public static int savedSpriteCount;
    /**
     * The four cubic Bezier control points of the ramp: skater end, two inner points 10 units
     * inward at armY, and the far end. Every edit to playerX, handX or armY copies the values here
     * before buildCurve.
     */
    public static Point skaterPos;
    public static Point leftArmPos;
    public static Point rightArmPos;
    public static Point handPos;
    /**
     * Ramp path sampled by buildCurve; cursor indexes it while riding, so it must hold 22 points.
     */
    public static Point[] curvePoints;
    /**
     * Control points for buildArc. Because of the weights buildArc uses, arcEnd is where the path
     * starts (t = 0) and arcStart where it finishes.
     */
    public static Point arcStart;
    public static Point arcControl;
    public static Point arcEnd;
    /**
     * Air or grind path sampled by buildArc and indexed by cursor during PHASE_LANDING.
     */
    public static Point[] arcPoints;
    /**
     * Reused for the HUD numbers and cleared with delete before each use.
     */
    public static StringBuffer textBuffer;
    public static String text;
    /**
     * Loaded images. sprLeft and sprScore hold menu images after showLoading and run images after
     * startLevelSetup, so what they show depends on the screen.
     */
    public static Sprite sprLeft;
    public static Sprite sprRight;
    public static Sprite sprLevel;
    public static Sprite sprScore;
    public static Sprite sprHudRight;
    public static Sprite sprUiBar;
    public static Sprite sprHbox;
    public static Sprite sprVbox;
    public static Sprite sprScoreIcon;
    public static Sprite sprSpecialL;
    public static Sprite sprSpecialR;
    public static Random rng = new Random();
    /**
     * Per-skater arrays of five. bestScores and bestTotals are what records 1 to 10 hold;
     * loadedScores and lastSavedTotals mirror the values last loaded or saved, with -1 meaning
     * none.
     */
    public static int[] bestScores;
    public static int[] bestTotals;
    public static int[] loadedScores;
    public static int[] lastSavedTotals;
    /**
     * Up to three move ids for the trick-list mode, -1 for an empty slot, kept packed at the
     * front; slotCount is how many are in use.
     */
    public static int[] trickSlots;
    public static int slotCount;
    /**
     * Target shown after the list count in the trick-list HUD: 11 in trainingMode and 8 otherwise.
     */
    public static int maxMoves;
    /**
     * Moves counted by removeSlot for each skater in the current run; saveRecords folds them into
     * bestTotals outside trainingMode.
     */
    public static int[] listCounts;
    /**
     * Unlock bits. Bit 0 opens the second level row, bit 1 is set by the first single-run score
     * goal, and bit selectedIndex + 2 enables that skater's special. Record 11 is written only
     * when this differs from savedUnlockFlags, the value last loaded or saved, which is -1 when
     * there is none.
     */
    public static int unlockFlags;
    public static int savedUnlockFlags;
    /**
     * Chosen skater, 0 to 4, indexing the per-skater arrays and the GameText tables.
     */
    public static int selectedIndex;
    /**
     * Row picked on the level menu; 0 loads one level backdrop and any other row the second.
     */
    public static int levelIndex;
    /**
     * Fixed-point point the skater frame is drawn from, copied from the curve or the arc each
     * tick.
     */
    public static int drawX;
    public static int drawY;
    /**
     * Animation sequence in play. 0 is riding, 1 the launch sway, 2 the sequence that puts the
     * skater back mid-ramp, 3 to 24 the moves, and 25 and up the special played on extendedAnim as
     * moveCount - 25. It also acts as a guard: new moves are picked only while it is 0.
     */
    public static int moveCount;
    /**
     * Ramp position band 0 to 6, counted from the end the skater set off from; each change steps
     * the riding sequence one frame.
     */
    public static int speedTier;
    /**
     * 1 while riding toward the far end with cursor rising, 0 toward the skater end with it
     * falling; finishMove flips it.
     */
    public static int direction;
    /**
     * Cursor advance per tick; finishMove and resetMove set it back to baseSpeed.
     */
    public static int speed;
    /**
     * Per-skater ride speed set on entering a play state: 320, 288, 256, 192 or 224, so skater 0
     * moves 1.25 times as fast along the path as skater 2's 256.
     */
    public static int baseSpeed;
    /**
     * Move id queued or running, or 0 for none. 1 to 3 are grinds (moveType 1), 4 to 6 are
     * moveType 2, 7 to 10 are air moves and 11 is the special; trickNames and trickTitles are
     * indexed by id - 1.
     */
    public static int pendingMove;
    /**
     * Fixed-point index into curvePoints or arcPoints; FixedMath.toInt of it picks the point.
     */
    public static int cursor;
    /**
     * Set only by the first main-menu row: an untimed trick-list mode that shows titles, hides the
     * skater icon and leaves bestTotals alone.
     */
    public static boolean trainingMode;
    /**
     * Character index in GameText.helpBody where the first visible help line starts; UP and DOWN
     * keep it at 0 or just after a '|'.
     */
    public int helpScroll = 0;
    public boolean helpAtEnd = false;
    private Thread thread;
    private Display display;
    private GameCanvas canvas;
    private Sprite backdrop;
    /**
     * mainAnim plays the normal skater sequences and extendedAnim the special's; vertAnim is the
     * meter of a grind and horizAnim the meter of moveType 2.
     */
    private Animator mainAnim;
    private Animator vertAnim;
    private Animator horizAnim;
    private Animator extendedAnim;
    /**
     * Created when a run launches and cancelled when it ends or is left from the in-run menu; null
     * otherwise.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Non-null only while showLoading or startLevelSetup runs; paint draws it on every frame while
     * set.
     */
    private ProgressBar progressBar;
    /**
     * Drift of the meter, -1 or 1. startMove sets it against the ride for a grind and to -1 for
     * moveType 2; LEFT/RIGHT or DOWN/UP reset it during PHASE_LANDING.
     */
    private int moveDir;
    /**
     * Ticks before the meter speeds up; PHASE_LANDING in run counts it down past zero and steps
     * faster below -20 and -30.
     */
    private int holdTicks;
    /**
     * Single-run score goals, 5000, 10000 and 20000 on entry. applyScore raises each to 100000000
     * once passed, so its message and unlock fire once per run.
     */
    private int highScoreGoal;
    private int careerGoal;
    private int levelGoal;
    /**
     * frameCount until which the top message lines stay, set to frameCount + 100, about four
     * seconds.
     */
    private int messageUntil;
    /**
     * Key code of the press being handled; keyPressed ignores any other press until keyReleased
     * for this code clears it.
     */
    private int heldKey;
    /**
     * Highlighted row of the current menu; the run loop moves the cursor sprite to it each tick.
     */
    private int menuCursor;
    /**
     * 0 none, 1 a grind steered with LEFT and RIGHT, 2 a move steered with DOWN and UP, 3 an air
     * move started at once.
     */
    private int moveType;
    /**
     * Variant set by keys: 0 none, 1 LEFT, 2 RIGHT, 3 UP or DOWN in the air; pickMove adds it to a
     * base id.
     */
    private int actionCode;
    /**
     * previousMove, currentMove and repeatCount drive the repeat decay in computeTrickPoints.
     */
    private int previousMove;
    private int currentMove;
    private int repeatCount;
    /**
     * Score of the current run per skater; resetGame zeroes it and saveRecords folds it into
     * bestScores.
     */
    private int[] runScores;
    /**
     * comboCount is the combo base, trickPoints the multiplier in halves, so 3 shows as 1.5, and
     * trickMask one bit per move id used in the combo; applyScore banks comboCount * trickPoints /
     * 2.
     */
    private int comboCount;
    private int trickPoints;
    private int trickMask;
    /**
     * destroyed ends the game loop at its next check; exitRequested makes run call destroyApp and
     * notifyDestroyed after the loop.
     */
    private boolean destroyed;
    private boolean exitRequested;
    public static boolean initialized;
    /**
     * paused makes the loop only sleep; suspended follows the canvas being shown or hidden.
     */
    public static boolean paused;
    public static boolean suspended;
    /**
     * Asks paint for a full redraw; the partial updates after paint's first switch are drawn on
     * every frame regardless.
     */
    private boolean needsRepaint;
    /**
     * stateChanged is true on the first tick of a state and that state's entry block clears it;
     * transitionPending is the value it takes when the loop switches state.
     */
    private boolean stateChanged;
    private boolean transitionPending;
    /**
     * True once records 1 to 11 exist, so saves overwrite them with setRecord; false makes
     * saveRecords add records instead.
     */
    private boolean recordStoreExists;
    /**
     * Set when leaving a run, so the next showLoading saves records and clears it.
     */
    private boolean leavingRun;
    /**
     * Set by key 4 and cleared by key 7 in mapSpecialKey; it stays across releases and makes
     * pickMove choose a grind.
     */
    private boolean modifierHeld;
    private THPS4 midlet;
    /**
     * Confirmation form for clearing the records; its commands arrive in commandAction.
     */
    private Form confirmForm;
    /**
     * noCommand has type OK and yesCommand type BACK; commandAction tells the four commands apart
     * by identity, not by type.
     */
    private Command okCommand = new Command(GameText.okText, Command.OK, 1);
    private Command backCommand = new Command(GameText.backText, Command.BACK, 1);
    private Command noCommand = new Command(GameText.noText, Command.OK, 1);
    private Command yesCommand = new Command(GameText.yesText, Command.BACK, 1);
    /**
     * Display names and titles by move id - 1. trickNames[10] is set to the skater's special on
     * entering a play state, while trickTitles[10] stays null and drawText skips it.
     */
    private String[] trickNames;
    private String[] trickTitles;
    private String messageLine1;
    private String messageLine2;
    private String messageLine3;
    /**
     * Special name and speed label per skater, shown on the skater menu; the speed labels rank the
     * skaters in the same order as the baseSpeed values set in run.
     */
    private String[][] menuLabels;
    private static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * Allocates the shared arrays, points and text tables once. unlockFlags 0 against
     * savedUnlockFlags -1 means a save before any load writes record 11.
     */
    public THPS4() {
        System.gc();
        midlet = this;
        initialized = false;
        paused = false;
        unlockFlags = 0;
        // -1 differs from any unlock value the code sets, so the next save writes the flags.
        savedUnlockFlags = -1;
        leavingRun = false;
        mainAnim = new Animator();
        horizAnim = new Animator();
        vertAnim = new Animator();
        extendedAnim = new Animator();
        spriteManager = new SpriteList(12);
        textBuffer = new StringBuffer();
        text = new String();
        messageLine1 = null;
        messageLine2 = null;
        messageLine3 = null;
        bestScores = new int[5];
        loadedScores = new int[5];
        bestTotals = new int[5];
        lastSavedTotals = new int[5];
        listCounts = new int[5];
        runScores = new int[5];
        trickSlots = new int[3];
        skaterPos = new Point();
        leftArmPos = new Point();
        rightArmPos = new Point();
        handPos = new Point();
        // 22 points, matching the 22 samples buildCurve and buildArc are called with and index 21,
        // which buildCurve writes last.
        curvePoints = new Point[22];
        for (int index = 0; index < 22; index++) {
            curvePoints[index] = new Point();
        }
        arcStart = new Point();
        arcControl = new Point();
        arcEnd = new Point();
        arcPoints = new Point[22];
        for (int index = 0; index < 22; index++) {
            arcPoints[index] = new Point();
        }
        moveDir = -1;
        holdTicks = 0;
        trickNames = new String[11];
        trickNames[0] = GameText.fiftyFiftyName;
        trickNames[1] = GameText.tailSlideName;
        trickNames[2] = GameText.noseSlideName;
        trickNames[3] = GameText.handplantName;
        trickNames[4] = GameText.backsideFlipName;
        trickNames[5] = GameText.noseGrabName;
        trickNames[6] = GameText.tailGrabName;
        trickNames[7] = GameText.airSpinName;
        trickNames[8] = GameText.frontSideFlipName;
        trickNames[9] = GameText.threeSixtyName;
        trainingMode = false;
        trickTitles = new String[11];
        trickTitles[0] = GameText.fiftyFiftyTrick;
        trickTitles[1] = GameText.tailSlideTrick;
        trickTitles[2] = GameText.noseSlideTrick;
        trickTitles[3] = GameText.handplantTrick;
        trickTitles[4] = GameText.backsideFlipTrick;
        trickTitles[5] = GameText.noseGrabTrick;
        trickTitles[6] = GameText.tailGrabTrick;
        trickTitles[7] = GameText.airSpinTrick;
        trickTitles[8] = GameText.frontSideFlipTrick;
        trickTitles[9] = GameText.threeSixtyTrick;
        menuLabels = new String[5][2];
        menuLabels[0][0] = GameText.indy900Name;
        menuLabels[0][1] = GameText.speed10Text;
        menuLabels[1][0] = GameText.rocketLaunchName;
        menuLabels[1][1] = GameText.speed9Text;
        menuLabels[2][0] = GameText.absoluteEnglishName;
        menuLabels[2][1] = GameText.speed8Text;
        menuLabels[3][0] = GameText.curveSpaceName;
        menuLabels[3][1] = GameText.speed6Text;
        menuLabels[4][0] = GameText.cloudFlipName;
        menuLabels[4][1] = GameText.speed7Text;
        confirmForm = new Form(GameText.resetText);
        confirmForm.append(GameText.confirmResetText);
        confirmForm.addCommand(noCommand);
        confirmForm.addCommand(yesCommand);
        confirmForm.setCommandListener(this);
        // Stays true until showNotify or a later startApp clears it.
        suspended = true;
        System.gc();
    }

    /**
     * The first call builds the canvas, centres the layout and starts the game thread in splash
     * state 17; later calls only clear the pause flags so the loop resumes.
     */
    public final void startApp() throws MIDletStateChangeException {
        destroyed = false;
        needsRepaint = true;
        if (!initialized) {
            canvas = new GameCanvas();
            screenWidth = canvas.getWidth();
            screenHeight = canvas.getHeight();
            offsetX = (screenWidth - 176) / 2;
            offsetY = (screenHeight - 208) / 2;
            display = Display.getDisplay(this);
            display.setCurrent(canvas);
            state = 17;
            nextState = 17;
            stateChanged = true;
            paused = false;
            initialized = true;
            // The canvas is also the Runnable, so the whole game loop runs in its run method on
            // this thread.
            thread = new Thread(canvas);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            return;
        }
        suspended = false;
        // Resuming in a play state: in the end phase the sprite count saved when the run ended is
        // put back.
        if (state == STATE_SINGLE_RUN || state == STATE_FREE_MODE || state == STATE_TRICK_LIST) {
            if (phase != PHASE_ENTERING && phase != PHASE_ENDING) {
                suspended = false;
            } else if (phase == PHASE_ENDING) {
                spriteManager.count = savedSpriteCount;
            }
        }
        paused = false;
        suspended = false;
    }

    /**
     * While paused the loop skips update and paint; records are saved at once.
     */
    public final void pauseApp() {
        paused = true;
        saveRecords();
    }

    /**
     * The loop stops at its next check of destroyed; records are saved before the references are
     * dropped.
     */
    public final void destroyApp(boolean unconditional) {
        destroyed = true;
        midlet = null;
        backdrop = null;
        saveRecords();
        thread = null;
        display = null;
        canvas = null;
    }

    /**
     * Reads records 1 to 10 as big-endian ints into bestScores then bestTotals and record 11 into
     * unlockFlags, setting each mirror to the value read. Any failure, including a missing store
     * since openRecordStore is called with false, zeroes the bests, sets the mirrors to -1 and
     * marks the store absent so the next save adds records.
     */
    private final void loadRecords() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("THPS4", false);
            byte[] record;
            for (int index = 0; index < 10; index++) {
                record = store.getRecord(index + 1);
                // Big-endian decode: bytes 0x00 0x00 0x13 0x88 give 5000.
                int value = (record[0] & 0xff) << 24 | (record[1] & 0xff) << 16 | (record[2] & 0xff) << 8
                        | (record[3] & 0xff) << 0;
                if (index < 5) {
                    bestScores[index] = value;
                    System.out.println("Load Record:");
                    System.out.println(bestScores[index]);
                    loadedScores[index] = value;
                } else {
                    bestTotals[index - 5] = value;
                    lastSavedTotals[index - 5] = value;
                }
            }
            record = store.getRecord(11);
            unlockFlags = (record[0] & 0xff) << 24 | (record[1] & 0xff) << 16 | (record[2] & 0xff) << 8
                    | (record[3] & 0xff) << 0;
            savedUnlockFlags = unlockFlags;
            recordStoreExists = true;
        } catch (Exception exception) {
            recordStoreExists = false;
            for (int index = 0; index < 5; index++) {
                bestScores[index] = 0;
                loadedScores[index] = -1;
                bestTotals[index] = 0;
                lastSavedTotals[index] = -1;
            }
            unlockFlags = 0;
            savedUnlockFlags = -1;
        } finally {
            try {
                // With no store opened, store is null and the call throws, which the empty catch
                // absorbs.
                store.closeRecordStore();
            } catch (Exception ex) {
            }
        }
        System.out.println(new StringBuffer().append("bRecordFileExists").append(recordStoreExists).toString());
    }

    /**
     * Folds the current run into the bests before writing. bestTotals take listCounts only
     * outside trainingMode. Write errors are swallowed, and the mirrors are updated only once every
     * record is written, so a failed save is written again by the next one.
     */
    private final void saveRecords() {
        RecordStore store = null;
        for (int index = 0; index < 5; index++) {
            if (runScores[index] > bestScores[index]) {
                bestScores[index] = runScores[index];
            }
            if (!trainingMode && listCounts[index] > bestTotals[index]) {
                bestTotals[index] = listCounts[index];
            }
        }
        try {
            // true creates the store when it does not exist yet.
            store = RecordStore.openRecordStore("THPS4", true);
            int value, flags;
            byte[] buf = new byte[4];
            // Records 1 to 5 take bestScores and 6 to 10 take bestTotals, each written big-endian:
            // 20000 becomes 0x00 0x00 0x4E 0x20.
            for (int index = 0; index < 10; index++) {
                if (index < 5) {
                    value = bestScores[index];
                    System.out.println("Save Record:");
                    System.out.println(value);
                } else {
                    value = bestTotals[index - 5];
                }
                buf[0] = (byte) (value >>> 24 & 0xff);
                buf[1] = (byte) (value >>> 16 & 0xff);
                buf[2] = (byte) (value >>> 8 & 0xff);
                buf[3] = (byte) (value >>> 0 & 0xff);
                // A new store hands out record ids from 1 in order, so adding the ten values gives
                // them the ids loadRecords reads.
                if (recordStoreExists) {
                    store.setRecord(index + 1, buf, 0, 4);
                } else {
                    store.addRecord(buf, 0, 4);
                }
            }

            // Record 11 is written only when the flags changed since the last load or save; with
            // savedUnlockFlags -1 after a failed load, the first save adds it.
            if ((flags = THPS4.unlockFlags) != savedUnlockFlags) {
                buf[0] = (byte) (flags >>> 24 & 0xff);
                buf[1] = (byte) (flags >>> 16 & 0xff);
                buf[2] = (byte) (flags >>> 8 & 0xff);
                buf[3] = (byte) (flags >>> 0 & 0xff);
                if (recordStoreExists) {
                    store.setRecord(11, buf, 0, 4);
                } else {
                    store.addRecord(buf, 0, 4);
                }
            }
            // 记录全部写入后，之后的保存改为覆盖已有记录
            recordStoreExists = store.getNumRecords() >= 11;
            for (int index = 0; index < 5; index++) {
                loadedScores[index] = bestScores[index];
                lastSavedTotals[index] = bestTotals[index];
            }
            savedUnlockFlags = THPS4.unlockFlags;
        } catch (Exception exception) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Removes the first slot holding pendingMove by shifting later slots left, and counts the move
     * in listCounts[selectedIndex]. A move not in the list changes nothing.
     */
    public static final void removeSlot() {
        int index = 0;
        boolean found = false;
        while (!found && index < 3) {
            if (pendingMove == trickSlots[index]) {
                found = true;
            } else {
                index++;
            }
        }
        if (found) {
            listCounts[selectedIndex]++;
            // Slots [4, 7, 2] with pendingMove 7: index is 1, the shift gives [4, 2, 2], slotCount
            // drops to 2 and slot 2 becomes -1, leaving [4, 2, -1].
            for (int shift = index; shift < 2; shift++) {
                trickSlots[shift] = trickSlots[shift + 1];
            }
            trickSlots[--slotCount] = -1;
        }
    }

    /**
     * 计算三次贝塞尔曲线上的一点（定点数）
     *
     * @param index 点索引
     * @param step  曲线参数
     */
    public static final void buildCurvePoint(int index, int step) {
        // Fixed-point cubic Bezier with t = step / 256: (1-t)^3 at skaterPos, 3t(1-t)^2 at
        // leftArmPos, 3t^2(1-t) at rightArmPos and t^3 at handPos. Step 0 gives skaterPos, step
        // 256 gives handPos, and step 128 weighs the four points 1/8, 3/8, 3/8 and 1/8.
        int oneMinusT = 256 - step;
        int oneMinusT3 = FixedMath.multiply(oneMinusT, FixedMath.multiply(oneMinusT, oneMinusT));
        int t3 = FixedMath.multiply(step, FixedMath.multiply(step, step));
        curvePoints[index].x = FixedMath.multiply(oneMinusT3, skaterPos.x)
                + FixedMath.multiply(FixedMath.toFixed(3), FixedMath.multiply(step, FixedMath.multiply(oneMinusT, FixedMath.multiply(oneMinusT, leftArmPos.x))))
                + FixedMath.multiply(FixedMath.toFixed(3), FixedMath.multiply(step, FixedMath.multiply(step, FixedMath.multiply(oneMinusT, rightArmPos.x))))
                + FixedMath.multiply(t3, handPos.x);
        curvePoints[index].y = FixedMath.multiply(oneMinusT3, skaterPos.y)
                + FixedMath.multiply(FixedMath.toFixed(3), FixedMath.multiply(step, FixedMath.multiply(oneMinusT, FixedMath.multiply(oneMinusT, leftArmPos.y))))
                + FixedMath.multiply(FixedMath.toFixed(3), FixedMath.multiply(step, FixedMath.multiply(step, FixedMath.multiply(oneMinusT, rightArmPos.y))))
                + FixedMath.multiply(t3, handPos.y);
    }

    /**
     * 计算滑行曲线的各点
     */
    public static final void buildCurve(int segments) {
        // stepSize splits the 0 to 256 range into segments - 2 parts, twenty for the 22 used here,
        // and points are written from index 0 while step stays within 256.
        int stepSize = FixedMath.divide(256, FixedMath.toFixed(segments - 2));
        int step = 0;
        int index = 0;
        do {
            buildCurvePoint(index, step);
            index++;
        } while ((step += stepSize) <= 256);
        // The last point is set to handPos outright, so the ride ends exactly on the far end even
        // when the rounded step stops the loop short of 256.
        curvePoints[21].x = handPos.x;
        curvePoints[21].y = handPos.y;
    }

    /**
     * 返回值的平方
     */
    public static final int square(int value) {
        // 256 stays 256 and 128 gives 64, since one half squared is a quarter.
        return FixedMath.multiply(value, value);
    }

    /**
     * 计算 2 * t * (1 - t)
     */
    public static final int easeOut(int value) {
        // Largest at t = 128, where it gives 128; 0 at both t = 0 and t = 256.
        return FixedMath.multiply(FixedMath.multiply(FixedMath.toFixed(2), value), 256 - value);
    }

    /**
     * 计算 (1 - t) * (1 - t)
     */
    public static final int easeIn(int value) {
        // The weight of arcEnd in buildArc: 256 at t = 0, falling to 0 at t = 256.
        return FixedMath.multiply(256 - value, 256 - value);
    }

    /**
     * 计算跳跃时的二次贝塞尔弧线
     *
     * @param segments 段数
     */
    public static final void buildArc(int segments) {
        // Quadratic Bezier with arcStart weighted by t^2, arcControl by 2t(1-t) and arcEnd by
        // (1-t)^2, so the first point is arcEnd and the last is arcStart. When start and end are
        // equal, the point at t = 128 lies halfway from them to arcControl.
        int stepSize = FixedMath.divide(256, FixedMath.toFixed(segments - 1));
        int step = 0;
        int index = 0;
        do {
            arcPoints[index].x = FixedMath.multiply(arcStart.x, square(step)) + FixedMath.multiply(arcControl.x, easeOut(step)) + FixedMath.multiply(arcEnd.x, easeIn(step));
            arcPoints[index].y = FixedMath.multiply(arcStart.y, square(step)) + FixedMath.multiply(arcControl.y, easeOut(step)) + FixedMath.multiply(arcEnd.y, easeIn(step));
            index++;
        } while ((step += stepSize) <= 256);
    }

    /**
     * 当前动作的得分，同一动作重复时递减
     */
    public final int computeTrickPoints() {
        // Base is 100 for an ordinary move, 150 for a grind and 200 for the special, scaled by the
        // repeat table. A third grind of the same id in a row gives 150 × 128 / 256 = 75, and a
        // fifth or later about 150 × 26 / 256, close to 15.
        int scaled;
        int range = FixedMath.toFixed(100);
        int[] decayTable = {256, 192, 128, 64, 26};
        // The special is tested first, so it keeps 200 even when its moveType is 1.
        if (pendingMove == 11) {
            range = FixedMath.toFixed(200);
        } else if (moveType == 1) {
            range = FixedMath.toFixed(150);
        }
        // startMove sets currentMove before this call; matching the previous call's move counts
        // consecutive repeats, and any other move restarts the count at 1.
        if (currentMove == previousMove) {
            repeatCount++;
        } else {
            repeatCount = 1;
        }
        if (repeatCount > 4) {
            scaled = FixedMath.multiply(range, decayTable[4]);
        } else {
            scaled = FixedMath.multiply(range, decayTable[repeatCount - 1]);
        }
        previousMove = currentMove;
        return FixedMath.toInt(scaled);
    }

    /**
     * Yes clears every best, total and unlock flag, saves, and goes to options; no goes to
     * options; OK and back return to the main menu. heldKey is cleared on each path so keyPressed
     * does not keep ignoring the canvas afterwards.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command != okCommand && command != backCommand) {
            if (command == yesCommand) {
                nextState = 15;
                transitionPending = true;
                heldKey = 0;
                for (int index = 0; index < 5; index++) {
                    bestScores[index] = 0;
                    loadedScores[index] = -1;
                    bestTotals[index] = 0;
                    lastSavedTotals[index] = -1;
                }
                unlockFlags = 0;
                savedUnlockFlags = -1;
                // The -1 savedUnlockFlags differs from the cleared flags, so saveRecords rewrites
                // record 11 as well.
                saveRecords();
                return;
            }
            if (command == noCommand) {
                nextState = 15;
                transitionPending = true;
                heldKey = 0;
            }
            return;
        }
        nextState = STATE_MAIN_MENU;
        transitionPending = true;
        heldKey = 0;
    }

    /**
     * the game canvas
     */
    final class GameCanvas extends FullCanvas implements Runnable {

        /**
         * Mapped action of the latest press, -1 when the key maps to nothing.
         */
        private int lastKey;
        /**
         * Rises once per paint and times the half-rate animations and the message timeout.
         */
        private int frameCount;
        /**
         * Trick name shown at the bottom while a move runs; null makes paint wipe that area.
         */
        private String message;
        /**
         * Makes the main menu load records only the first time it runs.
         */
        private boolean firstFrame;

        public GameCanvas() {
            lastKey = -1;
            frameCount = 0;
            firstFrame = true;
            // The store counts as absent until loadRecords reads it.
            recordStoreExists = false;
        }

        protected final void hideNotify() {
            // Sends the pause soft key, -20, so a run moves to the pause menu when the canvas is
            // hidden. Elsewhere -20 acts as back, so it is sent in a run only. heldKey is cleared
            // before, so a held key does not block that press, and after, so it does not block
            // the next real key.
            suspended = true;
            heldKey = 0;
            if (state == STATE_SINGLE_RUN || state == STATE_FREE_MODE || state == STATE_TRICK_LIST) {
                keyPressed(-20);
            }
            heldKey = 0;
        }

        /**
         * A run is not resumed here; the in-run menu that hideNotify opened stays until Continue
         * is chosen.
         */
        protected final void showNotify() {
            suspended = false;
        }

        /**
         * Each tick updates the current state, repaints synchronously, checks for the end of a
         * timed run, applies a pending state change and sleeps 40 ms. A paused tick only sleeps.
         * The catch sits outside the loop, so any Throwable ends the game thread.
         */
        public final void run() {
            try {
                while (!destroyed) {
                    if (!paused) {
                        switch (state) {
                            // The three splashes, 17, BEGIN1 and BEGIN2, each load a full-screen
                            // backdrop on entry and count down 100 ticks, repainting every tick.
                            case STATE_BEGIN1:
                                if (stateChanged) {
                                    stateChanged = false;
                                    countdown = 100;
                                    backdrop = new Sprite("colja", 176, 208, true);
                                    spriteManager.count = 0;
                                }
                                needsRepaint = true;
                                countdown--;
                                if (countdown == 0) {
                                    // 17 leads to BEGIN1, BEGIN1 to BEGIN2, and BEGIN2 to LOADING.
                                    nextState = STATE_BEGIN2;
                                    transitionPending = true;
                                }
                                break;

                            case STATE_BEGIN2:
                                if (stateChanged) {
                                    stateChanged = false;
                                    countdown = 100;
                                    // The previous image is released and collected before the next
                                    // one loads, so two full-screen backdrops are not held at
                                    // once.
                                    backdrop = null;
                                    System.gc();
                                    backdrop = new Sprite("gmlogo", 176, 208, true);
                                }
                                needsRepaint = true;
                                countdown--;
                                if (countdown == 0) {
                                    nextState = STATE_LOADING;
                                }
                                break;

                            case STATE_LOADING:
                                // showLoading sets nextState to the main menu, so the load runs in
                                // one tick only.
                                showLoading();
                                break;

                            case STATE_MAIN_MENU: {
                                // Records are read the first time the menu runs, not at startup.
                                if (firstFrame) {
                                    loadRecords();
                                    firstFrame = false;
                                }
                                if (stateChanged) {
                                    stateChanged = false;
                                    // Coming back from the confirm form, the canvas is made
                                    // current again.
                                    if (display.getCurrent() != canvas) {
                                        display.setCurrent(canvas);
                                    }
                                    needsRepaint = true;
                                    menuCursor = 0;
                                    selectedIndex = 0;
                                    spriteManager.count = 0;
                                    // Slot 0 is the cursor; its y sits 2 below the row's text, so
                                    // row 1, drawn at 57, gets 40 + 17 + 2 = 59.
                                    spriteManager.add(sprLeft, 8, 40 + 17 * menuCursor + 2, 0, true);
                                    break;
                                }
                                Sprite cursorSpr = spriteManager.get(0);
                                // The exit row is drawn lower, at 164, so its cursor uses 7
                                // instead of 2: 40 + 119 + 7 = 166.
                                if (menuCursor == 7) {
                                    cursorSpr.y = 40 + 17 * menuCursor + 7;
                                    break;
                                }
                                cursorSpr.y = 40 + 17 * menuCursor + 2;
                                break;
                            }

                            case STATE_LEVEL_MENU: {
                                if (stateChanged) {
                                    stateChanged = false;
                                    needsRepaint = true;
                                    menuCursor = 0;
                                    spriteManager.count = 0;
                                    spriteManager.add(sprLeft, 8, 58 + 17 * menuCursor + 2, 0, true);
                                    // Slot 1 shows the chosen skater's icon at the top left.
                                    spriteManager.add(sprScore, 3, 28, selectedIndex, true);
                                    break;
                                }
                                Sprite cursorSpr = spriteManager.get(0);
                                // With bit 0 clear only two rows are live, 34 apart: the second
                                // level row is greyed and skipped. Row 1 is then the text at 97,
                                // so its cursor is 58 + 34 + 7 = 99.
                                if ((unlockFlags & 1) == 0) {
                                    if (menuCursor == 1) {
                                        cursorSpr.y = 58 + 34 * menuCursor + 7;
                                        break;
                                    }
                                    cursorSpr.y = 58 + 34 * menuCursor + 2;
                                    break;
                                }
                                // With the level unlocked the rows are 17 apart and the last one,
                                // still at 97, gets 58 + 34 + 7 = 99 as well.
                                if (menuCursor == 2) {
                                    cursorSpr.y = 58 + 17 * menuCursor + 7;
                                    break;
                                }
                                cursorSpr.y = 58 + 17 * menuCursor + 2;
                                break;
                            }

                            case STATE_SKATER_MENU: {
                                if (stateChanged) {
                                    stateChanged = false;
                                    needsRepaint = true;
                                    // The cursor starts on the skater chosen before.
                                    menuCursor = selectedIndex;
                                    spriteManager.count = 0;
                                    spriteManager.add(sprLeft, 8, 58 + 17 * menuCursor + 2, 0, true);
                                    spriteManager.add(sprScore, 3, 28, selectedIndex, true);
                                    break;
                                }
                                Sprite cursorSpr = spriteManager.get(0);
                                // Row 5 is the return row, text at 148 and cursor at 58 + 85 + 7 =
                                // 150.
                                if (menuCursor == 5) {
                                    cursorSpr.y = 58 + 17 * menuCursor + 7;
                                } else {
                                    cursorSpr.y = 58 + 17 * menuCursor + 2;
                                }
                                Sprite iconSpr = spriteManager.get(1);
                                // The icon follows the highlighted skater and hides on the return
                                // row.
                                if (menuCursor < 5) {
                                    iconSpr.frame = menuCursor;
                                    iconSpr.active = true;
                                    break;
                                }
                                iconSpr.active = false;
                                break;
                            }

                            case STATE_HIGH_SCORES:
                                if (stateChanged) {
                                    stateChanged = false;
                                    menuCursor = 0;
                                    spriteManager.count = 0;
                                    spriteManager.add(sprScore, 3, 28, menuCursor, true);
                                    needsRepaint = true;
                                }
                                // The icon frame follows the skater whose scores are shown.
                                spriteManager.get(0).frame = menuCursor;
                                break;

                            case STATE_HELP:
                                if (stateChanged) {
                                    stateChanged = false;
                                    needsRepaint = true;
                                    menuCursor = 0;
                                }
                                break;

                            case STATE_ABOUT:
                                if (stateChanged) {
                                    stateChanged = false;
                                    needsRepaint = true;
                                    menuCursor = 0;
                                }
                                break;

                            case STATE_SINGLE_RUN:
                            case STATE_FREE_MODE:
                            case STATE_TRICK_LIST:
                                // Nothing updates in the end phase; only key 5 leaves it.
                                if (phase != PHASE_ENDING) {
                                    if (stateChanged) {
                                        stateChanged = false;
                                        // Sets the special's name as move 11 and the skater's ride
                                        // speed.
                                        switch (selectedIndex) {
                                            case 0:
                                                trickNames[10] = GameText.indy900Name;
                                                baseSpeed = 320;
                                                break;

                                            case 1:
                                                trickNames[10] = GameText.rocketLaunchName;
                                                baseSpeed = 288;
                                                break;

                                            case 2:
                                                trickNames[10] = GameText.absoluteEnglishName;
                                                baseSpeed = 256;
                                                break;

                                            case 3:
                                                trickNames[10] = GameText.curveSpaceName;
                                                baseSpeed = 192;
                                                break;

                                            case 4:
                                                trickNames[10] = GameText.cloudFlipName;
                                                baseSpeed = 224;
                                                break;

                                            case 5:
                                                trickNames[10] = GameText.emptyText;
                                                baseSpeed = 224;
                                                break;

                                            default:
                                                break;
                                        }
                                        frameCount = 0;
                                        // startLevelSetup loads the level and run images within
                                        // this tick while showing the loading bar, then lays out
                                        // the fixed sprite slots.
                                        startLevelSetup();
                                        needsRepaint = true;
                                        // Only the single run has score goals; their three lines
                                        // stay until the ramp is launched.
                                        if (state == STATE_SINGLE_RUN) {
                                            messageUntil = 0;
                                            highScoreGoal = 5000;
                                            careerGoal = 10000;
                                            levelGoal = 20000;
                                            messageLine1 = new StringBuffer().append("最高分: ").append(highScoreGoal).toString();
                                            messageLine2 = new StringBuffer().append("职业分: ").append(careerGoal).toString();
                                            messageLine3 = new StringBuffer().append("眩目分: ").append(levelGoal).toString();
                                        }
                                        // Sequence 1 is posed while the ramp is shaped and played
                                        // by PHASE_SWAY_BACK after launch.
                                        phase = PHASE_ENTERING;
                                        cursor = 0;
                                        mainAnim.setSequence(moveCount, false);
                                    }
                                    if (phase == PHASE_MOVING) {
                                        // The point is read before cursor moves, and the bound
                                        // check after the move keeps the next read inside the 22
                                        // points.
                                        drawX = curvePoints[FixedMath.toInt(cursor)].x;
                                        drawY = curvePoints[FixedMath.toInt(cursor)].y;
                                        // At the far end the queued move starts and the path from
                                        // the far end is built; going the other way the skater end
                                        // does the same.
                                        if (direction == 1) {
                                            cursor += speed;
                                            if (FixedMath.toInt(cursor) >= 22) {
                                                startMove();
                                                leaveRightEnd();
                                            }
                                        } else {
                                            cursor -= speed;
                                            if (FixedMath.toInt(cursor) < 0) {
                                                startMove();
                                                leaveLeftEnd();
                                            }
                                        }
                                    } else if (phase == PHASE_LANDING) {
                                        boolean bLand = false;
                                        // While holdTicks is 0 or more the meter steps on odd
                                        // frames only; below 0 it steps every tick, twice below
                                        // -20 and three times below -30. From 20 that is about 42
                                        // ticks at half rate, then 20 ticks at one step and 10 at
                                        // two before reaching three.
                                        if ((frameCount & 1) != 0 || holdTicks < 0) {
                                            if (moveType == 1) {
                                                if (moveDir == -1) {
                                                    // bLand becomes true when the meter cannot step
                                                    // further in its drift direction.
                                                    bLand = !vertAnim.previousFrame();
                                                } else {
                                                    bLand = !vertAnim.nextFrame();
                                                }
                                            } else if (moveType == 2) {
                                                if (moveDir == -1) {
                                                    bLand = !horizAnim.previousFrame();
                                                } else {
                                                    bLand = !horizAnim.nextFrame();
                                                }
                                            }
                                            if (!bLand && holdTicks < -20) {
                                                if (moveType == 1) {
                                                    if (moveDir == -1) {
                                                        bLand = !vertAnim.previousFrame();
                                                    } else {
                                                        bLand = !vertAnim.nextFrame();
                                                    }
                                                } else if (moveType == 2) {
                                                    if (moveDir == -1) {
                                                        bLand = !horizAnim.previousFrame();
                                                    } else {
                                                        bLand = !horizAnim.nextFrame();
                                                    }
                                                }
                                            }
                                            if (!bLand && holdTicks < -30) {
                                                if (moveType == 1) {
                                                    if (moveDir == -1) {
                                                        bLand = !vertAnim.previousFrame();
                                                    } else {
                                                        bLand = !vertAnim.nextFrame();
                                                    }
                                                } else if (moveType == 2) {
                                                    if (moveDir == -1) {
                                                        bLand = !horizAnim.previousFrame();
                                                    } else {
                                                        bLand = !horizAnim.nextFrame();
                                                    }
                                                }
                                            }
                                            holdTicks--;
                                        }
                                        drawX = arcPoints[FixedMath.toInt(cursor)].x;
                                        drawY = arcPoints[FixedMath.toInt(cursor)].y;
                                        // The air arc and the grind move along arcPoints. moveType
                                        // 2 holds the cursor, so it ends only when its meter runs
                                        // out. A grind adds 10 to the combo each tick and moveType
                                        // 2 adds 2.
                                        if (moveType != 2) {
                                            cursor += speed;
                                            if (moveType == 1) {
                                                comboCount += 10;
                                            }
                                        } else {
                                            comboCount += 2;
                                        }
                                        // When the meter runs out in the direction tested here,
                                        // the combo, multiplier and trick mask are wiped, so none
                                        // of it is ever banked.
                                        // startLanding(true) plays sequence 2, which later puts
                                        // the skater back mid-ramp.
                                        if (bLand) {
                                            boolean bGoodLand;
                                            if (moveType == 2) {
                                                bGoodLand = moveDir > 0;
                                            } else {
                                                bGoodLand = (direction == 1 && moveDir > 0)
                                                        || (direction == 0 && moveDir < 0);
                                            }
                                            if (bGoodLand) {
                                                comboCount = 0;
                                                trickPoints = 0;
                                                trickMask = 0;
                                                holdTicks = 0;
                                            }
                                            startLanding(bGoodLand);
                                        } else if (FixedMath.toInt(cursor) >= 22) {
                                            // The path reached its last point: a move with no
                                            // meter finishes straight away, while a grind plays
                                            // its closing sequence, its base + 2, through
                                            // PHASE_COMBO.
                                            if (moveType != 2 && moveType != 1) {
                                                finishMove();
                                            } else {
                                                startLanding(false);
                                            }
                                            // Shows the skater sprite matching the sequence just
                                            // set.
                                            showSkaterSprite(moveCount >= 25);
                                        }
                                    }
                                    // Bands run 0–2, 3–4, 5–6, 7–15, 16–17, 18–19 and 20–21 from
                                    // the start end, so the riding frames change near the ends and
                                    // hold through the middle.
                                    if (phase == PHASE_MOVING) {
                                        int prevSpeed = speedTier;
                                        if (direction == 1) {
                                            if (FixedMath.toInt(cursor) > 19) {
                                                speedTier = 6;
                                            } else if (FixedMath.toInt(cursor) > 17) {
                                                speedTier = 5;
                                            } else if (FixedMath.toInt(cursor) > 15) {
                                                speedTier = 4;
                                            } else if (FixedMath.toInt(cursor) > 6) {
                                                speedTier = 3;
                                            } else if (FixedMath.toInt(cursor) > 4) {
                                                speedTier = 2;
                                            } else if (FixedMath.toInt(cursor) > 2) {
                                                speedTier = 1;
                                            } else {
                                                speedTier = 0;
                                            }
                                        } else if (FixedMath.toInt(cursor) > 19) {
                                            speedTier = 0;
                                        } else if (FixedMath.toInt(cursor) > 17) {
                                            speedTier = 1;
                                        } else if (FixedMath.toInt(cursor) > 15) {
                                            speedTier = 2;
                                        } else if (FixedMath.toInt(cursor) > 6) {
                                            speedTier = 3;
                                        } else if (FixedMath.toInt(cursor) > 4) {
                                            speedTier = 4;
                                        } else if (FixedMath.toInt(cursor) > 2) {
                                            speedTier = 5;
                                        } else {
                                            speedTier = 6;
                                        }
                                        if (speedTier != prevSpeed) {
                                            mainAnim.nextFrame();
                                        }
                                    } else if (phase == PHASE_SWAY_BACK) {
                                        // When sequence 1 ends the ride starts: the phase becomes
                                        // moving with no move and sequence 0 is set.
                                        if (!mainAnim.nextFrame()) {
                                            resetMove();
                                            moveCount = 0;
                                            mainAnim.setSequence(moveCount, false);
                                        }
                                    } else if (phase == PHASE_COMBO) {
                                        // Closing sequences play at half rate, on even frames.
                                        if ((frameCount & 1) == 0) {
                                            boolean bDone;
                                            if (moveCount >= 25) {
                                                bDone = !extendedAnim.nextFrame();
                                            } else {
                                                bDone = !mainAnim.nextFrame();
                                            }
                                            if (bDone) {
                                                // Read before finishMove sets moveCount back to 0.
                                                boolean wasGoodLanding = moveCount == 2;
                                                finishMove();
                                                if (wasGoodLanding) {
                                                    // After sequence 2 the skater is put at point 11,
                                                    // the middle of the 22-point ramp, with the riding
                                                    // frames reset to their middle; direction stays as
                                                    // finishMove flipped it.
                                                    cursor = FixedMath.toFixed(11);
                                                    mainAnim.resetToMiddle();
                                                    drawX = curvePoints[FixedMath.toInt(cursor)].x;
                                                    drawY = curvePoints[FixedMath.toInt(cursor)].y;
                                                }
                                            }
                                        }
                                    } else if (pendingMove != 0 && (frameCount & 1) == 0) {
                                        // A running move steps at half rate. A grind or moveType 2
                                        // moves on to its hold sequence, one above, when its start
                                        // sequence ends; air moves of moveType 3 stay on their
                                        // last frame.
                                        boolean bDone;
                                        if (moveCount >= 25) {
                                            bDone = !extendedAnim.nextFrame();
                                        } else {
                                            bDone = !mainAnim.nextFrame();
                                        }
                                        if (bDone && (moveType == 1 || moveType == 2)) {
                                            moveCount++;
                                            if (moveCount >= 25) {
                                                extendedAnim.setSequence(moveCount - 25, true);
                                            } else {
                                                mainAnim.setSequence(moveCount, true);
                                            }
                                        }
                                    }
                                    // The skater frame is drawn 20 left and 30 above the path
                                    // point, and both meters are kept centred on the screen.
                                    if (moveCount >= 25) {
                                        extendedAnim.applyFrame(FixedMath.toInt(drawX) - 20, FixedMath.toInt(drawY) - 30);
                                    } else {
                                        mainAnim.applyFrame(FixedMath.toInt(drawX) - 20, FixedMath.toInt(drawY) - 30);
                                    }
                                    vertAnim.applyFrame((screenWidth - 48) / 2, (screenHeight - 16) / 2);
                                    horizAnim.applyFrame((screenWidth - 16) / 2, (screenHeight - 48) / 2);
                                }
                                break;

                            case 13: {
                                // Slot 4 is the menu cursor here. The other slots are hidden and
                                // marked drawn, and the backdrop is dropped, so paint draws the
                                // menu on plain blue; Continue sets the backdrop back to sprLevel.
                                Sprite spr4 = spriteManager.get(4);
                                spr4.active = true;
                                if (stateChanged) {
                                    stateChanged = false;
                                    needsRepaint = true;
                                    menuCursor = 0;
                                    backdrop = null;
                                    System.gc();
                                    spr4.x = 8;
                                    spr4.y = 58 + 17 * menuCursor + 2;
                                    Sprite spr;
                                    (spr = spriteManager.get(0)).active = false;
                                    spr.drawn = true;
                                    (spr = spriteManager.get(1)).active = false;
                                    spr.drawn = true;
                                    (spr = spriteManager.get(2)).active = false;
                                    spr.drawn = true;
                                    (spr = spriteManager.get(3)).active = false;
                                    spr.drawn = true;
                                    (spr = spriteManager.get(5)).active = false;
                                    spr.drawn = true;
                                    (spr = spriteManager.get(6)).active = false;
                                    spr.drawn = true;
                                    (spr = spriteManager.get(7)).active = false;
                                    spr.drawn = true;
                                    (spr = spriteManager.get(8)).active = false;
                                    spr.drawn = true;
                                    (spr = spriteManager.get(9)).active = false;
                                    spr.drawn = true;
                                    break;
                                }
                                spr4.y = 58 + 17 * menuCursor + 2;
                                break;
                            }

                            // Options: rows at 40, 57 and 79, the last row's cursor at 40 + 34 + 7
                            // = 81.
                            case 15: {
                                if (stateChanged) {
                                    stateChanged = false;
                                    if (display.getCurrent() != canvas) {
                                        display.setCurrent(canvas);
                                    }
                                    needsRepaint = true;
                                    menuCursor = 0;
                                    spriteManager.count = 0;
                                    spriteManager.add(sprLeft, 8, 40 + 17 * menuCursor + 2, 0, true);
                                    break;
                                }
                                Sprite cursorSpr = spriteManager.get(0);
                                if (menuCursor == 2) {
                                    cursorSpr.y = 40 + 17 * menuCursor + 7;
                                    break;
                                }
                                cursorSpr.y = 40 + 17 * menuCursor + 2;
                                break;
                            }

                            // Reset confirmation drawn by paint; key 5 clears the records and key
                            // 0 goes back.
                            case 16:
                                if (stateChanged) {
                                    stateChanged = false;
                                    needsRepaint = true;
                                }
                                break;

                            // First splash, entered from startApp; key 5 shortens it like the
                            // other two.
                            case 17:
                                if (stateChanged) {
                                    stateChanged = false;
                                    countdown = 100;
                                    backdrop = new Sprite("mb", 176, 208, true);
                                    spriteManager.count = 0;
                                }
                                needsRepaint = true;
                                countdown--;
                                if (countdown == 0) {
                                    nextState = STATE_BEGIN1;
                                    transitionPending = true;
                                }
                                break;

                            // Exit screen, repainted every tick; key 5 and key 0 both end the
                            // MIDlet.
                            case 19:
                                needsRepaint = true;
                                break;

                            default:
                                break;
                        }
                        // paint runs inside this call, so the frame drawn matches the state this
                        // tick left.
                        flushPaint();
                        // A timeLeft of -1 ends the timed single run and the trick-list mode
                        // outside trainingMode. The timer is cancelled once, and the sprite count is
                        // saved and zeroed so only the end text is drawn.
                        if (state == STATE_SINGLE_RUN) {
                            if (timeLeft == -1 && phase != PHASE_ENDING) {
                                timerTask.cancel();
                                timer.cancel();
                                timer = null;
                                timerTask = null;
                                phase = PHASE_ENDING;
                                needsRepaint = false;
                                savedSpriteCount = spriteManager.count;
                                spriteManager.count = 0;
                            }
                        } else if (state == STATE_TRICK_LIST && !trainingMode && timeLeft == -1 && phase != PHASE_ENDING) {
                            timerTask.cancel();
                            timer.cancel();
                            timer = null;
                            timerTask = null;
                            phase = PHASE_ENDING;
                            needsRepaint = false;
                            savedSpriteCount = spriteManager.count;
                            spriteManager.count = 0;
                        }
                        // Applied last, so the new state's first update runs next tick with
                        // stateChanged taken from transitionPending.
                        if (state != nextState) {
                            state = nextState;
                            stateChanged = transitionPending;
                        }
                    }
                    Thread.sleep(40L);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (exitRequested) {
                THPS4.this.destroyApp(true);
                THPS4.this.notifyDestroyed();
            }
        }

        /**
         * 绘制文本，空文本不绘制
         */
        public final void drawText(Graphics g, String text, int x, int y, int align) {
            // Skips null and empty text, and draws in the colour the caller set.
            if (text == null || text.length() == 0) {
                return;
            }
            g.drawString(text, x, y, align);
        }

        public final void paint(Graphics graphics) {
            // A full redraw: backdrop, or plain blue when there is none, then the fixed text of
            // the screen. Everything after this block is drawn on every frame.
            if (needsRepaint) {
                needsRepaint = false;
                graphics.setClip(0, 0, 176, 208);
                if (backdrop != null) {
                    // The loading backdrop is drawn over a blue fill.
                    if (state == STATE_LOADING) {
                        graphics.setColor(0, 0, 255);
                        graphics.fillRect(0, 0, 176, 208);
                    }
                    backdrop.paint(graphics);
                } else {
                    graphics.setColor(0, 0, 255);
                    graphics.fillRect(0, 0, 176, 208);
                }
                switch (state) {
                    case STATE_MAIN_MENU:
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(smallFont);
                        // Anchor 20 is TOP|LEFT, 24 TOP|RIGHT and 17 TOP|HCENTER; 40 and 36
                        // further down are BOTTOM|RIGHT and BOTTOM|LEFT.
                        graphics.drawString(GameText.trainingModeText, 14, 40, 20);
                        graphics.drawString(GameText.singleModeText, 14, 57, 20);
                        graphics.drawString(GameText.freeModeText, 14, 74, 20);
                        graphics.drawString(GameText.challengeModeText, 14, 91, 20);
                        graphics.drawString(GameText.optionsText, 14, 108, 20);
                        graphics.drawString(GameText.aboutText, 14, 125, 20);
                        graphics.drawString(GameText.helpText, 14, 142, 20);
                        graphics.drawString(GameText.exitText, 14, 164, 20);
                        // 16777215 is 0xFFFFFF, white, for the soft key labels at the bottom.
                        graphics.setColor(16777215);
                        graphics.drawString(GameText.okText, 2, screenHeight - 15, 20);
                        break;

                    case STATE_LEVEL_MENU:
                        graphics.setColor(255, 255, 0);
                        graphics.setFont(boldFont);
                        graphics.drawString(GameText.selectLevelText, screenWidth / 2, screenHeight - 15, 17);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(smallFont);
                        graphics.drawString(GameText.skatePark, 14, 58, 20);
                        // When locked, grey is set only after the skater row is drawn, so the
                        // second level row alone appears dim.
                        if ((unlockFlags & 1) == 0) {
                            graphics.drawString(GameText.skater, 14, 97, 20);
                            graphics.setColor(64, 64, 64);
                            graphics.drawString(GameText.school, 14, 75, 20);
                        } else {
                            graphics.drawString(GameText.school, 14, 75, 20);
                            graphics.drawString(GameText.skater, 14, 97, 20);
                        }
                        graphics.setColor(16777215);
                        graphics.drawString(GameText.okText, 2, screenHeight - 15, 20);
                        graphics.drawString(GameText.backText, 176, screenHeight - 15, 24);
                        break;

                    case STATE_SKATER_MENU:
                        graphics.setColor(255, 255, 0);
                        graphics.setFont(boldFont);
                        graphics.drawString(GameText.selectSkaterText, screenWidth / 2, screenHeight - 15, 17);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(smallFont);
                        for (int index = 0; index < 5; index++) {
                            graphics.drawString(GameText.skaterNames[index], 14, 58 + 17 * index, 20);
                        }
                        graphics.drawString(GameText.mainMenuTitle, 14, 148, 20);
                        graphics.setColor(16777215);
                        graphics.drawString(GameText.okText, 2, screenHeight - 15, 20);
                        graphics.drawString(GameText.backText, 176, screenHeight - 15, 24);
                        break;

                    case STATE_HIGH_SCORES:
                        graphics.setColor(255, 255, 0);
                        graphics.setFont(boldFont);
                        graphics.drawString(GameText.pressUpDownText, screenWidth / 2, screenHeight - 15, 17);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(smallFont);
                        // Scores of the skater at menuCursor; UP and DOWN set needsRepaint, so
                        // this full page redraws for each change.
                        graphics.drawString(GameText.skaterNames[menuCursor], 46, 52, 17);
                        graphics.drawString(GameText.highScoreLabel, 46, 75, 17);
                        graphics.drawString(String.valueOf(bestScores[menuCursor]), 46, 92, 17);
                        graphics.drawString(GameText.highLabel, 46, 126, 17);
                        graphics.drawString(GameText.comboCountLabel, 46, 143, 17);
                        graphics.drawString(String.valueOf(bestTotals[menuCursor]), 46, 160, 17);
                        graphics.setColor(16777215);
                        graphics.drawString(GameText.backText, 176, screenHeight - 15, 24);
                        break;

                    case STATE_HELP: {
                        graphics.setFont(boldFont);
                        graphics.setColor(3, 67, 174);
                        graphics.fillRect(0, 0, getWidth(), getHeight());
                        graphics.setColor(255, 255, 255);
                        // helpBody lines are split by '|'. Drawing starts at helpScroll, the character
                        // index where a line starts (DOWN and UP move it by one line), one line per
                        // fontHeight below the header. helpAtEnd becomes
                        // true when no '|' follows the last line drawn, which stops DOWN from
                        // scrolling further.
                        int paragraphCount = getHeight() / GameText.fontHeight;
                        int index2 = helpScroll;
                        int newLinePtr = GameText.helpBody.indexOf("|", index2);
                        // paragraphCount - 1 lines are drawn under the header; the header and
                        // footer bars drawn afterwards cover any overlap.
                        for (int line = 0; line < paragraphCount - 1; line++) {
                            if (newLinePtr != -1) {
                                graphics.drawString(GameText.helpBody.substring(index2, newLinePtr), 2, GameText.fontHeight * (line + 1) + GameText.spacing, 20);
                                index2 = newLinePtr + 1;
                                if ((newLinePtr = GameText.helpBody.indexOf("|", index2)) == -1) {
                                    helpAtEnd = true;
                                } else {
                                    helpAtEnd = false;
                                }
                            }
                        }
                        graphics.fillRect(0, 0, getWidth(), GameText.fontHeight - 2);
                        graphics.fillRect(0, getHeight() - GameText.fontHeight, getWidth(), GameText.fontHeight - 2);
                        graphics.setColor(0, 0, 0);
                        graphics.drawString("帮助", getWidth() / 2 - 8, GameText.fontHeight * 0 + GameText.spacing, 20);
                        graphics.drawString("上/下键查看更多      返回 ", getWidth(), getHeight() - 2, 40);
                        break;
                    }

                    case STATE_ABOUT:
                        graphics.setFont(boldFont);
                        graphics.setColor(3, 67, 174);
                        graphics.fillRect(0, 0, 176, 208);
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(0, 0, getWidth(), GameText.fontHeight - 2);
                        graphics.fillRect(0, getHeight() - GameText.fontHeight, getWidth(), GameText.fontHeight - 2);
                        graphics.drawString(GameText.providerText, 2, GameText.fontHeight * 1 + GameText.spacing, 20);
                        graphics.drawString(GameText.companyText, 2, GameText.fontHeight * 2 + GameText.spacing, 20);
                        graphics.drawString(GameText.websiteText, 2, GameText.fontHeight * 3 + GameText.spacing, 20);
                        graphics.drawString(GameText.developerText, 2, GameText.fontHeight * 4 + GameText.spacing, 20);
                        graphics.drawString(GameText.serviceTelText, 2, GameText.fontHeight * 5 + GameText.spacing, 20);
                        graphics.drawString(GameText.emailText, 2, GameText.fontHeight * 6 + GameText.spacing, 20);
                        graphics.fillRect(0, 0, getWidth(), GameText.fontHeight - 2);
                        graphics.fillRect(0, getHeight() - GameText.fontHeight, getWidth(), GameText.fontHeight - 2);
                        graphics.setColor(0, 0, 0);
                        graphics.drawString("关于", getWidth() / 2 - 6, GameText.fontHeight * 0 + GameText.spacing, 20);
                        graphics.drawString("返回 ", getWidth(), getHeight() - 2, 40);
                        break;

                    case STATE_SINGLE_RUN:
                        // Before launch the three goal lines stay on screen.
                        if (phase == PHASE_ENTERING) {
                            graphics.setColor(253, 197, 62);
                            graphics.setFont(boldFont);
                            drawText(graphics, messageLine1, 24, 0, 20);
                            drawText(graphics, messageLine2, 24, 13, 20);
                            drawText(graphics, messageLine3, 24, 26, 20);
                            break;
                        }
                        // After launch the lines stay until messageUntil; the next full paint then
                        // wipes them once by redrawing the backdrop under them and nulling them.
                        if (messageUntil > frameCount) {
                            graphics.setColor(253, 197, 62);
                            graphics.setFont(boldFont);
                            int lineY = 0;
                            if (messageLine1 != null) {
                                drawText(graphics, messageLine1, 24, 0, 20);
                                lineY = 10;
                            }
                            if (messageLine2 != null) {
                                drawText(graphics, messageLine2, 24, lineY, 20);
                                lineY = 10;
                            }
                            if (messageLine3 != null) {
                                drawText(graphics, messageLine3, 24, lineY, 20);
                            }
                            break;
                        }
                        if (messageLine1 != null) {
                            messageLine1 = null;
                            messageLine2 = null;
                            messageLine3 = null;
                            graphics.setClip(24, 0, screenWidth - 24, 35);
                            backdrop.paint(graphics);
                            graphics.setClip(0, 0, 176, 208);
                        }
                        break;

                    case 13:
                        graphics.setColor(0, 0, 255);
                        graphics.fillRect(0, 0, 176, 208);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(boldFont);
                        graphics.drawString(GameText.pauseMenuText, screenWidth / 2, 0, 17);
                        graphics.setFont(smallFont);
                        graphics.drawString(GameText.continueText, 14, 58, 20);
                        graphics.drawString(GameText.mainMenuLabel, 14, 75, 20);
                        graphics.drawString(GameText.okText, 2, screenHeight - 15, 20);
                        break;

                    case 15:
                        graphics.setColor(255, 255, 0);
                        graphics.setFont(boldFont);
                        graphics.drawString(GameText.optionsTitle, screenWidth / 2, screenHeight - 15, 17);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(smallFont);
                        graphics.drawString(GameText.highScoresText, 14, 40, 20);
                        graphics.drawString(GameText.mainMenuTitle, 14, 79, 20);
                        // Reset is greyed when no score exists, and UP and DOWN skip that row.
                        if (!hasSave()) {
                            graphics.setColor(128, 128, 128);
                        }
                        graphics.drawString(GameText.resetText, 14, 57, 20);
                        graphics.setColor(16777215);
                        graphics.drawString(GameText.okText, 2, screenHeight - 15, 20);
                        graphics.drawString(GameText.backText, 176, screenHeight - 15, 24);
                        break;

                    case 16:
                        graphics.setFont(boldFont);
                        graphics.setColor(3, 67, 174);
                        graphics.fillRect(0, 0, getWidth(), getHeight());
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("重置", getWidth() / 2 - 8, GameText.fontHeight * 0 + GameText.spacing, 20);
                        graphics.drawString(GameText.confirmResetText, getWidth() / 6, getHeight() / 3, 20);
                        graphics.drawString("是", 2, getHeight() - 2, 36);
                        graphics.drawString("否", getWidth(), getHeight() - 2, 40);
                        break;

                    case 19:
                        graphics.setColor(0, 0, 255);
                        graphics.fillRect(0, 0, 176, 208);
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(smallFont);
                        graphics.drawString("感谢使用", 54, 57, 20);
                        graphics.drawString("示例公司产品", 44, 74, 20);
                        graphics.drawString("更多精彩游戏", 44, 91, 20);
                        graphics.drawString("过来看...", 59, 108, 20);
                        graphics.drawString("看", 2, screenHeight - 15, 20);
                        graphics.drawString("不看", 176, screenHeight - 15, 24);
                        break;

                    default:
                        break;
                }
            }
            // render UI
            if (progressBar != null) {
                if (paused) {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, 0, 176, 208);
                    paused = false;
                }
                progressBar.draw(graphics);
            }
            // Partial updates drawn on every frame; each restores a backdrop strip through a clip
            // before new text goes on it.
            switch (state) {
                case STATE_LOADING:
                    graphics.setColor(0, 0, 0);
                    graphics.setFont(smallFont);
                    graphics.drawString(GameText.loadingText, 88, 148, 17);
                    break;

                case STATE_SKATER_MENU:
                    // Redraws the strip behind the special name and speed so the previous skater's
                    // labels vanish.
                    graphics.setClip(27, 28, screenWidth, 28);
                    backdrop.paint(graphics);
                    graphics.setClip(0, 0, 176, 208);
                    if (menuCursor < 5) {
                        graphics.setColor(0, 0, 0);
                        graphics.setFont(smallFont);
                        graphics.drawString(menuLabels[menuCursor][0], 27, 44, 20);
                        graphics.drawString(menuLabels[menuCursor][1], 27, 28, 20);
                    }
                    break;

                case STATE_SINGLE_RUN:
                case STATE_FREE_MODE:
                case STATE_TRICK_LIST:
                    if (phase != PHASE_ENDING) {
                        // With no trick name showing, the two bottom text rows, y 162 to 191, are
                        // wiped.
                        if (message == null) {
                            graphics.setClip(0, 162, screenWidth, 15);
                            backdrop.paint(graphics);
                            graphics.setClip(0, 177, screenWidth, 15);
                            backdrop.paint(graphics);
                            graphics.setClip(0, 0, 176, 208);
                        }
                        // The trick-list area is restored every frame. In trainingMode the titles
                        // start at x 0; otherwise names start at x 24, clear of the skater icon.
                        if (state == STATE_TRICK_LIST) {
                            if (trainingMode) {
                                graphics.setClip(0, 0, screenWidth, 60);
                            } else {
                                graphics.setClip(24, 0, screenWidth, 60);
                            }
                            backdrop.paint(graphics);
                            graphics.setClip(0, 0, 176, 208);
                            break;
                        }
                        // Once the message time has passed the lines are dropped and the top half
                        // restored once; later frames restore only the 50-pixel band right of the
                        // skater icon.
                        if (phase != PHASE_ENTERING && messageLine1 != null && messageUntil <= frameCount) {
                            messageLine1 = null;
                            messageLine2 = null;
                            messageLine3 = null;
                            graphics.setClip(0, 0, screenWidth, screenHeight / 2);
                            backdrop.paint(graphics);
                            graphics.setClip(0, 0, 176, 208);
                            break;
                        }
                        if (phase != PHASE_ENTERING && frameCount > messageUntil) {
                            graphics.setClip(24, 0, screenWidth - 24, 50);
                            backdrop.paint(graphics);
                            graphics.setClip(0, 0, 176, 208);
                        }
                    }
                    break;

                default:
                    break;
            }
            // render Sprite
            if (spriteManager.count > 0) {
                if (backdrop != null) {
                    if (state != STATE_ABOUT && state != STATE_HELP && state != 16) {
                        spriteManager.render(graphics, backdrop.images[0]);
                    }
                } else if (state != STATE_ABOUT && state != STATE_HELP && state != 16) {
                    spriteManager.render(graphics, null);
                }
            }
            graphics.setClip(0, 0, 176, 208);
            switch (state) {
                case STATE_SINGLE_RUN:
                case STATE_FREE_MODE:
                case STATE_TRICK_LIST:
                    // Run over: the end text for its mode is drawn; the time and score below still
                    // show.
                    if (phase == PHASE_ENDING) {
                        graphics.setColor(248, 171, 131);
                        graphics.setFont(smallFont);
                        if (state == STATE_SINGLE_RUN) {
                            drawText(graphics, GameText.singleRunEnd, screenWidth / 2, screenHeight / 2 - 20, 17);
                        } else {
                            drawText(graphics, "挑战结束", screenWidth / 2, screenHeight / 2 - 20, 17);
                        }
                        drawText(graphics, GameText.pressOkRestart, screenWidth / 2, screenHeight / 2 + 12, 17);
                    } else if (message != null) {
                        graphics.setColor(248, 171, 131);
                        graphics.setFont(smallFont);
                        drawText(graphics, message, screenWidth / 2, 162, 17);
                        // Combo line: comboCount, then the multiplier in halves, so a combo of 120
                        // with trickPoints 5 reads 120 x2.5.
                        drawText(graphics, new StringBuffer().append(String.valueOf(comboCount)).append(" x")
                                .append(String.valueOf(trickPoints >>> 1)).append(".")
                                .append(String.valueOf((trickPoints & 1) * 5)).toString(), screenWidth / 2, 175, 17);
                    }
                    graphics.setFont(smallFont);
                    graphics.setColor(248, 171, 131);
                    graphics.drawString(GameText.timeLabel, 1, screenHeight - 28, 20);
                    graphics.drawString(GameText.scoreLabel, screenWidth - 2, screenHeight - 28, 24);
                    graphics.setColor(255, 255, 0);
                    // Below 0, a timed mode shows 0:00 and the untimed ones show ~.
                    if (timeLeft < 0) {
                        if (state != STATE_FREE_MODE && !trainingMode) {
                            graphics.drawString("0:00", 8, screenHeight - 12, 20);
                        } else {
                            graphics.drawString("~", 8, screenHeight - 12, 20);
                        }
                    } else {
                        textBuffer.delete(0, textBuffer.length());
                        textBuffer.append(timeLeft / 60);
                        textBuffer.append(":");
                        // Seconds are padded to two digits, so 125 shows as 2:05.
                        if (timeLeft % 60 < 10) {
                            textBuffer.append(0);
                        }
                        textBuffer.append(timeLeft % 60);
                        text = textBuffer.toString();
                        graphics.drawString(text, 1, screenHeight - 12, 20);
                        text = null;
                    }
                    textBuffer.delete(0, textBuffer.length());
                    // Score of the current run for the chosen skater.
                    textBuffer.append(runScores[selectedIndex]);
                    text = textBuffer.toString();
                    graphics.drawString(text, screenWidth - 2, screenHeight - 12, 24);
                    text = null;
                    textBuffer.delete(0, textBuffer.length());
                    if (state == STATE_TRICK_LIST) {
                        int yOff = 0;
                        textBuffer.delete(0, textBuffer.length());
                        // List moves done against maxMoves, centred at the bottom.
                        textBuffer.append(listCounts[selectedIndex]);
                        textBuffer.append("/");
                        textBuffer.append(maxMoves);
                        text = textBuffer.toString();
                        graphics.drawString(text, screenWidth / 2, screenHeight - 12, 17);
                        text = null;
                        for (int index = 0; index < 3; index++) {
                            // Slot values are move ids from 1, hence the - 1. The third slot is
                            // red outside trainingMode.
                            if (trickSlots[index] != -1) {
                                if (index == 2) {
                                    if (trainingMode) {
                                        graphics.setColor(255, 255, 0);
                                    } else {
                                        graphics.setColor(255, 0, 0);
                                    }
                                } else {
                                    graphics.setColor(255, 255, 0);
                                }
                                if (trainingMode) {
                                    drawText(graphics, trickTitles[trickSlots[index] - 1], 0, yOff, 20);
                                } else {
                                    drawText(graphics, trickNames[trickSlots[index] - 1], 24, yOff, 20);
                                }
                                // Only filled slots take a line, 18 pixels each.
                                yOff += 18;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            // Counts every paint, full or partial.
            frameCount++;
        }

        /**
         * 处理输入按键，依赖于当前状态
         *
         * @param keyCode
         */
        protected final void keyPressed(int keyCode) {
            // Only one key is handled at a time: a press while another is down is dropped until
            // keyReleased clears heldKey.
            if (heldKey != 0) {
                return;
            }
            heldKey = keyCode;
            lastKey = mapKey(keyCode);
            // The meter direction is set before the switch, so the same press in the air can also
            // act below.
            if (phase == PHASE_LANDING) {
                if (moveType == 1) {
                    if (lastKey == Canvas.LEFT) {
                        moveDir = -1;
                    } else if (lastKey == Canvas.RIGHT) {
                        moveDir = 1;
                    }
                } else if (moveType == 2) {
                    if (lastKey == Canvas.DOWN) {
                        moveDir = -1;
                    } else if (lastKey == Canvas.UP) {
                        moveDir = 1;
                    }
                }
            }
            switch (lastKey) {
                case Canvas.UP:
                    switch (state) {
                        case STATE_MAIN_MENU:
                            if (menuCursor > 0) {
                                menuCursor--;
                                break;
                            }
                            // Wraps from the top row to the exit row.
                            menuCursor = 7;
                            break;

                        case STATE_LEVEL_MENU:
                            if (menuCursor > 0) {
                                menuCursor--;
                                break;
                            }
                            // Wraps to the last row, 1 or 2 depending on bit 0.
                            if ((unlockFlags & 1) == 0) {
                                menuCursor = 1;
                                break;
                            }
                            menuCursor = 2;
                            break;

                        case STATE_SKATER_MENU:
                            if (menuCursor > 0) {
                                menuCursor--;
                                break;
                            }
                            menuCursor = 5;
                            break;

                        case STATE_HIGH_SCORES:
                            if (menuCursor > 0) {
                                menuCursor--;
                            } else {
                                menuCursor = 4;
                            }
                            needsRepaint = true;
                            break;

                        case STATE_HELP:
                            // Finds the '|' before the current line's start and begins after it:
                            // in "ab|cd|ef" at 6 the search from 4 finds index 2, giving 3; at 0
                            // the search from -2 finds none and gives 0.
                            helpScroll = GameText.helpBody.lastIndexOf('|', helpScroll - 2) + 1;
                            needsRepaint = true;
                            // state already equals nextState, so nothing re-enters; needsRepaint
                            // alone redraws the page.
                            nextState = STATE_HELP;
                            transitionPending = true;
                            break;

                        case STATE_SINGLE_RUN:
                        case STATE_FREE_MODE:
                        case STATE_TRICK_LIST:
                            if (phase == PHASE_ENTERING) {
                                // Before launch, UP moves both ends up their slopes and the inner
                                // points up, toward x 27, x 92 and armY 116; once the skater end
                                // passes 27 all three snap to that limit, with both ends near y
                                // 73.
                                playerX += 512;
                                handX -= 512;
                                armY -= 499;
                                if (playerX > FixedMath.toFixed(27)) {
                                    playerX = FixedMath.toFixed(27);
                                    handX = FixedMath.toFixed(92);
                                    armY = FixedMath.toFixed(116);
                                }
                                // playerY follows the line through (8, 93) with slope -19/18 and
                                // handY the mirrored line through (111, 93), so both ends stay on
                                // the ramp edges.
                                int slope = FixedMath.divide(FixedMath.toFixed(-19), FixedMath.toFixed(18));
                                playerY = FixedMath.toFixed(93) + FixedMath.multiply(playerX - FixedMath.toFixed(8), slope);
                                int slope2 = FixedMath.divide(FixedMath.toFixed(19), FixedMath.toFixed(18));
                                handY = FixedMath.toFixed(93) + FixedMath.multiply(handX - FixedMath.toFixed(111), slope2);
                                drawX = playerX;
                                drawY = playerY;
                                break;
                            }
                            // While riding, UP moves only the end the skater is heading toward,
                            // together with armY, and rebuilds the curve at once; cursor keeps its
                            // index on the new curve.
                            if (phase == PHASE_MOVING) {
                                if (direction == 1) {
                                    handX -= 512;
                                    if (handX < FixedMath.toFixed(92)) {
                                        handX = FixedMath.toFixed(92);
                                    }
                                    armY -= 499;
                                    if (armY < FixedMath.toFixed(116)) {
                                        armY = FixedMath.toFixed(116);
                                    }
                                    int slope = FixedMath.divide(FixedMath.toFixed(19), FixedMath.toFixed(18));
                                    handY = FixedMath.toFixed(93) + FixedMath.multiply(handX - FixedMath.toFixed(111), slope);
                                } else {
                                    playerX += 512;
                                    if (playerX > FixedMath.toFixed(27)) {
                                        playerX = FixedMath.toFixed(27);
                                    }
                                    armY -= 499;
                                    if (armY < FixedMath.toFixed(116)) {
                                        armY = FixedMath.toFixed(116);
                                    }
                                    int slope = FixedMath.divide(FixedMath.toFixed(-19), FixedMath.toFixed(18));
                                    playerY = FixedMath.toFixed(93) + FixedMath.multiply(playerX - FixedMath.toFixed(8), slope);
                                }
                                skaterPos.x = playerX;
                                skaterPos.y = playerY;
                                handPos.x = handX;
                                handPos.y = handY;
                                leftArmPos.x = skaterPos.x + FixedMath.toFixed(10);
                                leftArmPos.y = armY;
                                rightArmPos.x = handPos.x - FixedMath.toFixed(10);
                                rightArmPos.y = armY;
                                buildCurve(22);
                                break;
                            }
                            // In the air with no move running, UP starts air move 10 at once.
                            if (phase == PHASE_LANDING && moveCount == 0) {
                                actionCode = 3;
                                pickMove(false);
                                startMove();
                            }
                            break;

                        case 13:
                            if (menuCursor > 0) {
                                menuCursor--;
                                break;
                            }
                            menuCursor = 1;
                            break;

                        case 15:
                            if (menuCursor > 0) {
                                menuCursor--;
                                // Skips the greyed reset row when there is no score.
                                if (menuCursor == 1 && !hasSave()) {
                                    menuCursor = 0;
                                }
                                break;
                            }
                            menuCursor = 2;
                            break;

                        default:
                            break;
                    }
                    return;

                case Canvas.LEFT:
                    switch (state) {
                        case STATE_SINGLE_RUN:
                        case STATE_FREE_MODE:
                        case STATE_TRICK_LIST:
                            // Apart from steering the meter above, LEFT and RIGHT only set
                            // actionCode for the next pick.
                            if (phase != PHASE_ENTERING && moveCount == 0) {
                                actionCode = 1;
                            }
                            break;

                        default:
                            break;
                    }
                    return;

                case Canvas.RIGHT:
                    switch (state) {
                        case STATE_SINGLE_RUN:
                        case STATE_FREE_MODE:
                        case STATE_TRICK_LIST:
                            if (phase == PHASE_ENTERING || moveCount != 0) {
                                break;
                            }
                            actionCode = 2;
                            break;

                        default:
                            break;
                    }
                    return;

                case Canvas.DOWN:
                    switch (state) {
                        case STATE_MAIN_MENU:
                            if (menuCursor < 7) {
                                menuCursor++;
                                break;
                            }
                            menuCursor = 0;
                            break;

                        case STATE_LEVEL_MENU:
                            if ((unlockFlags & 1) == 0) {
                                if (menuCursor < 1) {
                                    menuCursor++;
                                    break;
                                }
                                menuCursor = 0;
                                break;
                            }
                            if (menuCursor < 2) {
                                menuCursor++;
                                break;
                            }
                            menuCursor = 0;
                            break;

                        case STATE_SKATER_MENU:
                            if (menuCursor < 5) {
                                menuCursor++;
                                break;
                            }
                            menuCursor = 0;
                            break;

                        case STATE_HIGH_SCORES:
                            if (menuCursor < 4) {
                                menuCursor++;
                            } else {
                                menuCursor = 0;
                            }
                            needsRepaint = true;
                            break;

                        case STATE_HELP:
                            // indexOf moves to the start of the next line; helpAtEnd, set by the
                            // last paint, stops DOWN on the last page.
                            if (!helpAtEnd) {
                                helpScroll = GameText.helpBody.indexOf("|", helpScroll) + 1;
                                needsRepaint = true;
                                nextState = STATE_HELP;
                                transitionPending = true;
                            }
                            break;

                        case STATE_SINGLE_RUN:
                        case STATE_FREE_MODE:
                        case STATE_TRICK_LIST:
                            if (phase == PHASE_ENTERING) {
                                playerX -= 512;
                                handX += 512;
                                armY += 499;
                                if (playerX < FixedMath.toFixed(8)) {
                                    playerX = FixedMath.toFixed(8);
                                    handX = FixedMath.toFixed(111);
                                    armY = FixedMath.toFixed(153);
                                }
                                int slope = FixedMath.divide(FixedMath.toFixed(-19), FixedMath.toFixed(18));
                                playerY = FixedMath.toFixed(93) + FixedMath.multiply(playerX - FixedMath.toFixed(8), slope);
                                int slope2 = FixedMath.divide(FixedMath.toFixed(19), FixedMath.toFixed(18));
                                handY = FixedMath.toFixed(93) + FixedMath.multiply(handX - FixedMath.toFixed(111), slope2);
                                drawX = playerX;
                                drawY = playerY;
                                break;
                            }
                            if (phase == PHASE_MOVING) {
                                if (direction == 1) {
                                    handX += 512;
                                    if (handX > FixedMath.toFixed(111)) {
                                        handX = FixedMath.toFixed(111);
                                    }
                                    armY += 499;
                                    if (armY > FixedMath.toFixed(153)) {
                                        armY = FixedMath.toFixed(153);
                                    }
                                    int slope = FixedMath.divide(FixedMath.toFixed(19), FixedMath.toFixed(18));
                                    handY = FixedMath.toFixed(93) + FixedMath.multiply(handX - FixedMath.toFixed(111), slope);
                                } else {
                                    playerX -= 512;
                                    if (playerX < FixedMath.toFixed(8)) {
                                        playerX = FixedMath.toFixed(8);
                                    }
                                    armY += 499;
                                    if (armY > FixedMath.toFixed(153)) {
                                        armY = FixedMath.toFixed(153);
                                    }
                                    int slope = FixedMath.divide(FixedMath.toFixed(-19), FixedMath.toFixed(18));
                                    playerY = FixedMath.toFixed(93) + FixedMath.multiply(playerX - FixedMath.toFixed(8), slope);
                                }
                                skaterPos.x = playerX;
                                skaterPos.y = playerY;
                                handPos.x = handX;
                                handPos.y = handY;
                                leftArmPos.x = skaterPos.x + FixedMath.toFixed(10);
                                leftArmPos.y = armY;
                                rightArmPos.x = handPos.x - FixedMath.toFixed(10);
                                rightArmPos.y = armY;
                                buildCurve(22);
                                break;
                            }
                            if (phase == PHASE_LANDING && moveCount == 0) {
                                actionCode = 3;
                                pickMove(false);
                                startMove();
                            }
                            break;

                        case 13:
                            if (menuCursor < 1) {
                                menuCursor++;
                                break;
                            }
                            menuCursor = 0;
                            break;

                        case 15:
                            if (menuCursor < 2) {
                                menuCursor++;
                                if (menuCursor == 1 && !hasSave()) {
                                    menuCursor = 2;
                                }
                                break;
                            }
                            menuCursor = 0;
                            break;

                        default:
                            break;
                    }
                    return;

                case Canvas.KEY_STAR:
                    switch (state) {
                        case STATE_SINGLE_RUN:
                        case STATE_FREE_MODE:
                        case STATE_TRICK_LIST:
                            // The special needs this skater's unlock bit, selectedIndex + 2.
                            // pickMove(true) makes it move 11, and it is cancelled when the
                            // resulting moveType differs from the skater's trickLevels entry. So a
                            // level-3 special only works in the air, where it starts at once. A
                            // level-1 or level-2 special only works on the ramp and starts at the
                            // ramp end.
                            if (0 != (unlockFlags & 1 << selectedIndex + 2) && moveCount == 0) {
                                pickMove(true);
                                if (moveType != GameText.trickLevels[selectedIndex]) {
                                    pendingMove = 0;
                                    moveType = 0;
                                    return;
                                }
                                if (moveType == 3) {
                                    startMove();
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                // The KEY_NUM0 action comes from the right soft key codes in mapSpecialKey outside
                // play and acts as back.
                case Canvas.KEY_NUM0:
                    switch (state) {
                        case STATE_LEVEL_MENU:
                            nextState = STATE_SKATER_MENU;
                            transitionPending = true;
                            break;

                        case STATE_SKATER_MENU:
                            nextState = STATE_MAIN_MENU;
                            transitionPending = true;
                            break;

                        case STATE_HIGH_SCORES:
                            nextState = 15;
                            transitionPending = true;
                            break;

                        case STATE_HELP:
                        case STATE_ABOUT:
                            nextState = STATE_MAIN_MENU;
                            transitionPending = true;
                            break;

                        case 15:
                            nextState = STATE_MAIN_MENU;
                            transitionPending = true;
                            break;

                        case 16:
                            nextState = 15;
                            transitionPending = true;
                            heldKey = 0;
                            break;

                        case 19:
                            THPS4.this.destroyApp(true);
                            THPS4.this.notifyDestroyed();
                            break;

                        default:
                            break;
                    }
                    return;

                // The KEY_NUM5 action comes from fire or the left soft key codes.
                case Canvas.KEY_NUM5:
                    switch (state) {
                        case STATE_BEGIN1:
                        case STATE_BEGIN2:
                        case 17:
                            // The next tick brings countdown to 0 and ends the splash.
                            countdown = 1;
                            break;

                        case STATE_MAIN_MENU:
                            switch (menuCursor) {
                                case 0:
                                    // Rows 0 to 3 pick the mode. The mode is kept in returnState
                                    // for when the level is chosen, with trainingMode and timeLeft set
                                    // to match, and the skater chooser comes first.
                                    trainingMode = true;
                                    nextState = STATE_SKATER_MENU;
                                    transitionPending = true;
                                    menuCursor = 0;
                                    returnState = STATE_TRICK_LIST;
                                    phase = -1;
                                    timeLeft = -1;
                                    break;

                                case 1:
                                    trainingMode = false;
                                    nextState = STATE_SKATER_MENU;
                                    transitionPending = true;
                                    menuCursor = 0;
                                    returnState = STATE_SINGLE_RUN;
                                    timeLeft = 120;
                                    phase = -1;
                                    break;

                                case 2:
                                    trainingMode = false;
                                    nextState = STATE_SKATER_MENU;
                                    transitionPending = true;
                                    menuCursor = 0;
                                    returnState = STATE_FREE_MODE;
                                    phase = -1;
                                    timeLeft = -1;
                                    break;

                                case 3:
                                    trainingMode = false;
                                    nextState = STATE_SKATER_MENU;
                                    transitionPending = true;
                                    menuCursor = 0;
                                    returnState = STATE_TRICK_LIST;
                                    phase = -1;
                                    timeLeft = 120;
                                    break;

                                case 4:
                                    nextState = 15;
                                    transitionPending = true;
                                    break;

                                case 5:
                                    nextState = STATE_ABOUT;
                                    transitionPending = true;
                                    break;

                                case 6:
                                    nextState = STATE_HELP;
                                    transitionPending = true;
                                    break;

                                case 7:
                                    spriteManager.count = 0;
                                    // The list is emptied and the cursor re-added inactive before
                                    // the exit screen.
                                    spriteManager.add(sprLeft, 8, 40 + 17 * menuCursor + 2, 0, false);
                                    nextState = 19;
                                    transitionPending = true;
                                    break;

                                default:
                                    break;
                            }
                            break;

                        case STATE_LEVEL_MENU:
                            levelIndex = menuCursor;
                            // The last row goes back to the skater chooser. It is row 1 while bit
                            // 0 is clear and row 2 once set, and subtracting the bit folds both
                            // cases to 1. Any other row starts the run, and the row number picks
                            // the backdrop through levelIndex.
                            if (menuCursor - (unlockFlags & 1) == 1) {
                                nextState = STATE_SKATER_MENU;
                                transitionPending = true;
                                break;
                            }
                            // resetGame sets the run values and queues returnState; that state's
                            // entry block then loads the level.
                            resetGame();
                            break;

                        case STATE_SKATER_MENU:
                            if (menuCursor == 5) {
                                nextState = STATE_MAIN_MENU;
                                transitionPending = true;
                                break;
                            }
                            selectedIndex = menuCursor;
                            nextState = STATE_LEVEL_MENU;
                            transitionPending = true;
                            menuCursor = 0;
                            // The level menu adds its own sprites on entry.
                            spriteManager.count = 0;
                            break;

                        case STATE_SINGLE_RUN:
                        case STATE_FREE_MODE:
                        case STATE_TRICK_LIST:
                            if (phase == PHASE_ENDING) {
                                // state becomes 14 at once, a value no branch handles, so neither
                                // run nor paint reaches the play code that calls backdrop.paint
                                // after clearSprites drops the images; the loop then moves to
                                // LOADING, which saves because leavingRun is set.
                                state = 14;
                                needsRepaint = false;
                                clearSprites();
                                nextState = STATE_LOADING;
                                leavingRun = true;
                                break;
                            }
                            if (phase == PHASE_ENTERING) {
                                // Fire launches: the ramp shaped by UP and DOWN becomes the curve,
                                // and the one-second timer first runs after 1 ms.
                                phase = PHASE_SWAY_BACK;
                                skaterPos.x = playerX;
                                skaterPos.y = playerY;
                                handPos.x = handX;
                                handPos.y = handY;
                                leftArmPos.x = skaterPos.x + FixedMath.toFixed(10);
                                leftArmPos.y = armY;
                                rightArmPos.x = handPos.x - FixedMath.toFixed(10);
                                rightArmPos.y = armY;
                                buildCurve(22);
                                timer = new Timer();
                                timerTask = new GameTimerTask();
                                timer.schedule(timerTask, 1L, 1000L);
                            }
                            break;

                        // Continue re-activates the game sprites to match layoutSprites: 0 to 3 on
                        // and cursor 4 off. The meter is restored for the current moveType, and
                        // the icon only outside trainingMode. State is then set directly with
                        // stateChanged and transitionPending false, so the play state's entry
                        // block, which reloads the level, does not run.
                        case 13:
                            switch (menuCursor) {
                                case 0:
                                    spriteManager.get(0).active = true;
                                    spriteManager.get(1).active = true;
                                    spriteManager.get(2).active = true;
                                    spriteManager.get(3).active = true;
                                    spriteManager.get(4).active = false;
                                    if (moveType == 1) {
                                        spriteManager.get(5).active = true;
                                        spriteManager.get(6).active = false;
                                    } else if (moveType == 2) {
                                        spriteManager.get(5).active = false;
                                        spriteManager.get(6).active = true;
                                    }
                                    if (!trainingMode) {
                                        spriteManager.get(7).active = true;
                                    }
                                    showSkaterSprite(moveCount >= 25);
                                    state = savedState;
                                    stateChanged = false;
                                    nextState = savedState;
                                    transitionPending = false;
                                    backdrop = sprLevel;
                                    needsRepaint = true;
                                    break;

                                case 1:
                                    // No timer exists when the run is left before launch.
                                    if (timer != null) {
                                        timerTask.cancel();
                                        timer.cancel();
                                        timer = null;
                                        timerTask = null;
                                    }
                                    needsRepaint = false;
                                    clearSprites();
                                    nextState = STATE_LOADING;
                                    leavingRun = true;
                                    break;

                                default:
                                    break;
                            }
                            break;

                        case 15:
                            switch (menuCursor) {
                                case 0:
                                    loadRecords();
                                    nextState = STATE_HIGH_SCORES;
                                    transitionPending = true;
                                    break;

                                case 1:
                                    nextState = 16;
                                    transitionPending = true;
                                    break;

                                case 2:
                                    nextState = STATE_MAIN_MENU;
                                    transitionPending = true;
                                    break;

                                default:
                                    break;
                            }
                            break;

                        case 16:
                            nextState = 15;
                            transitionPending = true;
                            heldKey = 0;
                            // runScores and listCounts are cleared too, since saveRecords folds
                            // them into the bests before writing.
                            for (int index = 0; index < 5; index++) {
                                bestScores[index] = 0;
                                listCounts[index] = 0;
                                System.out.println(new StringBuffer().append("reset:").append(index).toString());
                                runScores[index] = 0;
                                System.out.println(bestScores[index]);
                                loadedScores[index] = -1;
                                bestTotals[index] = 0;
                                lastSavedTotals[index] = -1;
                            }
                            unlockFlags = 0;
                            savedUnlockFlags = -1;
                            saveRecords();
                            break;

                        case 19:
                            try {
                                // A failed request is only printed; the MIDlet ends either way.
                                midlet.platformRequest("http://games.example");
                            } catch (ConnectionNotFoundException e) {
                                e.printStackTrace();
                            }
                            THPS4.this.destroyApp(true);
                            THPS4.this.notifyDestroyed();
                            break;

                        default:
                            break;
                    }
                    return;

                case Canvas.KEY_NUM7:
                    switch (state) {
                        case STATE_SINGLE_RUN:
                        case STATE_FREE_MODE:
                        case STATE_TRICK_LIST:
                            // Key 7 has just cleared the modifier in mapSpecialKey, so on the ramp
                            // this queues a moveType 2 move for the ramp end and in the air starts
                            // an air move at once.
                            if (moveCount == 0) {
                                pickMove(false);
                                if (moveType == 3) {
                                    startMove();
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    return;

                case Canvas.KEY_NUM9:
                    switch (state) {
                        case STATE_SINGLE_RUN:
                        case STATE_FREE_MODE:
                        case STATE_TRICK_LIST:
                            // This action comes from key 4, which sets the modifier, so it queues
                            // a grind; it does nothing in the air.
                            if (moveCount == 0 && phase != PHASE_LANDING) {
                                pickMove(false);
                            }
                            break;

                        default:
                            break;
                    }
                    return;

                default:
                    break;
            }
        }

        // 选择要做的动作
        protected final void pickMove(boolean special) {
            // Builds the move id from actionCode: in the air 7 + actionCode, ids 7 to 10 with
            // moveType 3; otherwise 1 + actionCode for a grind with the modifier or 4 + actionCode
            // without. Modifier on with RIGHT pressed gives actionCode 2, id 3.
            pendingMove = 0;
            if (phase == PHASE_LANDING) {
                moveType = 3;
                pendingMove = 7 + actionCode;
            } else if (special && GameText.trickLevels[selectedIndex] != 3) {
                // A level-3 special picked on the ramp skips this branch and takes the modifier's
                // type instead.
                moveType = GameText.trickLevels[selectedIndex];
            } else if (!modifierHeld) {
                moveType = 2;
                pendingMove = 4 + actionCode;
            } else {
                moveType = 1;
                pendingMove = 1 + actionCode;
            }
            if (special) {
                // The special always ends as move 11, overriding the id set above.
                pendingMove = 11;
            }
        }

        /**
         * Banks only when no move id is pending: adds comboCount × trickPoints / 2, so a combo of
         * 300 with trickPoints 4, shown as x2.0, adds 600. In the single run it then checks the
         * special unlock, before trickMask is cleared, and the three score goals.
         */
        protected final void applyScore() {
            if (pendingMove == 0) {
                runScores[selectedIndex] += comboCount * trickPoints >>> 1;
                // bitCount(trickMask) counts distinct move ids in the combo, since startMove sets
                // bit pendingMove once per id.
                if (state == STATE_SINGLE_RUN && 0 == (unlockFlags & 1 << selectedIndex + 2) && bitCount(trickMask) >= 5) {
                    unlockFlags |= 1 << selectedIndex + 2;
                    needsRepaint = true;
                    messageLine3 = GameText.emptyTextB;
                    messageUntil = frameCount + 100;
                }
                comboCount = 0;
                trickPoints = 0;
                trickMask = 0;
                if (state == STATE_SINGLE_RUN) {
                    // Goals are tested in rising order, so when one banking passes several,
                    // messageLine1 ends on the highest one passed.
                    if (runScores[selectedIndex] > highScoreGoal) {
                        needsRepaint = true;
                        messageLine1 = GameText.expertScoreMessage;
                        // Raising the goal to 100000000 keeps this block from running again in the
                        // same run.
                        highScoreGoal = 100000000;
                        messageUntil = frameCount + 100;
                        if (0 == (unlockFlags & 2)) {
                            // Bit 1 is set once, and its second line appears only that time.
                            unlockFlags |= 2;
                            messageLine2 = GameText.emptyTextA;
                        }
                    }
                    if (runScores[selectedIndex] > careerGoal) {
                        needsRepaint = true;
                        messageLine1 = GameText.proScoreMessage;
                        careerGoal = 100000000;
                        messageUntil = frameCount + 100;
                    }
                    if (runScores[selectedIndex] > levelGoal) {
                        needsRepaint = true;
                        messageLine1 = GameText.bonusMessage;
                        levelGoal = 100000000;
                        messageUntil = frameCount + 100;
                        // Bit 0 opens the second level row on the level menu.
                        unlockFlags |= 1;
                    }
                }
            }
        }

        /**
         * Shows the move's name, counts it off the trick list, scores it and starts its first
         * sequence; a grind or moveType 2 also arms its meter at the middle with 20 ticks of
         * half-rate drift. With pendingMove 0 it only clears the name and sets currentMove to 0,
         * so an empty ramp end scores nothing.
         */
        protected final void startMove() {
            if (pendingMove == 0) {
                message = null;
            } else {
                message = trickNames[pendingMove - 1];
            }
            if (state == STATE_TRICK_LIST) {
                THPS4.removeSlot();
            }
            currentMove = pendingMove;
            if (pendingMove != 0) {
                moveCount = sequenceFor(pendingMove);
                speedTier = 0;
                comboCount += computeTrickPoints();
                // Each id adds 2, one whole step of the multiplier, the first time it appears in
                // the combo.
                if ((trickMask & 1 << pendingMove) == 0) {
                    trickMask |= 1 << pendingMove;
                    trickPoints += 2;
                }
                showSkaterSprite(moveCount >= 25);
                if (moveCount >= 25) {
                    extendedAnim.setSequence(moveCount - 25, false);
                } else {
                    mainAnim.setSequence(moveCount, false);
                }
                if (moveType == 1) {
                    // A grind drifts against the ride: toward -1 when heading right and toward 1
                    // when heading left.
                    moveDir = direction == 1 ? -1 : 1;
                    holdTicks = 20;
                    spriteManager.get(5).active = true;
                    vertAnim.resetToMiddle();
                    return;
                }
                if (moveType == 2) {
                    moveDir = -1;
                    holdTicks = 20;
                    spriteManager.get(6).active = true;
                    horizAnim.resetToMiddle();
                }
            }
        }

        /**
         * Builds the path from the far end. A grind runs straight along the edge, since its
         * control point is the midpoint, and the swap makes it begin at the hand. Any other move
         * gets an arc that leaves and returns to the hand with its control point 15 plus 15 ×
         * speed × 128 / 256 above, so faster skaters rise higher.
         */
        protected final void leaveRightEnd() {
            Point tmp = new Point();
            if (moveType == 1) {
                int handYInt = FixedMath.toInt(handPos.y);
                arcStart.x = handPos.x;
                arcStart.y = handPos.y;
                // Goes to whichever edge end is farther from the hand's y: at hand y 90, 90 - 75 =
                // 15 exceeds 93 - 90 = 3, so the grind runs to (92, 75).
                if (handYInt - 75 > 93 - handYInt) {
                    arcEnd.x = FixedMath.toFixed(92);
                    arcEnd.y = FixedMath.toFixed(75);
                    arcControl.x = arcEnd.x + FixedMath.divide(arcStart.x - arcEnd.x, FixedMath.toFixed(2));
                    arcControl.y = arcEnd.y + FixedMath.divide(arcStart.y - arcEnd.y, FixedMath.toFixed(2));
                } else {
                    arcEnd.x = FixedMath.toFixed(111);
                    arcEnd.y = FixedMath.toFixed(93);
                    arcControl.x = arcStart.x + FixedMath.divide(arcEnd.x - arcStart.x, FixedMath.toFixed(2));
                    arcControl.y = arcStart.y + FixedMath.divide(arcEnd.y - arcStart.y, FixedMath.toFixed(2));
                }
                tmp.x = arcStart.x;
                tmp.y = arcStart.y;
                arcStart.x = arcEnd.x;
                arcStart.y = arcEnd.y;
                arcEnd.x = tmp.x;
                arcEnd.y = tmp.y;
            } else {
                arcStart.x = handPos.x;
                arcStart.y = handPos.y;
                arcEnd.x = handPos.x;
                arcEnd.y = handPos.y;
                arcControl.x = arcEnd.x;
                arcControl.y = arcEnd.y - FixedMath.toFixed(15);
                arcControl.y -= FixedMath.multiply(FixedMath.toFixed(15), FixedMath.multiply(speed, 128));
            }
            THPS4.buildArc(22);
            phase = PHASE_LANDING;
            // cursor restarts at the first arc point, which is the hand.
            cursor = 0;
        }

        /**
         * Mirror of leaveRightEnd at the skater end. The grind runs to (27, 75) when the skater is
         * below y 84, and to (8, 93) otherwise.
         */
        protected final void leaveLeftEnd() {
            Point tmp = new Point();
            if (moveType == 1) {
                // At skater y 78, 78 - 75 = 3 does not exceed 93 - 78 = 15, so the grind runs to
                // (8, 93).
                int skaterYInt = FixedMath.toInt(skaterPos.y);
                arcStart.x = skaterPos.x;
                arcStart.y = skaterPos.y;
                if (skaterYInt - 75 > 93 - skaterYInt) {
                    arcEnd.x = FixedMath.toFixed(27);
                    arcEnd.y = FixedMath.toFixed(75);
                    arcControl.x = arcEnd.x - FixedMath.divide(arcEnd.x - skaterPos.x, FixedMath.toFixed(2));
                    arcControl.y = arcEnd.y + FixedMath.divide(skaterPos.y - arcEnd.y, FixedMath.toFixed(2));
                } else {
                    arcEnd.x = FixedMath.toFixed(8);
                    arcEnd.y = FixedMath.toFixed(93);
                    arcControl.x = skaterPos.x - FixedMath.divide(skaterPos.x - arcEnd.x, FixedMath.toFixed(2));
                    arcControl.y = skaterPos.y + FixedMath.divide(arcEnd.y - skaterPos.y, FixedMath.toFixed(2));
                }
                tmp.x = arcStart.x;
                tmp.y = arcStart.y;
                arcStart.x = arcEnd.x;
                arcStart.y = arcEnd.y;
                arcEnd.x = tmp.x;
                arcEnd.y = tmp.y;
            } else {
                arcStart.x = skaterPos.x;
                arcStart.y = skaterPos.y;
                arcEnd.x = skaterPos.x;
                arcEnd.y = skaterPos.y;
                arcControl.x = arcStart.x;
                arcControl.y = arcStart.y - FixedMath.toFixed(15);
                arcControl.y -= FixedMath.multiply(FixedMath.toFixed(15), FixedMath.multiply(speed, 128));
            }
            buildArc(22);
            phase = PHASE_LANDING;
            cursor = 0;
        }

        /**
         * Starts a run with both ramp ends at their top positions, the skater at (27, 75) heading
         * right, and initial sequence 1. maxMoves, shown as the list target, is 11 in trainingMode and
         * 8 otherwise.
         */
        protected final void resetGame() {
            for (int slot = 0; slot < 3; slot++) {
                trickSlots[slot] = -1;
            }
            slotCount = 0;
            if (trainingMode) {
                maxMoves = 11;
            } else {
                maxMoves = 8;
            }
            for (int index = 0; index < 5; index++) {
                listCounts[index] = 0;
                runScores[index] = 0;
            }
            comboCount = 0;
            trickPoints = 0;
            trickMask = 0;
            // The play state is entered on the next tick and its entry block loads the images, so
            // this method only sets values.
            nextState = returnState;
            transitionPending = true;
            // Sequence 1 holds the launch pose and, being non-zero, blocks move picks until the
            // ride starts.
            moveCount = 1;
            speedTier = 0;
            direction = 1;
            drawX = FixedMath.toFixed(27);
            drawY = FixedMath.toFixed(75);
            speed = baseSpeed;
            phase = PHASE_ENTERING;
            moveType = 0;
            pendingMove = 0;
            actionCode = 0;
            message = null;
            playerX = drawX;
            playerY = drawY;
            handX = FixedMath.toFixed(92);
            handY = drawY;
            armY = FixedMath.toFixed(116);
            skaterPos.x = drawX;
            skaterPos.y = drawY;
            handPos.x = handX;
            handPos.y = handY;
            leftArmPos.x = skaterPos.x + FixedMath.toFixed(10);
            leftArmPos.y = armY;
            rightArmPos.x = handPos.x - FixedMath.toFixed(10);
            rightArmPos.y = armY;
            buildCurve(22);
        }

        /**
         * Turns a key into one action: game actions first, fire as KEY_NUM5, and anything
         * unmatched, key 4 included, through mapSpecialKey; -1 means the press does nothing.
         */
        protected final int mapKey(int keyCode) {
            int action = -1;
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                    action = Canvas.UP;
                    break;

                case Canvas.LEFT:
                    // 数字键 4 另作修饰键处理
                    if (keyCode != Canvas.KEY_NUM4) {
                        action = Canvas.LEFT;
                    }
                    break;

                case Canvas.RIGHT:
                    action = Canvas.RIGHT;
                    break;

                case Canvas.DOWN:
                    action = Canvas.DOWN;
                    break;

                case Canvas.FIRE:
                    action = Canvas.KEY_NUM5;
                    break;

                default:
                    break;
            }
            if (action == -1) {
                action = mapSpecialKey(keyCode);
            }
            return action;
        }

        /**
         * -6 and -21 act as confirm; -7 and -20 open the in-run menu in a play state and act as
         * back elsewhere. In a play state it returns -1, so keyPressed does nothing more with the
         * press.
         */
        protected final int mapSpecialKey(int keyCode) {
            int action = -1;
            switch (keyCode) {
                case -21:
                case -6:
                    action = Canvas.KEY_NUM5;
                    break;

                case -20:
                case -7:
                    switch (state) {
                        case STATE_SINGLE_RUN:
                        case STATE_FREE_MODE:
                        case STATE_TRICK_LIST:
                            if (phase != PHASE_ENDING) {
                                savedState = state;
                                // savedState lets Continue return to the same mode without
                                // re-entering it.
                                nextState = 13;
                                transitionPending = true;
                            }
                            return action;

                        default:
                            action = Canvas.KEY_NUM0;
                            return action;
                    }

                case Canvas.KEY_STAR:
                    action = Canvas.KEY_STAR;
                    break;

                // Key 4 turns the modifier on and key 7 turns it off. It stays set across key
                // releases and selects moveType 1 in pickMove. Key 4 reports as 57.
                case Canvas.KEY_NUM4:
                    modifierHeld = true;
                    action = Canvas.KEY_NUM9;
                    break;

                case Canvas.KEY_NUM7:
                    modifierHeld = false;
                    action = Canvas.KEY_NUM7;
                    break;

                default:
                    break;
            }
            return action;
        }

        /**
         * Only the release of the held key unblocks input; releases of ignored keys change
         * nothing.
         */
        protected final void keyReleased(int keyCode) {
            if (keyCode == heldKey) {
                heldKey = 0;
            }
        }

        /**
         * Hides the meter, then plays sequence 2 when goodLanding is true or the move's closing
         * sequence, its base + 2, otherwise: grind id 1 plays 5 and the special plays 27, sequence
         * 2 of extendedAnim. PHASE_COMBO finishes the move when that sequence ends.
         */
        protected final void startLanding(boolean goodLanding) {
            if (moveType == 1) {
                spriteManager.get(5).active = false;
            } else if (moveType == 2) {
                spriteManager.get(6).active = false;
            }
            if (goodLanding) {
                moveCount = 2;
            } else {
                moveCount = sequenceFor(pendingMove) + 2;
            }
            speedTier = 0;
            showSkaterSprite(moveCount >= 25);
            if (moveCount >= 25) {
                extendedAnim.setSequence(moveCount - 25, false);
            } else {
                mainAnim.setSequence(moveCount, false);
            }
            phase = PHASE_COMBO;
        }

        // 落地后换向，重新计算滑行曲线并结算得分
        protected final void finishMove() {
            // Turns the skater around where the path finished. Heading right, the far end takes
            // the path's final point and the skater end mirrors it at x 27 - (handX - 92), so hand
            // x 111 puts the skater at 8. The cursor starts at the end just reached.
            if (direction == 1) {
                handX = arcStart.x;
                handY = arcStart.y;
                playerX = FixedMath.toFixed(27) - (handX - FixedMath.toFixed(92));
                int slope = FixedMath.divide(FixedMath.toFixed(-19), FixedMath.toFixed(18));
                playerY = FixedMath.toFixed(93) + FixedMath.multiply(playerX - FixedMath.toFixed(8), slope);
                if (moveType == 1 || pendingMove == 1 || pendingMove == 2 || pendingMove == 3) {
                    // A grind resets armY by which edge end it reached: 116 near the top, 153
                    // otherwise.
                    if (handX <= FixedMath.toFixed(93)) {
                        armY = FixedMath.toFixed(116);
                    } else {
                        armY = FixedMath.toFixed(153);
                    }
                }
                cursor = FixedMath.toFixed(21);
                direction = 0;
            } else {
                playerX = arcStart.x;
                playerY = arcStart.y;
                handX = FixedMath.toFixed(92) + (FixedMath.toFixed(27) - playerX);
                int slope = FixedMath.divide(FixedMath.toFixed(19), FixedMath.toFixed(18));
                handY = FixedMath.toFixed(93) + FixedMath.multiply(handX - FixedMath.toFixed(111), slope);
                if (moveType == 1 || pendingMove == 1 || pendingMove == 2 || pendingMove == 3) {
                    if (playerX >= FixedMath.toFixed(26)) {
                        armY = FixedMath.toFixed(116);
                    } else {
                        armY = FixedMath.toFixed(153);
                    }
                }
                cursor = 0;
                direction = 1;
            }
            skaterPos.x = playerX;
            skaterPos.y = playerY;
            handPos.x = handX;
            handPos.y = handY;
            leftArmPos.x = skaterPos.x + FixedMath.toFixed(10);
            leftArmPos.y = armY;
            rightArmPos.x = handPos.x - FixedMath.toFixed(10);
            rightArmPos.y = armY;
            buildCurve(22);
            speed = baseSpeed;
            moveCount = 0;
            speedTier = 0;
            // Back to the riding sequence, with the normal sprite for the new direction.
            mainAnim.setSequence(moveCount, false);
            showSkaterSprite(false);
            // applyScore must run before pendingMove is cleared below: a jump that ended in a
            // trick carries the combo on, and one that ended without a trick banks it.
            applyScore();
            phase = PHASE_MOVING;
            moveType = 0;
            pendingMove = 0;
            actionCode = 0;
            message = null;
        }

        // 动作对应的动画序列
        protected final int sequenceFor(int index) {
            // Ids 1 to 6 start three-sequence groups of start, hold and close, at 3, 6 and on up
            // to 18; air ids 7 to 10 use one sequence each, 21 to 24; the special 11 maps to 25,
            // sequence 0 of extendedAnim. 0 and any other id give 0.
            int sequence = 0;
            switch (index) {
                case 1:
                    sequence = 3;
                    break;

                case 2:
                    sequence = 6;
                    break;

                case 3:
                    sequence = 9;
                    break;

                case 4:
                    sequence = 12;
                    break;

                case 5:
                    sequence = 15;
                    break;

                case 6:
                    sequence = 18;
                    break;

                case 7:
                    sequence = 21;
                    break;

                case 8:
                    sequence = 22;
                    break;

                case 9:
                    sequence = 23;
                    break;

                case 10:
                    sequence = 24;
                    break;

                case 11:
                    sequence = 25;
                    break;

                default:
                    break;
            }
            return sequence;
        }

        // 重置动作
        protected final void resetMove() {
            // Starts riding after the launch sequence; the caller sets moveCount.
            phase = PHASE_MOVING;
            pendingMove = 0;
            speed = baseSpeed;
        }

        /**
         * serviceRepaints returns only after paint has run, so each call puts a frame on screen
         * before the game thread goes on; the loading code uses this to show every progress step.
         */
        final void flushPaint() {
            repaint();
            serviceRepaints();
        }

        // 显示加载界面
        private final void showLoading() {
            // Runs the whole load inside one tick and reloads the menu sprites that
            // startLevelSetup replaced. After a run (leavingRun) it also saves records, taking 5
            // steps of 20 instead of 4 of 25.
            int stepCount;
            if (leavingRun) {
                stepCount = 5;
            } else {
                stepCount = 4;
            }
            int step = 100 / stepCount;
            state = STATE_LOADING;
            backdrop = null;
            System.gc();
            // A first frame with the loading backdrop is drawn, then that image is released before
            // the bar and the later loads.
            backdrop = new Sprite("hs", screenWidth, screenHeight, true);
            spriteManager.count = 0;
            needsRepaint = true;
            System.gc();
            flushPaint();
            backdrop = null;
            System.gc();
            progressBar = new ProgressBar(38, 168, 100, 4, 0);
            flushPaint();
            System.gc();
            progressBar.advance(step);
            flushPaint();
            if (leavingRun) {
                saveRecords();
                leavingRun = false;
                progressBar.advance(step);
                flushPaint();
            }
            // Menu images: the menu backdrop, the cursor into sprLeft and the skater icons into
            // sprScore.
            backdrop = new Sprite("ui", 176, 208, true);
            System.gc();
            progressBar.advance(step);
            flushPaint();
            sprLeft = new Sprite("uib", 4, 7, false);
            System.gc();
            progressBar.advance(step);
            flushPaint();
            sprScore = new Sprite("sc", 23, 24, false);
            System.gc();
            progressBar.reset();
            flushPaint();
            nextState = STATE_MAIN_MENU;
            transitionPending = true;
            progressBar = null;
            System.gc();
        }

        /**
         * Loads every run image in one tick while showing a progress bar, with state set to
         * LOADING meanwhile so paint draws the loading screen, then makes the level image the
         * backdrop and lays out the sprite slots. The special's images are named from
         * selectedIndex, so skater 0 uses ss1l and ss1r.
         */
        private final void startLevelSetup() {
            int previousState = state;
            state = STATE_LOADING;
            backdrop = null;
            System.gc();
            backdrop = new Sprite("hs", screenWidth, screenHeight, true);
            // The list is emptied here, so layoutSprites adds from slot 0.
            spriteManager.count = 0;
            needsRepaint = true;
            System.gc();
            flushPaint();
            backdrop = null;
            System.gc();
            progressBar = new ProgressBar(38, 168, 100, 4, 0);
            flushPaint();
            System.gc();
            progressBar.advance(6);
            flushPaint();
            sprLeft = new Sprite("tl", 25, 29, false);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            sprRight = new Sprite("tr", 25, 29, false);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            if (levelIndex == 0) {
                sprLevel = new Sprite("alc", 176, 208, true);
            } else {
                sprLevel = new Sprite("cal", 176, 208, true);
            }
            System.gc();
            progressBar.advance(6);
            flushPaint();
            String leftName = new StringBuffer().append("ss").append(selectedIndex + 1).append("l").toString();
            String rightName = new StringBuffer().append("ss").append(selectedIndex + 1).append("r").toString();
            // Special frame sizes come from the per-skater GameText tables.
            sprSpecialL = new Sprite(leftName, GameText.trickWidths[selectedIndex], GameText.trickHeights[selectedIndex], false);
            System.gc();
            sprSpecialR = new Sprite(rightName, GameText.trickWidths[selectedIndex], GameText.trickHeights[selectedIndex], false);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            extendedAnim.load(leftName, sprSpecialL);
            System.gc();
            extendedAnim.loadSecondary(rightName, sprSpecialR);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            sprVbox = new Sprite("vb", 9, 33, false);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            sprHbox = new Sprite("hb", 34, 14, false);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            sprScoreIcon = new Sprite("sc", 23, 24, false);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            // sprScore now holds the left HUD panel rather than the menu icons.
            sprScore = new Sprite("hl", 88, 35, true);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            sprHudRight = new Sprite("hr", 88, 35, true);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            horizAnim.load("vb", sprVbox);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            vertAnim.load("hb", sprHbox);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            mainAnim.load("tl", sprLeft);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            mainAnim.loadSecondary("tr", sprRight);
            System.gc();
            progressBar.advance(6);
            flushPaint();
            sprUiBar = new Sprite("uib", 4, 7, false);
            System.gc();
            progressBar.reset();
            flushPaint();
            progressBar = null;
            backdrop = sprLevel;
            layoutSprites();
            // Restores the play state, so run goes on with its entry block in this same tick.
            state = previousState;
            System.gc();
        }

        // 布局精灵
        private final void layoutSprites() {
            // Slot order is fixed and used by number elsewhere: 0 and 1 the normal skater for
            // direction 0 and 1 (mainAnim), 2 and 3 the HUD panels, 4 the in-run menu cursor, 5
            // the grind meter (vertAnim), 6 the moveType 2 meter (horizAnim), 7 the skater icon,
            // hidden in trainingMode, and 8 and 9 the special (extendedAnim).
            System.gc();
            spriteManager.add(sprLeft, 0, 80, 0, false);
            mainAnim.setPrimarySprite(spriteManager.get(0));
            spriteManager.add(sprRight, 0, 80, 0, true);
            mainAnim.setSecondarySprite(spriteManager.get(1));
            spriteManager.add(sprScore, 0, screenHeight - 33, 0, true);
            spriteManager.add(sprHudRight, screenWidth - 88, screenHeight - 33, 0, true);
            spriteManager.add(sprUiBar, 8, 40 + 17 * menuCursor + 2, 0, false);
            spriteManager.add(sprHbox, (screenWidth - 34) / 2, (screenHeight - 14) / 2, 0, false);
            vertAnim.setPrimarySprite(spriteManager.get(5));
            spriteManager.add(sprVbox, (screenWidth - 9) / 2, (screenHeight - 33) / 2, 0, false);
            horizAnim.setPrimarySprite(spriteManager.get(6));
            if (trainingMode) {
                spriteManager.add(sprScoreIcon, 0, 0, selectedIndex, false);
            } else {
                spriteManager.add(sprScoreIcon, 0, 0, selectedIndex, true);
            }
            spriteManager.add(sprSpecialL, 0, 80, 0, false);
            extendedAnim.setPrimarySprite(spriteManager.get(8));
            spriteManager.add(sprSpecialR, 0, 80, 0, false);
            extendedAnim.setSecondarySprite(spriteManager.get(9));
        }

        // 判断是否存在保存的记录
        private final boolean hasSave() {
            // Only bestScores count; bestTotals or unlock bits alone do not enable the reset row.
            for (int index = 0; index < 5; index++) {
                if (bestScores[index] > 0) {
                    return true;
                }
            }
            return false;
        }

        // 清除已使用的精灵
        private final void clearSprites() {
            // Empties the sprite list, drops every run image, calls release on all four animators
            // and clears the message lines, so showLoading can load the menu images.
            spriteManager.clear();
            messageLine1 = null;
            messageLine2 = null;
            messageLine3 = null;
            sprScoreIcon = null;
            sprUiBar = null;
            sprScore = null;
            sprHudRight = null;
            backdrop = null;
            sprLevel = null;
            mainAnim.release();
            vertAnim.release();
            horizAnim.release();
            extendedAnim.release();
            sprRight = null;
            sprLeft = null;
            sprHbox = null;
            sprVbox = null;
            sprSpecialL = null;
            sprSpecialR = null;
            System.gc();
        }

        // 按方向切换显示普通或扩展动作精灵
        private final void showSkaterSprite(boolean extended) {
            // Exactly one of slots 0, 1, 8 and 9 stays active: extended picks the special pair and
            // direction picks the side.
            spriteManager.get(0).active = !extended && direction == 0;
            spriteManager.get(1).active = !extended && direction != 0;
            spriteManager.get(8).active = extended && direction == 0;
            spriteManager.get(9).active = extended && direction != 0;
        }

        /**
         * Counts set bits 0 to 30; bit 31 is not tested, and the move ids 1 to 11 set only bits 1
         * to 11.
         */
        public final int bitCount(int mask) {
            int count = 0;
            for (int bit = 0; bit < 31; bit++) {
                if ((mask & 1 << bit) != 0) {
                    count++;
                }
            }
            return count;
        }
    }
}
