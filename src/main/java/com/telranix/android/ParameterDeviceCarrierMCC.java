/*
 * Holds a mobile country code and a status that the caller computed; nothing is read here.
 */
package com.telranix.android;

/**
 * Mobile country code at index 44, with the status the collector passes in (null, or 110).
 */
class ParameterDeviceCarrierMCC implements NativeParameter {
	private final String mcc;
	private final Integer status;

	ParameterDeviceCarrierMCC(final String mcc, final Integer status) {
		this.mcc = mcc;
		this.status = status;
	}

	@Override
	public int index() {
		return 44;
	}

	@Override
	public String get() {
		return mcc;
	}

	@Override
	public Integer error() {
		// A non-null status drops mcc from the sequence.
		return status;
	}

}
