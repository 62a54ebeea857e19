/*
 * Relative endpoint paths for token refresh and revocation, as constants.
 */
package com.norrefen.bread_mobile_app.okta

class Paths {
    companion object {
        const val refreshPath = "v1/token"
        const val revokePath = "v1/revoke"
    }
}
