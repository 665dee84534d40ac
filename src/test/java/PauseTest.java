/*
 * Checks the pause menu, state 13. While paused, the clock and the combo must hold still. Continue
 * must bring back the same run, with its ten sprites and a running clock. Hiding the canvas while
 * a key is held must also pause the run, and from there the second row must go through loading to
 * the main menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest extends MidletTest {

	@Test
	public void continueKeepsTheRunAndClockAndMainMenuLeavesThroughLoading() throws Exception {
		startRun(1, 0);
		startSkating();
		doTrick(7);
		int combo = intField("comboCount");
		press(SOFT_RIGHT);
		waitState(13);
		int clock = THPS4.timeLeft;
		// The wait is longer than one clock second, so an unchanged timeLeft shows the clock has
		// stopped.
		Thread.sleep(1500);
		assertEquals(clock, THPS4.timeLeft); // the clock waits
		press(FIRE);
		waitState(THPS4.STATE_SINGLE_RUN);
		assertEquals(clock, THPS4.timeLeft);
		assertEquals(combo, intField("comboCount"));
		assertEquals(10, THPS4.spriteManager.count);
		waitFor("the clock", 3000, new Condition() {
			public boolean holds() {
				return THPS4.timeLeft < clock;
			}
		});

		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(LEFT); // held as a call comes
		Thread.sleep(20);
		Display display = Display.getDisplay(midlet);
		display.setCurrent(new Form("call")); // hiding the canvas pauses the run
		waitState(13);
		display.setCurrent(canvas);
		// DOWN moves to the second pause row, which leads to the main menu by way of the loading
		// state.
		press(DOWN);
		press(FIRE);
		waitFor("loading", 3000, new Condition() {
			public boolean holds() {
				return THPS4.state == THPS4.STATE_LOADING;
			}
		});
		waitState(THPS4.STATE_MAIN_MENU);
	}
}
