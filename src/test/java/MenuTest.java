/*
 * Drives the menus by keys and checks their layout through what the game exposes: the y of the
 * cursor sprite, the frame of the skater icon, and how dark the painted text is. Together these
 * cover row wrapping, the skater and level choosers, the locked school level and the help
 * scrolling. The MIDlet is shared across the class, so each test begins by returning to the main
 * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest extends MidletTest {

	/**
	 * Sprite 0 is the menu cursor, and its y position tells which row is picked.
	 */
	static int cursorY() {
		return THPS4.spriteManager.get(0).y;
	}

	@Test
	public void mainMenuRowsWrapBothWaysAndFirePicksTheRow() throws Exception {
		toMainMenu();
		assertEquals(42, cursorY());
		press(UP);
		ticks(2);
		assertEquals(166, cursorY()); // exit, the eighth row
		press(DOWN, 2);
		ticks(2);
		// From the last row, two DOWN presses wrap to the first row and then reach the second, at
		// 59.
		assertEquals(59, cursorY());
		press(FIRE);
		waitState(THPS4.STATE_SKATER_MENU);
		assertEquals(THPS4.STATE_SINGLE_RUN, THPS4.returnState); // row 1, the single run
		assertEquals(120, THPS4.timeLeft);
	}

	@Test
	public void skaterChooserShowsEachSkaterAndGoesBack() throws Exception {
		toMainMenu();
		press(FIRE);
		waitState(THPS4.STATE_SKATER_MENU);
		// Each of the five skater rows must show its own frame on the icon; the sixth DOWN reaches
		// the back row.
		for (int skater = 0; skater < 5; skater++) {
			ticks(2);
			assertEquals(skater, THPS4.spriteManager.get(1).frame);
			assertTrue(THPS4.spriteManager.get(1).active);
			Image image = Image.createImage(176, 208);
			((THPS4.GameCanvas) canvas).paint(image.getGraphics());
			assertTrue(darkest(image, 27, 28, 149, 28) < 0x20); // special name and speed
			press(DOWN);
		}
		ticks(2);
		assertFalse(THPS4.spriteManager.get(1).active); // the back row hides the icon
		press(FIRE);
		waitState(THPS4.STATE_MAIN_MENU);
		press(FIRE);
		waitState(THPS4.STATE_SKATER_MENU);
		press(UP); // wraps to the back row
		press(FIRE);
		waitState(THPS4.STATE_MAIN_MENU);
		press(FIRE);
		waitState(THPS4.STATE_SKATER_MENU);
		press(SOFT_RIGHT);
		waitState(THPS4.STATE_MAIN_MENU);
	}

	@Test
	public void levelChooserSkipsTheLockedSchool() throws Exception {
		toMainMenu();
		press(FIRE);
		waitState(THPS4.STATE_SKATER_MENU);
		press(FIRE);
		waitState(THPS4.STATE_LEVEL_MENU);
		Image locked = paintScreen();
		// The locked school row's text is no darker than 0x41, give or take 1; text on a row that
		// is open reaches below 0x20.
		assertEquals(0x41, darkest(locked, 14, 75, 80, 15), 1); // greyed
		press(DOWN);
		ticks(2);
		assertEquals(99, cursorY()); // straight to the back row
		press(DOWN);
		ticks(2);
		// DOWN from the back row wraps to the first level row, at 60.
		assertEquals(60, cursorY());
		press(UP);
		press(FIRE);
		waitState(THPS4.STATE_SKATER_MENU);
		press(FIRE);
		waitState(THPS4.STATE_LEVEL_MENU);
		press(SOFT_RIGHT);
		waitState(THPS4.STATE_SKATER_MENU);

		THPS4.unlockFlags |= 1; // as the 20000 goal leaves it
		press(FIRE);
		waitState(THPS4.STATE_LEVEL_MENU);
		Image open = paintScreen();
		assertTrue(darkest(open, 14, 75, 80, 15) < 0x20);
		press(DOWN);
		ticks(2);
		// Once the school is open, DOWN stops on its row at 77 instead of jumping to the back row.
		assertEquals(77, cursorY());
		press(FIRE);
		waitLevel();
		assertEquals(1, THPS4.levelIndex); // the school's backdrop
	}

	@Test
	public void aboutAndHelpGoBackAndHelpScrollsToItsEnd() throws Exception {
		toMainMenu();
		press(DOWN, 5);
		press(FIRE);
		waitState(THPS4.STATE_ABOUT);
		press(SOFT_RIGHT);
		waitState(THPS4.STATE_MAIN_MENU);

		press(DOWN, 6);
		press(FIRE);
		waitState(THPS4.STATE_HELP);
		int before = -1;
		int last = -1;
		// Presses DOWN until helpScroll stops changing. Every offset must be 0 or fall just after
		// a '|' in the help text, so the text scrolls by whole lines. The variable before keeps
		// the offset one step short of the end, which UP must bring back.
		while (midlet.helpScroll != last) {
			before = last;
			last = midlet.helpScroll;
			assertTrue(last == 0 || GameText.helpBody.charAt(last - 1) == '|');
			press(DOWN);
			ticks(2);
		}
		assertTrue(midlet.helpAtEnd);
		assertTrue(last > 0);
		press(UP);
		ticks(2);
		assertEquals(before, midlet.helpScroll);
		press(SOFT_RIGHT);
		waitState(THPS4.STATE_MAIN_MENU);
	}
}
