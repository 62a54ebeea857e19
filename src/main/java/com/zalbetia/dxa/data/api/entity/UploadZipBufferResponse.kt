/*
 * Models the upload reply, which kotlinx.serialization decodes into a single status string.
 */
package com.zalbetia.dxa.data.api.entity

import kotlinx.serialization.Serializable

@Serializable
data class UploadZipBufferResponse(val status: String)
