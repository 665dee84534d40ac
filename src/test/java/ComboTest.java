/*
 * Checks combo scoring in the single run. Tricks on successive jumps add to comboCount without
 * touching the run score, and a jump with no trick banks the combo into the score, scaled by the
 * trickPoints multiplier. Five different tricks in one combo set unlock bit 2, and after that STAR
 * in the air does the special.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComboTest extends MidletTest {

	@Test
	public void tricksOnFollowingJumpsFormOneComboBankedByAPlainJump() throws Exception {
		startRun(1, 0);
		startSkating();
		doTrick(7);
		assertEquals(0, runScore());
		doTrick(10);
		assertEquals(0, runScore());
		// Read before banking: with trickPoints at 4, which stands for x2.0, the jump must add
		// exactly twice this count.
		int combo = intField("comboCount");
		assertEquals(4, intField("trickPoints")); // x2.0
		plainJump();
		assertEquals(combo * 2, runScore());
		assertEquals(0, intField("comboCount"));
	}

	@Test
	public void fiveDifferentTricksInOneComboUnlockTheSpecial() throws Exception {
		if (THPS4.state != THPS4.STATE_SINGLE_RUN) {
			startRun(1, 0);
			startSkating();
		}
		// While bit 2 is clear, STAR in the air must set no pendingMove; the check is skipped if
		// the flag is already set.
		if ((THPS4.unlockFlags & 1 << 2) == 0) {
			waitAir();
			press(STAR); // not yet unlocked
			ticks(2);
			assertEquals(0, THPS4.pendingMove);
			waitLanded();
		}
		int[] tricks = {4, 7, 8, 9, 10};
		for (int i = 0; i < tricks.length; i++) {
			doTrick(tricks[i]);
		}
		// Doing the five tricks alone does not unlock the special; it unlocks only once the plain
		// jump banks the combo.
		assertEquals(0, THPS4.unlockFlags & 1 << 2);
		plainJump();
		assertTrue((THPS4.unlockFlags & 1 << 2) != 0);
		waitAir();
		press(STAR);
		waitFor("the special", 2000, new Condition() {
			public boolean holds() {
				return THPS4.pendingMove == 11 && THPS4.moveCount == 25;
			}
		});
	}
}
