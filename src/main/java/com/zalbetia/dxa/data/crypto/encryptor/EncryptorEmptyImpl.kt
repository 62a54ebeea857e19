/*
 * Implements Encryptor without any encryption: strings and byte arrays pass through unchanged,
 * other values are only turned into plain text and back, and every key argument is ignored, so
 * stored values read back exactly as written.
 */
package com.zalbetia.dxa.data.crypto.encryptor

import java.util.Date

internal class EncryptorEmptyImpl : Encryptor {
    override fun encryptString(data: String, key: String): String = data

    override fun decryptString(data: String, key: String): String = data

    override fun encryptInteger(data: Int, key: String): String = data.toString()

    /**
     * Text that is not an integer throws NumberFormatException here; decryptBoolean relies on the
     * same parse.
     */
    override fun decryptInteger(data: String, key: String): Int = data.toInt()

    override fun encryptLong(data: Long, key: String): String = data.toString()

    override fun decryptLong(data: String, key: String): Long = data.toLong()

    /**
     * Dates are stored as epoch milliseconds, e.g. a Date with time 1500 becomes "1500" and
     * decryptDate rebuilds it from that number.
     */
    override fun encryptDate(data: Date, key: String): String = data.time.toString()

    override fun decryptDate(data: String, key: String): Date = Date(data.toLong())

    override fun encryptStringList(data: List<String>, key: String): String =
        data.joinToString(separator = ",")

    /**
     * The empty check keeps an empty list round-tripping as empty, since splitting "" on commas
     * would give one empty item.
     */
    override fun decryptStringList(data: String, key: String): List<String> =
        if (data.isEmpty()) emptyList() else data.split(",")

    override fun encryptBoolean(data: Boolean, key: String): String = if (data) "1" else "0"

    /**
     * Any nonzero number reads as true, so "1" and "7" both give true and "0" gives false.
     */
    override fun decryptBoolean(data: String, key: String): Boolean = data.toInt() != 0

    override fun encrypt(data: ByteArray, key: String): ByteArray = data

    override fun decrypt(data: ByteArray, key: String): ByteArray = data

}
