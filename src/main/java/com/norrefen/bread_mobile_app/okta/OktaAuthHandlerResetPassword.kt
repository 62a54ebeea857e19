/*
 * Fills the reset-authenticator remediation from OktaAuthHandler's last stored response with a
 * passcode and a revoke-sessions value taken from the passcodes map, then proceeds with it through
 * OktaAuthHandler.handleProceed. If there is no stored response, no remediations, or no reset
 * remediation, the result is passed to noRemediationOrMessageHandle instead.
 */
package com.norrefen.bread_mobile_app.okta

import com.okta.idx.kotlin.dto.IdxRemediation
import kotlinx.coroutines.launch

internal class OktaAuthHandlerResetPassword(
    private val passcodes: Map<String, Any?>,
    private val onResult: (Any?) -> Unit
) {
    suspend fun run() {
        // The coroutine runs on the shared scope and is joined, so run suspends until it finishes,
        // and return@launch leaves only the coroutine.
        OktaAuthHandler.scope.launch {
            val currentResponse = OktaAuthHandler.lastRemediationResponse
            if (currentResponse == null) {
                OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, onResult)
                return@launch
            }

            val remediations = currentResponse.remediations ?: run {
                OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, onResult)
                return@launch
            }

            val remediation = remediations[IdxRemediation.Type.RESET_AUTHENTICATOR] ?: run {
                OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, onResult)
                return@launch
            }

            val passcode: IdxRemediation.Form.Field? = remediation["credentials.passcode"]
            // A key missing from passcodes yields null, and a field absent from the form skips the
            // assignment.
            passcode?.value = passcodes["passcode"]

            val revokeSessions: IdxRemediation.Form.Field? = remediation["credentials.revokeSessions"]
            revokeSessions?.value = passcodes["revokeSessions"]

            OktaAuthHandler.handleProceed(remediation, onResult)
        }.join()
    }
}
