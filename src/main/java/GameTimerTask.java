import java.util.TimerTask;

/**
 * Counts timeLeft down in states 10 and 12 unless suspended. It does nothing in phase 5 or state
 * 11.
 */
final class GameTimerTask extends TimerTask {
	public void run() {
		if (THPS4.phase != 5)
			switch (THPS4.state) {
			case 10:
				if (!THPS4.suspended)
					THPS4.timeLeft--;
				break;

			case 11:
				break;

			case 12:
				if (!THPS4.suspended) {
					THPS4.timeLeft--;
					// This reduces to: skip unless timeLeft is a multiple of 5, and in training mode
					// also skip while three or more tricks are pending.
					if ((THPS4.trainingMode && (!THPS4.trainingMode || THPS4.slotCount >= 3)) || (THPS4.timeLeft % 5) != 0 )
						break;
					// every 5 ticks a new random trick (1..10) is pushed to the front of the queue
					int title = Math.abs(THPS4.rng.nextInt()) % 10 + 1;
					// At most the first two shift down, so with three listed the third falls off.
					if (THPS4.slotCount > 2)
						THPS4.slotCount = 2;
					for (int i = THPS4.slotCount - 1; i >= 0; i--)
						THPS4.trickSlots[i + 1] = THPS4.trickSlots[i];

					THPS4.slotCount++;
					THPS4.trickSlots[0] = title; 
				}
				break;
			}
	}

	public GameTimerTask() {
	}
}
