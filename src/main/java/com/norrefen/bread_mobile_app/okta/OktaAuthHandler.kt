/*
 * Runs an Okta IDX sign-in and password-recovery flow for a caller that exchanges plain maps, and
 * also refreshes and revokes tokens by direct HTTP calls to the issuer. initialize reads
 * okta.properties, sets the default OIDC configuration and creates the shared InteractionCodeFlow.
 * authorization then starts and resumes that flow, and the later step methods each pick a
 * remediation from lastRemediationResponse, fill it and proceed through handleProceed into
 * handleResponse. handleResponse either fetches tokens, reports a server message, or names the
 * next screen. Every outcome reaches the caller as Result.success of a map, where resultType tells
 * success from failure. All state lives in this singleton, so initialize must run first and
 * authorization must run before the step methods.
 */
package com.norrefen.bread_mobile_app.okta

import android.content.Context
import android.net.Uri
import android.util.Log
import com.norrefen.breadmobile.authFactorMap
import com.okta.authfoundation.AuthFoundation
import com.okta.authfoundation.client.OAuth2ClientResult
import com.okta.authfoundation.client.OidcConfiguration
import com.okta.authfoundation.credential.Token
import com.okta.idx.kotlin.client.InteractionCodeFlow
import com.okta.idx.kotlin.dto.IdxAuthenticator
import com.okta.idx.kotlin.dto.IdxProfileCapability
import com.okta.idx.kotlin.dto.IdxRecoverCapability
import com.okta.idx.kotlin.dto.IdxRemediation
import com.okta.idx.kotlin.dto.IdxResponse
import java.io.IOException
import java.io.InputStream
import java.util.Properties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

object OktaAuthHandler {

    /**
     * Set by initialize and read by authorization; reading it before initialize throws
     * UninitializedPropertyAccessException, which authorization's RuntimeException catch reports
     * as Catch_Error.
     */
    internal lateinit var redirectURI: String
    /**
     * Holds the latest request map from authorization or validateUsername; handleRemediation reads
     * its identifier, passcode and rememberMe values, so a step can reuse values from an earlier
     * call.
     */
    private var requestJSONObject: JSONObject? = null
    private val job = Job()
    /**
     * Null until initialize succeeds; while it is null every flow?. call yields null, and the when
     * blocks then fall to their else branch and report Unhandled_Error.
     */
    internal var flow: InteractionCodeFlow? = null
    private lateinit var clientId: String
    private lateinit var defaultScope: String
    private lateinit var issuerUrl: String
    /**
     * Latest IDX response from resume or proceed; verify, resend, resetPassword,
     * selectAuthenticator and validateUsername look up their remediation here, so they act on
     * whatever step the server last returned.
     */
    internal var lastRemediationResponse: IdxResponse? = null
    internal val scope = CoroutineScope(Dispatchers.Default + job)

    /**
     * Builds the six-key token map from an SDK Token; isLogin chooses the screen name, true giving
     * Success_Screen and false giving REFRESH_TOKEN. The refresh token is string-interpolated, so
     * an absent one arrives as the text "null".
     */
    private fun decodeNStoreTokens(
        isLogin: Boolean,
        result: Token,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        val mData = HashMap<String, Any?>()
        mData["refreshToken"] = "${result.refreshToken}"
        mData["accessToken"] = result.accessToken
        mData["idToken"] = result.idToken
        mData["expiresIn"] = result.expiresIn
        mData["scope"] = result.scope
        mData["tokenType"] = result.tokenType
        if (isLogin) throwSuccess(callback, "Success_Screen", mData.toMutableMap())
        else throwSuccess(callback, "REFRESH_TOKEN", mData.toMutableMap())
    }

    /**
     * Same output keys as decodeNStoreTokens, but read from the snake_case keys of a token
     * endpoint JSON body; a key the body lacks becomes a null value.
     */
    internal fun decodeNStoreTokensMap(
        isLogin: Boolean,
        result: Map<String, *>,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        val mData = HashMap<String, Any?>()
        mData["refreshToken"] = result["refresh_token"]
        mData["accessToken"] = result["access_token"]
        mData["idToken"] = result["id_token"]
        mData["expiresIn"] = result["expires_in"]
        mData["scope"] = result["scope"]
        mData["tokenType"] = result["token_type"]
        if (isLogin) throwSuccess(callback, "Success_Screen", mData.toMutableMap())
        else throwSuccess(callback, "REFRESH_TOKEN", mData.toMutableMap())
    }

