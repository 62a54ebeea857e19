/*
 * Formats the given instant in UTC when collected, whatever zone the device is in.
 */
package com.telranix.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collection time in UTC, as a browser's toUTCString gives it, at index 33; no error code.
 */
class ParameterBrowserLocalTimeUTC implements NativeParameter {
	private final Date time;

	ParameterBrowserLocalTimeUTC(final Date time) {
		this.time = time;
	}

	@Override
	public int index() {
		return 33;
	}

	@Override
	public String get() {
		// A new formatter per call shares no SimpleDateFormat state between threads, and Locale.US
		// fixes English names; the epoch writes 'Thu, 01 Jan 1970 00:00:00 GMT'.
		final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(time);
	}

	@Override
	public Integer error() {
		return null;
	}

}
