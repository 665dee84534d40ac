/*
 * The tests run in name order, so the first one runs before the second. The first scores between
 * 5000 and 10000, which must set bit 1 and show the expert message, and ending the run must save
 * the best score and the flags to records 1 and 11. The second sets the run score to 19950, so
 * that one combo passes all three goals, sets bit 0 and shows the bonus message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SingleRunTest extends MidletTest {

	@Test
	public void theFirst5000SetsBit1AndTheEndSavesTheBest() throws Exception {
		startRun(1, 0);
		assertEquals(120, THPS4.timeLeft);
		startSkating();
		int[] tricks = {1, 2, 3, 4, 7, 8};
		for (int i = 0; i < tricks.length; i++) {
			doTrick(tricks[i]);
		}
		plainJump();
		int score = runScore();
		// The six tricks, banked by one plain jump, must bring the score above 5000 but not above
		// 10000.
		assertTrue(score > 5000 && score <= 10000);
		assertEquals(GameText.expertScoreMessage, field("messageLine1"));
		assertEquals(2, THPS4.unlockFlags & 3); // bit 1, not yet the school

		endRunToMenu();
		assertEquals(score, THPS4.bestScores[0]);
		assertEquals(score, record(1));
		assertEquals(THPS4.unlockFlags, record(11));
	}

	@Test
	public void thenOneComboPastAllThreeGoalsOpensTheSchoolAndLeavesTheTopMessage() throws Exception {
		startRun(1, 0);
		startSkating();
		((int[]) field("runScores"))[0] = 19950; // a run two minutes long, short of the top goal
		doTrick(7);
		plainJump();
		assertEquals(GameText.bonusMessage, field("messageLine1"));
		assertEquals(3, THPS4.unlockFlags & 3); // bit 0 opens the school
	}
}
