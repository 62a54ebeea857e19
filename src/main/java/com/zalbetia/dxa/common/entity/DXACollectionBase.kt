/*
 * Declares an empty sealed root class that kotlinx serialization can handle polymorphically.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable

@Serializable
sealed class DXACollectionBase
