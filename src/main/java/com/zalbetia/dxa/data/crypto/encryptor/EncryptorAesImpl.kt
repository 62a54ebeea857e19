/*
 * Implements the Encryptor byte operations with AES from the Java cryptography API, taking both
 * the secret key and the IV from the one key string. Each call builds and initialises its own
 * Cipher and keeps no state between calls. The typed helpers in Encryptor reach this class only
 * through encrypt and decrypt, so data encrypted with a key string can be read back only with that
 * same string.
 */
package com.zalbetia.dxa.data.crypto.encryptor

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES encryptor engine.
 * Data encryption is done per invocation, there is no caching.
 * Key must have at least 16 characters.
 */
internal class EncryptorAesImpl : Encryptor {

    /**
     * AES engine algorithm to use.
     */
    private val algorithm by lazy {
        // Built once, on first access, and shared by both methods.
        String(byteArrayOf('A'.code.toByte(), 'E'.code.toByte(), 'S'.code.toByte()), Charsets.UTF_8)
    }

    /**
     * AES engine transformation to use.
     */
    private val transformation by lazy {
        String(
            byteArrayOf(
                'A'.code.toByte(), 'E'.code.toByte(), 'S'.code.toByte(),
                '/'.code.toByte(),
                'C'.code.toByte(), 'B'.code.toByte(), 'C'.code.toByte(),
                '/'.code.toByte(),
                'P'.code.toByte(), 'K'.code.toByte(), 'C'.code.toByte(), 'S'.code.toByte(), '5'.code.toByte(),
                'P'.code.toByte(), 'a'.code.toByte(), 'd'.code.toByte(), 'd'.code.toByte(), 'i'.code.toByte(), 'n'.code.toByte(), 'g'.code.toByte()
            ),
            Charsets.UTF_8
        )
    }

    /**
     * Encrypt AES data, based on key.
     * The first 16 key characters are the secret key, the last 16 the IV.
     * @param data       Data to encrypt.
     * @param key        Data encryption key.
     * @return           Encrypted data.
     */
    override fun encrypt(data: ByteArray, key: String): ByteArray {
        // The first 16 characters become the key bytes in UTF-8, so 16 ASCII characters give a
        // 16-byte AES key. A key shorter than 16 characters gives fewer bytes, and init then
        // throws InvalidKeyException.
        val secretKeySpec = SecretKeySpec(key.take(16).toByteArray(), algorithm)
        // With a 32-character key the IV is characters 17 to 32; with a 20-character key it is
        // characters 5 to 20, which overlap the secret key. The IV must be 16 bytes or init
        // throws.
        val ivParameterSpec = IvParameterSpec(key.takeLast(16).toByteArray())
        // A new Cipher per call means concurrent callers never share cipher state.
        val cipher = Cipher.getInstance(transformation).apply {
            init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
        }

        val outputStream = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(outputStream, cipher)
        cipherOutputStream.write(data)
        // Closing the stream finishes the cipher and writes the final block; reading outputStream
        // before this point would return incomplete output.
        cipherOutputStream.close()
        return outputStream.toByteArray()
    }

    /**
     * Decrypt AES data, based on key.
     * The first 16 key characters are the secret key, the last 16 the IV.
     * @param data       Data to decrypt.
     * @param key        Data decryption key.
     * @return           Decrypted data.
     */
    override fun decrypt(data: ByteArray, key: String): ByteArray {
        val secretKeySpec = SecretKeySpec(key.take(16).toByteArray(), algorithm)
        val ivParameterSpec = IvParameterSpec(key.takeLast(16).toByteArray())
        val cipher = Cipher.getInstance(transformation).apply {
            init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
        }

        val inputStream = ByteArrayInputStream(data)
        val cipherInputStream = CipherInputStream(inputStream, cipher)
        // readBytes reads to the end of the stream, which is where the cipher is finished, so the
        // result holds all of the plaintext before both streams are closed.
        return cipherInputStream.readBytes().also {
            cipherInputStream.close()
            inputStream.close()
        }
    }
}
