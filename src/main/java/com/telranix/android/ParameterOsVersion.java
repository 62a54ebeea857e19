/*
 * Reads Build.VERSION.RELEASE when collected, a user-facing release string such as '14'.
 */
package com.telranix.android;

import android.os.Build;

/**
 * Android release at index 48; no error code.
 */
class ParameterOsVersion implements NativeParameter {

	@Override
	public int index() {
		return 48;
	}

	@Override
	public String get() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public Integer error() {
		return null;
	}

}
