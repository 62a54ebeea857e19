/*
 * Two status strings that mark an outcome as success or failure.
 */
package com.norrefen.bread_mobile_app.okta

class ResultType {
    companion object {
        const val success = "SUCCESS"
        const val failure = "FAILURE"
    }
}