    /**
     * Blocks the calling thread in runBlocking while the flow starts and resumes. With isLoginFlow
     * true, the IDENTIFY remediation is filled from the request and proceeded; otherwise recovery
     * begins from the first recover capability found.
     */
    @Throws(JSONException::class)
    fun authorization(
        isLoginFlow: Boolean,
        request: Map<String, Any>,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        try {
            Log.d("Okta", "Android SDK...Authorization requested.")
            // Copies the request into a JSONObject, which handleRemediation later reads with get.
            requestJSONObject = JSONObject(JSONObject(request).toString())
            runBlocking {
                // start must succeed before resume is called; resume returns the first
                // IdxResponse, which is stored before any branch runs.
                when (val startResult: OAuth2ClientResult<Unit>? = flow?.start(Uri.parse(redirectURI))) {
                    is OAuth2ClientResult.Error -> throwFailure(
                        callback,
                        "Okta_SDK_Error",
                        startResult.exception.toString()
                    )
                    is OAuth2ClientResult.Success -> when (val resumeResult: OAuth2ClientResult<IdxResponse>? =
                        flow?.resume()) {
                        is OAuth2ClientResult.Error -> throwFailure(
                            callback,
                            "Okta_SDK_Error",
                            resumeResult.exception.toString()
                        )
                        is OAuth2ClientResult.Success -> {
                            val response = resumeResult.result
                            lastRemediationResponse = response
                            if (isLoginFlow) {
                                // If the response has no IDENTIFY remediation, the caller gets the
                                // first server message or No_Remediation_Error.
                                response.remediations[IdxRemediation.Type.IDENTIFY]
                                    ?.let { handleRemediation(it, callback) }
                                    ?: noRemediationOrMessageHandle(response, callback)
                            } else {
                                // Password recovery starts from the recover capability of an authenticator
                                (response.authenticators.flatMap { it.capabilities }
                                    .firstOrNull { it is IdxRecoverCapability } as? IdxRecoverCapability)
                                    ?.let { handleProceed(it.remediation, callback) }
                                    ?: noRemediationOrMessageHandle(response, callback)
                            }
                        }
                        else -> throwFailure(callback, "Unhandled_Error")
                    }
                    else -> throwFailure(callback, "Unhandled_Error")
                }
            }
        } catch (e: RuntimeException) {
            // Only RuntimeExceptions are caught here; the message is "Exception" followed directly
            // by the exception text, with no separator.
            throwFailure(callback, "Catch_Error", "Exception" + e.message)
        }
    }

    /**
     * Follows the first EMAIL authenticator to its profile capability and reads "email"; a miss at
     * any step gives "".
     */
    private fun getEmail(response: IdxResponse?): String {
        val emailAuthenticator =
            response?.authenticators?.firstOrNull { it.type == IdxAuthenticator.Kind.EMAIL }
        val capability =
            emailAuthenticator?.capabilities?.firstOrNull { it is IdxProfileCapability } as? IdxProfileCapability
        val email = capability?.profile?.get("email")
        Log.d("Okta", "Display Email::$email")

        return email ?: ""
    }

    /**
     * Same lookup as getEmail, for the first PHONE authenticator and its "phoneNumber" profile
     * entry.
     */
    private fun getPhoneNumber(response: IdxResponse?): String {
        val phoneAuthenticator =
            response?.authenticators?.firstOrNull { it.type == IdxAuthenticator.Kind.PHONE }
        val capability =
            phoneAuthenticator?.capabilities?.firstOrNull { it is IdxProfileCapability } as? IdxProfileCapability
        val phone = capability?.profile?.get("phoneNumber")
        Log.d("Okta", "Display Phone::$phone")
        return phone ?: ""
    }

    /**
     * Exchanges the ISSUE remediation's interaction code for tokens and reports them as a login,
     * so a success reaches the caller as Success_Screen with the token map.
     */
    private suspend fun handleFetchTokens(
        response: IdxResponse,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        try {
            val finalRemediation =
                response.remediations[IdxRemediation.Type.ISSUE] ?: return
            when (val result: OAuth2ClientResult<Token>? =
                flow?.exchangeInteractionCodeForTokens(
                    finalRemediation
                )) {
                is OAuth2ClientResult.Error -> throwFailure(
                    callback,
                    "Okta_SDK_Error",
                    result.exception.toString()
                )
                is OAuth2ClientResult.Success -> {
                    decodeNStoreTokens(true, result.result, callback)
                }
                else -> {
                    throwFailure(callback, "Unhandled_Error")
                }
            }
        } catch (e: Exception) {
            throwFailure(callback, "Catch_Error", "${e.message}")
        }
    }

