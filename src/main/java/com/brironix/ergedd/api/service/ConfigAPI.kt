/*
 * Declares the Retrofit service for reading app configuration, with every call a GET made through
 * RetrofitHelper.create. Most calls hit app_configs with a types value, either fixed in the path
 * or passed as a query, and they differ mainly in the element type of the result. The Domain-Name
 * header chooses the "v1" or "new" base URL that setupUrl registers.
 */
package com.brironix.ergedd.api.service

import com.lorvevia.ergedd.api.ApiResponse
import com.lorvevia.ergedd.data.AppConfig
import com.lorvevia.ergedd.data.Banner
import com.lorvevia.ergedd.data.BrandEntranceItem
import com.lorvevia.ergedd.data.ImageSchema
import com.lorvevia.ergedd.data.PromotionConfig
import com.lorvevia.ergedd.data.SplashData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ConfigAPI {

    /**
     * max-age=28800 is 8 hours. The cache-rewrite interceptor copies it onto the response, so
     * repeat calls within that time can be answered from the disk cache.
     */
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_banner")
    fun banners(): Call<ApiResponse<Array<Banner>>>

    // 入口图标
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_app_setting")
    fun promotionAppConfigs(): Call<ApiResponse<Array<PromotionConfig>>>

    // 配置
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs")
    fun promotions(@Query("types") type: String): Call<ApiResponse<Array<Banner>>>

    // 配置
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs")
    fun promotionsCustom(@Query("types") type: String): Call<ApiResponse<Array<Banner>>>

    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=promotion_app_cache")
    fun cachePromotion(): Call<ApiResponse<Array<PromotionConfig>>>

    // 品牌入口
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=brand_area")
    fun getBrandEntrances(): Call<ApiResponse<Array<BrandEntranceItem>>>

    // mass item
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=mass_items")
    fun appConfig(): Call<ApiResponse<Array<AppConfig>>>

    // 切图规则
    @Headers("Domain-Name: v1", "Cache-Control: public, max-age=28800")
    @GET("app_configs?types=image_schema")
    fun imageSchema(): Call<ApiResponse<Array<ImageSchema>>>

    @Headers("Domain-Name: new")
    @GET("config/splash")
    fun getSplashImage(): Call<SplashData>

    /**
     * The String result is read as raw text by the scalars converter, which is registered before
     * Gson.
     */
    @Headers("Domain-Name: new")
    @GET("config/switch")
    fun getSwitch(): Call<String>
}
