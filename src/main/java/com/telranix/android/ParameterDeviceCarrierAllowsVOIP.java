/*
 * Checks the SIP VoIP system feature once, at construction.
 */
package com.telranix.android;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * "true" when the device supports SIP VoIP calls, at index 41; NATIVE_PARAMETER_COLLECTION_FAILED
 * when it cannot be read.
 */
class ParameterDeviceCarrierAllowsVOIP implements NativeParameter {
	private boolean allowed;
	private Integer error;

	ParameterDeviceCarrierAllowsVOIP(final Context context) {
		try {
			// If this throws, allowed stays false but error is set, so that false is never
			// written.
			allowed = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP_VOIP);
		} catch (final Exception e) {
			error = CollectionStatus.NATIVE_PARAMETER_COLLECTION_FAILED;
		}
	}

	@Override
	public int index() {
		return 41;
	}

	@Override
	public String get() {
		// Writes only 'true' or 'false'.
		return Boolean.toString(allowed);
	}

	@Override
	public Integer error() {
		return error;
	}

}
