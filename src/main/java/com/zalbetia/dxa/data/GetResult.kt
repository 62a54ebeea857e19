package com.zalbetia.dxa.data

import retrofit2.Response

/**
 * A 2xx response gives its body; any other its status code and message.
 */
internal fun <T> getResult(response: Response<T>): DxaHttpResult<T?> =
    if (response.isSuccessful) DxaHttpResult.Expected(response.body())
    else DxaHttpResult.Unexpected(response.code(), response.message())
