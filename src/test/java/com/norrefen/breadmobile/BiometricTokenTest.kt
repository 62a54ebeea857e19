/*
 * Launches the app and talks to its flutter.native/channel method channel as Dart would, covering
 * the biometric support check and refresh tokens kept under a key. Device sets the
 * BiometricManager status and answers the prompt shown through the CryptoBiometricPrompt shadow.
 * After each answer, dart.idle() lets the reply be delivered. A call's value stays NoReply until
 * the handler replies, which is how a test shows that a failed attempt leaves the call open.
 * Replies about tokens share one map shape, built by reply.
 */
package com.norrefen.breadmobile

import androidx.biometric.BiometricManager
import com.norrefen.breadmobile.start.CryptoBiometricPrompt
import com.norrefen.breadmobile.start.DartSide
import com.norrefen.breadmobile.start.Device
import com.norrefen.breadmobile.start.NoReply
import com.norrefen.breadmobile.start.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumenting the key store stand-in's package sets it apart): each launch
// leaves requests in the protection SDK's process-wide connection, which would reach other tests.
@Config(shadows = [CryptoBiometricPrompt::class], instrumentedPackages = ["device"])
class BiometricTokenTest {
    /**
     * JUnit makes a new instance for each test, so each test works on a freshly launched activity
     * and engine.
     */
    private val dart = DartSide(launch().get().flutterEngine!!, 1000)

    private fun call(method: String, arguments: Any? = null) = dart.method("flutter.native/channel", method, arguments)

    /**
     * The defaults, empty data and isTokenAvailable false, are the shape of a reply that carries
     * no token.
     */
    private fun reply(isAuthenticated: Boolean, message: String, data: String = "", isTokenAvailable: Boolean = false) =
        mapOf("isAuthenticated" to isAuthenticated, "message" to message, "data" to data, "isTokenAvailable" to isTokenAvailable)

    @Test
    fun deviceSupportFollowsTheBiometricManager() {
        // Each status is set and then queried; only BIOMETRIC_SUCCESS counts as supported, and a
        // status other than the three named errors gives "Unknown error.".
        mapOf(
            BiometricManager.BIOMETRIC_SUCCESS to "Biometric support available",
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE to "No biometric features available on this device.",
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE to "Biometric features are currently unavailable.",
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED to "No biometric credentials enrolled. Please enroll your biometrics.",
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED to "Unknown error.",
        ).forEach { (status, message) ->
            Device.biometricStatus(status)
            val supported = status == BiometricManager.BIOMETRIC_SUCCESS
            assertEquals(mapOf("isDeviceSupport" to supported, "message" to message), call("isDeviceSupport").value)
        }
    }

    @Test
    fun savedTokenIsReadBackThenDeleted() {
        val key = mapOf("key" to "user-1")
        assertEquals(mapOf("tokenSaved" to true, "message" to "Token saved"), call("saveRefreshToken", key + ("data" to "refresh-1")).value)
        // Reading the token back needs no prompt, and the reply has isAuthenticated false but
        // carries the data with isTokenAvailable true.
        assertEquals(reply(false, "complete", "refresh-1", true), call("getRefreshToken", key).value)
        assertEquals(mapOf("isDeleted" to true, "message" to "Refresh token deleted successfully"), call("deleteRefreshToken", key).value)
        // A second delete reports that the token does not exist, and a later read gives the
        // not-saved reply.
        assertEquals(mapOf("isDeleted" to false, "message" to "Refresh token does not exist"), call("deleteRefreshToken", key).value)
        assertEquals(reply(false, "Token deleted or not saved"), call("getRefreshToken", key).value)
        // A key of one space is rejected like an empty key, and empty data is rejected as well.
        assertEquals(mapOf("tokenSaved" to false, "message" to "Invalid key"), call("saveRefreshToken", mapOf("key" to " ", "data" to "x")).value)
        assertEquals(mapOf("tokenSaved" to false, "message" to "Invalid data"), call("saveRefreshToken", key + ("data" to "")).value)
    }

    @Test
    fun enrolAndCheckAnswerAfterThePrompt() {
        // enrollUser shows a prompt, and the call stays unanswered until the prompt ends.
        val enrol = call("enrollUser", mapOf("key" to "user-2"))
        Device.answerPrompt("failure")
        dart.idle()
        // A failed attempt is not final: no reply is sent and the prompt waits for another try.
        assertEquals(NoReply, enrol.value)
        Device.answerPrompt("success")
        dart.idle()
        // Enrolment succeeds with "Token not available" because nothing is saved under user-2.
        assertEquals(reply(true, "Token not available"), enrol.value)

        val login = call("checkUserBiometric", mapOf("key" to "user-2", "login" to true))
        // An error answer ends the call, and the error's text follows "Authentication error: " in
        // the message.
        Device.answerPrompt("error 7 Too many attempts")
        dart.idle()
        assertEquals(reply(false, "Authentication error: Too many attempts"), login.value)

        // Without the login flag the check still prompts and, on success, reports that no token is
        // saved.
        val check = call("checkUserBiometric", mapOf("key" to "user-2"))
        Device.answerPrompt("success")
        dart.idle()
        assertEquals(reply(true, "Token not available"), check.value)
    }

    @Test
    fun authenticateUserDecryptsTheSavedTokenAfterThePrompt() {
        val key = mapOf("key" to "user-3")
        // Before anything is saved, authenticateUser gives the not-saved reply with no prompt
        // answered.
        assertEquals(reply(false, "Token deleted or not saved"), call("authenticateUser", key).value)
        call("saveRefreshToken", key + ("data" to "refresh-3"))
        // Once a token is saved, the call waits for the prompt and on success returns the saved
        // token.
        val authenticated = call("authenticateUser", key)
        Device.answerPrompt("success")
        dart.idle()
        assertEquals(reply(true, "complete", "refresh-3", true), authenticated.value)
    }
}
