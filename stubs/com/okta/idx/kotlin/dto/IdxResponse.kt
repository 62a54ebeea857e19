// Stand-in for the sign-in SDK (not served by any registry here): one answer of the sign-in
// flow, with its next steps (remediations), the user's authenticators and its messages.
package com.okta.idx.kotlin.dto

class IdxResponse(
    remediations: List<IdxRemediation>,
    authenticators: List<IdxAuthenticator> = emptyList(),
    current: IdxAuthenticator? = null,
    messages: List<IdxMessage> = emptyList(),
    val isLoginSuccessful: Boolean = false,
) {
    val remediations = IdxRemediationCollection(remediations)
    val authenticators = IdxAuthenticatorCollection(authenticators, current)
    val messages = IdxMessageCollection(messages)
}

class IdxRemediationCollection(remediations: List<IdxRemediation>) : List<IdxRemediation> by remediations {
    operator fun get(type: IdxRemediation.Type): IdxRemediation? = firstOrNull { it.type == type }
}

class IdxAuthenticatorCollection(authenticators: List<IdxAuthenticator>, val current: IdxAuthenticator?) :
    List<IdxAuthenticator> by authenticators

class IdxMessageCollection(val messages: List<IdxMessage>) : List<IdxMessage> by messages

class IdxMessage(val message: String, val localizationKey: String?)
