/*
 * Tests the token path end to end. A protection service is bound inside Robolectric, a
 * ProtectionServer runs on the host and port from imperva.properties, and ImpervaServiceApi is
 * reached through a Flutter engine message. Results arrive only when the main looper is idled, so
 * every wait goes through await.
 */
package com.norrefen.bread_mobile_app.imperva

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import com.welrorel.protection.android.Protection
import com.welrorel.protection.android.ipc.ProtectionService
import com.welrorel.protection.server.ProtectionServer
import io.flutter.embedding.engine.FlutterEngine
import java.net.InetAddress
import java.net.URL
import java.time.Duration
import java.util.Properties
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ImpervaServiceApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImpervaServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept so that stopServer can free the port after each test.
     */
    private var server: ProtectionServer? = null

    /** The address in imperva.properties, read as ImpervaServiceImp reads it: the stand-in listens there. */
    private val host = URL(Properties().apply { ImpervaServiceTest::class.java.getResourceAsStream("/imperva.properties").use(::load) }.getProperty("host"))

    @Before
    fun registerService() {
        // Under Robolectric, binding connects only to a registered binder, so this service's
        // onBind result is registered for its component name.
        val service = Robolectric.buildService(ProtectionService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ProtectionService::class.java), service.onBind(null))
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun startServer(lifetimeMillis: Long = 60_000) = ProtectionServer(host.port, lifetimeMillis).also { server = it }

    /** Runs the main looper, where ProtectionService answers, until a result is put in the queue. */
    private fun await(start: (LinkedBlockingQueue<Any>) -> Unit): Any {
        val results = LinkedBlockingQueue<Any>()
        start(results)
        // 500 rounds of idling plus a 10 ms poll give about five seconds before the test fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            results.poll(10, MILLISECONDS)?.let { return it }
        }
        throw AssertionError("no result")
    }

    /**
     * The success and failure callbacks both add to the queue, so a failure is returned as its
     * exception; Runnable::run delivers them inline.
     */
    private fun tokenOf(protection: Protection) = await { protection.getToken(it::add, it::add, Runnable::run) }

    /** Calls getToken as the Dart side does and decodes the reply list. */
    private fun callGetToken(): List<*> {
        val engine = FlutterEngine(app)
        ImpervaServiceApi.setUp(engine.dartExecutor.binaryMessenger, ImpervaServiceImp(app))
        return await { replies ->
            engine.dartExecutor.handleMessageFromDart(
                "dev.flutter.pigeon.bread_mobile_app.ImpervaServiceApi.getToken",
                ImpervaServiceApi.codec.encodeMessage(listOf<Any?>()),
            ) { replies.add(ImpervaServiceApi.codec.decodeMessage(it)) }
        } as List<*>
    }

    @Test
    fun apiGivesTokenIssuedByServer() {
        val server = startServer()
        val reply = callGetToken()
        assertEquals(listOf(server.lastIssued), reply)
    }

    @Test
    fun unreachableOrRefusingServerGivesNetworkFailureAsApiError() {
        // No server has been started, so the call cannot connect; the code slot carries the
        // exception's simple class name.
        assertEquals("NetworkFailureException", callGetToken()[0])
        MockWebServer().use { refusing ->
            refusing.enqueue(MockResponse().setResponseCode(503))
            // A server on the same address that answers 503 must give the same error code as no
            // server at all.
            refusing.start(InetAddress.getByName(host.host), host.port)
            assertEquals("NetworkFailureException", callGetToken()[0])
        }
    }

    @Test
    fun expiredTokenIsFetchedAgain() {
        val server = startServer(lifetimeMillis = 60_000)
        val protection = Protection.protection(app, host)
        val first = tokenOf(protection)
        // Advances the looper clock to 1 ms past the token lifetime of 60 000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60_001))
        val second = await { results ->
            Thread {
                while (results.isEmpty()) {
                    runCatching { protection.blockingGetToken() }.getOrNull()?.takeIf { it != first }?.let(results::add)
                }
            }.start()
        }
        assertNotEquals(first, second)
        assertEquals(server.lastIssued, second)
    }
}
