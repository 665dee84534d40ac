import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class RecordsTest extends MidletTest {

	@Test
	public void bestsListCountsAndFlagsAreSavedAndLoadedBack() throws Exception {
		MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
		host.pauseApp(); // a first install paused in the splashes, before the store was ever loaded
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long game = ((Thread) field("thread")).getId(), cpu = threads.getThreadCpuTime(game);
		Thread.sleep(500);
		assertTrue(threads.getThreadCpuTime(game) - cpu < 100000000L); // paused, the game thread sleeps
		host.startApp();
		startRun(3, 0);
		startSkating();
		fillTrickList(1);
		doTrick(THPS4.trickSlots[0]);
		plainJump();
		int score = runScore();
		assertTrue(score > 0);
		THPS4.unlockFlags |= 1 << 6 | 1; // as the single run's goals would leave them
		int flags = THPS4.unlockFlags;
		endRunToMenu();
		assertEquals(score, record(1));
		assertEquals(1, record(6));
		assertEquals(flags, record(11));

		THPS4.bestScores[0] = 0; // as after a restart
		THPS4.bestTotals[0] = 0;
		THPS4.unlockFlags = 0;
		press(DOWN, 4);
		press(FIRE);
		waitState(15);
		press(FIRE); // the high scores load the store
		waitState(THPS4.STATE_HIGH_SCORES);
		assertEquals(score, THPS4.bestScores[0]);
		assertEquals(1, THPS4.bestTotals[0]);
		assertEquals(flags, THPS4.unlockFlags);
	}
}
