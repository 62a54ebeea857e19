/*
 * Holds one network request's host, method, status code, timing, byte counts and error as a
 * serializable CollectionType record.
 */
package com.zalbetia.dxa.common.entity

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Transient fields need defaults, so decoding always restores queryParams and offset to their
 * default values instead of reading them.
 */
@Serializable
data class Network(
    val host: String,
    @Transient
    val queryParams: String = "",
    var parameters: String,
    val method: String,
    val code: Int,
    val dateRequest: Long,
    val duration: Long,
    val bytesSent: Long,
    val bytesReceived: Long,
    val error: String,
    val `private`: Boolean,
    // Kept locally only; never part of the serialized form
    @Transient
    val offset: Long = 0L,
): CollectionType()
