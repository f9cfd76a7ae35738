/*
 * Declares the album endpoints as Retrofit calls whose replies use the ApiResponse envelope, so a
 * caller usually enqueues them with a BaseApiListener. Each request carries a Domain-Name: new
 * header, unlike OldAPI, which sends old.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.AlbumCategory
import com.lorvevia.ergedd.data.video.VideoModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface AlbumAPI {

    /**
     * Shared caches may keep this reply for 28800 seconds, which is 8 hours.
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("albums/recommend")
    fun getRecommendAlbums(@Query("channel") channel: String,
                           @Query("page") page: Int,
                           @Query("limit") limit: Int): Call<ApiResponse<Array<Album>>>

    /**
     * Also cacheable for 8 hours; album_limit is a separate query value from the page's limit.
     */
    @Headers("Domain-Name: new", "Cache-Control: public, max-age=28800")
    @GET("album_categories")
    fun getAlbumCategories(@Query("channel") channel: String,
                           @Query("page") page: Int,
                           @Query("limit") limit: Int,
                           @Query("album_limit") albumLimit: Int): Call<ApiResponse<Array<AlbumCategory>>>

    /**
     * No Cache-Control header here, so caching follows whatever the server's reply sets; sensitive
     * is sent as a Long query value.
     */
    @Headers("Domain-Name: new")
    @GET("album_categories/{category_id}/albums")
    fun getCategoryAlbums(@Path("category_id") categoryId: Int,
                          @Query("sensitive") sensitive: Long): Call<ApiResponse<Array<Album>>>

    @Headers("Domain-Name: new")
    @GET("albums/{album_id}/videos")
    fun getAlbumVideos(@Path("album_id") albumId: Int): Call<ApiResponse<Array<VideoModel>>>
}
