/*
 * Hosts the Flutter engine and answers calls on one method channel by matching the method name and
 * dispatching to native handlers: app version, a settings page, a form, custom parameters, a
 * device data collector, and biometric storage of a refresh token. For the token flow, an AES-GCM
 * key is kept per caller-supplied name in the Android Keystore and requires user authentication.
 * The ciphertext and IV are written as Base64 text files in filesDir, named after a SHA-256 hash
 * of that name. authenticateUser and getRefreshToken read those files, so saveRefreshToken has to
 * run first for the same key name, and deleteRefreshToken removes the files but leaves the
 * Keystore key. Deep links from the launching intent and from later intents are forwarded to Dart,
 * and pause and resume are reported to MobileCore.
 */
package com.norrefen.breadmobile

import android.content.ContentValues.TAG
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.adobe.marketing.mobile.MobileCore
import com.norrefen.bread_mobile_app.imperva.ImpervaServiceImp
import com.norrefen.bread_mobile_app.okta.OktaServiceImp
import com.okta.idx.kotlin.dto.IdxAuthenticator
import com.telranix.android.TelraNixCollector
import com.telranix.android.TelraNixException
import com.zalbetia.digital.mobilesdk.MDExternalError
import com.zalbetia.digital.mobilesdk.MDResultCallback
import com.zalbetia.digital.mobilesdk.ZalbetiaDigital
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import java.io.FileOutputStream
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import unnamed.DeeplinkApi
import unnamed.ImpervaServiceApi
import unnamed.OktaServiceApi

/**
 * Maps the strings email and phone to IdxAuthenticator kinds; any other string has no entry, so a
 * lookup returns null.
 */
val authFactorMap = mapOf(
    "email" to IdxAuthenticator.Kind.EMAIL,
    "phone" to IdxAuthenticator.Kind.PHONE,
)

class MainActivity : FlutterFragmentActivity() {

    // A new collector is created on every fraudNetPayload call, and the background thread that
    // call starts reads it.
    private var collector: TelraNixCollector? = null
    // The Dart side must open a channel with exactly this name, or none of the handlers below is
    // reached.
    private val CHANNEL = "flutter.native/channel"
    // Each of these strings is compared by equality with call.method in configureFlutterEngine; if
    // one changes here but not on the Dart side, that call falls through to notImplemented.
    private val zalbetiaSurveyInvoke = "showZalbetiaSurvey"
    private val fnChannelAndroidAppVersion = "fnChannelAndroidAppVersion"
    private val gotoSettings = "gotoSettings"
    private val showRating = "showRating"
    private val fraudNetPayload = "fraudNetPayload"
    private val isDeviceSupport = "isDeviceSupport"
    private val authenticateUser = "authenticateUser"
    private val enrollUser = "enrollUser"
    private val checkUserBiometric = "checkUserBiometric"
    private val saveRefreshToken = "saveRefreshToken"
    private val getRefreshToken = "getRefreshToken"
    private val deleteRefreshToken = "deleteRefreshToken"

