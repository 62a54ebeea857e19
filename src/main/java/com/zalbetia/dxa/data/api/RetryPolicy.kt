package com.zalbetia.dxa.data.api

object RetryPolicy {
    /**
     * Network failures (-1), 500, 502, 503 and 504 are retried; 501 and every 4xx code are not.
     */
    fun shouldRetry(statusCode: Int): Boolean {
        return statusCode == -1 || statusCode == 500 || statusCode == 502 || statusCode == 503 || statusCode == 504
    }
}
