/*
 * Formats one constant instant in the default zone: at +01:00 it writes '2000-01-01 01:00:00
 * +0100', and at -05:00 it writes '1999-12-31 19:00:00 -0500'.
 */
package com.telranix.android;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A fixed past instant, 2000-01-01 00:00:00 UTC, in local time with its offset, at index 35; no error code.
 */
class ParameterFixedPastDateTime implements NativeParameter {

	@Override
	public int index() {
		return 35;
	}

	@Override
	public String get() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(new Date(946684800000L));
	}

	@Override
	public Integer error() {
		return null;
	}

}
