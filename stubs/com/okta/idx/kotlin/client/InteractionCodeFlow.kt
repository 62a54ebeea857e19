// Stand-in for the sign-in SDK's interaction code flow (a sign-in service, not rebuilt and not
// served by any registry here). It plays the sign-in server in memory: a user of InMemoryDirectory
// identifies with username and password, selects email or phone, and answers the one-time
// passcode "sent" there (kept in InMemoryDirectory.sentPasscodes and logged, as the user's mail or
// text message); or recovers the password with the same challenge and sets a new one. Success gives
// new random tokens. A run's users: -Dokta.users=NAME:PASSWORD:EMAIL:PHONE,...
package com.okta.idx.kotlin.client

import android.net.Uri
import android.util.Log
import com.okta.authfoundation.client.OAuth2ClientResult
import com.okta.authfoundation.client.OidcConfiguration
import com.okta.authfoundation.credential.Token
import com.okta.idx.kotlin.dto.IdxAuthenticator
import com.okta.idx.kotlin.dto.IdxAuthenticator.Kind
import com.okta.idx.kotlin.dto.IdxMessage
import com.okta.idx.kotlin.dto.IdxProfileCapability
import com.okta.idx.kotlin.dto.IdxRecoverCapability
import com.okta.idx.kotlin.dto.IdxRemediation
import com.okta.idx.kotlin.dto.IdxRemediation.Form.Field
import com.okta.idx.kotlin.dto.IdxRemediation.Type
import com.okta.idx.kotlin.dto.IdxResendCapability
import com.okta.idx.kotlin.dto.IdxResponse
import java.util.UUID

/** The sign-in server's users, and the last passcode sent to each email address or phone number. */
object InMemoryDirectory {
    class User(var password: String, val email: String, val phoneNumber: String)

    val users = System.getProperty("okta.users").orEmpty().split(",").filter { it.isNotBlank() }
        .associateTo(mutableMapOf()) { it.split(":").let { (name, password, email, phone) -> name to User(password, email, phone) } }
    val sentPasscodes = mutableMapOf<String, String>()
}

class InteractionCodeFlow {
    private val configuration = OidcConfiguration.default
    private var started = false
    private var recovering = false
    private var user: InMemoryDirectory.User? = null
    private var factor: IdxAuthenticator? = null
    private var passcode: String? = null

    /**
     * The redirectUri is ignored; the SDK's start sends it to the sign-in server to open a new
     * interaction.
     */
    suspend fun start(redirectUri: Uri): OAuth2ClientResult<Unit> {
        if (configuration == null) return OAuth2ClientResult.Error(IllegalStateException("No OidcConfiguration.default"))
        started = true
        recovering = false
        user = null
        return OAuth2ClientResult.Success(Unit)
    }

    /**
     * Always answers with the identify step, whatever step was reached; the SDK's resume asks the
     * server for the flow's current state.
     */
    suspend fun resume(): OAuth2ClientResult<IdxResponse> =
        if (started) OAuth2ClientResult.Success(identifyStep()) else OAuth2ClientResult.Error(IllegalStateException("Not started"))

