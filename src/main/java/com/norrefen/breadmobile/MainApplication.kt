/*
 * At process start, reads an encrypted token, its key and its IV from a classpath properties
 * resource, decrypts the token with AES-CBC, and passes the result to ZalbetiaDigital.init,
 * logging the outcome. The resource is loaded once for each of the three values. A missing
 * property makes its !! throw inside onCreate. When decryption fails, the failure message string
 * is what init receives as the token.
 */
package com.norrefen.breadmobile

import android.app.Application
import android.content.ContentValues.TAG
import android.util.Log
import com.dynatrace.android.callback.Callback
import com.zalbetia.digital.mobilesdk.MDExternalError
import com.zalbetia.digital.mobilesdk.MDResultCallback
import com.zalbetia.digital.mobilesdk.ZalbetiaDigital
import java.util.Base64
import java.util.Properties
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class MainApplication : Application() {

    /**
     * Only the token is Base64. The IV and the key are used as the raw bytes of their strings, so
     * with single-byte text the key needs 16, 24 or 32 characters and the IV 16. Any exception
     * returns DECRYPTION_FAILURE_MESSAGE.
     */
    private fun decrypt(encryptedToken: String, iv: String, tokenKey: String): String {
        return try {
            val encryptedBytes = Base64.getDecoder().decode(encryptedToken)
            val ivParameterSpec = IvParameterSpec(iv.toByteArray())
            val secretKeySpec = SecretKeySpec(tokenKey.toByteArray(), KEY_ALGORITHM)
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
            val decryptedBytes = cipher.doFinal(encryptedBytes)
            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            DECRYPTION_FAILURE_MESSAGE
        }
    }

    private fun loadZalbetiaDigitalProperties(): Properties {
        // Load token properties from classpath resources
        val properties = Properties()
        // A missing resource gives a null stream and leaves the Properties empty, so getProperty
        // then returns null.
        val inputStream = object {}.javaClass.getResourceAsStream(ZALBETIA_PROPERTIES_PATH)
        inputStream?.use {
            properties.load(it)
        }
        return properties
    }

    override fun onCreate() {
        Callback.onCreate(this)
        super.onCreate()

        val encryptedToken: String? = loadZalbetiaDigitalProperties().getProperty(ENCRYPTED_TOKEN)
        val tokenKey: String? = loadZalbetiaDigitalProperties().getProperty(ENCRYPTED_TOKEN_KEY)
        val iv: String? = loadZalbetiaDigitalProperties().getProperty(ENCRYPTED_TOKEN_IV)

        // decrypt token
        val token = decrypt(encryptedToken!!, iv!!, tokenKey!!)

        ZalbetiaDigital.init(this, token, object : MDResultCallback {
                override fun onSuccess() {
                    Log.d(TAG, ZALBETIA_SUCCESS_MESSAGE)
                }

                override fun onError(error: MDExternalError) {
                    Log.d(TAG, "ZalbetiaDigital:${error.message}")
                }
            })
    }
}
