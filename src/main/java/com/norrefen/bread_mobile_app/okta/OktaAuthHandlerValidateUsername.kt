/*
 * Passes the first remediation of the last stored response to OktaAuthHandler.handleRemediation
 * and reports through a typed Result callback. Unlike the other handlers, it runs directly in the
 * caller's coroutine rather than launching on the shared scope.
 */
package com.norrefen.bread_mobile_app.okta

internal class OktaAuthHandlerValidateUsername(
    private val onResult: (Result<Map<String, Any>>) -> Unit
) {
    suspend fun run() {
        val currentResponse = OktaAuthHandler.lastRemediationResponse
        if (currentResponse == null) {
            OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, onResult)
            return
        }

        val remediations = currentResponse.remediations ?: run {
            OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, onResult)
            return
        }

        // An empty remediation collection also ends up here.
        val remediation = remediations.firstOrNull() ?: run {
            OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, onResult)
            return
        }

        OktaAuthHandler.handleRemediation(remediation, onResult)
    }
}
