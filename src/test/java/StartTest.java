import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends MidletTest {

	@Test
	public void fireSkipsEachSplashThenLoadingLeadsToTheMenu() throws Exception {
		waitState(17);
		press(FIRE);
		waitState(THPS4.STATE_BEGIN1);
		press(FIRE);
		waitState(THPS4.STATE_BEGIN2);
		press(FIRE);
		waitState(THPS4.STATE_MAIN_MENU);
		// the first menu tick loaded the records: a fresh store marks the flags as never saved
		ticks(2);
		assertEquals(-1, THPS4.savedUnlockFlags);
	}
}
