/*
 * Checked, message-only failure that collect() throws when it is called on the main thread.
 */
package com.telranix.android;

/**
 * A collection failure: a rejected script (its message) or a call that cannot collect.
 */
public class TelraNixException extends Exception {
	public TelraNixException(final String message) {
		super(message);
	}
}
