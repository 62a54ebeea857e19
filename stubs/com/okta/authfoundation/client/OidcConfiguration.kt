// Stand-in for the sign-in SDK (not served by any registry here): the client's settings; the
// flow reads `default`.
package com.okta.authfoundation.client

class OidcConfiguration(val clientId: String, val defaultScope: String, val issuer: String) {
    companion object {
        var default: OidcConfiguration? = null
    }
}
