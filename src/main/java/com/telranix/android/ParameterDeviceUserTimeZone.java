/*
 * Takes the smaller of the two offsets: January 60 and July 120 give 60, while January 780 and
 * July 720 give 720.
 */
package com.telranix.android;

/**
 * Standard (non-DST) offset in minutes east of UTC, the smaller of the January and July offsets, at index 34; no error code.
 */
class ParameterDeviceUserTimeZone implements NativeParameter {
	private final int standardOffset;

	ParameterDeviceUserTimeZone(final int januaryOffset, final int julyOffset) {
		standardOffset = Math.min(januaryOffset, julyOffset);
	}

	@Override
	public int index() {
		return 34;
	}

	@Override
	public String get() {
		return Integer.toString(standardOffset);
	}

	@Override
	public Integer error() {
		return null;
	}

}
