/*
 * Formats bytes as hex and derives screen names and MD5 hex digests from strings.
 */
package com.zalbetia.dxa.common.extensions

import java.security.MessageDigest

/**
 * Formatter treats a negative byte as unsigned, so -1 gives "ff".
 */
internal fun Byte.toHex(): String = "%02x".format(this)

internal val String.validScreenName: String
	get() = this.filter { it.isLetterOrDigit() }

@Suppress("MagicNumber")
internal fun String.toMD5Hash(): String {
	val bytes = MessageDigest
		.getInstance("MD5")
		.digest(this.toByteArray())
	return bytes.joinToString("") { it.toHex() }
}
