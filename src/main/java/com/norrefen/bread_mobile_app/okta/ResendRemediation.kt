package com.norrefen.bread_mobile_app.okta

import com.okta.idx.kotlin.dto.IdxResendCapability

internal suspend fun resendRemediation(callback: (Any?) -> Unit) {

    val savedResendRemediation = OktaAuthHandler.lastRemediationResponse?.authenticators?.current?.capabilities?.filterIsInstance<IdxResendCapability>()?.firstOrNull()?.remediation

    // With no resend capability on the current authenticator, this returns without calling the
    // callback.
    if (savedResendRemediation != null) {
        OktaAuthHandler.handleProceed(savedResendRemediation, callback)
    }
}
