/*
 * Tests free mode, main-menu row 2. In the entering phase, DOWN and UP move playerX and handX in
 * opposite directions. A grind and a lip trick each bring up their meter sprite, the grind earns
 * points while it lasts, and a bail wipes the combo. Air tricks score less when repeated and are
 * banked with the combo multiplier. startFreeRun reuses a free run that is already on screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest extends MidletTest {

	static void startFreeRun() throws InterruptedException {
		if (THPS4.state != THPS4.STATE_FREE_MODE) {
			startRun(2, 0);
			startSkating();
		}
	}

	/**
	 * Waits for a take-off with a move set: the landing phase with moveCount not 0, unlike the
	 * plain jump that waitAir waits for.
	 */
	static void waitTakeOff() throws InterruptedException {
		waitFor("the move", 5000, new Condition() {
			public boolean holds() {
				return THPS4.phase == THPS4.PHASE_LANDING && THPS4.moveCount != 0;
			}
		});
	}

	@Test
	public void freeModeIsUntimedAndTheEnteringKeysShapeTheRamp() throws Exception {
		startRun(2, 0);
		int playerX = THPS4.playerX;
		int handX = THPS4.handX;
		press(DOWN);
		ticks(1);
		// One DOWN press moves playerX by -512 and handX by +512, and UP undoes the change to
		// playerX.
		assertEquals(playerX - 512, THPS4.playerX);
		assertEquals(handX + 512, THPS4.handX);
		press(UP);
		ticks(1);
		assertEquals(playerX, THPS4.playerX);
		startSkating();
		Thread.sleep(2500);
		// After 2.5 seconds of skating, timeLeft is still -1 and the run has not ended, so free
		// mode has no clock.
		assertEquals(-1, THPS4.timeLeft);
		assertTrue(THPS4.phase != THPS4.PHASE_ENDING);
	}

	@Test
	public void grindAndLipTrickRideTheirMetersAndABailWipesTheCombo() throws Exception {
		startFreeRun();
		int banked = runScore();
		waitCrossingStart();
		press(LEFT);
		press(KEY_4);
		waitTakeOff();
		assertEquals(2, THPS4.pendingMove); // the grind's LEFT variant
		assertTrue(THPS4.spriteManager.get(5).active); // its balance meter
		int points = intField("comboCount");
		ticks(4);
		assertTrue(intField("comboCount") > points); // points for every tick of the grind
		waitPhase(THPS4.PHASE_MOVING);
		assertTrue(intField("comboCount") > 150);

		waitCrossingStart();
		press(KEY_7);
		waitTakeOff();
		assertEquals(4, THPS4.pendingMove); // the lip trick
		assertTrue(THPS4.spriteManager.get(6).active);
		press(UP); // tips its meter over the top
		waitFor("the bail", 5000, new Condition() {
			public boolean holds() {
				return THPS4.moveCount == 2;
			}
		});
		// The bail clears both the combo and its multiplier, so the plain jump after it banks
		// nothing.
		assertEquals(0, intField("comboCount"));
		assertEquals(0, intField("trickPoints"));
		waitPhase(THPS4.PHASE_MOVING);
		plainJump();
		assertEquals(banked, runScore()); // nothing of the grind was banked
	}

	@Test
	public void airTricksAndThe360ScoreWithRepeatDecay() throws Exception {
		startFreeRun();
		int banked = runScore();
		doTrick(9);
		assertEquals(9, intField("currentMove"));
		// Trick 9 scores 100 and its repeat adds 75, three quarters of 100; the 360 adds 100,
		// making 275. Banked at x2.0, that gives 550.
		assertEquals(100, intField("comboCount"));
		doTrick(9);
		assertEquals(175, intField("comboCount")); // a repeat earns three quarters
		doTrick(10);
		assertEquals(10, intField("currentMove"));
		assertEquals(275, intField("comboCount"));
		assertEquals(4, intField("trickPoints")); // two different tricks: x2.0
		plainJump();
		assertEquals(banked + 550, runScore());
	}
}
