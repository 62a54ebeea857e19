/*
 * Converts ZalbetiaIntegrationResponse to and from a JSON object with the keys int, event and
 * content, and works only with kotlinx JSON decoders and encoders. On reading, the event value
 * decides how content is parsed: one event name becomes a typed DFSubmitData, and any other keeps
 * the raw element inside UnknownData. Writing makes the reverse choice from the runtime type of
 * eventData, so an absent content read as UnknownData(null) is written back as an explicit JSON
 * null.
 */
package com.zalbetia.dxa.data.api.entity.serializer

import com.zalbetia.dxa.data.api.entity.DFSubmitData
import com.zalbetia.dxa.data.api.entity.ZalbetiaIntegrationResponse
import com.zalbetia.dxa.data.api.entity.UnknownData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object ZalbetiaIntegrationResponseSerializer :
    KSerializer<ZalbetiaIntegrationResponse> {

    override val descriptor = buildClassSerialDescriptor(
        serialName = "ZalbetiaIntegrationResponse",
        builderAction = {
            element<String>("int")
            element<String>("event")
            element<JsonElement>("content")
        }
    )

    override fun deserialize(decoder: Decoder): ZalbetiaIntegrationResponse {
        require(decoder is JsonDecoder)
        val jsonObject = decoder.decodeJsonElement().jsonObject
        // jsonPrimitive throws if the value is an object or array; a number is kept as its text,
        // and a JSON null passes as the text null instead of reaching error().
        val name = jsonObject["int"]?.jsonPrimitive?.content ?: error("Missing int")
        val eventName = jsonObject["event"]?.jsonPrimitive?.content ?: error("Missing event")
        // Only the submit event requires content: the !! throws NullPointerException when the key
        // is absent, while other events accept a missing content.
        val eventData = when (eventName) {
            "MDigital_Submit_Feedback" -> decoder.json.decodeFromJsonElement(DFSubmitData.serializer(), jsonObject["content"]!!)
            else -> UnknownData(jsonObject["content"])
        }

        return ZalbetiaIntegrationResponse(name, eventName, eventData)
    }

    override fun serialize(encoder: Encoder, value: ZalbetiaIntegrationResponse) {
        require(encoder is JsonEncoder)
        // The when has no else branch, so every eventData type must be listed here or this will
        // not compile.
        val eventDataElement = when (val eventData = value.eventData) {
            is DFSubmitData -> encoder.json.encodeToJsonElement(DFSubmitData.serializer(), eventData)
            is UnknownData -> eventData.raw ?: JsonNull
        }

        val jsonObject = buildJsonObject {
            put("int", JsonPrimitive(value.name))
            put("event", JsonPrimitive(value.eventName))
            put("content", eventDataElement)
        }

        encoder.encodeJsonElement(jsonObject)
    }
}