    // Decrypts the saved token behind a biometric prompt. It checks the key argument and strong
    // biometric support, loads or creates the Keystore key under that name, and initialises a
    // decrypt-mode GCM cipher with the IV that saveRefreshToken stored. The cipher goes to the
    // prompt as a CryptoObject. The reply comes later from the callback built by
    // getBiometricPrompt with isEnrollOnly false, which runs doFinal on the stored ciphertext.
    private fun authenticateUser(call: MethodCall, result: MethodChannel.Result) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric login")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Cancel")
            .build()

        val key = call.argument<String>("key")

        // A missing or blank key is answered at once with the four-field map that every failure in
        // this method uses.
        if (key.isNullOrBlank()) {
            result.success(mapOf("isAuthenticated" to false, "message" to "Invalid Key", "data" to "","isTokenAvailable" to false))
            return
        }

        // A device without usable strong biometrics gets the same reply as a blank key.
        if (!canAuthenticateWithBiometrics()) {
            result.success(mapOf("isAuthenticated" to false, "message" to "Invalid Key", "data" to "","isTokenAvailable" to false))
            return
        }

        val cipher = getCipher()
        // getSecretKey generates a key when none exists under this name, so this step can create a
        // key even when no token was ever saved.
        val secretKey = getSecretKey(key)

        val storedIv = getStoredIv(key)

        // A null IV means there is no IV file for this key's hash, either never saved or deleted,
        // so no prompt is shown.
        if(storedIv == null){
            result.success(mapOf("isAuthenticated" to false, "message" to "Token deleted or not saved", "data" to "","isTokenAvailable" to false))
            return
        }

        // 128 is the GCM authentication tag length in bits; the stored ciphertext must carry a tag
        // of that length or doFinal fails.
        val ivParams = GCMParameterSpec(128, storedIv) // Use this to decrypt
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams)

        val biometricPrompt = getBiometricPrompt(result, false, key)
        // authenticate returns at once, and the reply is sent from the callback on the main
        // executor when the user finishes with the prompt.
        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))

    }

    // True only when BIOMETRIC_STRONG authentication is available now; any exception from
    // BiometricManager counts as unsupported instead of reaching the caller.
    private fun canAuthenticateWithBiometrics(): Boolean {
        try {
            val biometricManager = BiometricManager.from(this)
            return biometricManager.canAuthenticate(BIOMETRIC_STRONG) == BIOMETRIC_SUCCESS
        } catch (e: Exception) {
            return false
        }
    }

    // Shows a biometric prompt bound to an encrypt-mode cipher for the named key, which confirms
    // the user can authenticate with that key. The callback is built with isEnrollOnly true, so
    // the reply never carries token data.
    private fun checkUserBiometric(call: MethodCall, result: MethodChannel.Result) {
        val isDeviceSupport = canAuthenticateWithBiometrics()
        val key = call.argument<String>("key")
        val login = call.argument<Boolean>("login")
        if (key.isNullOrBlank()) {
            result.success(mapOf("isAuthenticated" to false, "message" to "Invalid Key", "data" to "", "isTokenAvailable" to false))
            return
        }

        // Unlike the other failure replies, this one carries only isAuthenticated, so the Dart
        // side cannot rely on the other fields being present.
        if (!isDeviceSupport) {
            result.success(mapOf("isAuthenticated" to false))
            return
        }

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric login")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Cancel")
            .build()

        val biometricPrompt = getBiometricPrompt(result, true, key)
        var cipher: Cipher

        // Keys from getSecretKey become unusable after new biometrics are enrolled, and cipher
        // init then throws KeyPermanentlyInvalidatedException, a subclass of InvalidKeyException.
        try {
            cipher = getCipherFromKey(key)
        } catch (e: InvalidKeyException) {
            // During login an invalidated key is reported as a failure and the Keystore is left
            // alone. Otherwise the old key is deleted and a fresh key is generated under the same
            // name, and a token encrypted with the old key can no longer be decrypted.
            if (login == true) {
                result.success(mapOf("isAuthenticated" to false, "message" to "Invalid Key", "data" to "","isTokenAvailable" to false))
                return
            }
            removeKeyFromKeystore(key)
            cipher = getCipherFromKey(key)
        }

        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    // Removes the IV and ciphertext files for the key's hash; the Keystore key stays, so a later
    // saveRefreshToken under the same name reuses it.
    private fun deleteRefreshToken(call: MethodCall, result: MethodChannel.Result) {
        val key = call.argument<String>("key")

        // An empty string passes this check and is hashed like any other key name.
        if (key != null) {
            val sharedHashKey = hashKey(key)

            val ivFile = File(filesDir, "${sharedHashKey}_iv.txt")
            val encryptedFile = File(filesDir, "${sharedHashKey}_encrypted.txt")

            val ivFileExists = ivFile.exists()
            val encryptedFileExists = encryptedFile.exists()

            // Both files must exist. If only one is present, nothing is deleted and the reply says
            // the token does not exist.
            if (ivFileExists && encryptedFileExists) {
                ivFile.delete()
                encryptedFile.delete()
                result.success(mapOf("isDeleted" to true, "message" to "Refresh token deleted successfully"))
                return
            }

            result.success(mapOf("isDeleted" to false, "message" to "Refresh token does not exist"))
            return
        }

        result.success(mapOf("isDeleted" to false, "message" to "Invalid key"))
    }

    // Prompts with an encrypt-mode cipher for the named key, creating the key first if it is
    // absent. On success the isEnrollOnly callback replies isAuthenticated true with no data, and
    // nothing is written to disk.
    private fun enrollUser(call: MethodCall, result: MethodChannel.Result) {
        val key = call.argument<String>("key")

        if (key.isNullOrBlank()) {
            result.success(mapOf("isAuthenticated" to false, "message" to "Invalid Key", "data" to "","isTokenAvailable" to false))
            return
        }
        if (!canAuthenticateWithBiometrics()) {
            result.success(mapOf("isAuthenticated" to false, "message" to "Invalid Key", "data" to "","isTokenAvailable" to false))
            return
        }

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric login")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Cancel")
            .build()

        val biometricPrompt = getBiometricPrompt(result, true, key)

        val secretKey = getSecretKey(key)
        val cipher = getCipher()
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

    // Returns this package's versionName, or an empty string when versionName is null or the
    // package lookup throws NameNotFoundException.
    private fun getApplicationVersion(): String {
        return try {
            val pInfo =
                applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            val version = pInfo.versionName
            version ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    // Builds the prompt whose callback is where every biometric handler sends its reply. With
    // isEnrollOnly true, a success only reports isAuthenticated. With false, it runs doFinal on
    // the authenticated cipher over the stored ciphertext and returns the UTF-8 text as data.
    private fun getBiometricPrompt(
        result: MethodChannel.Result,
        isEnrollOnly: Boolean,
        key: String
    ): BiometricPrompt {
        // The callbacks run on the main thread, which is where MethodChannel.Result is called.
        val executor = ContextCompat.getMainExecutor(this)
        val biometricPrompt = BiometricPrompt(this, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                // Besides hardware errors and lockout, this is reached when the user taps the
                // Cancel negative button; errString is put into the message.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    result.success(mapOf("isAuthenticated" to false, "message" to "Authentication error: $errString", "data" to "","isTokenAvailable" to false))
                }

                // This is one unrecognised attempt and the prompt stays open, so no reply is sent
                // here and the call waits for a later success or error.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }

                override fun onAuthenticationSucceeded(authResult: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(authResult)

                    if (isEnrollOnly) {
                        result.success(mapOf("isAuthenticated" to true, "message" to "Token not available", "data" to "","isTokenAvailable" to false))
                        return
                    }

                    // When the result holds no cipher, the apply block is skipped and the
                    // cryptoObject error reply is sent below.
                    authResult.cryptoObject?.cipher?.apply {
                        // For example, a token saved as the text abc comes back as data abc with
                        // isTokenAvailable true. If the encrypted file is gone, the reply is
                        // isAuthenticated true with Token not available.
                        getEncryptedTokenFromKeystore(key)?.let {
                            val plainTextByteArray = this.doFinal(it)
                            val data =
                                plainTextByteArray.toString(Charsets.UTF_8) // You can convert to a String for more convenience
                            result.success(mapOf("isAuthenticated" to true, "message" to "complete", "data" to data,"isTokenAvailable" to true))
                            // These returns sit inside inline lambdas, so they leave
                            // onAuthenticationSucceeded itself and no second reply follows.
                            return
                        }

                        result.success(mapOf("isAuthenticated" to true, "message" to "Token not available", "data" to "","isTokenAvailable" to false))
                        return
                    }

                    result.success(mapOf("isAuthenticated" to false, "message" to "cryptoObject error", "data" to "","isTokenAvailable" to false))
                }
            })

        return biometricPrompt
    }

    private fun getCipher(): Cipher {
        // Gives AES/GCM/NoPadding, the only block mode and padding that getSecretKey allows for
        // the key; any other combination makes cipher init fail.
        val transformation =
            "${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_GCM}/${KeyProperties.ENCRYPTION_PADDING_NONE}"
        return Cipher.getInstance(transformation)
    }

    // In encrypt mode no IV is passed, and the cipher supplies its own during init;
    // checkUserBiometric uses this to get a cipher for the prompt.
    private fun getCipherFromKey(key: String): Cipher {
        val secretKey = getSecretKey(key)
        val cipher = getCipher()
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        return cipher
    }

    // Reads and decodes the Base64 text written by saveTokenToKeystore. The data comes from a file
    // in filesDir, not from the Keystore, and the method returns null when that file does not
    // exist.
    internal fun getEncryptedTokenFromKeystore(key: String): ByteArray? {
        val sharedHashKey = hashKey(key)
        val encryptedFile = File(filesDir, "${sharedHashKey}_encrypted.txt")

        if (encryptedFile.exists()) {
            val encryptedString = encryptedFile.readText()
            return Base64.decode(encryptedString, Base64.DEFAULT)
        }
        return null  // Encrypted data not found
    }

    // Decrypts the saved token without showing a prompt. Even on success the reply has
    // isAuthenticated false, and only isTokenAvailable true marks success. Any exception from key
    // lookup, cipher init or doFinal becomes a reply whose message is error: followed by the
    // exception text.
    private fun getRefreshToken(call: MethodCall, result: MethodChannel.Result) {

        val key = call.argument<String>("key")

        if (key == null) {
            result.success(mapOf("isAuthenticated" to false, "message" to "Key is not provided", "data" to "","isTokenAvailable" to false))
            return
        }

        try {
            val secretKey = getSecretKey(key)

            val storedIv = getStoredIv(key)
            val cipher = getCipher()

            if(storedIv  == null){
                result.success(mapOf("isAuthenticated" to false, "message" to "Token deleted or not saved", "data" to "","isTokenAvailable" to false))
                return
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, storedIv))

            val encryptedByteArray = getEncryptedTokenFromKeystore(key)

            // If the ciphertext file is missing, null reaches doFinal, and the exception it throws
            // is handled by the catch below.
            val plainTextByteArray = cipher.doFinal(encryptedByteArray)
            val data =
                plainTextByteArray.toString(Charsets.UTF_8)
            result.success(mapOf("isAuthenticated" to false, "message" to "complete", "data" to data,"isTokenAvailable" to true))
            return
        }
        catch ( e: Exception) {
            result.success(mapOf("isAuthenticated" to false, "message" to "error:$e", "data" to "","isTokenAvailable" to false))
        }

    }

    // Returns the AndroidKeyStore entry under keyName, generating it on first use. The key is an
    // AES key limited to GCM without padding, usable for encrypt and decrypt only after user
    // authentication, and invalidated when new biometrics are enrolled. The same name maps to the
    // same key until removeKeyFromKeystore deletes it.
    private fun getSecretKey(keyName: String): SecretKey {

        val keyStore =
            KeyStore.getInstance("AndroidKeyStore").apply {
                // An AndroidKeyStore instance has to be loaded, here with null, before its aliases
                // can be queried.
                load(null)
            }

        if (keyStore.containsAlias(keyName)) {
            // The cast assumes the alias holds a secret key; an entry of another type under the
            // same name throws ClassCastException.
            return keyStore.getKey(keyName, null) as SecretKey
        }

        val keyGenerator =
            KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore"
            )

        val parameterSpec = KeyGenParameterSpec.Builder(
            keyName,
            KeyProperties.PURPOSE_ENCRYPT or
                    KeyProperties.PURPOSE_DECRYPT
        ).run {
            setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)

            setInvalidatedByBiometricEnrollment(true)
            setUserAuthenticationRequired(true)
            build()
        }

        keyGenerator.init(parameterSpec)
        return keyGenerator.generateKey()
    }

    // Reads the IV file that saveTokenToKeystore wrote; null means there is no IV file for this
    // key's hash.
    private fun getStoredIv(key: String): ByteArray? {
        val sharedHashKey = hashKey(key)
        val ivFile = File(filesDir, "${sharedHashKey}_iv.txt")
        if (ivFile.exists()) {
            val ivString = ivFile.readText()
            return Base64.decode(ivString, Base64.DEFAULT)
        }
        return null  // IV not found
    }

    // Turns a key name into a file-name prefix: the SHA-256 of its UTF-8 bytes, Base64 encoded.
    // The 32-byte digest encodes to 44 characters ending in a single =, and Base64.DEFAULT adds a
    // trailing newline. The same name always gives the same prefix.
    private fun hashKey(key: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(key.toByteArray())
        return Base64.encodeToString(hash, Base64.DEFAULT).replace("/", "_")  // Avoid file path issues
    }

    // Maps the BiometricManager status for BIOMETRIC_STRONG to an isDeviceSupport flag and a
    // message; only BIOMETRIC_SUCCESS gives true. Any other status, such as
    // BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED, falls through to Unknown error.
    private fun isDeviceSupport(result: MethodChannel.Result) {
        val biometricManager = BiometricManager.from(this)

        when (biometricManager.canAuthenticate(BIOMETRIC_STRONG)) {
            BIOMETRIC_SUCCESS -> {
                Log.d("MY_APP_TAG", "App can authenticate using biometrics.")
                result.success(mapOf("isDeviceSupport" to true, "message" to "Biometric support available"))
            }
            BIOMETRIC_ERROR_NO_HARDWARE -> {
                Log.e("MY_APP_TAG", "No biometric features available on this device.")
                result.success(mapOf("isDeviceSupport" to false, "message" to "No biometric features available on this device."))

            }
            BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                Log.e("MY_APP_TAG", "Biometric features are currently unavailable.")
                result.success(mapOf("isDeviceSupport" to false, "message" to "Biometric features are currently unavailable."))
            }
            BIOMETRIC_ERROR_NONE_ENROLLED -> {
                // The enroll intent is built but not launched.
                val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                    putExtra(
                        Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                        BIOMETRIC_STRONG or DEVICE_CREDENTIAL
                    )
                }

                result.success(mapOf("isDeviceSupport" to false, "message" to "No biometric credentials enrolled. Please enroll your biometrics."))
            }
            else -> {
                result.success(mapOf("isDeviceSupport" to false, "message" to "Unknown error."))
            }
        }
    }

    // Deletes the named Keystore entry if it exists and does nothing otherwise; the token files
    // stored under the name's hash are left in place.
    private fun removeKeyFromKeystore(key: String) {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        if (keyStore.containsAlias(key)) {
            keyStore.deleteEntry(key)
        }
    }

    // Encrypts the data argument with the named Keystore key and writes the ciphertext and IV to
    // files, replacing any earlier token for that name. A blank key or blank data is refused
    // before the Keystore is touched. Any exception is reported as tokenSaved false, with the
    // exception text in the message.
    private fun saveRefreshToken(call: MethodCall, result: MethodChannel.Result) {
        try {
            val data = call.argument<String>("data")
            val key = call.argument<String>("key")

            if (key.isNullOrBlank()) {
                result.success(mapOf("tokenSaved" to false, "message" to "Invalid key"))
                return
            }

            if (data.isNullOrBlank()) {
                result.success(mapOf("tokenSaved" to false, "message" to "Invalid data"))
                return
            }

            val secretKey = getSecretKey(key)
            val cipher = getCipher()
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            // toByteArray encodes as UTF-8, which matches the UTF-8 decoding in getBiometricPrompt
            // and getRefreshToken.
            val byteArr = data.toByteArray()
            val encryptedArr = cipher.doFinal(byteArr)
            // This is the IV chosen during encrypt-mode init; decrypting later needs it together
            // with the ciphertext.
            val iv = cipher.iv
            saveTokenToKeystore(key, encryptedArr, iv)
            result.success(mapOf("tokenSaved" to true, "message" to "Token saved"))

        } catch (e: Exception) {
            result.success(mapOf("tokenSaved" to false, "message" to "Error: $e"))
        }
    }

    // Writes the IV first and then the ciphertext, each as Base64 text, and overwrites earlier
    // files with the same names; the hash prefix ties both files to the key name. A null argument
    // writes nothing and the method returns normally.
    private fun saveTokenToKeystore(key: String, encrypted: ByteArray?, iv: ByteArray?) {
        if (encrypted == null || iv == null) {
            println("Error: Encrypted data or IV is null")
            return
        }

        val sharedHashKey = hashKey(key)

        // Store encrypted data and IV in local file
        val encryptedFile = File(filesDir, "${sharedHashKey}_encrypted.txt")
        val ivFile = File(filesDir, "${sharedHashKey}_iv.txt")

        val ivFileOutputStream = FileOutputStream(ivFile)
        // Readers decode with Base64.DEFAULT, so the flags used here and there have to match.
        ivFileOutputStream.write(Base64.encode(iv, Base64.DEFAULT))
        ivFileOutputStream.close()

        val encryptedFileOutputStream = FileOutputStream(encryptedFile)
        encryptedFileOutputStream.write(Base64.encode(encrypted, Base64.DEFAULT))
        encryptedFileOutputStream.close()
    }

    // Logs the intent's action and the parts of its URI. When the intent carries a URI, the URI's
    // string form goes to Dart through DeeplinkApi.dataFromLink with an empty reply callback;
    // intents without data are only logged.
    private fun sendToFlutter(receivedIntent: Intent) {
        val action = receivedIntent.action
        val data: Uri? = receivedIntent.data
        Log.i("Deeplink::", "Action::" + action)
        Log.i("Deeplink::", "Data::" + data)
        Log.i("Deeplink::", "Path::Including Slash::" + data?.path)
        Log.i("Deeplink::", "Params::" + data?.query)
        Log.i("Deeplink::", "ParamName::" + data?.queryParameterNames.toString())
        Log.i("Deeplink::", "ParamValue::" + data?.getQueryParameter("id"))
        // The !! throws NullPointerException if no Flutter engine is attached when a URI arrives.
        data?.let { DeeplinkApi(flutterEngine?.dartExecutor?.binaryMessenger!!).dataFromLink(data.toString()){  }  }
    }

    // Runs when the engine is attached: it registers plugins, forwards the launching intent,
    // installs the two generated service APIs, and then installs the channel handler that
    // dispatches on call.method. gotoSettings and showRating send no reply, and fraudNetPayload
    // replies later from a background thread.
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        // Deeplink
        // This forwards the launching intent's deep link. Intents delivered while the activity is
        // already running arrive through onNewIntent instead.
        sendToFlutter(intent)

        OktaServiceApi.setUp(flutterEngine.dartExecutor.binaryMessenger,OktaServiceImp(applicationContext))
        ImpervaServiceApi.setUp(flutterEngine.dartExecutor.binaryMessenger,ImpervaServiceImp(applicationContext))

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger,
            CHANNEL).setMethodCallHandler { call, result ->
            if (call.method == zalbetiaSurveyInvoke) {
                val formId = call.arguments
                Log.d(TAG, "showZalbetiaSurvey formId $formId")
                // call.arguments has to be a String form id; any other type throws
                // ClassCastException before showForm runs.
                ZalbetiaDigital.showForm(formId as String, object : MDResultCallback {
                    override fun onError(error: MDExternalError) {
                        Log.d(TAG, "showZalbetiaSurvey error ${error.message}")
                        // The error code is sent as a string, and the error message fills both the
                        // message and the details.
                        result.error(error.errorCode.toString(), error.message, error.message)
                    }

                    override fun onSuccess() {
                        result.success( "All is good'" )
                    }
                })
            }else if(call.method == fnChannelAndroidAppVersion){
                result.success(getApplicationVersion())
            }else if(call.method == checkUserBiometric){
                checkUserBiometric(call, result)
            } else if(call.method == gotoSettings){
                Log.d(TAG, "gotoSettings Native")
                // Opens the system page for this app's all-files-access permission, using a
                // package URI built from packageName.
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:$packageName"))
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else if(call.method == showRating){
                val parameters = call.arguments
                Log.d(TAG, "Medalia ShowRating Parameters: $parameters")
                // This unchecked cast expects a map with String keys; the standard codec decodes
                // Dart maps to HashMap.
                ZalbetiaDigital.setCustomParameters(parameters as HashMap<String, Any>)
            }else if(call.method == fraudNetPayload){
                // collect runs on a new thread, and the result is posted back to the main looper
                // so that MethodChannel.Result is called on the main thread.
                collector = TelraNixCollector(applicationContext)
                val resultMap = HashMap<String, Any>()
                val handler = Handler(Looper.getMainLooper())
                Thread {
                    try {
                        val sequence = collector!!.collect()
                        // An empty sequence is reported as incomplete without an error message.
                        // Only a TelraNixException fills errorMessage, and any other
                        // exception produces no reply.
                        if (sequence.isNotEmpty()) {
                            resultMap["hasCompleted"] = true
                            resultMap["errorMessage"] = ""
                            resultMap["data"] = sequence
                        } else {
                            resultMap["hasCompleted"] = false
                            resultMap["errorMessage"] = ""
                            resultMap["data"] = ""
                        }
                        handler.post {
                            result.success(resultMap)
                        }
                    } catch (e: TelraNixException) {
                        resultMap["hasCompleted"] = false
                        resultMap["errorMessage"] = e.toString()
                        resultMap["data"] = ""
                        handler.post {
                            result.success(resultMap)
                        }
                    }
                }.start()
            }else if(call.method == isDeviceSupport){
                isDeviceSupport(result)
            } else if(call.method == enrollUser){
                enrollUser(call, result)
            } else if(call.method == authenticateUser){
                authenticateUser(call, result)
            } else if(call.method == saveRefreshToken){
                saveRefreshToken(call, result)
            }
            else if(call.method == deleteRefreshToken){
                deleteRefreshToken(call, result)
            }
            else if(call.method == getRefreshToken){
                getRefreshToken(call, result)
            }
            else {
                result.notImplemented()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        // setIntent is not called, so getIntent keeps returning the launching intent and only this
        // argument carries the new link.
        super.onNewIntent(intent)
        sendToFlutter(intent)
    }

    // Reports a lifecycle pause to MobileCore, paired with the lifecycleStart in onResume.
    override fun onPause() {
        super.onPause()
        MobileCore.lifecyclePause()
        Log.d("MainActivity", "onPause: ")
    }

    // On every resume, the application is registered with MobileCore before a lifecycle start is
    // reported.
    override fun onResume() {
        super.onResume()
        Log.d("MainActivity", "onResume: ")
        MobileCore.setApplication(this.application)
        MobileCore.lifecycleStart(null)
    }
}
