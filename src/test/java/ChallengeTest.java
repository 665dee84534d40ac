/*
 * Tests the timed trick-list mode, started from main-menu row 3, through the shared MidletTest
 * helpers. Each test reuses a challenge already on screen, or else starts one, and then fills the
 * list to three tricks by setting the clock to just before a push. One test does the first listed
 * trick: it must be counted, the list must close up, and the next push must fill slot 0 while the
 * other two move back to slots 1 and 2. The other test paints the screen and counts strong red
 * pixels in two bands.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ChallengeTest extends MidletTest {

	/**
	 * A new run is started only when the screen is not the trick list or the run there has ended;
	 * startRun(3, 0) picks row 3 and the first skater.
	 */
	static void startChallenge() throws InterruptedException {
		if (THPS4.state != THPS4.STATE_TRICK_LIST || THPS4.phase == THPS4.PHASE_ENDING) {
			startRun(3, 0);
			startSkating();
		}
		assertTrue(!THPS4.trainingMode);
		fillTrickList(3);
	}

	@Test
	public void doingAListedTrickLeavesTheOtherTwoListedAndCountsIt() throws Exception {
		startChallenge();
		THPS4.timeLeft = 119; // no push while the trick is done
		int[] listed = (int[]) THPS4.trickSlots.clone();
		doTrick(listed[0]);
		assertEquals(1, THPS4.listCounts[0]);
		assertEquals(8, THPS4.maxMoves);
		assertEquals(2, THPS4.slotCount);
		assertArrayEquals(new int[] {listed[1], listed[2], -1}, THPS4.trickSlots);
		nextPush();
		waitFor("the next push", 3000, new Condition() {
			public boolean holds() {
				return THPS4.slotCount == 3;
			}
		});
		assertEquals(listed[1], THPS4.trickSlots[1]);
		assertEquals(listed[2], THPS4.trickSlots[2]);
		assertTrue(THPS4.trickSlots[0] != -1);

		THPS4.timeLeft = 1; // the run ends at 0:00
		waitPhase(THPS4.PHASE_ENDING);
	}

	@Test
	public void onlyTheThirdListedTrickIsRed() throws Exception {
		startChallenge();
		Image image = Image.createImage(176, 208);
		((THPS4.GameCanvas) canvas).paint(image.getGraphics());
		// The top 36 rows must hold no red and the 18 rows below them must hold some, so only the
		// third listed trick is drawn in red.
		assertEquals(0, redPixels(image, 0, 36));
		assertTrue(redPixels(image, 36, 18) > 0);
	}

	/**
	 * Counts the pixels in a full-width band of the 176-pixel screen whose red channel is above
	 * 200 and whose green and blue are both below 80; 0xFF2010 counts, 0xFF8080 does not.
	 */
	static int redPixels(Image image, int y, int height) {
		int[] rgb = new int[176 * height];
		image.getRGB(rgb, 0, 176, 0, y, 176, height);
		int red = 0;
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] >> 16 & 0xff) > 200 && (rgb[i] >> 8 & 0xff) < 80 && (rgb[i] & 0xff) < 80) {
				red++;
			}
		}
		return red;
	}
}
