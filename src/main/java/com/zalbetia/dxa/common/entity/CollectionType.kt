/*
 * Serializable abstract base with no members, extended by Attention, Crash and CustomDimension.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
abstract class CollectionType
