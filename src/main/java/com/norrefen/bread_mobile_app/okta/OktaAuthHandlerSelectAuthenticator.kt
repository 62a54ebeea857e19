/*
 * Selects an authenticator on the select-authenticator-authenticate remediation of the last stored
 * response and proceeds with it through OktaAuthHandler.handleProceed. The work runs on
 * Dispatchers.Default inside a coroutine launched on the shared scope. That coroutine is joined,
 * so run returns only after proceeding or after a missing step has been handed to
 * noRemediationOrMessageHandle.
 */
package com.norrefen.bread_mobile_app.okta

import android.util.Log
import com.okta.idx.kotlin.dto.IdxRemediation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class OktaAuthHandlerSelectAuthenticator(
    private val authenticatorType: String,
    private val onResult: (Any?) -> Unit
) {
    suspend fun run() {
        OktaAuthHandler.scope.launch {
            withContext(Dispatchers.Default) {
                Log.d("Okta", "Android SDK...Select Authenticator Started")
                val currentResponse = OktaAuthHandler.lastRemediationResponse
                if (currentResponse == null) {
                    OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, onResult)
                    return@withContext
                }

                val remediations = currentResponse.remediations ?: run {
                    OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, onResult)
                    return@withContext
                }

                val remediation = remediations[IdxRemediation.Type.SELECT_AUTHENTICATOR_AUTHENTICATE] ?: run {
                    OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, onResult)
                    return@withContext
                }

                val authenticator = remediation.form["authenticator"]
                // Options are matched by the lowercased enum name of their authenticator type, so
                // authenticatorType must be lowercase; for example, "phone" matches PHONE. If
                // nothing matches, the result is null, and that null is then assigned as the
                // selected option.
                val selectedField = authenticator?.options?.find {
                    it.authenticator?.type?.name.toString().lowercase() == authenticatorType
                }
                if (authenticatorType == "phone") {
                    // Choose the explicit method of text message for SMS vs Voice call.
                    val methodType = selectedField?.get("methodType")
                    // If no method option is labelled exactly "SMS", the methodType selection is
                    // set to null.
                    methodType?.selectedOption = methodType?.options?.find {
                        it.label == "SMS"
                    }
                }
                authenticator?.selectedOption = selectedField

                OktaAuthHandler.handleProceed(remediation, onResult)
            }
        }.join()
    }
}
