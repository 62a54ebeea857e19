/*
 * Sends one zipped batch of captured data to the server through DxaApi.postAsset and turns the
 * outcome into a DxaHttpResult, so callers get a result value instead of an exception when the
 * upload fails.
 */
package com.zalbetia.dxa.data.datasource.impl

import com.zalbetia.dxa.data.DxaHttpResult
import com.zalbetia.dxa.data.api.DxaApi
import com.zalbetia.dxa.data.api.entity.UploadZipBufferRequest
import com.zalbetia.dxa.data.api.entity.UploadZipBufferResponse
import com.zalbetia.dxa.data.datasource.BatchDataSource
import com.zalbetia.dxa.data.getResult
import java.io.IOException

internal class BatchRemoteDataSource(
    private val api: DxaApi
) : BatchDataSource {

    override suspend fun sendBatch(uploadZipBufferRequest: UploadZipBufferRequest): DxaHttpResult<UploadZipBufferResponse?> {
        return try {
            // run makes the request's fields available as receivers, so each named argument is
            // copied straight from the request.
            val response = uploadZipBufferRequest.run {
                api.postAsset(
                    type = type,
                    wid = wid,
                    sk = sk,
                    sid = sid,
                    lid = lid,
                    dnt = dnt,
                    jspsf = jspsf,
                    passed = passed,
                    asset = assetName,
                    timeZone = timeZone,
                    zipFile = zipFile
                )
            }

            getResult(response)
        } catch (exception: IOException) {
            // localizedMessage can be null, so the literal "Error" is used as the message in that
            // case.
            DxaHttpResult.Unexpected(message = exception.localizedMessage ?: "Error")
        } catch (throwable: Throwable) {
            DxaHttpResult.Unexpected(message = throwable.localizedMessage ?: "Error")
        }
    }
}
