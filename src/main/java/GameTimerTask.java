import java.util.TimerTask;

/**
 * Counts timeLeft down in the single run and the trick list unless suspended. It does nothing
 * while a run is ending or in free mode.
 */
final class GameTimerTask extends TimerTask {
	public void run() {
		if (THPS4.phase != THPS4.PHASE_ENDING)
			switch (THPS4.state) {
			case THPS4.STATE_SINGLE_RUN:
				if (!THPS4.suspended)
					THPS4.timeLeft--;
				break;

			case THPS4.STATE_FREE_MODE:
				break;

			case THPS4.STATE_TRICK_LIST:
				if (!THPS4.suspended) {
					THPS4.timeLeft--;
					// In training mode no trick is added while three are pending.
					if ((THPS4.trainingMode && THPS4.slotCount >= 3) || (THPS4.timeLeft % 5) != 0 )
						break;
					// every 5 ticks a new random trick (1..10) is pushed to the front of the queue
					int move = Math.abs(THPS4.rng.nextInt()) % 10 + 1;
					// At most the first two shift down, so with three listed the third falls off.
					if (THPS4.slotCount > 2)
						THPS4.slotCount = 2;
					for (int i = THPS4.slotCount - 1; i >= 0; i--)
						THPS4.trickSlots[i + 1] = THPS4.trickSlots[i];

					THPS4.slotCount++;
					THPS4.trickSlots[0] = move;
				}
				break;
			}
	}

	public GameTimerTask() {
	}
}
