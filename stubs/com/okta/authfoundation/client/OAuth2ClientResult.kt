// Stand-in for the sign-in SDK (not served by any registry here): the outcome of a call.
package com.okta.authfoundation.client

sealed class OAuth2ClientResult<T> {
    class Error<T>(val exception: Exception) : OAuth2ClientResult<T>()

    class Success<T>(val result: T) : OAuth2ClientResult<T>()
}
