/*
 * Checks training mode, row 0. Here maxMoves is 11, and the trick list holds at three even after a
 * push second passes. The run never ends. A listed trick done here still counts in listCounts, but
 * the total saved on leaving for the menu stays 0.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrainingTest extends MidletTest {

	@Test
	public void theUntimedListHoldsAtThreeAndItsCountIsNotSaved() throws Exception {
		startRun(0, 0);
		startSkating();
		assertTrue(THPS4.trainingMode);
		assertEquals(11, THPS4.maxMoves);
		fillTrickList(3);
		int[] listed = (int[]) THPS4.trickSlots.clone();
		nextPush();
		// ticks(40) sleeps 1640 ms, which carries the clock from -4 past -5.
		ticks(40); // past the push second
		assertTrue(THPS4.timeLeft <= -5);
		assertEquals(3, THPS4.slotCount);
		assertArrayEquals(listed, THPS4.trickSlots);
		assertTrue(THPS4.phase != THPS4.PHASE_ENDING); // no end

		doTrick(listed[0]);
		assertEquals(1, THPS4.listCounts[0]);
		toMainMenu(); // saves the records
		assertEquals(0, THPS4.bestTotals[0]);
	}
}
