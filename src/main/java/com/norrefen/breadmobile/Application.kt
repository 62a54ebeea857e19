/*
 * Shared constants: property names and resource path for the encrypted token that MainApplication
 * reads, plus the AES-CBC settings and messages used by its decryption and init logging.
 */
package com.norrefen.breadmobile

const val ZALBETIA_SUCCESS_MESSAGE = "ZalbetiaDigital:looks good"
const val ENCRYPTED_TOKEN_KEY = "ENCRYPTED_ZALBETIA_TOKEN_KEY"
const val ENCRYPTED_TOKEN_IV = "ENCRYPTED_ZALBETIA_TOKEN_IV"
const val ENCRYPTED_TOKEN = "ENCRYPTED_ZALBETIA_DIGITAL_TOKEN"
const val DECRYPTION_FAILURE_MESSAGE = "Decryption Failed"
const val KEY_ALGORITHM = "AES" // Specify the key algorithm
const val ZALBETIA_PROPERTIES_PATH = "/zalbetiaDigital.properties"
const val CIPHER_TRANSFORMATION = "AES/CBC/PKCS5PADDING"
