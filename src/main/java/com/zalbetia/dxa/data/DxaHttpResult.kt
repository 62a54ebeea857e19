package com.zalbetia.dxa.data

/**
 * Sealed class for representing the possible outcomes from calling an http endpoint.
 *
 * The only expected result is of type [Expected]
 * All other outcomes are expressed by [Unexpected]
 *
 * @param T The type of the successful response result.
 */
sealed class DxaHttpResult<out T> {

    /**
     * Represents an expected HTTP response.
     */
    data class Expected<T>(val result: T) : DxaHttpResult<T>()

    /**
     * Represents an unexpected or failed HTTP outcome.
     */
    data class Unexpected(
        val code: Int = -1,
        val message: String
    ) : DxaHttpResult<Nothing>()
}
