/*
 * Runs the whole app under DeviceTestRunner, with a local CollectionServer receiving the analytics
 * SDK's uploads, to check how the SDK handles sessions across background and foreground. DartSide
 * sends the Pigeon messages that initialize the SDK and record one screen. Pausing and stopping
 * the activity should then upload the last batch as a .query file tagged with the session id.
 * Resuming after the background time has been moved back past the session timeout should start a
 * new session and count one more app launch. waitFor advances the main looper while it polls,
 * because work the SDK posts there would not otherwise run.
 */
package com.norrefen.breadmobile

import android.os.Looper
import collectionserver.CollectionServer
import com.norrefen.breadmobile.start.DartSide
import com.norrefen.breadmobile.start.DeviceTestRunner
import com.norrefen.breadmobile.start.Tagged
import com.norrefen.breadmobile.start.launch
import com.zalbetia.dxa.DXA
import com.zalbetia.dxa.buildercommon.ZalbetiaDXAImpl
import com.zalbetia.dxa.core.features.FeatureLifecycle
import com.zalbetia.dxa.core.session.SessionTimeDataSource
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.util.Date
import java.util.Properties
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(DeviceTestRunner::class)
// A sandbox of its own (instrumenting the collection server stand-in's package sets it apart): the
// analytics SDK and the process lifecycle are process-wide, so what other tests leave in them (an
// SDK on another application, started activities) would reach this test.
@Config(instrumentedPackages = ["collectionserver"])
class AppLifecycleTest {
    /**
     * Polls done about every 10 ms until it is true or millis have passed, idling 10 ms of the
     * main looper's clock each round; on timeout it returns without failing, so callers assert
     * afterwards, and waitFor(6_000) { false } is a plain six-second wait.
     */
    private fun waitFor(millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    @Test
    fun backgroundSendsTheLastBatchAndAfterTheSessionTimeoutANewSessionStarts() {
        val uploads = Files.createTempDirectory("uploads").toFile()
        // The fetched config has the batch loop wait a minute between passes.
        val config = File.createTempFile("config", ".json").apply {
            // The replace only changes anything if the stub file holds "dst_bufferDuration": 1
            // with exactly that spacing; otherwise the config is served unchanged.
            writeText(File("stubs/collectionserver/config.json").readText().replace("\"dst_bufferDuration\": 1", "\"dst_bufferDuration\": 60"))
        }
        val url = Properties().apply { load(AppLifecycleTest::class.java.getResourceAsStream("/zalbetiaDxa.properties")) }.getProperty("collection_url")
        // The server listens on the port from the properties file's collection_url and writes each
        // upload into the uploads directory.
        val server = CollectionServer(URI(url).port, config, uploads)
        try {
            val activity = launch()
            val dart = DartSide(activity.get().flutterEngine!!)
            fun call(method: String, vararg args: Any?) =
                (dart.message("dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.$method", args.toList()).value as List<*>)[0]
            call("initialize", Tagged(135, listOf(7, 9, 2, "1.0.0", true, true, false)))
            val sdk = DXA.getInstance(RuntimeEnvironment.getApplication()) as ZalbetiaDXAImpl
            // Waits until the SDK has swapped its cached or default config for the fetched one, so
            // the 60-second wait applies.
            waitFor { !sdk.configService.usingCacheOrDefault }
            // The loop's second pass, 5 s after its start (the default config's wait), goes by first:
            // from then on only going to the background sends a batch within the test.
            waitFor(6_000) { false }
            val sessionId = call("getSessionId")
            val now = System.currentTimeMillis()
            // A screen started and ended one second later gives the final batch some content to
            // upload.
            call("startScreen", Tagged(136, listOf("Home", 1, now, false)))
            call("endScreen", Tagged(131, listOf("Home", 1, now + 1000, now + 1000, false)))
            // Captured before going to the background, so the final check counts only the
            // relaunch.
            val launches = FeatureLifecycle.appLaunches

            activity.pause().stop()
            var query: File? = null
            waitFor {
                // Matching sid=<id>& with the trailing & stops a longer session id that shares the
                // prefix from matching.
                query = uploads.listFiles().orEmpty().firstOrNull { it.name.endsWith(".query") && "sid=$sessionId&" in it.readText() }
                query != null
            }
            assertTrue("asset=1_" in query!!.readText())

            // The wall clock the SDK reads can't be moved: the app went to the background longer ago than the timeout.
            val timeout = TimeUnit.MINUTES.toMillis(sdk.configService.currentConfig.daSessionTimeout.toLong())
            // Backdating by the timeout plus one second puts the background start past the session
            // timeout.
            SessionTimeDataSource.putBackground(Date(System.currentTimeMillis() - timeout - 1000))
            activity.start().resume()
            waitFor { call("getSessionId") != sessionId }
            assertNotEquals(sessionId, call("getSessionId"))
            assertEquals(launches + 1, FeatureLifecycle.appLaunches)
        } finally {
            // Runs even when an assertion fails, so the server's port is freed.
            server.stop()
        }
    }
}
