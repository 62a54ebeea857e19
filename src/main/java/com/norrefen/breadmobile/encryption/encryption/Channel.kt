package com.norrefen.breadmobile.encryption.encryption

/**
 * Method names accepted on the encryption channel, matched in EncryptionPlugin.onMethodCall.
 */
object Channel {
    const val ENCRYPT = "encrypt"
    const val DECRYPT = "decrypt"
    const val GENERATE_KEY = "generateKey"
}
