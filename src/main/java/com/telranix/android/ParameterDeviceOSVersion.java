/*
 * Reports Build.DISPLAY, the build display label, as parameter 31, never with an error code.
 */
package com.telranix.android;

import android.os.Build;

class ParameterDeviceOSVersion implements NativeParameter {

	@Override
	public int index() {
		return 31;
	}

	@Override
	public String get() {
		return Build.DISPLAY;
	}

	@Override
	public Integer error() {
		return null;
	}

}
