/*
 * Looks the version name up once, at construction, and only reports it afterwards.
 */
package com.telranix.android;

import android.content.Context;

/**
 * The host app's version name at index 49; CUSTOMER_APP_VERSION_FAILED when it cannot be read.
 */
class ParameterAppVersion implements NativeParameter {
	private String version;
	private Integer error;

	ParameterAppVersion(final Context context) {
		try {
			// versionName itself may be null, which is written as an empty value, not as an error.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (final Exception e) {
			error = CollectionStatus.CUSTOMER_APP_VERSION_FAILED;
		}
	}

	@Override
	public int index() {
		return 49;
	}

	@Override
	public String get() {
		return version;
	}

	@Override
	public Integer error() {
		return error;
	}

}
