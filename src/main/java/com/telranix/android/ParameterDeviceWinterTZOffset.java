/*
 * Keeps the January offset it is given and writes it as a decimal integer, e.g. 60 or -300.
 */
package com.telranix.android;

/**
 * January offset in minutes east of UTC at index 36; no error code.
 */
class ParameterDeviceWinterTZOffset implements NativeParameter {
	private final int offset;

	ParameterDeviceWinterTZOffset(final int januaryOffset) {
		offset = januaryOffset;
	}

	@Override
	public int index() {
		return 36;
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
