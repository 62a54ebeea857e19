/*
 * Draws its UUID once per instance, so repeated get calls agree while each new instance gets a new
 * id.
 */
package com.telranix.android;

import java.util.UUID;

/**
 * A new random UUID for each collection at index 52; no error code.
 */
class ParameterRandomId implements NativeParameter {
	private final String id = UUID.randomUUID().toString();

	@Override
	public int index() {
		return 52;
	}

	@Override
	public String get() {
		return id;
	}

	@Override
	public Integer error() {
		return null;
	}

}
