/*
 * Launches MainActivity with a deep-link intent and checks its start-up work and the native side
 * of flutter.native/channel. The checks cover the survey SDK's token, links forwarded to Dart over
 * DeeplinkApi, the app version, survey and rating calls, the settings intent, the fraud payload
 * and the lifecycle session. dart.received records, in order, the messages the native side sent to
 * Dart. call returns the reply's value: a FlutterException for an error reply and NotImplemented
 * for a method nobody handles.
 */
package com.norrefen.breadmobile

import android.net.Uri
import android.provider.Settings
import com.adobe.marketing.mobile.MobileCore
import com.norrefen.breadmobile.start.CryptoBiometricPrompt
import com.norrefen.breadmobile.start.DartSide
import com.norrefen.breadmobile.start.NotImplemented
import com.norrefen.breadmobile.start.launch
import com.zalbetia.digital.mobilesdk.ZalbetiaDigital
import io.flutter.plugin.common.FlutterException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumenting the key store stand-in's package sets it apart): each launch
// leaves requests in the protection SDK's process-wide connection, which would reach other tests.
@Config(shadows = [CryptoBiometricPrompt::class], instrumentedPackages = ["device"])
class MainActivityTest {
    private val channel = "flutter.native/channel"
    /**
     * The launch intent's link is the first one forwarded to Dart at start-up.
     */
    private val activity = launch("breadmobile://offer?id=7")
    private val dart = DartSide(activity.get().flutterEngine!!, 1000)

    private fun call(method: String, arguments: Any? = null) = dart.method(channel, method, arguments).value

    @Test
    fun startUpInitialisesSurveyAndHandsDeepLinksToDart() {
        assertEquals("md-survey-token-2f9c41e7", ZalbetiaDigital.getToken())
        // A new intent while the activity runs forwards its link as well, after the launch link.
        activity.newIntent(android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("breadmobile://card")))
        val link = "dev.flutter.pigeon.bread_mobile_app.DeeplinkApi.dataFromLink"
        assertEquals(listOf(link to listOf("breadmobile://offer?id=7"), link to listOf("breadmobile://card")), dart.received)
    }

    @Test
    fun appVersionIsTheManifestsVersionName() {
        assertEquals("1.0.0", call("fnChannelAndroidAppVersion"))
    }

    @Test
    fun surveyShowsFormsReportsErrorsAndTakesRatingParameters() {
        assertEquals("All is good'", call("showZalbetiaSurvey", "form-1"))
        // A blank form id comes back as an error with code "3" rather than as a result string.
        assertEquals("3", (call("showZalbetiaSurvey", " ") as FlutterException).code)
        call("showRating", hashMapOf("screen" to "home", "score" to 5))
        // showRating passes its map to the survey SDK as custom parameters, unchanged.
        assertEquals(hashMapOf<String, Any>("screen" to "home", "score" to 5), ZalbetiaDigital.getCustomParameters())
    }

    @Test
    fun gotoSettingsStartsTheSettingsActivity() {
        call("gotoSettings")
        val started = shadowOf(activity.get()).nextStartedActivity
        // The intent names this app's package through a package: URI.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started.action)
        assertEquals("package:com.norrefen.breadmobile", started.dataString)
    }

    @Test
    fun fraudNetPayloadRepliesWithTheCollectorsResult() {
        val reply = DartSide(activity.get().flutterEngine!!, 30000).method(channel, "fraudNetPayload", null).value as Map<*, *>
        // The reply always has exactly these three keys; data is the collector's index=value
        // payload, in which index 47 holds the platform name.
        assertEquals(setOf("hasCompleted", "errorMessage", "data"), reply.keys)
        assertEquals(true, reply["hasCompleted"])
        assertTrue((reply["data"] as String).contains("47=Android"))
    }

    @Test
    fun resumeAndPauseStartAndPauseTheLifecycleSession() {
        // The activity is resumed at launch, so the session is already running; pausing stops it
        // and resuming starts it again.
        assertTrue(MobileCore.isLifecycleRunning())
        activity.pause()
        assertFalse(MobileCore.isLifecycleRunning())
        activity.resume()
        assertTrue(MobileCore.isLifecycleRunning())
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertEquals(NotImplemented, call("openVault"))
    }
}
