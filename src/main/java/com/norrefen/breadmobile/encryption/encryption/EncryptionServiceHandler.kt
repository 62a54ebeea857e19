/*
 * Performs AES-CBC with PKCS5 padding using a caller-supplied key string whose UTF-8 bytes are the
 * key, so a 32-character ASCII key gives AES-256. encryptData puts a random 16-byte IV in front of
 * the ciphertext and Base64-encodes the whole, and decryptData splits that layout apart again.
 * generateKey produces a 32-character base-36 string that can serve as such a key. Every result,
 * including failures, goes back as a string through result.success.
 */
package com.norrefen.breadmobile.encryption.encryption

import io.flutter.plugin.common.MethodChannel
import java.math.BigInteger
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

const val DECRYPT_FAILURE_MESSAGE = "Could not decrypt data"
const val ENCRYPT_FAILURE_MESSAGE = "Could not encrypt data"
const val CIPHER_TYPE = "AES/CBC/PKCS5Padding"
const val KEY_LENGTH = 32
const val IV_LENGTH = 16
const val RADIX = 36
const val SIGNUM = 1
const val PAD_CHAR = '0'
const val STRING_START = 0
const val KEY_TYPE = "AES"

object EncryptionServiceHandler {
    private fun sendResult(result: MethodChannel.Result, message: String) {
        result.success(message)
    }

    /**
     * Example: a 5-byte token pads to one 16-byte block, so finalData is 32 bytes and the Base64
     * output is 44 characters.
     */
    fun encryptData(key: String, token: String, result: MethodChannel.Result) {
        try {
            val iv = ByteArray(IV_LENGTH)
            val secureRandom = SecureRandom()
            secureRandom.nextBytes(iv)
            val ivParameterSpec = IvParameterSpec(iv)
            val secretKeySpec = SecretKeySpec(key.toByteArray(), KEY_TYPE)
            val cipher = Cipher.getInstance(CIPHER_TYPE)
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
            val encryptedData = cipher.doFinal(token.toByteArray())
            val finalData = iv + encryptedData
            val encryptedBase64 = Base64.getEncoder().encodeToString(finalData)
            sendResult(result, encryptedBase64)
        } catch (e: Exception) {
            sendResult(result, ENCRYPT_FAILURE_MESSAGE)
        }
    }

    fun decryptData(key: String, encryptedData: String, result: MethodChannel.Result) {
        try {
            val decoded = Base64.getDecoder().decode(encryptedData)
            // Input shorter than 16 bytes makes copyOfRange throw, which ends in the decrypt
            // failure message.
            val iv = decoded.copyOfRange(STRING_START, IV_LENGTH)
            val data = decoded.copyOfRange(IV_LENGTH, decoded.size)
            val ivParameterSpec = IvParameterSpec(iv)
            val secretKeySpec = SecretKeySpec(key.toByteArray(), KEY_TYPE)
            val cipher = Cipher.getInstance(CIPHER_TYPE)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            val decryptedData = cipher.doFinal(data)
            sendResult(result, String(decryptedData))
        } catch (e: Exception) {
            sendResult(result, DECRYPT_FAILURE_MESSAGE)
        }
    }

    /**
     * The 32 random bytes form a positive BigInteger of up to 50 base-36 digits, and take keeps
     * the first 32; padStart only matters when the number has fewer than 32 digits.
     */
    fun generateKey(result: MethodChannel.Result) {
        val secureRandom = SecureRandom()
        val bytes = ByteArray(KEY_LENGTH)
        secureRandom.nextBytes(bytes)
        BigInteger(SIGNUM, bytes)
            .toString(RADIX)
            .padStart(KEY_LENGTH, PAD_CHAR)
            .take(KEY_LENGTH)
            .let {
                sendResult(result, it)
            }
    }
}
