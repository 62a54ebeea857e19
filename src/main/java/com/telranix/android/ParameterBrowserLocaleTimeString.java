/*
 * Formats the given instant in the default locale's medium time style when collected.
 */
package com.telranix.android;

import java.text.DateFormat;
import java.util.Date;

/**
 * Collection time as the default locale writes a time of day, at index 40; no error code.
 */
class ParameterBrowserLocaleTimeString implements NativeParameter {
	private final Date time;

	ParameterBrowserLocaleTimeString(final Date time) {
		this.time = time;
	}

	@Override
	public int index() {
		return 40;
	}

	@Override
	public String get() {
		// Locale and zone are read at call time, so one instant can read '3:05:00 PM' or
		// '15:05:00'.
		return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(time);
	}

	@Override
	public Integer error() {
		return null;
	}

}
