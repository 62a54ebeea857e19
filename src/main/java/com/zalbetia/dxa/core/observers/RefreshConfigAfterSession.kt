package com.zalbetia.dxa.core.observers

import com.zalbetia.dxa.common.internal.models.Customer

/**
 * Creates a session for [customer] on the current session's platform, then
 * refreshes the config.
 */
internal suspend fun DXALifecycleObserver.refreshConfigAfterSession(customer: Customer) {
    // The platform is read from the session in memory before creating the new session.
    val sessionPlatform = sessionMemoryDataSource.get().platform
    createSession.create(customer, sessionPlatform)
    configService.refreshConfig()
}
