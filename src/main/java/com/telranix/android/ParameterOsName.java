/*
 * Always writes the fixed string 'Android'; nothing is read from the device.
 */
package com.telranix.android;

/**
 * Operating system name at index 47; no error code.
 */
class ParameterOsName implements NativeParameter {

	@Override
	public int index() {
		return 47;
	}

	@Override
	public String get() {
		return "Android";
	}

	@Override
	public Integer error() {
		return null;
	}

}
