/*
 * Declares the Retrofit video service, which covers single-video lookup, albums, home feeds and
 * play info. Every call is a GET, so none of them gets the POST form fields that RetrofitHelper
 * adds. getPlayInfo and getIqiyiPlayInfo use the same path on the "new" domain; only getPlayInfo
 * sends a quality query.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.HomeItem
import com.lorvevia.ergedd.data.IqiyiToken
import com.lorvevia.ergedd.data.video.PlayInfo
import com.lorvevia.ergedd.data.video.VideoModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface VideoAPI {

    // 获得视频
    @Headers("Domain-Name: v1")
    @GET("videos/{video_id}")
    fun video(@Path("video_id") videoId: String): Call<ApiResponse<VideoModel>>

    /**
     * Cached for 8 hours. Each distinct video id or sensitive value gives a different URL and
     * therefore its own cache entry.
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("videos/{videoid}/album")
    fun getAlbumByVideoId(@Path("videoid") video_id: Int,
                          @Query("sensitive") sensitive: Long): Call<ApiResponse<Album>>

    /**
     * The cache-rewrite interceptor copies no-store onto the response, so this paged feed is not
     * written to the disk cache.
     */
    @Headers("Domain-Name: v1", "Cache-Control:no-store")
    @GET("recommend/home_items")
    fun homeItems(@Query("type") type: Int,
                  @Query("channel") channel: String,
                  @Query("page") page: Int,
                  @Query("limit") limit: Int,
                  @Query("sensitive") sensitive: Long): Call<ApiResponse<Array<HomeItem>>>

    /**
     * no-cache makes OkHttp check with the server instead of answering from a stored copy.
     */
    @Headers("Domain-Name: v1", "Cache-Control: no-cache")
    @GET("random/home_items")
    fun homeItemsForProfile(@Query("type") type: Int,
                            @Query("channel") channel: String,
                            @Query("sensitive") sensitive: Long): Call<ApiResponse<Array<HomeItem>>>

    // 获得视频链接
    @Headers("Domain-Name: new")
    @GET("videos/{videoid}/play_info")
    fun getPlayInfo(@Path("videoid") video_id: Int,
                    @Query("quality") quality: String): Call<ApiResponse<PlayInfo>>

    @Headers("Domain-Name: v1")
    @GET("videos/iqiyi_token")
    fun iqiyiToken(): Call<ApiResponse<IqiyiToken>>


    // 获得视频链接
    @Headers("Domain-Name: new")
    @GET("videos/{videoid}/play_info")
    fun getIqiyiPlayInfo(@Path("videoid") video_id: Int): Call<ApiResponse<PlayInfo>>
}
