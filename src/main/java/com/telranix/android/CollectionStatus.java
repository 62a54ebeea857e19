/*
 * Accumulates numeric failure codes from data collection as decimal strings in a LinkedHashSet, so
 * insertion order is kept and a repeated code appears once; callers add codes singly or in bulk
 * and read the set back.
 */
package com.telranix.android;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

class CollectionStatus {
	public static final int WI_FI_MAC_FAILED = 101;
	public static final int ANDROID_ID_FAILED = 102;
	public static final int SIM_SN_FAILED = 103;
	public static final int ROOT_CHECK_FAILED = 104;
	public static final int JSC_TIMEOUT = 105;
	public static final int JSC_EXCEPTION = 106;
	public static final int JSC_INTERRUPTED = 107;
	public static final int JSC_ERROR = 108;
	public static final int ANDROID_WID_FAILED = 109;
	public static final int NATIVE_PARAMETER_COLLECTION_FAILED = 110;
	public static final int WRITE_TO_STORAGE_FAILED = 111;
    public static final int CUSTOMER_APP_VERSION_FAILED = 112;

	private final Set<String> statusCodes = new LinkedHashSet<>();

	public void addStatusCode(int statusCode) {
		statusCodes.add(Integer.toString(statusCode));
	}

	public void addAll(final Collection<String> codes) {
		statusCodes.addAll(codes);
	}

	/**
	 * Returns the live set, not a copy, so changes made by the caller alter this object.
	 */
	public Collection<String> getStatusCodes() {
		return statusCodes;
	}
}
