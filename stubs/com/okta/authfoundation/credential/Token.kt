// Stand-in for the sign-in SDK (not served by any registry here): the tokens a sign-in gives.
package com.okta.authfoundation.credential

class Token(
    val tokenType: String,
    val expiresIn: Int,
    val accessToken: String,
    val scope: String?,
    val refreshToken: String?,
    val idToken: String?,
)