    /**
     * The single point where a remediation is sent. The new response is stored before
     * handleResponse runs, because the screen it names tells the caller which step method to call
     * next, and that method reads the stored response.
     */
    internal suspend fun handleProceed(
        remediation: IdxRemediation,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        try {
            when (val result: OAuth2ClientResult<IdxResponse>? =
                flow?.proceed(remediation)) {
                is OAuth2ClientResult.Error -> throwFailure(
                    callback,
                    "Okta_SDK_Error",
                    result.exception.toString()
                )
                is OAuth2ClientResult.Success -> {
                    lastRemediationResponse = result.result
                    handleResponse(result.result, remediation, callback)
                }
                else -> {
                    throwFailure(callback, "Unhandled_Error")
                }
            }
        } catch (e: Exception) {
            throwFailure(callback, "Catch_Error", "${e.message}")
        }
    }

    /**
     * Fills identifier, passcode and rememberMe from requestJSONObject, then proceeds.
     */
    internal suspend fun handleRemediation(
        remediation: IdxRemediation,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        try {
            // With a safe-call assignment the right side is evaluated only when the field exists,
            // so get, which throws JSONException for a missing key, only needs keys for fields
            // this remediation has. A thrown JSONException is reported as Catch_Error.
            remediation["identifier"]?.value =
                requestJSONObject?.get("identifier")
            remediation["credentials.passcode"]?.value =
                requestJSONObject?.get("passcode")
            remediation["rememberMe"]?.value =
                requestJSONObject?.get("rememberMe")
            handleProceed(remediation, callback)
        } catch (e: Exception) {
            throwFailure(callback, "Catch_Error", "${e.message}")
        }
    }

    // Maps an IDX response to the next screen, or to an error for the caller
    internal suspend fun handleResponse(
        response: IdxResponse,
        currentRemediation: IdxRemediation,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        // Checks run in a fixed priority: login success, then server messages, then an empty
        // remediation list, then the type of the first remediation, then select remediations at
        // any position, then a resend step. As a last resort, the first remediation is filled from
        // the stored request and proceeded, which loops back here.
        try {
            if (response.isLoginSuccessful) handleFetchTokens(response, callback)
            else if (response.messages.isNotEmpty()) response.messages.messages.first()
                .let { messages ->
                    throwFailure(
                        callback,
                        messages.localizationKey ?: "Okta_SDK_Error",
                        messages.message
                    )
                } else if (response.remediations.isEmpty()) noRemediationOrMessageHandle(
                response,
                callback
            )
            else if (response.remediations.first().type == IdxRemediation.Type.IDENTIFY_RECOVERY)
                // Asks the caller for a username, which validateUsername then submits.
                throwSuccess(callback, "VALIDATE_USERNAME")
            else if (response.remediations.first().type == IdxRemediation.Type.RESET_AUTHENTICATOR) {
                // Reads messages from the first visible field nested in the first visible field of
                // the reset form. Messages become a failure whose key is the first message's key
                // and whose text joins all messages with ", "; no messages means RESET_PASSWORD,
                // answered by resetPassword.
                response.remediations[IdxRemediation.Type.RESET_AUTHENTICATOR]
                    ?.form?.visibleFields?.first()?.form?.visibleFields?.first()?.messages.let { messages ->
                        if (messages?.isNotEmpty() == true)
                            throwFailure(
                                callback,
                                messages.messages.first().localizationKey!!,
                                messages.messages.joinToString { it.message }
                            )
                        else throwSuccess(callback, "RESET_PASSWORD")
                    }
            } else if (response.remediations.first().type == IdxRemediation.Type.CHALLENGE_AUTHENTICATOR) {
                // A message on the passcode field, for example a rejected code, becomes a failure.
                // Otherwise the caller goes to Code_Screen and answers with verify.
                response.remediations[IdxRemediation.Type.CHALLENGE_AUTHENTICATOR]
                    ?.get("credentials.passcode")?.messages.let { messages ->
                        (if (messages?.isNotEmpty() == true) throwFailure(
                            callback,
                            messages.messages.first().localizationKey ?: "Okta_SDK_Error",
                            messages.messages.first().message
                        ) else throwSuccess(callback, "Code_Screen"))
                    }
            } else if (response.remediations.firstOrNull { it.type == IdxRemediation.Type.SELECT_AUTHENTICATOR_AUTHENTICATE } != null)
                // Sends the phone number and email from the response's authenticator profiles,
                // each "" if absent, so the screen can show them.
                throwSuccess(
                    callback,
                    "Select_Authentication_Screen",
                    "",
                    phoneNumber = getPhoneNumber(response),
                    email = getEmail(response)
                )
            else if (response.remediations.firstOrNull { it.type == IdxRemediation.Type.SELECT_AUTHENTICATOR_ENROLL } != null)
                // The enrolment case reaches the same screen with empty phone and email fields.
                throwSuccess(
                    callback,
                    "Select_Authentication_Screen",
                )
            else if (currentRemediation.type == IdxRemediation.Type.RESEND_CHALLENGE) throwSuccess(
                callback,
                "RESEND_OTP"
            )
            else response.remediations.firstOrNull()
                ?.let { handleRemediation(it, callback) }
        } catch (e: Exception) {
            throwFailure(callback, "Catch_Error", "${e.message}")
        }
    }

