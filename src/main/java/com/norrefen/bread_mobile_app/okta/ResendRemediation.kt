package com.norrefen.bread_mobile_app.okta

import com.okta.idx.kotlin.dto.IdxResendCapability

internal suspend fun resendRemediation(callback: (Any?) -> Unit) {
    val savedResendRemediation = OktaAuthHandler.lastRemediationResponse?.authenticators?.current?.capabilities?.filterIsInstance<IdxResendCapability>()?.firstOrNull()?.remediation

    // With no resend capability on the current authenticator, the first message or
    // No_Remediation_Error is reported.
    if (savedResendRemediation != null) {
        OktaAuthHandler.handleProceed(savedResendRemediation, callback)
    } else OktaAuthHandler.noRemediationOrMessageHandle(OktaAuthHandler.lastRemediationResponse, callback)
}
