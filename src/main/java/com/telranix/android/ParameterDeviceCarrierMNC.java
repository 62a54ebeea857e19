/*
 * Holds a mobile network code and a status that the caller computed; nothing is read here.
 */
package com.telranix.android;

/**
 * Mobile network code at index 45, with the status the collector passes in (null, or 110).
 */
class ParameterDeviceCarrierMNC implements NativeParameter {
	private final String mnc;
	private final Integer status;

	ParameterDeviceCarrierMNC(final String mnc, final Integer status) {
		this.mnc = mnc;
		this.status = status;
	}

	@Override
	public int index() {
		return 45;
	}

	@Override
	public String get() {
		return mnc;
	}

	@Override
	public Integer error() {
		// A non-null status drops mnc from the sequence.
		return status;
	}

}
