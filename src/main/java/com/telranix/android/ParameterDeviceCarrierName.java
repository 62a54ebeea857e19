/*
 * Asks the given TelephonyManager for the network operator name at construction and keeps it.
 */
package com.telranix.android;

import android.telephony.TelephonyManager;

/**
 * Network operator name at index 42; NATIVE_PARAMETER_COLLECTION_FAILED without a TelephonyManager or when it
 * throws.
 */
class ParameterDeviceCarrierName implements NativeParameter {
	private String name;
	private Integer error;

	ParameterDeviceCarrierName(final TelephonyManager manager) {
		try {
			// A null or empty name is still written, since only error drops a parameter.
			name = manager.getNetworkOperatorName();
		} catch (final Exception e) {
			error = CollectionStatus.NATIVE_PARAMETER_COLLECTION_FAILED;
		}
	}

	@Override
	public int index() {
		return 42;
	}

	@Override
	public String get() {
		return name;
	}

	@Override
	public Integer error() {
		return error;
	}

}
