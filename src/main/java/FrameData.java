/**
 * Holds one sequence's frame numbers in an array sized by its signed length.
 */
final class FrameData {

	public FrameData(byte length) {
		this.length = length;
		data = new byte[length];
	}
	byte length;
	byte data[];
}
