/*
 * OkHttp interceptor that routes a call through the wrapped HttpLoggingInterceptor only when the
 * global DXALogger level is at least TESTS. The level is read on each request.
 */
package com.zalbetia.dxa.core.networking

import com.zalbetia.dxa.common.enums.LogLevel
import com.zalbetia.dxa.common.log.DXALogger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

internal class DXALoggingInterceptor(private val httpLoggingInterceptor: HttpLoggingInterceptor) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return if (DXALogger.default.currentLogType >= LogLevel.TESTS) {
            httpLoggingInterceptor.intercept(chain)
        } else {
            chain.proceed(chain.request())
        }
    }
}
