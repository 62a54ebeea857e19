/*
 * Converts a FormSubmissionField to and from a flat JSON object with "name", "type" and "value"
 * keys, and works only with JSON encoders and decoders. Decoding reads the type string first and
 * uses it to choose how the value is read: as an integer for the rating-style types, as text for
 * the text-style types, or not at all for any other type. Encoding works from the concrete class
 * of the value instead, so an unknown value is written as an empty string.
 */
package com.zalbetia.dxa.common.entity.serializer

import com.zalbetia.dxa.common.entity.FormSubmissionField
import com.zalbetia.dxa.common.entity.IntFieldValue
import com.zalbetia.dxa.common.entity.TextFieldValue
import com.zalbetia.dxa.common.entity.UnknownFieldValue
import com.zalbetia.mobile.sdk.internal.eventbus.events.model.FormFieldType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

// Decides from the field type whether the value is an IntFieldValue, a TextFieldValue or an UnknownFieldValue
internal object FormSubmissionFieldSerializer : KSerializer<FormSubmissionField> {

    /**
     * Declares three string elements, but both directions bypass it by reading and writing a whole
     * JsonElement.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("FormSubmissionField") {
        element<String>("name")
        element<String>("type")
        element<String>("value")
    }

    override fun deserialize(decoder: Decoder): FormSubmissionField {
        val input = decoder as? JsonDecoder
            ?: throw IllegalArgumentException("This serializer can only be used with JSON")

        // The cast throws ClassCastException if the element is an array or a primitive rather than
        // an object.
        val jsonObject = input.decodeJsonElement() as JsonObject

        // getValue throws NoSuchElementException when a key is absent, so all three keys are
        // required, even for types whose value is ignored.
        val name = jsonObject.getValue("name").jsonPrimitive.content
        val type = jsonObject.getValue("type").jsonPrimitive.content
        val value = jsonObject.getValue("value")

        val fieldValue = when (type) {
            // The value must be a primitive whose content parses as an Int, such as 9; otherwise
            // int throws.
            FormFieldType.NPS.serverName,
            FormFieldType.RATING.serverName,
            FormFieldType.RATING_0_TO_10.serverName,
            FormFieldType.RATING_1_TO_10.serverName,
            FormFieldType.RATING_1_TO_7.serverName -> IntFieldValue(value.jsonPrimitive.int)
            // content returns the primitive's text, so a number such as 5 becomes "5"; an object
            // or array value throws in jsonPrimitive.
            FormFieldType.CHECKBOXES.serverName,
            FormFieldType.DROPDOWN.serverName,
            FormFieldType.EMAIL.serverName,
            FormFieldType.IMAGE.serverName,
            FormFieldType.RADIO_BUTTONS.serverName,
            FormFieldType.TEXT.serverName,
            FormFieldType.TEXT_AREA.serverName,
            FormFieldType.TEXT_INPUT.serverName -> TextFieldValue(value.jsonPrimitive.content)
            else -> UnknownFieldValue
        }

        // The type string is kept as received, even for unknown types, so it is written back
        // unchanged.
        return FormSubmissionField(name, type, fieldValue)
    }

    override fun serialize(encoder: Encoder, value: FormSubmissionField) {
        val output = encoder as? JsonEncoder ?: throw IllegalArgumentException("This serializer can only be used with JSON")

        val jsonObject = buildJsonObject {
            put("name", value.name)
            put("type", value.type)
            // An unknown value is written as "" and, with its unknown type, decodes back to
            // UnknownFieldValue.
            when (val fieldValue = value.value) {
                is TextFieldValue -> put("value", fieldValue.text)
                is IntFieldValue -> put("value", fieldValue.int)
                is UnknownFieldValue -> put("value", "")
            }
        }

        output.encodeJsonElement(jsonObject)
    }
}
