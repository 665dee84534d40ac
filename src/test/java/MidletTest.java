import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode, once per test class (surefire gives
 * each class a JVM of its own), and drives it by keys as a player would.
 */
public abstract class MidletTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, KEY_4 = 52, KEY_7 = 55, STAR = 42;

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
				midlet = (THPS4) MIDletBridge.getCurrentMIDlet();
				return midlet != null && Display.getDisplay(midlet).getCurrent() instanceof Canvas;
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
	}

	/** Presses and releases one key, then gives the game loop a few ticks to act on it. */
	static void press(int key) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(key);
		display.keyReleased(key);
		Thread.sleep(150);
	}

	static void ticks(int count) throws InterruptedException {
		Thread.sleep(40L * count + 40);
	}

	/** FIRE past the three splashes and the loading screen to the main menu. */
	static void toMainMenu() throws InterruptedException {
		while (THPS4.state != THPS4.STATE_MAIN_MENU && THPS4.state != THPS4.STATE_LOADING) {
			press(FIRE);
		}
		waitState(THPS4.STATE_MAIN_MENU);
	}
}
