/*
 * Drives OktaServiceApi over its dev.flutter.pigeon channels the way the Dart side does: it
 * encodes an argument list with the API's codec, hands it to a fresh engine's DartExecutor and
 * decodes the one-element reply list. Each test first calls initialize for an environment, then
 * walks a sign-in, recovery or token flow. Users and sent passcodes live in InMemoryDirectory,
 * which is shared across tests, and the tests read the sent codes to answer verify. For refresh
 * and revoke, MockWebServer is bound to the dev issuer's host and port, so the real HTTP calls get
 * the queued responses in order. Failures come back as ordinary maps with resultType FAILURE, an
 * errorType and a message.
 */
package com.norrefen.bread_mobile_app.okta

import android.app.Application
import com.okta.idx.kotlin.client.InMemoryDirectory
import io.flutter.embedding.engine.FlutterEngine
import java.net.InetAddress
import java.util.Properties
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.OktaServiceApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OktaServiceApiTest {
    private lateinit var engine: FlutterEngine
    /**
     * Read once per test instance; the tests look up a sent passcode in it by the phone number or
     * email it went to.
     */
    private val sent = InMemoryDirectory.sentPasscodes
    /**
     * Credentials that match the user seeded in setUp; tests build variants with plus, which
     * replaces a key's value, such as an unknown identifier or the new passcode.
     */
    private val login = mapOf("identifier" to "ada", "passcode" to "secret-1", "rememberMe" to false)

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // A new engine for each test, so the handler setUp registers on its messenger does not
        // carry over from an earlier test.
        engine = FlutterEngine(context)
        // As MainActivity.configureFlutterEngine sets it up.
        OktaServiceApi.setUp(engine.dartExecutor.binaryMessenger, OktaServiceImp(context))
        // Re-seeding each test puts the passcode back to secret-1, which the recovery test changes
        // to secret-2 on the shared directory.
        InMemoryDirectory.users["ada"] = InMemoryDirectory.User("secret-1", "ada@example.com", "+15550100")
    }

    /** Sends the arguments on the method's channel as the Dart side does; returns the reply's value. */
    private fun call(method: String, vararg args: Any?): Any? {
        // The reply may be posted asynchronously; the latch makes the test wait for it, and after
        // five seconds the assertion fails rather than hanging.
        val done = CountDownLatch(1)
        var reply: List<*>? = null
        engine.dartExecutor.handleMessageFromDart(
            "dev.flutter.pigeon.bread_mobile_app.OktaServiceApi.$method",
            OktaServiceApi.codec.encodeMessage(args.toList()),
        ) { reply = OktaServiceApi.codec.decodeMessage(it) as List<*>; done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // Element 0 of the decoded reply list holds the method's returned value.
        return reply!![0]
    }

    /**
     * Reads screenName from a map reply; a reply that is not a map throws ClassCastException.
     */
    private fun screen(method: String, vararg args: Any?) = (call(method, *args) as Map<*, *>)["screenName"]

    private fun failure(errorType: String, message: String) =
        mapOf("resultType" to "FAILURE", "errorType" to errorType, "message" to message)

    @Test
    fun initializeReadsTheEnvironmentsSettings() {
        // qa answers false and dev true, so every other test initializes with dev before its flow.
        assertEquals(false, call("initialize", "qa"))
        assertEquals(true, call("initialize", "dev"))
    }

    @Test
    fun loginWithPasscodeGivesTokens() {
        call("initialize", "dev")
        // An unknown identifier fails with unknown.user before any authenticator step.
        assertEquals(
            failure("unknown.user", "There is no account with that username."),
            call("authorization", true, login + ("identifier" to "bob")),
        )
        // Sign-in (true) with matching credentials moves on to choosing an authenticator, and the
        // reply carries the user's email and phone number for that screen.
        val select = call("authorization", true, login) as Map<*, *>
        assertEquals("Select_Authentication_Screen", select["screenName"])
        assertEquals("ada@example.com", select["email"])
        assertEquals("+15550100", select["phoneNumber"])
        assertEquals("Code_Screen", screen("selectAuthenticator", "phone"))
        // Clearing sent before resend means the code verified below can only have come from the
        // resend.
        sent.clear()
        assertEquals("Code_Screen", screen("resend"))
        // A wrong code fails without ending the flow, so the right code can still be verified
        // next.
        assertEquals(failure("invalid.passcode", "Invalid code. Try again."), call("verify", "wrong"))
        val success = call("verify", sent["+15550100"]) as Map<*, *>
        assertEquals("Success_Screen", success["screenName"])
        val tokens = success["tokens"] as Map<*, *>
        assertEquals("openid profile offline_access", tokens["scope"])
        assertEquals("Bearer", tokens["tokenType"])
        assertEquals(3600, tokens["expiresIn"])
        // The access token must be a string and the refresh token must be a different value.
        assertTrue(tokens["accessToken"] is String && tokens["refreshToken"] != tokens["accessToken"])
    }

    @Test
    fun recoveryResetsThePassword() {
        call("initialize", "dev")
        // Passing false with an empty map starts recovery instead of sign-in.
        assertEquals("VALIDATE_USERNAME", screen("authorization", false, emptyMap<String, Any>()))
        assertEquals(
            failure("unknown.user", "There is no account with that username."),
            call("validateUsername", mapOf("identifier" to "bob")),
        )
        assertEquals("Select_Authentication_Screen", screen("validateUsername", mapOf("identifier" to "ada")))
        assertEquals("Code_Screen", screen("selectAuthenticator", "email"))
        // In recovery, verifying the code sent to the email leads to RESET_PASSWORD rather than to
        // success.
        assertEquals("RESET_PASSWORD", screen("verify", sent["ada@example.com"]))
        assertEquals("Success_Screen", screen("resetPassword", mapOf("passcode" to "secret-2")))
        // After the reset the old passcode fails with incorrect.password, and the same credentials
        // with the new one pass.
        assertEquals(failure("incorrect.password", "Password is incorrect."), call("authorization", true, login))
        assertEquals(
            "Select_Authentication_Screen",
            screen("authorization", true, login + ("passcode" to "secret-2")),
        )
    }

    @Test
    fun refreshAndRevokeCallTheIssuer() {
        // The issuer is read from the okta.properties resource that OktaAuthHandler's class loads,
        // so the server binds where initialize("dev") will send its requests.
        val issuer = Properties().apply { load(OktaAuthHandler::class.java.getResourceAsStream("/okta.properties")) }
            .getProperty("issuer_dev").toHttpUrl()
        // use stops the server when the block ends, even if an assertion fails.
        MockWebServer().use { server ->
            server.start(InetAddress.getByName(issuer.host), issuer.port)
            // Responses are served in enqueue order: refresh success, revoke success, refresh 400,
            // revoke 401, then a 200 whose body is not JSON.
            server.enqueue(MockResponse().setBody(
                """{"access_token":"a2","refresh_token":"r2","id_token":"i2","token_type":"Bearer","expires_in":3600,"scope":"openid"}"""))
            server.enqueue(MockResponse())
            server.enqueue(MockResponse().setResponseCode(400).setBody("""{"error":"invalid_grant"}"""))
            server.enqueue(MockResponse().setResponseCode(401))
            server.enqueue(MockResponse().setBody("<html>"))
            call("initialize", "dev")

            val tokens = mapOf("refreshToken" to "r2", "accessToken" to "a2", "idToken" to "i2",
                "expiresIn" to 3600, "scope" to "openid", "tokenType" to "Bearer")
            // A successful refresh reply has screen REFRESH_TOKEN, the token JSON under camelCase
            // keys, and empty phone number and email.
            assertEquals(mapOf("screenName" to "REFRESH_TOKEN", "resultType" to "SUCCESS", "tokens" to tokens,
                "phoneNumber" to "", "email" to ""), call("refreshTokens", "r1"))
            val refresh = server.takeRequest()
            assertEquals("POST", refresh.method)
            assertEquals("/oauth2/default/v1/token", refresh.path)
            // The refresh is a form POST of the client id, the refresh token passed in and the
            // refresh_token grant type, in that order.
            assertEquals("client_id=bread-mobile-dev&refresh_token=r1&grant_type=refresh_token", refresh.body.readUtf8())

            assertEquals(mapOf("resultType" to "SUCCESS"), call("revokeAccess", "a2"))
            val revoke = server.takeRequest()
            assertEquals("/oauth2/default/v1/revoke", revoke.path)
            assertEquals("client_id=bread-mobile-dev&token=a2", revoke.body.readUtf8())

            // A refresh that is not 2xx puts the response body in the message, while the rejected
            // revoke gives only the status code.
            assertEquals(failure("Okta_SDK_Error", """{"error":"invalid_grant"}"""), call("refreshTokens", "r2"))
            assertEquals(failure("Okta_SDK_Error", "401"), call("revokeAccess", "a2"))
            // A successful answer whose body is not JSON is a failure, not a call left unanswered.
            assertEquals("Catch_Error", (call("refreshTokens", "r2") as Map<*, *>)["errorType"])
        }
    }

    @Test
    fun refreshCallbackFailsOnABodyThatIsNotJson() {
        var result: Any? = null
        val request = Request.Builder().url("http://localhost/v1/token").build()
        // Feeds a built 200 response straight to the callback, so the JSON parse failure is tested
        // without a server; newCall only creates a Call object and sends nothing.
        RefreshTokensCallback { result = it }.onResponse(OkHttpClient().newCall(request), Response.Builder()
            .request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").body("<html>".toResponseBody()).build())
        // The callback receives a successful Kotlin Result whose value is a FAILURE map, not a
        // failed Result.
        assertEquals("FAILURE", ((result as Result<*>).getOrNull() as Map<*, *>)["resultType"])
    }

    @Test
    fun resendWithNoResendCapabilityAnswers() {
        call("initialize", "dev")
        // At VALIDATE_USERNAME the flow has no resend step, so resendCoroutine must still call
        // back, here with No_Remediation_Error.
        assertEquals("VALIDATE_USERNAME", screen("authorization", false, emptyMap<String, Any>()))
        var result: Any? = null
        resendCoroutine { result = it }
        assertEquals(Result.success(failure("No_Remediation_Error", "Something went wrong. Please try again later")), result)
    }
}
