/*
 * Drives the Flutter plugin end to end under Robolectric. A host activity registers the generated
 * plugins on its engine. A local CollectionServer listens on the port of collection_url from the
 * test resources, serves a per-test copy of the stub config and saves uploads into a temp folder.
 * Tests send pigeon messages as Dart would, or start native activities, and then poll the SDK's
 * repositories, its screen data or the upload folder until the expected records appear. setUp
 * installs the app's crash handler before start builds the SDK, and tearDown stops the SDK before
 * the server and then restores the handler.
 */
package com.zalbetia.zalbetia_dxa

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.BatteryManager
import android.os.Looper
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import collectionserver.CollectionServer
import com.norrefen.breadmobile.FormActivity
import com.norrefen.breadmobile.NativeActivity
import com.zalbetia.dxa.DXA
import com.zalbetia.dxa.buildercommon.ZalbetiaDXAImpl
import com.zalbetia.dxa.common.entity.DXACollection
import com.zalbetia.dxa.common.entity.Image
import com.zalbetia.dxa.common.entity.Performance
import com.zalbetia.dxa.common.enums.CustomerConsentType
import com.zalbetia.dxa.common.enums.DeviceUnderStress
import com.zalbetia.dxa.common.enums.FormTrackingType
import com.zalbetia.dxa.common.internal.models.Customer
import com.zalbetia.dxa.common.internal.models.DXAConfig
import com.zalbetia.dxa.common.internal.models.Multiplatform
import com.zalbetia.dxa.common.internal.models.Screen
import com.zalbetia.dxa.data.crypto.encryptor.EncryptorAesImpl
import com.zalbetia.dxa.data.crypto.key.SessionKeyMemoryStore
import com.zalbetia.zalbetia_dxa.Messages.LiveConfigurationFromInitializePigeon
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.Properties
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZalbetiaDxaPluginTest {
    /**
     * Registers the generated plugins on its engine, so the plugin answers on its pigeon channels.
     */
    class HostActivity : FlutterFragmentActivity() {
        override fun configureFlutterEngine(flutterEngine: FlutterEngine) =
            GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

    private lateinit var server: CollectionServer
    private lateinit var uploads: File
    /**
     * This is a per-test copy of the stub config, so a test may edit what the server hands out
     * without touching the stub.
     */
    private lateinit var config: File
    private lateinit var engine: FlutterEngine
    /**
     * Set by the app's crash handler, from whatever thread the crash reaches it on.
     */
    private val handedOn = AtomicReference<Throwable>()
    /**
     * Read when the test instance is made, before setUp replaces it, and put back in tearDown.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        // The app's own crash handler, which the SDK's hands crashes on to.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> handedOn.set(error) }
        uploads = Files.createTempDirectory("uploads").toFile()
        // The server takes its port from collection_url in the properties resource, and the
        // uploads tests below find their files in its folder.
        server = CollectionServer(
            URI(Properties().apply { load(ZalbetiaDxaPluginTest::class.java.getResourceAsStream("/zalbetiaDxa.properties")) }
                .getProperty("collection_url")).port,
            File.createTempFile("config", ".json").also { config = it; File("stubs/collectionserver/config.json").copyTo(it, true) },
            uploads,
        )
        start()
    }

    /** Starts the app with a new SDK, as a new process would. */
    private fun start() {
        // Clears DXA's cached SDK through reflection, so the next getInstance builds a fresh one
        // with no state from earlier tests in this JVM.
        DXA::class.java.getDeclaredField("cachedSdk").apply { isAccessible = true }.set(DXA, null)
        // setup takes the host through create, start and resume, and its engine carries every
        // pigeon call that follows.
        engine = Robolectric.buildActivity(HostActivity::class.java).setup().get().flutterEngine!!
    }

    private fun stop() {
        sdk.stopSdk()
        // Runs what stopSdk posted to the main thread before the server goes or the SDK is
        // rebuilt.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        stop()
        server.stop()
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
    }

    /** Sends a pigeon message as Dart does and waits for its reply: [value] or [code, message, details]. */
    private fun call(method: String, vararg args: Any?): List<Any?> {
        // The pigeon codec encodes the argument list and decodes the reply, as the Dart side does.
        val codec = Messages.ZalbetiaDxaNativeApiPigeon.getCodec()
        val reply = AtomicReference<ByteBuffer>()
        // The channel name is the API's prefix plus the method name, and the reply comes through
        // the callback, possibly later, so call polls for it.
        engine.dartExecutor.handleMessageFromDart(
            "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.$method",
            codec.encodeMessage(arrayListOf(*args))
        ) { reply.set(it) }
        waitFor { reply.get() != null }
        @Suppress("UNCHECKED_CAST")
        return codec.decodeMessage(reply.get()) as List<Any?>
    }

    private fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        // Gives up silently at the deadline; callers assert after waiting, so a timeout shows as a
        // failed assertion.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            // The main looper's clock moves on with the wait, so delays on the main thread end.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            // A real sleep lets work on other threads move on between looper steps.
            Thread.sleep(10)
        }
    }

    /**
     * Looked up on every use, so after start it returns the newly built SDK.
     */
    private val sdk get() = DXA.getInstance(RuntimeEnvironment.getApplication()) as ZalbetiaDXAImpl

    /**
     * In the consent test, consents 2 is the value that makes the config's user consents
     * ANALYTICS_AND_RECORDING.
     */
    private fun initialize(consents: Long = 2): LiveConfigurationFromInitializePigeon {
        val session = Messages.SessionMessagePigeon.Builder().setAccount(7).setProperty(9).setConsents(consents)
            .setVersion("1.0.0").setCrashReporterEnabled(true).setMobileDataEnabled(true).setEnhancedLogs(false)
            .build()
        // The reply list holds only the live configuration the plugin returns.
        return call("initialize", session)[0] as LiveConfigurationFromInitializePigeon
    }

    /** Waits for the SDK's writes on this screen and returns the types stored. */
    private fun stored(screenId: Long, expected: String): List<String> {
        var types = emptyList<String>()
        waitFor {
            types = runBlocking { sdk.collectionRepository.getAllByScreenId(screenId).data.orEmpty().map(DXACollection::t) }
            // Stops at the first snapshot that holds the expected type, so other types not yet
            // written may be missing from the result.
            expected in types
        }
        return types
    }

    /** Whether the screen got all these types (looked for often: records are soon uploaded and cleared). */
    private fun seen(screenId: Long, vararg types: String): Boolean {
        val seen = mutableSetOf<String>()
        waitFor {
            // Keeps the union of every snapshot, so a type counts even if its record was uploaded
            // and cleared before the final poll.
            seen.addAll(runBlocking { sdk.collectionRepository.getAllByScreenId(screenId).data.orEmpty().map(DXACollection::t) })
            seen.containsAll(types.toList())
        }
        // Checked once more, since waitFor also returns on timeout.
        return seen.containsAll(types.toList())
    }

    private fun startScreen(id: Long, name: String) = call(
        "startScreen",
        Messages.StartScreenMessagePigeon.Builder().setScreenId(id).setScreenName(name)
            .setStartTime(System.currentTimeMillis()).setIsBackground(false).build()
    )

    private fun endScreen(id: Long, name: String) = call(
        "endScreen",
        Messages.EndScreenMessagePigeon.Builder().setScreenId(id).setScreenName(name)
            .setEndTime(System.currentTimeMillis()).setScreenRecordingEndTime(System.currentTimeMillis())
            .setIsBackground(false).build()
    )

    @Test
    fun initializeFetchesTheConfigAndCreatesASession() {
        val live = initialize()
        // The plugin reports the native SDK's own version in the reply.
        assertEquals(sdk.sdkVersion(), live.nativeSDKVersion)
        assertTrue(sdk.coreSdk.running)
        // The reply carries the stored config; the one fetched from the server's config file (its
        // masking colour) follows.
        waitFor { sdk.configService.currentConfig.mMaskingColor?.and(0xFFFFFF) == 0xFF00FF }
        // Only the RGB bits are compared, so the colour's alpha does not matter.
        assertEquals(0xFF00FF, sdk.configService.currentConfig.mMaskingColor?.and(0xFFFFFF))
        assertEquals(sdk.sessionId, call("getSessionId")[0])
        // At the next start the reply carries the config fetched (and stored) before.
        stop()
        start()
        // The reply gives the masking colour as a hex string of its RGB part.
        assertEquals("#FF00FF", initialize().maskingColor)
    }

    @Test
    fun touchEventsAreRecorded() {
        initialize()
        startScreen(2, "Touch")
        val detail = Messages.TouchDetailNativeClassPigeon.Builder().setX(10).setY(20).setCf(1).build()
        // Three events with t 0, 1 and 2, 10 ms apart in o, each with one touch detail.
        val events = (0L..2L).map {
            Messages.TouchEventNativeClassPigeon.Builder().setO(it * 10).setT(it).setD(listOf(detail)).build()
        }
        // A void call replies with a single null.
        assertEquals(listOf(null), call("sendTouchEvents", events))
        val types = stored(2, "tE")
        // The three events are stored as the three types tB, tM and tE on screen 2.
        assertTrue(types.containsAll(listOf("tB", "tM", "tE")))
    }

    @Test
    fun goalsAndDimensionsAreRecorded() {
        initialize()
        startScreen(3, "Goals")
        call("sendGoal", Messages.GoalMessagePigeon.Builder().setGoal("paid").setValue(12.5).build())
        call("sendDimensionWithString", Messages.DimensionStringMessagePigeon.Builder().setDimensionName("plan").setValue("gold").build())
        call("sendDimensionWithNumber", Messages.DimensionNumberMessagePigeon.Builder().setDimensionName("count").setValue(3.0).build())
        call("sendDimensionWithNumber", Messages.DimensionNumberMessagePigeon.Builder().setDimensionName("rate").setValue(0.5).build())
        call("sendDimensionWithBool", Messages.DimensionBoolMessagePigeon.Builder().setDimensionName("vip").setValue(true).build())
        // stored returns as soon as the goal is there, so the test first waits for all four
        // dimensions: one string, two numbers and one bool.
        waitFor { stored(3, "goal").count { it == "dimension" } == 4 }
        val types = stored(3, "goal")
        assertEquals(1, types.count { it == "goal" })
        assertEquals(4, types.count { it == "dimension" })
    }

    @Test
    fun sessionIdWebViewParametersAndSessionUrl() {
        initialize()
        val sessionId = call("getSessionId")[0] as String
        assertTrue(sessionId.isNotEmpty())
        // The web view parameters begin with the session id, followed by the lead id.
        assertTrue((call("getWebViewProperties")[0] as String).startsWith("da_sid=$sessionId&da_lid="))
        // The session URL ends with the property id 9 and the session id.
        assertEquals("https://portal.example/Sessions/View/di-9-$sessionId", call("getSessionUrl")[0])
    }

    @Test
    fun screenshotsAndPlaceholdersAreSaved() {
        initialize()
        startScreen(4, "Card")
        // A 40 by 80 PNG; the builder is reused, so the same screenshot goes out once as an image
        // and once as a placeholder.
        val screenshot = Messages.ScreenshotMessagePigeon.Builder().setScreenId(4).setScreenName("Card")
            .setStartFocusTime(System.currentTimeMillis()).setScreenshotData(png())
        assertEquals(listOf(null), call("saveScreenshot", screenshot.setIsPlaceholder(false).build()))
        var images = 0
        // The real screenshot becomes one image record of screen 4.
        waitFor { images = runBlocking { sdk.featureSessionReplay.imageRepository.getByScreenId(4).data.orEmpty().size }; images == 1 }
        assertEquals(1, images)
        call("saveScreenshot", screenshot.setIsPlaceholder(true).build())
        // The placeholder is recorded as a collection of type placeholder.
        assertTrue("placeholder" in stored(4, "placeholder"))
    }

    @Test
    fun aScreenshotOfAScreenNotStartedIsNotSaved() {
        initialize()
        val screenshot = Messages.ScreenshotMessagePigeon.Builder().setScreenId(40).setScreenName("Unknown")
            .setStartFocusTime(System.currentTimeMillis()).setScreenshotData(png()).setIsPlaceholder(false).build()
        // The call still succeeds, but screen 40 was never started, so no image is kept for it.
        assertEquals(listOf(null), call("saveScreenshot", screenshot))
        assertTrue(runBlocking { sdk.featureSessionReplay.imageRepository.getByScreenId(40).data!!.isEmpty() })
    }

    private fun png() = ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** Named screens that are known are disabled under their own names, not the activity's. */
    @Test
    fun recordingIsDisabledForTheNamedKnownScreen() {
        initialize()
        startScreen(41, "Secret")
        startScreen(42, "Hidden")
        sdk.disableRecordingOnThisScreen("Secret")
        sdk.disableAnalyticsAndRecordingOnThisScreen("Hidden")
        // Each name asked about was started as its own screen, and both report recording off: one
        // by disabling recording only and one by disabling analytics too.
        assertEquals(listOf(false, false), listOf("Secret", "Hidden").map(sdk.validateScreenConsents::acceptRecordingForScreen))
    }

    @Test
    fun consentsAndDisabledScreensStopAnalytics() {
        initialize(consents = 0)
        startScreen(5, "Private")
        // With consents 0, this goal is not recorded.
        call("sendGoal", Messages.GoalMessagePigeon.Builder().setGoal("hidden").build())
        call("setConsents", 2L)
        // The change is waited for in the config before the next goal is sent, since that goal
        // would otherwise race it.
        waitFor { sdk.configService.currentConfig.userConsents == CustomerConsentType.ANALYTICS_AND_RECORDING }
        call("sendGoal", Messages.GoalMessagePigeon.Builder().setGoal("shown").build())
        assertEquals(1, stored(5, "goal").count { it == "goal" })
        sdk.disableAnalyticsAndRecordingOnThisScreen("Private")
        call("sendGoal", Messages.GoalMessagePigeon.Builder().setGoal("hidden").build())
        // Gives a goal recorded despite the disabled screen time to be written, since stored would
        // return at once on the earlier goal.
        Thread.sleep(300)
        assertEquals(1, stored(5, "goal").count { it == "goal" })
    }

    @Test
    fun errorsAndCrashesAreRecorded() {
        initialize()
        startScreen(6, "Pay")
        // The 503 becomes an httperror record and the message becomes an applicationError record.
        call("sendHttpError", 503L)
        call("sendError", "boom")
        val types = stored(6, "applicationError")
        assertTrue("httperror" in stored(6, "httperror"))
        assertTrue("applicationError" in types)
        val crash = IllegalStateException("crash")
        // Raised through the thread's handler as an uncaught crash would be; the SDK records it on
        // screen 6 and then hands the same exception to the handler set in setUp.
        Thread.currentThread().uncaughtExceptionHandler!!.uncaughtException(Thread.currentThread(), crash)
        assertTrue("crash" in stored(6, "crash"))
        waitFor { handedOn.get() != null }
        assertEquals(crash, handedOn.get())
    }

    @Test
    fun endedScreensAreUploadedToTheServer() {
        initialize()
        val sessionId = call("getSessionId")[0] as String
        // startScreen replies with a single null, and the screen's start is recorded as sE.
        assertEquals(listOf(null), startScreen(7, "Upload"))
        assertTrue("sE" in stored(7, "sE"))
        endScreen(7, "Upload")
        // The screen's zip is uploaded once the screen ends, under this session's id, with an
        // asset name starting with the screen id.
        val zip = uploaded("sid=$sessionId&", "asset=7_")
        assertTrue(zip.length() > 0)
    }

    @Test
    fun screensLeftByAnEarlierRunAreUploadedAtTheNextStart() {
        initialize()
        val sessionId = call("getSessionId")[0] as String
        startScreen(8, "Left")
        stop()
        // Screen 8 was never ended, so the new SDK uploads it after initialize, still under the
        // old session's id.
        start()
        initialize()
        assertTrue(uploaded("sid=$sessionId&", "asset=8_").length() > 0)
    }

    /** Waits for an upload whose query has all the parts, and returns its zip. */
    private fun uploaded(vararg parts: String): File {
        var query: File? = null
        waitFor(20) {
            // The server keeps each upload as a query file and a zip with the same base name, and
            // the match is made on the query's text.
            query = uploads.listFiles().orEmpty().firstOrNull { file ->
                file.name.endsWith(".query") && parts.all { it in file.readText() }
            }
            query != null
        }
        // Throws if no upload matched within 20 seconds.
        return File(uploads, query!!.nameWithoutExtension + ".zip")
    }

    @Test
    fun nativeActivityAndFragmentScreensAreTracked() {
        initialize()
        val controller = Robolectric.buildActivity(NativeActivity::class.java).setup()
        // The activity's screen is named NATIVEACTIVITY and its fragment's screen CardFragment,
        // and both must be registered before the checks.
        waitFor { sdk.screenInfoDataSource.get("NATIVEACTIVITY") != null && sdk.screenInfoDataSource.get("CardFragment") != null }
        val activity = sdk.screenInfoDataSource.get("NATIVEACTIVITY")!!
        val fragment = sdk.screenInfoDataSource.get("CardFragment")!!
        // The fragment's screen points at the activity's screen as its parent.
        assertEquals(activity.id, fragment.parent)
        assertTrue("sE" in stored(activity.id, "sE"))
        assertTrue("sE" in stored(fragment.id, "sE"))
        controller.pause()
        // Left: the activity's screen is paused, and the fragment's (the last screen) ended and sent.
        waitFor { sdk.screenInfoDataSource.get(activity.id)?.state == Lifecycle.Event.ON_PAUSE }
        assertEquals(Lifecycle.Event.ON_PAUSE, sdk.screenInfoDataSource.get(activity.id)?.state)
        assertTrue(uploaded("asset=${fragment.id}_").length() > 0)
    }

    /** The device's part: its battery level (a device with no battery report counts as low). */
    private fun battery(percent: Int) = RuntimeEnvironment.getApplication().sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100)
    )

    /** Starts a native (not Flutter) session, as a native host does, and shows the app's form screen. */
    private fun nativeFormScreen(): Pair<ActivityController<FormActivity>, Screen> {
        // Account 7 and property 9 match those the plugin tests use, which the screenshot key
        // below relies on.
        val started = sdk.initialize(DXAConfig(Customer(7, 9), CustomerConsentType.ANALYTICS_AND_RECORDING), Multiplatform())
        // Waiting on isCompleted lets the start finish before the activity shows.
        waitFor { started.isCompleted }
        // The config fetched from the server (with its masking colour) is awaited.
        waitFor { sdk.configService.currentConfig.mMaskingColor?.and(0xFFFFFF) == 0xFF00FF }
        // FormActivity is the host app's form screen, with the list and field the tests touch.
        val controller = Robolectric.buildActivity(FormActivity::class.java).setup()
        waitFor { sdk.screenInfoDataSource.get("FORMACTIVITY") != null }
        val screen = sdk.screenInfoDataSource.get("FORMACTIVITY")!!
        // The user acts once the screen's start is recorded (its touch and scroll flows are collected by then).
        seen(screen.id, "sE")
        return controller to screen
    }

    @Test
    fun touchesAndListScrollsOnANativeScreenAreRecorded() {
        val (controller, screen) = nativeFormScreen()
        // Touches go through the window's callback as the system would deliver them, all at x 50,
        // with the down time fixed at 0.
        fun touch(action: Int, time: Long, y: Float) =
            controller.get().window.callback.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 50f, y, 0))
        // A tap at y 440: down, then up 80 ms later.
        touch(MotionEvent.ACTION_DOWN, 0, 440f)
        touch(MotionEvent.ACTION_UP, 80, 440f)
        assertTrue(seen(screen.id, "tB", "tE"))
        // A drag up the list: the list scrolls.
        touch(MotionEvent.ACTION_DOWN, 1000, 300f)
        (1..6).forEach { touch(MotionEvent.ACTION_MOVE, 1000 + it * 250L, 300f - it * 40) }
        // The drag went from y 300 through six moves 250 ms apart, each 40 px higher, to this up
        // at y 60.
        touch(MotionEvent.ACTION_UP, 2800, 60f)
        assertTrue(controller.get().list.computeVerticalScrollOffset() > 0)
        assertTrue(seen(screen.id, "tM"))
        controller.pause()
        assertTrue(seen(screen.id, "scroll"))
    }

    @Test
    fun aNativeFormIsRecordedWithAFieldError() {
        // The host app picks the forms to track (all of them here) before its screen shows.
        val forms = sdk.featureScreen.featureFormAnalytics
        // Tracking all forms, with no list of names, must start before nativeFormScreen shows the
        // screen.
        forms.startTracking(FormTrackingType.ALL, emptyList())
        val (controller, screen) = nativeFormScreen()
        // The form screen's three fields must be mapped before a field is filled and an error is
        // sent for it.
        waitFor { forms.fieldViewMap[screen.name]?.size == 3 }
        controller.get().field.setText("12")
        forms.sendFormError("too short", controller.get().field)
        // The form, its view, the field's view and both error records must all have been seen.
        assertTrue(seen(screen.id, "form-meta", "form-view", "field-view", "form-view-error", "field-view-error"))
    }

    /** The device's part: the activity's window draws a frame. */
    private fun drawFrame(activity: Activity) = activity.window.decorView.viewTreeObserver.dispatchOnDraw()

    /** Waits for a native screenshot of the screen and returns it, decrypted. */
    private fun screenshot(screen: Screen): Bitmap? {
        var image: Image? = null
        waitFor {
            // Waits until the file at the image's path and name has content.
            image = runBlocking { sdk.featureSessionReplay.imageRepository.getByScreenId(screen.id).data.orEmpty().firstOrNull() }
            image?.let { File(it.path, it.name).length() > 0 } == true
        }
        val session = sdk.sessionDataSource.get()
        // The session key comes from the session and lead ids, with the account and property ids 7
        // and 9 as strings.
        val key = SessionKeyMemoryStore().get(session.sessionId, session.leadId, "7", "9")
        // The file is decrypted with AES under that key before decoding, and null is returned when
        // no image appeared.
        val bytes = EncryptorAesImpl().decrypt(File(image?.path ?: return null, image!!.name).readBytes(), key)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // so that drawing (the masks) changes pixels
    fun nativeScreenshotsAreMaskedAndAMaskedScreenGetsThePlaceholder() {
        // Adds dst_screenMasking with CardFragment at the start of the config's JSON object; this
        // copy is the one the server hands out.
        config.writeText(config.readText().replaceFirst("{", "{\"dst_screenMasking\": [\"CardFragment\"],"))
        // The battery is sent as a sticky broadcast with a scale of 100, so the level is a
        // percentage; 90 leaves the device unstressed, so real screenshots are taken.
        battery(90)
        val (controller, screen) = nativeFormScreen()
        drawFrame(controller.get())
        val field = controller.get().field
        // The field's position in its window, in pixels.
        val at = IntArray(2).also(field::getLocationInWindow)
        val image = screenshot(screen)!!
        // The screenshot may be scaled: with an image half as wide as the root view, a field
        // centre at (200, 400) is read at pixel (100, 200).
        val scale = image.width.toFloat() / field.rootView.width
        // Edit texts are masked by default, in the config's masking colour (lossy WEBP: its high bits).
        val pixel = image.getPixel(((at[0] + field.width / 2) * scale).toInt(), ((at[1] + field.height / 2) * scale).toInt())
        assertEquals(0xF000F0, pixel and 0xF0F0F0)
        // The config masks the fragment's screen: its screenshot is the placeholder.
        controller.pause()
        // A new NativeActivity brings up CardFragment, which the edited config masks.
        val masked = Robolectric.buildActivity(NativeActivity::class.java).setup().get()
        waitFor { sdk.screenInfoDataSource.get("CardFragment") != null }
        drawFrame(masked)
        // A frame is drawn so that a capture happens, and for this masked screen the capture is a
        // placeholder record.
        assertTrue(seen(sdk.screenInfoDataSource.get("CardFragment")!!.id, "placeholder"))
    }

    @Test
    fun aStressedDeviceGetsThePlaceholderWithItsReason() {
        // A battery level of 5 puts the device under stress before the session starts, which shows
        // as LOW_BATTERY_LEVEL below.
        battery(5)
        val (controller, screen) = nativeFormScreen()
        // The stressed sample is recorded with its reason, and the screenshot is the placeholder.
        var performance: Performance? = null
        waitFor {
            // Takes the first collection whose data is a Performance sample.
            performance = runBlocking { sdk.collectionRepository.getAllByScreenId(screen.id).data.orEmpty() }
                .firstNotNullOfOrNull { it.d as? Performance }
            performance != null
        }
        // The sample's s field holds the key of the stress reason.
        assertEquals(DeviceUnderStress.LOW_BATTERY_LEVEL.key, performance?.s)
        drawFrame(controller.get())
        assertTrue(seen(screen.id, "placeholder"))
    }

    @Test
    fun aLibrarysFragmentLeavesNoPreResumedScreen() {
        initialize()
        val controller = Robolectric.buildActivity(NativeActivity::class.java).setup()
        waitFor { sdk.screenInfoDataSource.get("NATIVEACTIVITY") != null }
        val activity = sdk.screenInfoDataSource.get("NATIVEACTIVITY")!!
        // A fragment from outside the app's package starts and resumes: it is not tracked.
        controller.get().supportFragmentManager.beginTransaction().add(Fragment(), "library").commitNow()
        // The added fragment is a plain androidx Fragment from outside the app's package,
        // committed at once with the tag library, so none of the activity's pre-resumed screens
        // may carry its simple name, Fragment.
        assertTrue(sdk.screenInfoDataSource.getPreResumedScreens(activity.id).none { it.name == "Fragment" })
    }
}
