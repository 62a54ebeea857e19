/*
 * Reports the default locale's language code as parameter 32, never with an error code.
 */
package com.telranix.android;

import java.util.Locale;

class ParameterDeviceUserLanguage implements NativeParameter {

	@Override
	public int index() {
		return 32;
	}

	@Override
	public String get() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	public Integer error() {
		return null;
	}

}
