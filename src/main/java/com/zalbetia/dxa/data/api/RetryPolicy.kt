/*
 * Treats only 500, 502, 503 and 504 as retryable; every other status, including 501 and all 4xx,
 * returns false.
 */
package com.zalbetia.dxa.data.api

object RetryPolicy {
    fun shouldRetry(statusCode: Int): Boolean {
        return statusCode == 500 || statusCode == 502 || statusCode == 503 || statusCode == 504
    }
}
