/*
 * Sends one zipped buffer upload request and returns the HTTP outcome; the response body may be
 * null.
 */
package com.zalbetia.dxa.data.datasource

import com.zalbetia.dxa.data.DxaHttpResult
import com.zalbetia.dxa.data.api.entity.UploadZipBufferRequest
import com.zalbetia.dxa.data.api.entity.UploadZipBufferResponse

internal interface BatchDataSource {
    suspend fun sendBatch(uploadZipBufferRequest: UploadZipBufferRequest): DxaHttpResult<UploadZipBufferResponse?>
}
