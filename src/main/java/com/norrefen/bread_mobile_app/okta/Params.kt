/*
 * Request parameter names, kept as compile-time constants so every caller uses one spelling.
 */
package com.norrefen.bread_mobile_app.okta

class Params {
    companion object {
        const val clientId = "client_id"
        const val refreshToken = "refresh_token"
        const val token = "token"
        const val grantType = "grant_type"
    }
}
