/*
 * Walks the options screen, state 15. Until a score is saved, the reset row is greyed and the
 * cursor skips it. The high-score screen steps through the skaters by the icon frame and wraps
 * around. The reset confirmation, state 16, keeps the scores on the right soft key, and FIRE
 * clears them and saves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest extends MidletTest {

	static void toOptions() throws InterruptedException {
		toMainMenu();
		press(DOWN, 4);
		press(FIRE);
		waitState(15);
	}

	@Test
	public void highScoresPerSkaterAndAResetThatNeedsASave() throws Exception {
		toOptions();
		// The rectangle at y 57 holds the reset row's text; a darkest level above 0x60 means the
		// row is greyed.
		assertTrue(darkest(paintScreen(), 14, 57, 60, 15) > 0x60); // reset greyed
		press(DOWN);
		ticks(2);
		assertEquals(81, THPS4.spriteManager.get(0).y); // skips it
		press(FIRE);
		waitState(THPS4.STATE_MAIN_MENU);

		startRun(1, 0);
		startSkating();
		doTrick(7);
		plainJump();
		int score = runScore();
		endRunToMenu();

		toOptions();
		assertTrue(darkest(paintScreen(), 14, 57, 60, 15) < 0x20);
		press(FIRE);
		waitState(THPS4.STATE_HIGH_SCORES);
		assertEquals(score, THPS4.bestScores[0]);
		press(DOWN);
		ticks(2);
		assertEquals(1, THPS4.spriteManager.get(0).frame); // the next skater
		// Two UP presses from the second skater wrap past the first skater to the fifth, frame 4.
		press(UP, 2);
		ticks(2);
		assertEquals(4, THPS4.spriteManager.get(0).frame);
		press(SOFT_RIGHT);
		waitState(15);

		press(DOWN);
		press(FIRE);
		waitState(16);
		press(SOFT_RIGHT); // keeps
		waitState(15);
		assertEquals(score, THPS4.bestScores[0]);
		press(DOWN);
		press(FIRE);
		waitState(16);
		press(FIRE); // clears and saves
		waitState(15);
		assertEquals(0, THPS4.bestScores[0]);
		// Record 1 of the store holds the first skater's best score, which must now be stored as
		// 0.
		assertEquals(0, record(1));
		press(DOWN);
		ticks(2);
		assertEquals(81, THPS4.spriteManager.get(0).y);
	}
}
