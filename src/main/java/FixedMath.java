/**
 * Fixed-point helpers with 8 fraction bits, so toFixed(3) is 768; multiply and divide widen to
 * long first.
 */
final class FixedMath {
	public FixedMath() {
	}

	public static final int toFixed(int i) {
		return i << 8;
	}

	public static final int toInt(int i) {
		return i >> 8;
	}

	public static final int multiply(int i, int j) {
		return (int)(((long)i * (long)j) >> 8);
	}

	public static final int divide(int i, int j) {
		return (int)(((long)i << 8) / (long)j);
	}
}