    /**
     * A missing okta.properties resource yields an empty Properties. initialize then finds no
     * keys, and assigning a missing value to its non-null properties makes it report false.
     */
    @Throws(IOException::class)
    private fun loadOktaProperties(): Properties {
        val properties = Properties()
        val inputStream: InputStream? =
            OktaAuthHandler::class.java.getResourceAsStream("/okta.properties")

        if (inputStream != null) {
            // use closes the stream even when load throws; that IOException propagates through
            // initialize, whose catch only takes RuntimeException.
            inputStream.use { properties.load(it) }
        }
        return properties
    }

    /**
     * A null response, or one with no messages, gives No_Remediation_Error; otherwise only the
     * first message is reported, with Okta_SDK_Error when it has no localization key.
     */
    internal fun noRemediationOrMessageHandle(
        response: IdxResponse?,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        if (response?.messages?.isNotEmpty() == true) response.messages.messages.first()
            .let { messages ->
                throwFailure(
                    callback,
                    messages.localizationKey ?: "Okta_SDK_Error",
                    messages.message
                )
            } else throwFailure(callback, "No_Remediation_Error")
    }

    /**
     * Failures are also delivered as Result.success; callers must check resultType, which is
     * FAILURE here, rather than the Result state.
     */
    internal fun throwFailure(
        callback: (Result<Map<String, Any>>) -> Unit,
        errorType: Any,
        message: Any = "Something went wrong. Please try again later"
    ) {
        Result.success(
            mapOf(
                "resultType" to "FAILURE",
                "errorType" to errorType,
                "message" to message
            )
        ).run(callback)
    }

    /**
     * The map always carries all five keys, so tokens, phoneNumber and email are "" when a screen
     * has nothing to send.
     */
    internal fun throwSuccess(
        callback: (Result<Map<String, Any>>) -> Unit,
        screenName: String,
        tokenMap: Any = "",
        phoneNumber: String = "",
        email: String = ""
    ) {
        Result.success(
            mapOf(
                "screenName" to screenName,
                "resultType" to "SUCCESS",
                "tokens" to tokenMap,
                "phoneNumber" to phoneNumber,
                "email" to email
            )
        ).run(callback)
    }

    /**
     * Picks property keys by suffix: backendEnvironment "dev" reads client_id_dev,
     * default_scope_dev, issuer_dev and sign_in_redirect_uri_dev, while "" reads the _prod keys.
     * Any RuntimeException reports false to the callback instead of throwing.
     */
    @Throws(IOException::class)
    fun initialize(
        backendEnvironment: String,
        mContext: Context,
        callback: (Result<Boolean>) -> Unit
    ){
        try {
            Log.d("Okta", "Initializing Android SDK...")
            val properties = loadOktaProperties()
            AuthFoundation.initializeAndroidContext(mContext)
            Log.d("Okta", "EnvironmentConfig:$backendEnvironment")
            if (backendEnvironment != "") {
                clientId = properties.getProperty("client_id_$backendEnvironment")
                defaultScope = properties.getProperty("default_scope_$backendEnvironment")
                issuerUrl = properties.getProperty("issuer_$backendEnvironment")
                redirectURI = properties.getProperty("sign_in_redirect_uri_$backendEnvironment")
            } else {
                clientId = properties.getProperty("client_id_prod")
                defaultScope = properties.getProperty("default_scope_prod")
                issuerUrl = properties.getProperty("issuer_prod")
                redirectURI = properties.getProperty("sign_in_redirect_uri_prod")
            }
            val config = OidcConfiguration(clientId, defaultScope, issuerUrl)
            // The default configuration is set before the flow is built, and the flow is
            // constructed with no arguments of its own.
            OidcConfiguration.default = config
            Log.d("Okta", "Initializing Android SDK...Success")
            flow = InteractionCodeFlow()
            Result.success(true).run(callback)
        } catch (e: RuntimeException) {
            Log.d("Okta", "Initializing Android SDK...Failed.")
            Result.success(false).run(callback)
        }
    }

