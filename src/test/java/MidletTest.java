import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, once per test class (surefire gives
 * each class a JVM of its own), and drives it by keys as a player would.
 */
public abstract class MidletTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_RIGHT = -7, KEY_4 = 52,
			KEY_7 = 55, STAR = 42;

	static THPS4 midlet;
	static Canvas canvas;

	interface Condition {
		boolean holds();
	}

	@BeforeClass
	public static void startMidlet() throws Exception {
		Thread host = new Thread(new Runnable() {
			public void run() {
				Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
						"--resizableDevice", "176", "208", "THPS4"});
			}
		});
		host.setDaemon(true);
		host.start();
		waitFor("the canvas", 20000, new Condition() {
			public boolean holds() {
				// the MIDlet makes its Display first: asking for it earlier would make a second one
				midlet = (THPS4) MIDletBridge.getCurrentMIDlet();
				return midlet != null && THPS4.initialized
						&& Display.getDisplay(midlet).getCurrent() instanceof Canvas;
			}
		});
		canvas = (Canvas) Display.getDisplay(midlet).getCurrent();
	}

	static void waitFor(String what, long millis, Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static void waitState(final int state) throws InterruptedException {
		waitFor("state " + state + " (now " + THPS4.state + ")", 5000, new Condition() {
			public boolean holds() {
				return THPS4.state == state && THPS4.nextState == state;
			}
		});
		ticks(2); // its first tick sets it up
	}

	static void waitPhase(final int phase) throws InterruptedException {
		waitFor("phase " + phase + " (now " + THPS4.phase + ")", 5000, new Condition() {
			public boolean holds() {
				return THPS4.phase == phase;
			}
		});
	}

	/** Presses and releases one key; the canvas takes them in order. */
	static void press(int key) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(key);
		display.keyReleased(key);
		Thread.sleep(20);
	}

	static void press(int key, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	/** A private field of the MIDlet. */
	static Object field(String name) throws Exception {
		Field field = THPS4.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(midlet);
	}

	static int intField(String name) throws Exception {
		return ((Integer) field(name)).intValue();
	}

	static int runScore() throws Exception {
		return ((int[]) field("runScores"))[THPS4.selectedIndex];
	}

	static void ticks(int count) throws InterruptedException {
		Thread.sleep(40L * count + 40);
	}

	/**
	 * From the main menu: picks the mode's row, the skater and the skate park, and waits until
	 * the level is laid out in the entering phase.
	 */
	static void startRun(int row, int skater) throws InterruptedException {
		toMainMenu();
		press(DOWN, row);
		press(FIRE);
		waitState(THPS4.STATE_SKATER_MENU);
		press(DOWN, skater);
		press(FIRE);
		waitState(THPS4.STATE_LEVEL_MENU);
		press(FIRE);
		waitLevel();
	}

	/** Waits until the level chosen is laid out for the mode in its entering phase. */
	static void waitLevel() throws InterruptedException {
		waitFor("the level", 10000, new Condition() {
			public boolean holds() {
				return THPS4.state == THPS4.returnState && THPS4.spriteManager.count == 10
						&& THPS4.phase == THPS4.PHASE_ENTERING;
			}
		});
		ticks(2);
	}

	/** Starts skating from the entering phase. */
	static void startSkating() throws InterruptedException {
		press(FIRE);
		waitPhase(THPS4.PHASE_MOVING);
	}

	/** Waits for a fresh crossing of the ramp, skating with no move set. */
	static void waitCrossingStart() throws InterruptedException {
		waitFor("a crossing", 10000, new Condition() {
			public boolean holds() {
				return THPS4.phase == THPS4.PHASE_MOVING && THPS4.moveCount == 0 && THPS4.pendingMove == 0
						&& (THPS4.direction == 1 ? THPS4.cursor < 8 << 8 : THPS4.cursor > 14 << 8);
			}
		});
	}

	/** Waits for a plain jump off a ramp end, then for the skater to be in the air. */
	static void waitAir() throws InterruptedException {
		waitCrossingStart();
		waitFor("the air", 10000, new Condition() {
			public boolean holds() {
				return THPS4.phase == THPS4.PHASE_LANDING && THPS4.moveCount == 0;
			}
		});
	}

	/** Waits until the skater is off the ramp and back skating. */
	static void waitLanded() throws InterruptedException {
		waitFor("a take-off", 10000, new Condition() {
			public boolean holds() {
				return THPS4.phase != THPS4.PHASE_MOVING;
			}
		});
		waitFor("the landing", 10000, new Condition() {
			public boolean holds() {
				return THPS4.phase == THPS4.PHASE_MOVING;
			}
		});
	}

	/**
	 * Does move id 1 to 10 as a player would: grinds 1 to 3 with 4 and lip tricks 4 to 6 with 7 on
	 * the ramp, air tricks 7 to 9 with 7 and the 360 (10) with UP in the air; LEFT or RIGHT first
	 * for the variants. Returns once the skater skates again.
	 */
	static void doTrick(int id) throws InterruptedException {
		int variant = id == 10 ? 0 : (id - 1) % 3;
		if (id <= 6) {
			waitCrossingStart();
		} else {
			waitAir();
		}
		if (variant == 1) {
			press(LEFT);
		} else if (variant == 2) {
			press(RIGHT);
		}
		press(id <= 3 ? KEY_4 : id == 10 ? UP : KEY_7);
		waitLanded();
	}

	/** A jump with no trick, which banks the combo. */
	static void plainJump() throws InterruptedException {
		waitCrossingStart();
		waitLanded();
	}

	/** Paints the whole current screen, as on entering it, into an image. */
	static Image paintScreen() throws Exception {
		Field needsRepaint = THPS4.class.getDeclaredField("needsRepaint");
		needsRepaint.setAccessible(true);
		int[] corner = new int[1];
		Image image;
		do { // the game loop may take the full redraw first; then try again
			image = Image.createImage(176, 208);
			needsRepaint.setBoolean(midlet, true);
			((THPS4.GameCanvas) canvas).paint(image.getGraphics());
			image.getRGB(corner, 0, 1, 175, 100, 1, 1);
		} while ((corner[0] & 0xffffff) == 0xffffff);
		return image;
	}

	/** The darkest grey level in a rectangle of an image (text is drawn smoothed). */
	static int darkest(Image image, int x, int y, int width, int height) {
		int[] area = new int[width * height];
		image.getRGB(area, 0, width, x, y, width, height);
		int level = 255;
		for (int i = 0; i < area.length; i++) {
			level = Math.min(level, area[i] & 0xff);
		}
		return level;
	}

	/** From a splash, a menu screen or a run (through the pause menu or its end) to the main menu. */
	static void toMainMenu() throws InterruptedException {
		if (THPS4.state >= THPS4.STATE_SINGLE_RUN && THPS4.state <= THPS4.STATE_TRICK_LIST) {
			if (THPS4.phase != THPS4.PHASE_ENDING) {
				press(SOFT_RIGHT);
				waitState(13);
				press(DOWN);
			}
			press(FIRE);
		}
		while (THPS4.state != THPS4.STATE_MAIN_MENU && THPS4.state != THPS4.STATE_LOADING) {
			ticks(2); // the screen's first tick sets it up
			final int screen = THPS4.state; // FIRE skips a splash, back leaves a menu screen
			press(screen == 17 || screen <= THPS4.STATE_BEGIN2 ? FIRE : SOFT_RIGHT);
			waitFor("the next screen", 5000, new Condition() {
				public boolean holds() {
					return THPS4.state != screen;
				}
			});
		}
		waitState(THPS4.STATE_MAIN_MENU);
	}

	/** Ends a timed run at 0:00 and FIRE goes through loading, which saves, to the menu. */
	static void endRunToMenu() throws InterruptedException {
		THPS4.timeLeft = 1;
		waitPhase(THPS4.PHASE_ENDING);
		press(FIRE);
		waitState(THPS4.STATE_MAIN_MENU);
	}

	/** A record of the game's store, as the 4 bytes it was written in. */
	static int record(int id) throws Exception {
		RecordStore store = RecordStore.openRecordStore("THPS4", false);
		byte[] record = store.getRecord(id);
		store.closeRecordStore();
		return (record[0] & 0xff) << 24 | (record[1] & 0xff) << 16 | (record[2] & 0xff) << 8 | record[3] & 0xff;
	}

	/** Speeds the clock to the next trick push until the list holds that many. */
	static void fillTrickList(int tricks) throws InterruptedException {
		while (THPS4.slotCount < tricks) {
			final int count = THPS4.slotCount;
			nextPush();
			waitFor("a pushed trick", 3000, new Condition() {
				public boolean holds() {
					return THPS4.slotCount > count;
				}
			});
		}
	}

	/** Sets the clock one second before a push, which falls on multiples of five. */
	static void nextPush() {
		THPS4.timeLeft = THPS4.trainingMode ? -4 : 101;
	}
}
