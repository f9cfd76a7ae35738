/*
 * Builds one shared Retrofit client and keeps it for reuse. Its OkHttp stack sends each call to a
 * base URL picked by the call's Domain-Name header, caches responses on disk and adds fixed form
 * fields to POST bodies. The instance getter runs setupUrl before it builds anything, then adds
 * the interceptors in a set order. create hands out service proxies from that client. The
 * response's Cache-Control is replaced by the request's, so each endpoint sets its own cache
 * lifetime through its request header.
 */
package com.brironix.ergedd.api

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import com.lorvevia.ergedd.BabySongApplicationProxy
import com.lorvevia.ergedd.util.ChannelUtil
import com.lorvevia.ergedd.util.Utility
import com.readystatesoftware.chuck.ChuckInterceptor

import java.io.File
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.platform.Platform

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitHelper {
    const val API_BASE_URL = "https://api.app.example/api/v1/"
    const val API_BASE_URL_LOG = "https://api.app.example/api/v1/log?"
    const val API_BASE_URL_LOG_TEST = "http://stage.app.example/api/v1/log?"
    private const val API_BASE_URL_NEW = "https://api.app.example/api/v1/"
    private const val API_BASE_URL_OLD = "https://api.app.example/"
    private const val UPLOAD_TIME_OUT = 30 * 1000
    /**
     * Timeouts are in milliseconds: 30 * 1000 = 30000 ms, which is 30 seconds, and it is used
     * below for both connect and read.
     */
    private const val TIME_OUT = 30 * 1000

    // 接口测试环境
    private const val API_BASE_URL_TEST = "http://stage.app.example/api/v1/"
    private const val API_BASE_URL_NEW_TEST = "http://stage.app.example/api/v1/"
    private const val API_BASE_URL_OLD_TEST = "http://stage.app.example/"

    // 承载图片的域名
    @JvmField
    var BASE_URL = "http://media.app.example/"

    /**
     * Holds the single Retrofit built by the instance getter. It is volatile so that a value set
     * under the getter's lock is seen by other threads.
     */
    @Volatile
    private var retrofit: Retrofit? = null
    private const val TAG = "Api"
    /**
     * Strips the build suffix, so "1.1.4.release" becomes "1.1.4".
     */
    internal fun getVersion(): String {
        return "1.1.4.release".replace(".debug", "").replace(".release", "")
    }

    /**
     * 这里可新增拦截器
     */
    private val REWRITE_CACHE_CONTROL_INTERCEPTOR: Interceptor
        /**
         * The client uses this as an application interceptor and as a network interceptor. In the
         * network position it runs before OkHttp's cache stores the response. A request sent with
         * max-age=28800 is therefore cached for 8 hours, in place of the server's own
         * Cache-Control.
         */
        @Synchronized get() = Interceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)
            // 以请求上声明的缓存策略覆盖响应的缓存头
            response.newBuilder()
                    .header("Cache-Control", request.cacheControl().toString())
                    .removeHeader("Pragma")
                    .build()
        }

    private val VERIFY_INTERCEPTOR: Interceptor
        /**
         * Only POST requests are rebuilt by wrapRequest. GETs pass unchanged, and that covers
         * every call in ConfigAPI and VideoAPI.
         */
        @Synchronized get() = Interceptor { chain ->
            val request = chain.request()
            // 只有带请求体的请求才补充公共参数
            if (request.method() == "POST") {
                chain.proceed(wrapRequest(request))
            } else {
                chain.proceed(request)
            }
        }

    /**
     * The client is built once, under the getter's lock, on first access, and later reads return
     * the stored instance.
     */
    @get:Synchronized
    val instance: Retrofit?
        get() {
            if (retrofit == null) {
                // This must run first so that the names used in Domain-Name headers are registered
                // before any call.
                setupUrl() //直接设置正式环境的域名，方便使用
                val context = BabySongApplicationProxy.getApplication()
                //sdk缓存文件地址
                val cacheFile = File(context.cacheDir, "okhttpCache")
                //缓存大小为20M
                val cacheSize = 20 * 1024 * 1024
                //创建缓存对象
                val cache = Cache(cacheFile, cacheSize.toLong())
                // The disk cache holds 20 * 1024 * 1024 = 20971520 bytes. VERIFY_INTERCEPTOR is
                // added ahead of Chuck, logging and the cache rewrite, so those see the request
                // after the common fields are added.
                val okHttpClientBuilder = OkHttpClient.Builder()
                //okhttp 如果要支持多个API 则添加 RetrofitUrlManager.getInstance().with(okHttpClientBuilder)
                /**
                 * rewriteBaseUrlInterceptor
                 *
                 * 重写retrofit base url
                 */
                RetrofitUrlManager.getInstance().with(okHttpClientBuilder)
                        .addInterceptor(VERIFY_INTERCEPTOR)
                        .cache(cache)
                        .addInterceptor(ChuckInterceptor(context))
                        .addInterceptor(LoggingInterceptor.Builder() //是否开启日志打印
                                .loggable(false)
                                //设置请求的内容
                                .setLevel(Level.BASIC)
                                //打印的等级
                                .log(Platform.INFO)
                                //打印类型
                                .request("ApiRequest")
                                .response("ApiResponse")
                                .build())
                        .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                        .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                        .connectTimeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
                        .readTimeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
                        .retryOnConnectionFailure(true)
                // ScalarsConverterFactory is registered before Gson, so String results such as
                // getSwitch are read as raw text and not parsed as JSON.
                retrofit = Retrofit.Builder()
                        .baseUrl(API_BASE_URL)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 添加 RxJava2CallAdapterFactory
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClientBuilder.build())
                        .build()
            }
            return retrofit
        }

    @JvmStatic
    fun <T> create(service: Class<T>): T {
        // Returns a new service proxy from the shared Retrofit and builds the client first if it
        // does not exist yet.
        return instance?.create(service)!!
    }

    private fun setupUrl() {
        RetrofitUrlManager.getInstance().startAdvancedModel(API_BASE_URL)
        // "v1" and "new" both map to .../api/v1/, while "old" maps to the host root without that
        // prefix.
        RetrofitUrlManager.getInstance().putDomain("v1", API_BASE_URL)
        RetrofitUrlManager.getInstance().putDomain("new", API_BASE_URL_NEW)
        RetrofitUrlManager.getInstance().putDomain("old", API_BASE_URL_OLD)
    }

    /**
     * Copies the URL and method into a new builder that sets only a fixed User-Agent. No other
     * header of the old request is carried over.
     */
    internal fun wrapRequest(oldRequest: Request): Request {
        val neededRequest = Request.Builder()
                .header("User-Agent", "android okhttp 3.3.1")
                .url(oldRequest.url())
        // 先把原始表单参数复制过来，再追加公共参数
        val requestBody = oldRequest.body()
        // Form fields are kept in order, and the four common fields are appended after them. If a
        // caller sends a field with the same name, both copies remain.
        if (requestBody is FormBody) {
            val newBuilder = FormBody.Builder()
            for (i in 0 until requestBody.size()) {
                // Names and values are decoded first because FormBody.Builder encodes them again.
                // For example, "a+b" decodes to "a b" and is re-encoded to "a+b" instead of
                // "a%2Bb".
                newBuilder.add(URLDecoder.decode(requestBody.encodedName(i)),
                        URLDecoder.decode(requestBody.encodedValue(i)))
            }
            newBuilder.add("os", "3")
            newBuilder.add("code", "8")
            newBuilder.add("uuid", Utility.getUUID())
            newBuilder.add("channel", ChannelUtil.getChannel())
            neededRequest.method(oldRequest.method(), newBuilder.build())
        } else if (requestBody == null || requestBody.contentLength() == 0L) {
            // A POST with no body or a zero-length body gets a form holding only the four common
            // fields. A body of unknown length (-1) falls through to the last branch.
            val newBuilder = FormBody.Builder()
            newBuilder.add("os", "3")
            newBuilder.add("code", "8")
            newBuilder.add("uuid", Utility.getUUID())
            newBuilder.add("channel", ChannelUtil.getChannel())
            neededRequest.method(oldRequest.method(), newBuilder.build())
        } else {
            // Any other body, such as JSON or multipart, goes on as it is.
            neededRequest.method(oldRequest.method(), requestBody)
        }
        return neededRequest.build()
    }
}
