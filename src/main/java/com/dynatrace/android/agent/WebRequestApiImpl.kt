/*
 * Times web requests from the Flutter side by pairing start and stop calls through a request tag.
 * Starting asks Dynatrace for a timing for the tag, stores it and starts it. Stopping looks up the
 * tag, stops the timing with the event's details and drops the entry. A stop without a stored
 * timing does nothing.
 */
package com.dynatrace.android.agent

import java.net.URI

import pigeon.WebRequestPigeon.WebRequest
import pigeon.WebRequestPigeon.WebRequestApi

class WebRequestApiImpl : WebRequestApi {
    /**
     * Keyed by request tag; starting the same tag twice replaces the earlier entry.
     */
    private val webTimings = mutableMapOf<String, WebRequestTiming>()

    override fun startWebRequestTiming(requestTag: String, url: String) {
        val webTiming = Dynatrace.getWebRequestTiming(requestTag)

        // A null timing is not stored, so a later stop for this tag does nothing.
        if (webTiming != null) {
            webTimings[requestTag] = webTiming
            webTiming.startWebRequestTiming()
        }
    }

    override fun stopWebRequestTiming(event: WebRequest) {
        val timing = webTimings[event.requestTag]
        if (timing != null) {
            try {
                val url = URI.create(event.url)
                // Math.toIntExact throws for a response code beyond the Int range, which the catch
                // below handles.
                timing.stopWebRequestTiming(
                    url,
                    Math.toIntExact(event.responseCode),
                    event.responseMessage,
                    event.requestSize.toLong(),
                    event.responseSize.toLong(),
                )
                // The entry is removed only after a successful stop.
                webTimings.remove(event.requestTag)
            } catch (e: Exception) {
                // Invalid URLs or out-of-range values are ignored; the timing stays pending
            }
        }
    }
}
