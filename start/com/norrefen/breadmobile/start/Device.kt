/*
 * Sets up and drives the device's side of a run: install runs once before the activity is built,
 * and AppStart's device lines call biometricStatus, answerPrompt and pass. CryptoBiometricPrompt
 * keeps the prompt now open in shown, which answerPrompt answers or clears and DartSide.send
 * watches to stop waiting once a call opens a prompt. DeviceTestRunner is the runner AppStart is
 * started with.
 */
package com.norrefen.breadmobile.start

import android.content.ComponentName
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import android.util.Log
import com.welrorel.protection.android.ipc.ProtectionService
import device.AndroidKeyStoreProvider
import java.lang.reflect.Method
import java.time.Duration
import java.util.concurrent.Executor
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/**
 * The device's part of a run: its key store, its biometric sensor, its service binding and its
 * clock. What a run's line makes it do is logged under the tag Device.
 */
object Device {
    /**
     * Installs the key store stand-in and a sensor with strong biometrics enrolled, and lets the
     * protection SDK bind its ProtectionService as the system would (Robolectric binds none itself).
     */
    fun install() {
        AndroidKeyStoreProvider.install()
        biometricStatus(BiometricManager.BIOMETRIC_SUCCESS)
        val app = RuntimeEnvironment.getApplication()
        // Creates the service once; any later bind to that component gets this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ProtectionService::class.java),
            Robolectric.buildService(ProtectionService::class.java).create().get().onBind(null),
        )
    }

    /** Sets what the biometric manager answers for strong biometrics (a BiometricManager code). */
    fun biometricStatus(code: Int) {
        val manager = Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java))
        manager.setCanAuthenticate(code == BiometricManager.BIOMETRIC_SUCCESS)
        // Robolectric's shadow answers any other authenticator type than none as the status itself.
        manager.setAuthenticatorType(if (code == BiometricManager.BIOMETRIC_SUCCESS) BIOMETRIC_STRONG else code)
        Log.i("Device", "biometric manager answers $code")
    }

    /** Answers the prompt on screen as its user: "success", "failure" or "error CODE TEXT". */
    fun answerPrompt(answer: String) {
        // Three words at most, so the error text keeps its spaces: error 5 Try again later gives
        // error, 5 and Try again later; a missing text becomes empty.
        val words = answer.trim().split(" ", limit = 3)
        Log.i("Device", "prompt answered: ${answer.trim()}")
        // A failure leaves shown set, so a later success still answers the same prompt with its
        // crypto object.
        when (words[0]) {
            "success" -> CryptoBiometricPrompt.succeed()
            "failure" -> ShadowBiometricPrompt.failCurrentSessionOnce()
            "error" -> {
                // Cleared first, so a later success throws No prompt shown instead of answering a
                // closed prompt.
                CryptoBiometricPrompt.shown = null
                ShadowBiometricPrompt.authenticateCurrentSessionWithError(words[1].toInt(), words.getOrElse(2) { "" })
            }
            else -> throw IllegalArgumentException("Unknown prompt answer: $answer")
        }
    }

    /**
     * Lets [millis] pass for the app: real time, so that its own threads and the servers run, and
     * the main looper's clock along with it.
     */
    fun pass(millis: Long) {
        var last = System.currentTimeMillis()
        val end = last + millis
        // Sleeps at most 10 ms at a time, then moves the main looper's clock by the time that
        // really passed and runs what came due; pass(25) sleeps about 10, 10 and 5 ms, and the
        // looper can move by more than 25 if a sleep overran.
        while (last < end) {
            Thread.sleep(minOf(10, end - last))
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
        }
        Log.i("Device", "$millis ms passed")
    }
}

/**
 * Robolectric's prompt shadow, except that a success hands back the crypto object that the prompt
 * was shown with, as the device does (Robolectric's own success carries none).
 */
@Implements(BiometricPrompt::class)
class CryptoBiometricPrompt : ShadowBiometricPrompt() {
    class Shown(val crypto: BiometricPrompt.CryptoObject, val executor: Executor, val callback: BiometricPrompt.AuthenticationCallback)

    companion object {
        /**
         * One static slot for the whole run: set by authenticate, cleared by succeed and by an
         * error answer.
         */
        var shown: Shown? = null

        fun succeed() {
            // Cleared before the callback runs, so a second success without a new prompt fails.
            val prompt = checkNotNull(shown) { "No prompt shown" }
            shown = null
            reset()
            // The callback runs on the app's own executor and gets the crypto object authenticate
            // received, as the platform delivers it.
            prompt.executor.execute {
                prompt.callback.onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult(prompt.crypto, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
            }
        }
    }

    /**
     * Applies from API 28, where BiometricPrompt exists; shown is recorded before Robolectric's
     * own session starts.
     */
    @Implementation(minSdk = Build.VERSION_CODES.P)
    override fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
        shown = Shown(crypto, executor, callback)
        super.authenticate(crypto, cancel, executor, callback)
    }
}

/**
 * Robolectric's runner, except that the app's start installs the manifest's content providers
 * (androidx.startup's among them) before Application.onCreate, as the device does; Robolectric's
 * test environment has that step but leaves it off.
 */
class DeviceTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // Looked up by name at run time, so an environment without the method fails the run before
        // the test starts; it is set before super.beforeTest, which starts the application, so
        // that start installs the providers.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
