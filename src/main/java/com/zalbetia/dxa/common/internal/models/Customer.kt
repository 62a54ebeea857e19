package com.zalbetia.dxa.common.internal.models

import com.zalbetia.dxa.common.internal.logic.GloballyUniqueId

/**
 * Each customer built without a session id opens a new session.
 */
data class Customer(
    val accountId: Long,
    val propertyId: Long,
    val sessionId: String = GloballyUniqueId.get(),
)