    suspend fun proceed(remediation: IdxRemediation): OAuth2ClientResult<IdxResponse> = OAuth2ClientResult.Success(
        when (remediation.type) {
            Type.IDENTIFY -> {
                val found = InMemoryDirectory.users[remediation["identifier"]?.value]
                if (found == null) identifyStep(unknownUser)
                else if (found.password != remediation["credentials.passcode"]?.value) {
                    identifyStep(IdxMessage("Password is incorrect.", "incorrect.password"))
                } else selectStep(found)
            }
            Type.RECOVER -> {
                recovering = true
                IdxResponse(listOf(IdxRemediation(Type.IDENTIFY_RECOVERY, Field("identifier"))))
            }
            Type.IDENTIFY_RECOVERY -> InMemoryDirectory.users[remediation["identifier"]?.value]?.let { selectStep(it) }
                ?: IdxResponse(listOf(remediation), messages = listOf(unknownUser))
            Type.SELECT_AUTHENTICATOR_AUTHENTICATE -> {
                factor = remediation["authenticator"]?.selectedOption?.authenticator
                    ?: return OAuth2ClientResult.Error(IllegalArgumentException("No authenticator selected"))
                sendPasscode()
            }
            Type.RESEND_CHALLENGE -> sendPasscode()
            // A code never expires here; the sign-in server's one-time codes do.
            Type.CHALLENGE_AUTHENTICATOR -> if (passcode == null || remediation["credentials.passcode"]?.value != passcode) {
                challengeStep(IdxMessage("Invalid code. Try again.", "invalid.passcode"))
            } else if (recovering) {
                passcode = null
                IdxResponse(listOf(IdxRemediation(Type.RESET_AUTHENTICATOR, credentials())))
            } else issueStep()
            Type.RESET_AUTHENTICATOR -> {
                // Any new password is taken as given; the sign-in server checks it against the
                // password policy.
                user!!.password = remediation["credentials.passcode"]?.value.toString()
                issueStep()
            }
            else -> return OAuth2ClientResult.Error(IllegalArgumentException("Cannot proceed with ${remediation.type}"))
        }
    )

    suspend fun exchangeInteractionCodeForTokens(remediation: IdxRemediation): OAuth2ClientResult<Token> =
        if (remediation.type != Type.ISSUE || user == null) OAuth2ClientResult.Error(IllegalStateException("Not signed in"))
        else OAuth2ClientResult.Success(Token("Bearer", 3600, random(), configuration?.defaultScope, random(), random()))

    private val unknownUser = IdxMessage("There is no account with that username.", "unknown.user")

    private fun random() = UUID.randomUUID().toString()

    private fun credentials(vararg messages: IdxMessage) =
        Field("credentials", form = IdxRemediation.Form(listOf(Field("passcode", messages = messages.toList()))))

    private fun identifyStep(vararg messages: IdxMessage): IdxResponse {
        val password = IdxAuthenticator(Kind.PASSWORD, listOf(IdxRecoverCapability(IdxRemediation(Type.RECOVER))))
        return IdxResponse(
            listOf(IdxRemediation(Type.IDENTIFY, Field("identifier"), credentials(), Field("rememberMe"))),
            listOf(password), password, messages.toList(),
        )
    }

    private fun selectStep(found: InMemoryDirectory.User): IdxResponse {
        user = found
        val email = IdxAuthenticator(Kind.EMAIL, listOf(IdxProfileCapability(mapOf("email" to found.email))))
        val phone = IdxAuthenticator(Kind.PHONE, listOf(IdxProfileCapability(mapOf("phoneNumber" to found.phoneNumber))))
        val options = listOf(Field(null, "Email", authenticator = email), Field(null, "Phone", authenticator = phone))
        return IdxResponse(
            listOf(IdxRemediation(Type.SELECT_AUTHENTICATOR_AUTHENTICATE, Field("authenticator", options = options))),
            listOf(email, phone),
        )
    }

    private fun sendPasscode(): IdxResponse {
        passcode = (100000..999999).random().toString()
        val profile = factor!!.capabilities.filterIsInstance<IdxProfileCapability>().first().profile
        InMemoryDirectory.sentPasscodes[profile.values.first()] = passcode!!
        Log.i("InMemoryDirectory", "One-time code sent to ${profile.values.first()}: $passcode")
        return challengeStep()
    }

    private fun challengeStep(vararg messages: IdxMessage): IdxResponse {
        val resend = IdxRemediation(Type.RESEND_CHALLENGE)
        val current = IdxAuthenticator(factor!!.type, factor!!.capabilities + IdxResendCapability(resend))
        return IdxResponse(
            listOf(IdxRemediation(Type.CHALLENGE_AUTHENTICATOR, credentials(*messages)), resend),
            listOf(current), current,
        )
    }

    private fun issueStep() = IdxResponse(listOf(IdxRemediation(Type.ISSUE)), isLoginSuccessful = true)
}
