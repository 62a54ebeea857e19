// Stand-in for the sign-in SDK (not served by any registry here): a way the user proves who
// they are, and what can be done with it.
package com.okta.idx.kotlin.dto

class IdxAuthenticator(val type: Kind, val capabilities: List<Capability>) {
    /**
     * The SDK's Kind has more kinds, such as APP.
     */
    enum class Kind { PASSWORD, EMAIL, PHONE }

    interface Capability
}

class IdxRecoverCapability(val remediation: IdxRemediation) : IdxAuthenticator.Capability

class IdxResendCapability(val remediation: IdxRemediation) : IdxAuthenticator.Capability

class IdxProfileCapability(val profile: Map<String, String>) : IdxAuthenticator.Capability
