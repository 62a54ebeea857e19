/*
 * Keeps the July offset it is given and writes it as a decimal integer, e.g. 120 or -240.
 */
package com.telranix.android;

/**
 * July offset in minutes east of UTC at index 37; no error code.
 */
class ParameterDeviceSummerTZOffset implements NativeParameter {
	private final int offset;

	ParameterDeviceSummerTZOffset(final int julyOffset) {
		offset = julyOffset;
	}

	@Override
	public int index() {
		return 37;
	}

	@Override
	public String get() {
		return Integer.toString(offset);
	}

	@Override
	public Integer error() {
		return null;
	}

}
