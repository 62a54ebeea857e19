/*
 * Uploads a screen's zipped capture through the remote batch data source and retries server
 * failures. sendBatch calls sendRequest, which builds an UploadZipBufferRequest from the file
 * bytes, an MD5 screen key and the current config's ipHandling, then maps the HTTP result to
 * DxaResult. A retryCount kept across calls caps retries at five; it changes back to zero only
 * through resetRetries, so callers reset it before a new batch and can poll shouldBeStopLoop to
 * end their loop.
 */
package com.zalbetia.dxa.data.repository.impl

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.extensions.toMD5Hash
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.data.DxaHttpResult
import com.zalbetia.dxa.data.DxaResult
import com.zalbetia.dxa.data.api.entity.UploadZipBufferRequest
import com.zalbetia.dxa.data.datasource.BatchDataSource
import com.zalbetia.dxa.data.repository.BatchRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

internal class BatchRepositoryImpl(
    private val configService: ConfigService,
    private val batchRemoteDataSource: BatchDataSource,
) : BatchRepository {
    /**
     * Not reset on success, so retries spent on earlier screens count against later ones until
     * resetRetries is called.
     */
    private var retryCount = 0

    override fun resetRetries() {
        retryCount = 0
    }

    /**
     * True once five retries have been spent, the same cap sendBatch checks.
     */
    override fun shouldBeStopLoop(): Boolean = retryCount >= 5

    override suspend fun sendBatch(screenId: Long, screenName: String, screenTime: Long, sessionId: String, propertyId: Long, leadId: String, zipFile: File, jspsf: Int, timeZone: Int): DxaResult<Boolean> {
        try {
            val result = sendRequest(
                zipFile, propertyId, sessionId, leadId, screenId, screenName, screenTime, jspsf, timeZone
            )

            return when (result) {
                is DxaHttpResult.Expected<*> -> {
                    DXALogger.default.log("BatchRepository ->       Success on sending batch for screen $screenId - $screenName")
                    DxaResult.Success(true)
                }
                is DxaHttpResult.Unexpected -> {
                    DXALogger.default.log("BatchRepository ->       \uD83D\uDEA8 Error on sending batch for screen $screenId")

                    // Gives up when the code is not retryable or five retries are used; e.g. a 404
                    // fails at once, while repeated 503s are retried five times, six attempts in
                    // all.
                    if (result.code !in retryableStatusCodes || retryCount >= 5) {
                        DXALogger.default.log("BatchRepository ->       \uD83D\uDEA8 Error on sending batch for screen $screenId. No more retries available.")
                        DxaResult.Error(java.lang.Exception("${result.code} - ${result.message}"))
                    } else {
                        // The counter is raised before the 3 second pause and the recursive call,
                        // so that call sees the updated count.
                        retryCount++
                        delay(3000)
                        sendBatch(
                            screenId, screenName, screenTime, sessionId, propertyId, leadId, zipFile, jspsf, timeZone
                        )
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels instead of being turned into
            // an Error result.
            throw e
        } catch (e: Exception) {
            // Any other exception, such as a failed file read, ends the upload without a retry.
            DXALogger.default.log("BatchRepository ->       \uD83D\uDEA8 Error on sending batch for screen $screenId. Exception: ${e.message}")
            return DxaResult.Error(e)
        }
    }

    private suspend fun sendRequest(
        file: File, propertyId: Long, sessionId: String, leadId: String, screenId: Long,
        screenName: String, screenTime: Long, jspsf: Int, timeZone: Int
    ): DxaHttpResult<*> {
        // A missing file gives Unexpected with its default code, which then decides through
        // retryableStatusCodes whether sendBatch retries.
        if (!file.exists()) return DxaHttpResult.Unexpected(message = "Zip file does not exist.")
        // The header is the MD5 hash of "<screenName>_<screenId>_<screenTime>"
        val params = UploadZipBufferRequest(wid = propertyId.toString(), sid = sessionId, lid = leadId, sk = "${screenName}_${screenId}_$screenTime".toMD5Hash(), dnt = configService.getCurrentConfig().ipHandling, assetName = file.name, zipFile = file.readBytes().toRequestBody(), timeZone = timeZone, jspsf = jspsf)
        return batchRemoteDataSource.sendBatch(params)
    }

    companion object {
        // Server errors and -1 are retried
        private val retryableStatusCodes = listOf(500, 501, 502, 503, 504, -1)
    }
}
