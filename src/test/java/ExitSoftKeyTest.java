import org.junit.Test;

public class ExitSoftKeyTest extends MidletTest {

	@Test
	public void theRightSoftKeyQuits() throws Exception {
		ExitTest.toExitScreen();
		press(SOFT_RIGHT);
		ExitTest.waitQuit();
	}
}
