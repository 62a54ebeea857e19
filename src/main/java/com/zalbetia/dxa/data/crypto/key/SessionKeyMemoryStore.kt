/*
 * Derives a per-session key in memory by taking fixed slices of the session, lead, account and
 * property ids, joining them and passing the result through toMD5Hash. The last result is cached
 * against the session id alone, and nothing is persisted, so a new instance recomputes the key on
 * its first call.
 */
package com.zalbetia.dxa.data.crypto.key

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.extensions.toMD5Hash
import com.zalbetia.dxa.common.log.DXALogger

internal class SessionKeyMemoryStore {

    private var lastSessionId: String? = null
    private var cachedKey : String? = null

    fun get(sessionId: String, leadId: String, accountId: String, propertyId: String): String {

        // Only the session id is compared, so a call with other lead, account or property ids in
        // the same session still returns the cached key.
        if(lastSessionId == sessionId && cachedKey != null) {
            return cachedKey!!
        }
        // Each id is padded to its range end and cut to [first, last)
        val key = sessionId.padEnd(sessionIdRange.last, PAD_END_CHAR).substring(sessionIdRange.first, sessionIdRange.last) +
                leadId.padEnd(leadIdRange.last, PAD_END_CHAR).substring(leadIdRange.first, leadIdRange.last) +
                accountId.padEnd(accountIdRange.last, PAD_END_CHAR).substring(accountIdRange.first, accountIdRange.last) +
                propertyId.padEnd(propertyIdRange.last, PAD_END_CHAR).substring(propertyIdRange.first, propertyIdRange.last)
        // Example: sessionId "abc" pads to "abcxxxxx" and keeps all 8 chars; the slices take 8, 8,
        // 3 and 4 chars, so the joined key is always 23 chars before hashing.
        val hash = key.toMD5Hash()

        cachedKey = hash
        lastSessionId = sessionId

        DXALogger.default.log("SessionKeyMemoryStore::generateKeyForSession" +
                "sessionId $sessionId leadId $leadId accountId $accountId propertyId $propertyId", level = LogLevel.DEVELOPER)
        return hash
    }

    companion object {
        @Deprecated("padEnd(13) distinguishes the default padding value")
        const val PAD_END_CHAR = 'x'
        /**
         * Each range's last is used as an exclusive end, so 0..8 keeps indexes 0 to 7 and 1..4
         * keeps indexes 1 to 3.
         */
        private val sessionIdRange = 0..8
        private val leadIdRange = 5..13
        private val accountIdRange = 1..4
        private val propertyIdRange = 2..6
    }
}
