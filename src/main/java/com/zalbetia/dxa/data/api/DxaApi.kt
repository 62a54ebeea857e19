/*
 * Declares the Retrofit endpoints used here. One fetches the session configuration for an account
 * and property. The other uploads a binary asset as a raw octet-stream body. Both are suspend
 * functions that return the Retrofit Response, so callers can check the status code before reading
 * the body.
 */
package com.zalbetia.dxa.data.api

import com.zalbetia.dxa.data.api.entity.SdkConfigResponse
import com.zalbetia.dxa.data.api.entity.UploadZipBufferResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface DxaApi {

    /**
     * The leading slash resolves this path against the host root, and both Number path values are
     * inserted as their string form.
     */
    @GET("/i/{accountId}/{propertyId}/app.session")
    suspend fun getSdkConfig(
        @Path("accountId") accountId: Number,
        @Path("propertyId") propertyId: Number
    ): Response<SdkConfigResponse>

    /**
     * Every argument but the body goes into the query string; when dnt is null, Retrofit leaves
     * that parameter out.
     */
    @POST("/asset/")
    @Headers("Content-Type: application/octet-stream")
    suspend fun postAsset(
        @Query("type") type: String,
        @Query("wid") wid: String,
        @Query("sk") sk: String,
        @Query("sid") sid: String,
        @Query("lid") lid: String,
        @Query("dnt") dnt: Int?,
        @Query("jspsf") jspsf: Int,
        @Query("passed") passed: Int,
        @Query("asset") asset: String,
        @Query("tz") timeZone: Int,
        @Body zipFile: RequestBody
    ): Response<UploadZipBufferResponse>

}
