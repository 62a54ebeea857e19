/*
 * Declares the batch upload contract: sendBatch uploads one screen's zip archive with its session
 * metadata, while resetRetries and shouldBeStopLoop let a calling loop track retry exhaustion.
 */
package com.zalbetia.dxa.data.repository

import com.zalbetia.dxa.data.DxaResult
import java.io.File

interface BatchRepository {
    fun resetRetries()

    fun shouldBeStopLoop(): Boolean

    suspend fun sendBatch(
        screenId: Long,
        screenName: String,
        screenTime: Long,
        sessionId: String,
        propertyId: Long,
        leadId: String,
        zipFile: File,
        jspsf: Int,
        timeZone: Int,
    ): DxaResult<Boolean>

}
