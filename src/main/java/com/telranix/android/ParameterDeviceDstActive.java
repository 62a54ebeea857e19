/*
 * Decides the DST state once, at construction, from the current calendar and two reference
 * offsets.
 */
package com.telranix.android;

import java.util.Calendar;

/**
 * "true" when the zone has DST and the current offset is the larger of the January and July offsets, at index 38; no error code.
 */
class ParameterDeviceDstActive implements NativeParameter {
	private final boolean active;

	ParameterDeviceDstActive(final Calendar current, final int januaryOffset, final int julyOffset) {
		// E.g. with January 60 and July 120, a current 3600000 + 3600000 ms gives 120, the
		// maximum, so active is true; this also works where January is the larger.
		final int offset = (current.get(Calendar.ZONE_OFFSET) + current.get(Calendar.DST_OFFSET)) / 60000;
		active = januaryOffset != julyOffset && offset == Math.max(januaryOffset, julyOffset);
	}

	@Override
	public int index() {
		return 38;
	}

	@Override
	public String get() {
		return Boolean.toString(active);
	}

	@Override
	public Integer error() {
		return null;
	}

}
