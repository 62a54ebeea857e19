/*
 * Scans the PATH directories for su once, at construction.
 */
package com.telranix.android;

import java.util.Arrays;

/**
 * "true" when an executable su is on the PATH, at index 51; ROOT_CHECK_FAILED when the check
 * cannot run.
 */
class ParameterJailbroken implements NativeParameter {
	private boolean rooted;
	private Integer error;

	ParameterJailbroken() {
		try {
			// An unset PATH makes getenv return null and split throw, which sets the error instead
			// of reporting false.
			rooted = CollectorUtils.findExecutable(Arrays.asList(System.getenv("PATH").split(":")), "su") != null;
		} catch (final Exception e) {
			error = CollectionStatus.ROOT_CHECK_FAILED;
		}
	}

	@Override
	public int index() {
		return 51;
	}

	@Override
	public String get() {
		return Boolean.toString(rooted);
	}

	@Override
	public Integer error() {
		return error;
	}

}
