/*
 * Sends business events from Dart to the native agent, converting the attribute map to a
 * JSONObject, on Android only.
 */
package com.dynatrace.android.agent

import org.json.JSONObject
import pigeon.EventPigeon.BizEvent
import pigeon.EventPigeon.EventApi
import pigeon.isAndroid

class EventApiImpl : EventApi {

    override fun sendBizEvent(event: BizEvent) {
        if (event.platform.isAndroid) {
            Dynatrace.sendBizEvent(event.type, JSONObject(event.attributes))
        }
    }
}
