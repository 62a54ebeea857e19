/*
 * Reads the Wi-Fi MAC through the application context's WifiManager at construction and keeps only
 * its hash.
 */
package com.telranix.android;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * SHA-1 of the Wi-Fi MAC address at index 50; WI_FI_MAC_FAILED when it cannot be read.
 */
class ParameterSha1WifiMac implements NativeParameter {
	private String hash;
	private Integer error;

	ParameterSha1WifiMac(final Context context) {
		try {
			final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any failure, from a null service through the hashing, leaves hash null and sets the
			// error.
			hash = CollectorUtils.sha1(wifi.getConnectionInfo().getMacAddress());
		} catch (final Exception e) {
			error = CollectionStatus.WI_FI_MAC_FAILED;
		}
	}

	@Override
	public int index() {
		return 50;
	}

	@Override
	public String get() {
		return hash;
	}

	@Override
	public Integer error() {
		return error;
	}

}
