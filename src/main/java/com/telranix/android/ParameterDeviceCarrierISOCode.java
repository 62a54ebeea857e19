/*
 * Asks the given TelephonyManager for the network country at construction and keeps the answer.
 */
package com.telranix.android;

import android.telephony.TelephonyManager;

/**
 * Network country ISO code at index 43; NATIVE_PARAMETER_COLLECTION_FAILED without a TelephonyManager or when it
 * throws.
 */
class ParameterDeviceCarrierISOCode implements NativeParameter {
	private String isoCode;
	private Integer error;

	ParameterDeviceCarrierISOCode(final TelephonyManager manager) {
		try {
			// An empty or null answer is still written, as '43=', since only error drops a
			// parameter.
			isoCode = manager.getNetworkCountryIso();
		} catch (final Exception e) {
			error = CollectionStatus.NATIVE_PARAMETER_COLLECTION_FAILED;
		}
	}

	@Override
	public int index() {
		return 43;
	}

	@Override
	public String get() {
		return isoCode;
	}

	@Override
	public Integer error() {
		return error;
	}

}
