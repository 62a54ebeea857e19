/*
 * Map keys under which token fields such as the access, refresh and ID tokens and the expiry are
 * stored.
 */
package com.norrefen.bread_mobile_app.okta

class TokenKeys {
    companion object {
        const val accessTokenKey = "accessToken"
        const val  refreshTokenKey = "refreshToken"
        const val  idToken = "idToken"
        const val  tokenType = "tokenType"
        const val  expiresIn = "expiresIn"
        const val  scope = "scope"
    }
}