    /**
     * Posts a refresh-token grant straight to the issuer's token endpoint instead of using the
     * flow, so it needs only initialize. An issuer path /oauth2/default gives the path
     * /oauth2/default/v1/token. The callback runs later on an OkHttp thread, not on the caller's
     * thread.
     */
    fun refreshTokens(
        token: String,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        val uriBuilder = Uri.Builder()

        val mainURI = Uri.parse(issuerUrl)

        uriBuilder.scheme(mainURI.scheme)
        uriBuilder.encodedAuthority(mainURI.encodedAuthority)
        uriBuilder.encodedPath(mainURI.encodedPath)
        uriBuilder.appendEncodedPath("v1/token")

        val url: String = uriBuilder.build().toString()

        val httpClient = OkHttpClient()
        // client_id, refresh_token and grant_type travel in the POST's form body.
        val formOfRequest: RequestBody = FormBody.Builder().add("client_id", clientId)
            .add("refresh_token", token).add("grant_type", "refresh_token").build()
        val newRequest = Request.Builder().url(url)
            .header("Content-Type", "application/x-www-form-urlencoded").post(formOfRequest).build()
        val clientCall = httpClient.newCall(newRequest)
        clientCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                throwFailure(callback, "Catch_Error", "${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so it is kept as a string for both the success
                // and the error branch.
                val responseBody = response.body?.string()
                if (response.isSuccessful && responseBody != null) {
                    try {
                        // A 2xx JSON body is flattened by toMap and reported as REFRESH_TOKEN.
                        decodeNStoreTokensMap(false, JSONObject(responseBody).toMap(), callback)
                    } catch (e: JSONException) {
                        throwFailure(callback, "Catch_Error", "${e.message}")
                    }
                } else {
                    // A non-2xx reply, or one with no body, reports the raw body text, which is
                    // "null" when the body is absent.
                    throwFailure(callback, "Okta_SDK_Error", "$responseBody")
                }
            }
        })
    }
    /**
     * Proceeds the RESEND_CHALLENGE remediation of the last response. handleResponse reports
     * RESEND_OTP only if none of its earlier checks match the new response.
     */
    fun resend(callback: (Result<Map<String, Any>>) -> Unit) {
        try {
            runBlocking {
                lastRemediationResponse?.remediations?.get(IdxRemediation.Type.RESEND_CHALLENGE)
                    ?.let { handleProceed(it, callback) }
                    ?: noRemediationOrMessageHandle(lastRemediationResponse, callback)
            }
        } catch (e: Exception) {
            throwFailure(callback, "Catch_Error", "${e.message}")
        }
    }

    /**
     * Puts request["passcode"] into the reset form's passcode field and proceeds. A missing key
     * sets the field to null.
     */
    fun resetPassword(
        request: Map<String, Any>,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        try {
            runBlocking {
                lastRemediationResponse?.remediations?.get(IdxRemediation.Type.RESET_AUTHENTICATOR)
                    ?.let { remediation ->
                        remediation["credentials.passcode"]?.value = request["passcode"]
                        handleProceed(remediation, callback)
                    }
                    ?: noRemediationOrMessageHandle(lastRemediationResponse, callback)
            }
        } catch (e: Exception) {
            Log.d("Okta", "ResetPassword failed: ${e.message}")
            throwFailure(callback, "Catch_Error", "${e.message}")
        }
    }

    /**
     * Uses the same URL building as refreshTokens, with v1/revoke appended to the issuer path; the
     * result also arrives on an OkHttp thread.
     */
    fun revokeAccess(token: String, callback: (Result<Map<String, Any>>) -> Unit) {
        Log.d("Okta", "Revoking access... token provided.")

        val uriBuilder = Uri.Builder()

        val mainURI = Uri.parse(issuerUrl)

        uriBuilder.scheme(mainURI.scheme)
        uriBuilder.encodedAuthority(mainURI.encodedAuthority)
        uriBuilder.encodedPath(mainURI.encodedPath)
        uriBuilder.appendEncodedPath("v1/revoke")

        val url: String = uriBuilder.build().toString()

        val httpClient = OkHttpClient()
        // The token goes in the form body. Any 2xx reply counts as success, and any other reply
        // reports its HTTP status code.
        val formOfRequest: RequestBody = FormBody.Builder().add("client_id", clientId).add("token", token).build()
        val newRequest = Request.Builder().url(url)
            .header("Content-Type", "application/x-www-form-urlencoded").post(formOfRequest).build()
        val clientCall = httpClient.newCall(newRequest)
        clientCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                throwFailure(callback, "Catch_Error", "${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // Only the status code is needed, so the body is closed first; isSuccessful reads
                // the code, not the body.
                response.close()
                // Success here carries just resultType, unlike throwSuccess maps.
                if (response.isSuccessful) Result.success(mapOf<String, Any>("resultType" to "SUCCESS")).run(callback)
                else throwFailure(callback, "Okta_SDK_Error", "${response.code}")
            }
        })
    }

    /**
     * Uses the first select remediation in the last response, whether for authentication or
     * enrolment, and sets the option matching the requested factor before proceeding.
     */
    fun selectAuthenticator(
        selectedAuthenticator: String,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        try {
            runBlocking {
                val remediation = lastRemediationResponse?.remediations?.firstOrNull {
                    it.type == IdxRemediation.Type.SELECT_AUTHENTICATOR_AUTHENTICATE ||
                        it.type == IdxRemediation.Type.SELECT_AUTHENTICATOR_ENROLL
                }
                val authenticatorField = remediation?.get("authenticator")
                // authFactorMap turns the Dart side's "email"/"phone" into the option's authenticator
                // kind. With no match, no remediation is proceeded and the first message or
                // No_Remediation_Error is reported.
                val option = authenticatorField?.options
                    ?.firstOrNull { it.authenticator?.type == authFactorMap[selectedAuthenticator] }
                if (remediation != null && authenticatorField != null && option != null) {
                    // The selected option must be set on the field before proceeding, since
                    // proceed submits the remediation as filled.
                    authenticatorField.selectedOption = option
                    handleProceed(remediation, callback)
                } else noRemediationOrMessageHandle(lastRemediationResponse, callback)
            }
        } catch (e: RuntimeException) {
            Log.d("Okta", "Android SDK...Select Authenticator Error")
            throwFailure(callback, "Catch_Error", "${e.message}")
        }
    }

    /**
     * Recursively turns nested JSONObjects into maps and JSON null into Kotlin null; JSONArray
     * values stay as JSONArray. Example: {"a":{"b":null}} becomes {a={b=null}}.
     */
    @Throws(JSONException::class)
    fun JSONObject.toMap(): Map<String, *> = keys().asSequence().associateWith {
        when (val value = get(it)) {
            is JSONObject -> value.toMap()
            JSONObject.NULL -> null
            else -> value
        }
    }

    /**
     * Replaces requestJSONObject with this request before proceeding, so handleRemediation fills
     * the recovery form's identifier from the new values rather than from the login request.
     */
    fun validateUsername(
        request: Map<String, Any>,
        callback: (Result<Map<String, Any>>) -> Unit
    ) {
        try {
            requestJSONObject = JSONObject(JSONObject(request).toString())
            runBlocking {
                lastRemediationResponse?.remediations?.get(IdxRemediation.Type.IDENTIFY_RECOVERY)
                    ?.let { handleRemediation(it, callback) }
                    ?: noRemediationOrMessageHandle(lastRemediationResponse, callback)
            }
        } catch (e: Exception) {
            Log.d("Okta", "ValidateUsername failed: ${e.message}")
            throwFailure(callback, "Catch_Error", "${e.message}")
        }
    }

    /**
     * Puts the code into the challenge remediation's passcode field and proceeds; a missing
     * challenge remediation reports the first message or No_Remediation_Error.
     */
    fun verify(code: String, callback: (Result<Map<String, Any>>) -> Unit) {
        try {
            runBlocking {
                lastRemediationResponse?.remediations?.get(IdxRemediation.Type.CHALLENGE_AUTHENTICATOR)
                    ?.let { remediation ->
                        remediation["credentials.passcode"]?.value = code
                        handleProceed(remediation, callback)
                    }
                    ?: noRemediationOrMessageHandle(lastRemediationResponse, callback)
            }
        } catch (e: Exception) {
            Log.d("Okta", "Android SDK...Select Authenticator Error")
            throwFailure(callback, "Catch_Error", "${e.message}")
        }
    }
}
