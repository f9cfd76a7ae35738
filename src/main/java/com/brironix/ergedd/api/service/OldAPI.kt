package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.RecordResponse
import com.lorvevia.ergedd.data.Reference
import com.lorvevia.ergedd.data.Upgrade
import com.lorvevia.ergedd.data.User

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The "old" API, answering {record, error}. The upgrade check is a POST so that RetrofitHelper
 * adds the common form fields (os, code, uuid, channel) the server decides from.
 */
interface OldAPI {

    @Headers("Domain-Name: old")
    @GET("referer_key")
    fun getRefererKey(): Call<RecordResponse<Reference>>

    @Headers("Domain-Name: old")
    @POST("upgrade")
    fun requestIsUpdateAPP(): Call<RecordResponse<Upgrade>>

    @Headers("Domain-Name: old")
    @GET("users/{user_id}")
    fun userInfo(@Path("user_id") userId: Int): Call<RecordResponse<User>>
}
