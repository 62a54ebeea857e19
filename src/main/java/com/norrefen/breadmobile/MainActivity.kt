package com.norrefen.breadmobile

import com.okta.idx.kotlin.dto.IdxAuthenticator

/**
 * Lookups with any other factor name return null from this map.
 */
val authFactorMap = mapOf(
    "email" to IdxAuthenticator.Kind.EMAIL,
    "phone" to IdxAuthenticator.Kind.PHONE,
)
