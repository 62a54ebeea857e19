/*
 * Drives the registered plugin's host handlers the way the Dart side does. Each call encodes a
 * positional argument list with the API's own codec, passes it to the engine as a message from
 * Dart, and decodes the reply list. A success reply is a one-element list, usually [null]; an
 * error reply has three elements. The assertions read the state recorded on the Dynatrace object,
 * often against earlier values such as the visit count or the last entries of a list.
 */
package com.dynatrace.android.agent

import android.app.Application
import com.dynatrace.android.agent.conf.DataCollectionLevel
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugins.GeneratedPluginRegistrant
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pigeon.ActionPigeon
import pigeon.ErrorPigeon
import pigeon.EventPigeon
import pigeon.SettingsPigeon
import pigeon.WebRequestPigeon

/**
 * Platform indexes sent with each call; calls carrying IOS are expected to be ignored on this
 * host.
 */
private const val ANDROID = 0L
private const val IOS = 1L

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynatraceFlutterPluginTest {
    private lateinit var engine: FlutterEngine

    @Before
    fun setUp() {
        // A fresh engine per test; registering the plugins installs their message handlers on its
        // dart executor.
        engine = FlutterEngine(RuntimeEnvironment.getApplication())
        GeneratedPluginRegistrant.registerWith(engine)
    }

    /** Sends the arguments to dev.flutter.pigeon.[channel] with the API's codec; returns the reply list. */
    private fun send(codec: MessageCodec<Any>, channel: String, vararg args: Any?): List<*> {
        var reply: ByteBuffer? = null
        // The reply is read right after this call, so the handler must reply before
        // handleMessageFromDart returns. A later reply leaves reply null and the cast below fails.
        engine.dartExecutor.handleMessageFromDart(
            "dev.flutter.pigeon.$channel", codec.encodeMessage(arrayListOf(*args))) { reply = it }
        return codec.decodeMessage(reply) as List<*>
    }

    private fun settings(method: String, vararg args: Any?) =
        send(SettingsPigeon.SettingsApi.getCodec(), "SettingsApi.$method", *args)

    private fun action(method: String, vararg args: Any?) =
        send(ActionPigeon.ActionApi.getCodec(), "ActionApi.$method", *args)

    private fun error(method: String, vararg args: Any?) =
        send(ErrorPigeon.ErrorApi.getCodec(), "ErrorApi.$method", *args)

    /**
     * The start message needs a beacon URL, an application id and a log level; userOptIn may be
     * null.
     */
    private fun start(userOptIn: Boolean?) = settings(
        "start",
        SettingsPigeon.StartConfiguration.Builder().setBeaconUrl("http://localhost/beacon")
            .setApplicationId("app-1").setUserOptIn(userOptIn).setLogLevel("debug").build(),
    )

    @Test
    fun autoStartConfigurationThenStartStartsTheAgentWithIt() {
        val auto = settings("getAutoStartConfiguration")[0] as SettingsPigeon.AutoStartConfiguration
        assertFalse(auto.autoStart)
        assertTrue(auto.webRequest)

        // start succeeds with [null]. The log level "debug" is expected to turn on debugLogLevel,
        // and crash reporting and the OFF collection level are expected without being set.
        assertEquals(listOf(null), start(userOptIn = true))
        val configuration = Dynatrace.configuration
        assertEquals("app-1", configuration.applicationId)
        assertEquals("http://localhost/beacon", configuration.beaconUrl)
        assertTrue(configuration.userOptIn)
        assertTrue(configuration.debugLogLevel)
        assertTrue(configuration.crashReporting)
        assertEquals(DataCollectionLevel.OFF, Dynatrace.privacyOptions.dataCollectionLevel)
    }

    @Test
    fun userLocationVisitAndPrivacyOptions() {
        // The IOS call comes second, so the expected user shows that the Android identity was kept
        // and the IOS one ignored.
        settings("identifyUser", "anna", ANDROID)
        settings("identifyUser", "ios-user", IOS)
        assertEquals("anna", Dynatrace.user)

        settings("setGpsLocation", "48.2", "16.37", ANDROID)
        assertEquals(48.2, Dynatrace.location.latitude, 0.0)
        assertEquals(16.37, Dynatrace.location.longitude, 0.0)

        val visit = Dynatrace.visit
        settings("endVisit", ANDROID)
        assertEquals(visit + 1, Dynatrace.visit)

        val options = SettingsPigeon.PrivacyOptions.Builder()
            .setDataCollectionLevel(2).setCrashReportingOptIn(true).build()
        // Level 2 is the highest accepted. It reads back as 2L and is FULL on the agent, as the
        // failed apply below shows.
        assertEquals(listOf(null), settings("applyPrivacyOptions", options, ANDROID))
        val read = settings("getPrivacyOptions", ANDROID)[0] as SettingsPigeon.PrivacyOptions
        assertEquals(2L, read.dataCollectionLevel)
        assertTrue(read.crashReportingOptIn)

        // A level past the last one is an error reply, and the options stay as they were.
        val tooHigh = SettingsPigeon.PrivacyOptions.Builder()
            .setDataCollectionLevel(3).setCrashReportingOptIn(false).build()
        assertEquals(3, settings("applyPrivacyOptions", tooHigh, ANDROID).size)
        assertEquals(DataCollectionLevel.FULL, Dynatrace.privacyOptions.dataCollectionLevel)
    }

    @Test
    fun privacyOptionsForAnotherPlatformAreEmpty() {
        // For another platform the handler returns a default options object, with level 0 and
        // opt-in false, rather than an error.
        val read = settings("getPrivacyOptions", IOS)[0] as SettingsPigeon.PrivacyOptions
        assertEquals(0L, read.dataCollectionLevel)
        assertFalse(read.crashReportingOptIn)
    }

    @Test
    fun actionsWithChildReportsTagsAndFlush() {
        fun enter(name: String, key: Long, parent: Long?) = action(
            "enterAction",
            ActionPigeon.Action.Builder().setActionName(name).setNewKey(key).setParent(parent)
                .setPlatform(ANDROID).build(),
        )
        // The caller chooses the keys. submit names login's key 1 as its parent, and the last
        // three recorded actions are these three in order.
        enter("login", 1, null)
        enter("submit", 2, 1)
        enter("abandoned", 3, null)
        val (login, submit, abandoned) = Dynatrace.actions.takeLast(3)
        assertEquals(login, submit.parent)

        // Reports address the action by key 2; the IOS report at the end must not appear in
        // submit's list.
        action("reportEventInAction", 2, "tap", ANDROID)
        action("reportErrorInAction", 2,
            ActionPigeon.ErrorInAction.Builder().setErrorName("timeout").setErrorCode(408).setPlatform(ANDROID).build())
        action("reportStringValue",
            ActionPigeon.StringValueAction.Builder().setActionName("bank").setKey(2).setValue("x").setPlatform(ANDROID).build())
        action("reportIntValue",
            ActionPigeon.IntValueAction.Builder().setActionName("tries").setKey(2).setValue(3).setPlatform(ANDROID).build())
        action("reportDoubleValue",
            ActionPigeon.DoubleValueAction.Builder().setActionName("amount").setKey(2).setValue(9.5).setPlatform(ANDROID).build())
        action("reportEventInAction", 2, "ios only", IOS)
        assertEquals(listOf("event tap", "error timeout 408", "bank=x", "tries=3", "amount=9.5"), submit.reports)

        // A key of 0 gives the agent's global tag instead of an action's.
        assertEquals(submit.requestTag, action("getRequestTag", "https://bank.test", 2)[0])
        assertEquals(Dynatrace.getRequestTag(), action("getRequestTag", "https://bank.test", 0)[0])
        // Without a key, the interceptor tag is expected from abandoned, the newest open action.
        // After abandoned is cancelled, the tag is expected from login, not from its child submit.
        assertEquals(abandoned.requestTag, action("getRequestTagForInterseptor", "https://bank.test")[0])

        action("cancelAction", 3)
        assertEquals(login.requestTag, action("getRequestTagForInterseptor", "https://bank.test")[0])
        // Leaving login also leaves its child submit, as the expected states show.
        action("leaveAction", 1)
        assertEquals(listOf("left", "left", "cancelled"), listOf(login.state, submit.state, abandoned.state))
        // A null url falls back to the global tag.
        assertEquals(Dynatrace.getRequestTag(), action("getRequestTagForInterseptor", null)[0])

        error("reportError", ErrorPigeon.DTErrorAction.Builder().setErrorName("e").setErrorCode(1).setPlatform(ANDROID).build())
        action("flushEvents", ANDROID)
        assertEquals(Dynatrace.events.size, Dynatrace.flushed)
    }

    @Test
    fun webRequestTimingStartsAndStops() {
        val codec = WebRequestPigeon.WebRequestApi.getCodec()
        start(userOptIn = null)
        send(codec, "WebRequestApi.startWebRequestTiming", "dt-1-7", "https://bank.test/accounts")
        val timing = Dynatrace.webRequests.last()
        assertEquals("dt-1-7", timing.requestTag)
        assertTrue(timing.started > 0)

        // The Int literals become Long through the builder's Long parameters. The timing object
        // created at start is expected to receive the response fields joined by spaces.
        val request = WebRequestPigeon.WebRequest.Builder().setRequestTag("dt-1-7")
            .setUrl("https://bank.test/accounts").setResponseCode(200).setResponseMessage("OK")
            .setRequestSize(10).setResponseSize(2048).build()
        assertEquals(listOf(null), send(codec, "WebRequestApi.stopWebRequestTiming", request))
        assertEquals("https://bank.test/accounts 200 OK 10 2048", timing.response)
    }

    @Test
    fun errorsAndCrashesAreReported() {
        error("reportError", ErrorPigeon.DTErrorAction.Builder().setErrorName("declined").setErrorCode(51).setPlatform(ANDROID).build())
        // Only the Android calls count: the final IOS crash must add no event, so the last four
        // events are these four.
        error("reportErrorStacktrace", ErrorPigeon.ErrorStacktrace.Builder().setName("StateError").setValue("bad")
            .setReason("no account").setStacktrace("#0 main").setPlatform(ANDROID).build())
        val visit = Dynatrace.visit
        error("reportCrash", ErrorPigeon.Crash.Builder().setErrorValue("RangeError").setReason("index 3")
            .setStacktrace("#0 list").setPlatform(ANDROID).build())
        // isNative true is expected to label the crash JAVA, where reportCrash labels it DART.
        error("reportCrashWithException", ErrorPigeon.CrashException.Builder().setCrashName("NullPointerException")
            .setReason("null").setStacktrace("at Main").setPlatform(ANDROID).setIsNative(true).build())
        error("reportCrash", ErrorPigeon.Crash.Builder().setErrorValue("iOS").setReason("r")
            .setStacktrace("s").setPlatform(IOS).build())

        assertEquals(
            listOf(
                "error declined 51",
                "error CUSTOM StateError bad: no account\n#0 main",
                "crash DART RangeError: index 3\n#0 list",
                "crash JAVA NullPointerException: null\nat Main",
            ),
            Dynatrace.events.takeLast(4),
        )
        // Each of the two Android crashes is expected to end one visit; the IOS crash ends none.
        assertEquals(visit + 2, Dynatrace.visit)
    }

    @Test
    fun bizEventIsSentWithItsAttributes() {
        val event = EventPigeon.BizEvent.Builder().setType("com.bank.transfer")
            .setAttributes(mapOf("amount" to 25)).setPlatform(ANDROID).build()
        assertEquals(listOf(null), send(EventPigeon.EventApi.getCodec(), "EventApi.sendBizEvent", event))
        // Attributes are expected to be serialized as compact JSON after the event type.
        assertEquals("bizEvent com.bank.transfer {\"amount\":25}", Dynatrace.events.last())
    }
}
