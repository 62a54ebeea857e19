/*
 * Declares byte-level encryption and decryption and builds typed helpers on top of them, so an
 * implementation only supplies encrypt and decrypt. Each helper turns its value into text, encodes
 * that text as UTF-8 bytes, encrypts the bytes and returns Base64 without trailing padding. The
 * matching decrypt helper reverses these steps with the same flag and parses the text, so a value
 * must be read back with the helper of its own type and with the same key. For example,
 * encryptBoolean(true) encrypts the text 1; decryptBoolean turns the text 1 into true, and it
 * throws NumberFormatException if the text is not a number. encryptDate stores Date.time, which is
 * milliseconds since the epoch, through encryptLong.
 */
package com.zalbetia.dxa.data.crypto.encryptor

import android.util.Base64
import java.util.Date

/**
 * Generic interface for any encryption implementation.
 */
internal interface Encryptor {

    /**
     * Encrypt data, based on key.
     * @param data       Data to encrypt.
     * @param key        Data encryption key.
     * @return           Encrypted data.
     */
    fun encrypt(data: ByteArray, key: String): ByteArray

    /**
     * Decrypt data, based on key.
     * @param data       Data to decrypt.
     * @param key        Data decryption key.
     * @return           Decrypted data.
     */
    fun decrypt(data: ByteArray, key: String): ByteArray

    /**
     * Encrypt string.
     * @param data  String to encrypt.
     * @param key   Data encryption key.
     * @return      Encrypted string.
     */
    fun encryptString(data: String, key: String): String =
        Base64.encodeToString(encrypt(data = data.toByteArray(), key = key), Base64.NO_PADDING)

    /**
     * Decrypt string.
     * @param data  String to decrypt.
     * @param key   Data decryption key.
     * @return      Decrypted string.
     */
    fun decryptString(data: String, key: String): String =
        String(decrypt(data = Base64.decode(data, Base64.NO_PADDING), key = key))

    /**
     * Encrypt boolean, stored as 1 or 0.
     * @param data  Boolean to encrypt.
     * @param key   Data encryption key.
     * @return      Encrypted boolean.
     */
    fun encryptBoolean(data: Boolean, key: String): String =
        Base64.encodeToString(
            encrypt(data = (if (data) 1 else 0).toString().toByteArray(), key = key),
            Base64.NO_PADDING
        )

    /**
     * Decrypt boolean; any non-zero value is true.
     * @param data  Boolean to decrypt.
     * @param key   Data decryption key.
     * @return      Decrypted boolean.
     */
    fun decryptBoolean(data: String, key: String): Boolean =
        String(decrypt(data = Base64.decode(data, Base64.NO_PADDING), key = key)).toInt() != 0

    /**
     * Encrypt integer.
     * @param data  Integer to encrypt.
     * @param key   Data encryption key.
     * @return      Encrypted integer.
     */
    fun encryptInteger(data: Int, key: String): String =
        Base64.encodeToString(encrypt(data = data.toString().toByteArray(), key = key), Base64.NO_PADDING)

    /**
     * Decrypt integer.
     * @param data  Integer to decrypt.
     * @param key   Data decryption key.
     * @return      Decrypted integer.
     */
    fun decryptInteger(data: String, key: String): Int =
        String(decrypt(data = Base64.decode(data, Base64.NO_PADDING), key = key)).toInt()

    /**
     * Encrypt long.
     * @param data  Long to encrypt.
     * @param key   Data encryption key.
     * @return      Encrypted long.
     */
    fun encryptLong(data: Long, key: String): String =
        Base64.encodeToString(encrypt(data = data.toString().toByteArray(), key = key), Base64.NO_PADDING)

    /**
     * Decrypt long.
     * @param data  Long to decrypt.
     * @param key   Data decryption key.
     * @return      Decrypted long.
     */
    fun decryptLong(data: String, key: String): Long =
        String(decrypt(data = Base64.decode(data, Base64.NO_PADDING), key = key)).toLong()

    /**
     * Encrypt string list, stored as values separated by comma.
     * @param data  String list to encrypt.
     * @param key   Data encryption key.
     * @return      Encrypted string list.
     */
    fun encryptStringList(data: List<String>, key: String): String =
        Base64.encodeToString(encrypt(data = data.joinToString(",").toByteArray(), key = key), Base64.NO_PADDING)

    /**
     * Decrypt string list, stored as values separated by comma.
     * @param data  String list to decrypt.
     * @param key   Data decryption key.
     * @return      Decrypted string list.
     */
    fun decryptStringList(data: String, key: String): List<String> =
        String(decrypt(data = Base64.decode(data, Base64.NO_PADDING), key = key)).let {
            // An empty list joins to an empty string, and splitting that would give a list with
            // one empty element, so the empty case is returned directly; elements that contain a
            // comma are split apart on the way back.
            if (it.isEmpty()) emptyList() else it.split(",")
        }

    /**
     * Encrypt date as its Unix timestamp.
     * @param data  Date to encrypt.
     * @param key   Data encryption key.
     * @return      Encrypted date.
     */
    fun encryptDate(data: Date, key: String): String =
        encryptLong(data = data.time, key = key)

    /**
     * Decrypt date from its Unix timestamp.
     * @param data  Date to decrypt.
     * @param key   Data decryption key.
     * @return      Decrypted date.
     */
    fun decryptDate(data: String, key: String): Date =
        Date(decryptLong(data = data, key = key))
}
