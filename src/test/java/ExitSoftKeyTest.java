/*
 * Checks that the exit screen, state 19, stays put when the canvas is hidden and shown again, and
 * that the MIDlet is not destroyed by this. The right soft key must then quit it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class ExitSoftKeyTest extends MidletTest {

	@Test
	public void theRightSoftKeyQuits() throws Exception {
		ExitTest.toExitScreen();
		Display display = Display.getDisplay(midlet);
		display.setCurrent(new Form("call")); // hiding the canvas leaves the screen as it is
		display.setCurrent(canvas);
		ticks(2);
		assertEquals(19, THPS4.state);
		assertFalse(((Boolean) field("destroyed")).booleanValue());
		press(SOFT_RIGHT);
		ExitTest.waitQuit();
	}
}
