/*
 * Defines the fields every collected event shares, and a Json instance that encodes and decodes
 * events through DXACollectionBase. That instance tags each event with its subclass serial name
 * under an sdkClass key.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.ClassDiscriminatorMode
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * Subclasses override id, o, t and d with their own serializable properties; d is typed Any here
 * so each subclass can narrow it.
 */
open class DXACollection(
    open val id: Long,
    open val o: Long,
    open val t: String,
    open val d: Any,
) : DXACollectionBase() {
    /**
     * Gives subclasses such as DXACollectionAppError a no-argument super call; their overrides
     * replace these placeholder values.
     */
    constructor(): this(0, 0, "", "")
}

@OptIn(ExperimentalSerializationApi::class)
val jsonSerializer = Json {
    // An event encoded polymorphically gains an sdkClass key holding its serial name, e.g.
    // applicationError for DXACollectionAppError.
    classDiscriminator = "sdkClass"
    // The key is added only when encoding through a polymorphic type such as DXACollectionBase,
    // not through a concrete subclass serializer.
    classDiscriminatorMode = ClassDiscriminatorMode.POLYMORPHIC
    // Properties left at their defaults are still written, so a subclass's default t still appears
    // in the output.
    encodeDefaults = true

    serializersModule = SerializersModule {
        // Only subclasses registered here can be encoded or decoded as DXACollectionBase; an
        // unregistered one causes a SerializationException.
        polymorphic(DXACollectionBase::class) {
            subclass(DXACollectionAppMisc::class)

            subclass(DXACollectionTouchStart::class)
            subclass(DXACollectionTouchEnd::class)
            subclass(DXACollectionTouchMove::class)

            subclass(DXACollectionEndScreen::class)
            subclass(DXACollectionStartScreen::class)

            subclass(DXACollectionGoal::class)
            subclass(DXACollectionDimension::class)
            subclass(DXACollectionPerformance::class)

            subclass(DXACollectionFormMeta::class)
            subclass(DXACollectionFormView::class)
            subclass(DXACollectionFieldView::class)
            subclass(DXACollectionFormViewError::class)
            subclass(DXACollectionFieldViewError::class)
            subclass(DXACollectionSamplingStatus::class)

            subclass(DXACollectionScrollAttention::class)

            subclass(DXACollectionCrash::class)

            subclass(DXACollectionHttpError::class)
            subclass(DXACollectionAppError::class)

            subclass(DXACollectionNetwork::class)

            subclass(DXACollectionImages::class)

            subclass(DXACollectionPlaceHolder::class)

            subclass(DXACollectionIntegration::class)
        }
    }
}
