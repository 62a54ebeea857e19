/*
 * Computes once from the two offsets: January 60 and July 120 give 'true', while 0 and 0 give
 * 'false'.
 */
package com.telranix.android;

/**
 * "true" when the January and July offsets differ, at index 39; no error code.
 */
class ParameterDeviceDstSupported implements NativeParameter {
	private final boolean supported;

	ParameterDeviceDstSupported(final int januaryOffset, final int julyOffset) {
		supported = januaryOffset != julyOffset;
	}

	@Override
	public int index() {
		return 39;
	}

	@Override
	public String get() {
		return Boolean.toString(supported);
	}

	@Override
	public Integer error() {
		return null;
	}

}
