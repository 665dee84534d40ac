/*
 * Checks that FIRE on the exit screen sends a request to the phone and then quits. A MicroEmulator
 * message listener records each message's title and text. The test waits first for the MIDlet's
 * destroyed flag and then for the request, and finally checks that one record store was written.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class ExitTest extends MidletTest {

	/**
	 * The listener may be called from an emulator thread, so the texts go into a synchronized
	 * Vector.
	 */
	static final Vector<String> requests = new Vector<String>();

	/**
	 * UP from the first main-menu row wraps to the last row, and FIRE opens that row as state 19.
	 */
	static void toExitScreen() throws Exception {
		toMainMenu();
		press(UP);
		press(FIRE);
		waitState(19);
	}

	/**
	 * holds() cannot throw checked exceptions, so a failed reflective read is rethrown as a
	 * RuntimeException.
	 */
	static void waitQuit() throws Exception {
		waitFor("the quit", 5000, new Condition() {
			public boolean holds() {
				try {
					return ((Boolean) field("destroyed")).booleanValue();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void fireAsksThePhoneToOpenTheSiteThenQuits() throws Exception {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				requests.add(title + text);
			}
		});
		toExitScreen();
		press(FIRE);
		waitQuit();
		waitFor("the request", 3000, new Condition() {
			public boolean holds() {
				return requests.toString().indexOf("http://games.example") >= 0;
			}
		});
		assertEquals(1, RecordStore.listRecordStores().length); // saved on the way out
	}
}
