/*
 * Reports CollectorUtils.getVersion(), read anew each time the collector asks for it.
 */
package com.telranix.android;

/**
 * Collector version at index 46; no error code.
 */
class ParameterNativeCollectorVersion implements NativeParameter {

	@Override
	public int index() {
		return 46;
	}

	@Override
	public String get() {
		return CollectorUtils.getVersion();
	}

	@Override
	public Integer error() {
		return null;
	}

}
