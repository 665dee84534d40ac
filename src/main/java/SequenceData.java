/**
 * Frame sequences and boxes that Animator reads; clear nulls each entry but keeps the arrays.
 */
final class SequenceData {


	public SequenceData() {
	}

	public final void clear() {
		for (int j=0;j<boxCount;j++)
			boxes[j] = null;
		for (int i=0;i<frameCount;i++)
			frames[i] = null;
	}

	int frameCount;
	FrameData frames[];
	int boxCount;
	Hitbox boxes[];
}
