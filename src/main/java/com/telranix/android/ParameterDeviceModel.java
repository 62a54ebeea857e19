/*
 * Reports the device model string from Build.MODEL as parameter 29, never with an error code.
 */
package com.telranix.android;

import android.os.Build;

class ParameterDeviceModel implements NativeParameter {

	@Override
	public int index() {
		return 29;
	}

	@Override
	public String get() {
		return Build.MODEL;
	}

	@Override
	public Integer error() {
		return null;
	}

}
