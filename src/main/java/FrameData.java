final class FrameData {

	/**
	 * The length is a signed byte, so at most 127 entries. A negative value throws
	 * NegativeArraySizeException.
	 */
	public FrameData(byte byte0) {
		length = byte0;
		data = new byte[byte0];
	}
	byte length;
	byte data[];
}
