// Stand-in for the sign-in SDK (a sign-in service's client, not served by any registry here):
// the SDK's entry point keeps the application context.
package com.okta.authfoundation

import android.content.Context

object AuthFoundation {
    private var context: Context? = null

    fun initializeAndroidContext(context: Context) {
        this.context = context.applicationContext
    }
}
