/*
 * Identifier strings naming flow steps and screens, with casing that differs between entries, so
 * callers must match each value exactly as written.
 */
package com.norrefen.bread_mobile_app.okta

class ScreenNames {

    companion object {
        const val success = "Success_Screen"
        const val validateUsername = "VALIDATE_USERNAME"
        const val code = "Code_Screen"
        const val resetPassword = "RESET_PASSWORD"
        const val resendOtp = "RESEND_OTP"
        const val refresh = "REFRESH_TOKEN"
        const val logout = "LOG_OUT"
        const val selectAuthentication = "Select_Authentication_Screen"
    }
}
