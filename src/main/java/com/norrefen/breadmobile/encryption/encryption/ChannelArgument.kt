package com.norrefen.breadmobile.encryption.encryption

/**
 * Argument names EncryptionPlugin reads from calls; encrypt and decrypt share the key argument.
 */
object ChannelArgument {
    const val ENCRYPT_DATA = "data"
    const val ENCRYPT_KEY = "key"

    const val DECRYPT_ENCRYPTED_DATA = "encryptedData"
    const val DECRYPT_KEY = "key"
}
