@file:JvmName("EncryptionServiceHandlerKt")

package com.norrefen.breadmobile.encryption.encryption

/**
 * Callers detect failure only by comparing returned strings with these exact messages.
 */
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
