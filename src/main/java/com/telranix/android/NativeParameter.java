/*
 * Shared contract that NativeCollector reads: index, value and an optional failure code.
 */
package com.telranix.android;

/**
 * One native value at its own index in the collected sequence. A non-null error() is a
 * CollectionStatus code, and get() is then not written.
 */
interface NativeParameter {
	int index();

	String get();

	Integer error();
}
