/*
 * OkHttp interceptor that turns each request's outcome into a Network record and saves it against
 * the latest screen, when network analytics is on. intercept runs the chain. recordNetworkCall
 * then builds the record from the timestamps, sizes, status and any IOException, and launches the
 * save on the SDK's IO dispatcher, so the HTTP thread does not wait for storage. IO failures are
 * recorded, logged and rethrown.
 */
package com.zalbetia.dxa.core.networking

import com.zalbetia.dxa.common.config.ConfigService
import com.zalbetia.dxa.common.entity.DXACollectionNetwork
import com.zalbetia.dxa.common.entity.Network
import com.zalbetia.dxa.common.log.DXALogger
import com.zalbetia.dxa.core.DXASdkCore
import com.zalbetia.dxa.data.datasource.impl.screen.ScreenMemoryDataSource
import com.zalbetia.dxa.data.repository.CollectionRepository
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class DXANetworkInterceptor(
    private val isFromCustomer: Boolean = true,
    private val coreSdk: DXASdkCore,
    private val scope: CoroutineScope,
    private val configService: ConfigService,
    private val collectionRepository: CollectionRepository,
    private val screenMemoryDataSource: ScreenMemoryDataSource
) : Interceptor {

    private fun recordNetworkCall(request: Request, response: Response?, error: IOException?) {
        // If the call failed, response is null, so the timestamps, code, duration and
        // bytesReceived all fall back to 0.
        val requestTimestamp = response?.sentRequestAtMillis ?: 0
        val responseTimestamp = response?.receivedResponseAtMillis ?: 0
        val query = request.url.query ?: ""
        // The exception message comes first, then the HTTP reason phrase for codes outside
        // 200..299, else an empty string.
        val networkError = if (error != null) {
            error.message ?: ""
        } else if (response != null && !response.isSuccessful) {
            response.message
        } else {
            ""
        }
        val captureQueryParams = configService.currentConfig.shouldCaptureQueryParams
        val now = System.currentTimeMillis()
        // For example, a screen that started at 5000 and a call recorded at 7500 give an offset of
        // 2500.
        val timeSinceLastView = now - screenMemoryDataSource.getLast().startTime
        // host is the URL cut at the first ?. queryParams always holds the query, but parameters
        // holds it only if the config allows it. dateRequest is in whole seconds and duration in
        // milliseconds: sent at 4200 and received at 4450 give 4 and 250. A body length of -1
        // (unknown) is stored as 0.
        val network = Network(
            host = request.url.toString().substringBefore("?"),
            queryParams = query,
            parameters = when(captureQueryParams) {
                true -> query
                false -> ""
            },
            method = request.method,
            code = response?.code ?: 0,
            dateRequest = TimeUnit.MILLISECONDS.toSeconds(requestTimestamp),
            duration = responseTimestamp - requestTimestamp,
            bytesSent = request.body?.contentLength()?.takeIf { it != -1L } ?: 0L,
            bytesReceived = response?.body?.contentLength()?.takeIf { it != -1L } ?: 0L,
            error = networkError,
            `private` = !isFromCustomer,
            offset = timeSinceLastView
        )
        // getLast() is read again inside the coroutine, so the record is keyed to the screen that
        // is latest when the coroutine runs.
        scope.launch(coreSdk.dispatchers.io) {
            collectionRepository.save(screenMemoryDataSource.getLast().id, DXACollectionNetwork(System.nanoTime(), network, timeSinceLastView))
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // With analytics off, nothing is recorded, failures included.
        if (!configService.currentConfig.networkAnalyticsEnabled)
            return chain.proceed(chain.request())
        val request = chain.request()
        var response: Response? = null
        return try {
            // response is set only inside also, so if proceed throws it stays null and the catch
            // records the call without response data.
            chain.proceed(request).also {
                response = it
                recordNetworkCall(request, response, null)
            }
        } catch (e: IOException) {
            recordNetworkCall(request, response, e)
            DXALogger.default.log("Detected Network call error: ${e.message}")
            // Rethrowing leaves OkHttp's failure path unchanged for the caller.
            throw e
        }
    }
}
