/*
 * Builds one Retrofit instance on first use and hands back the same one afterwards. It sits on an
 * OkHttp client with a 20 MB disk cache, an interceptor that stamps identity headers on every
 * request, inspection and logging interceptors, and a cache-rewriting interceptor. Both
 * getInstance overloads are synchronized on the class, so only one build can run. The base URL is
 * read from the mutable static ERGE_API_INTEGRAL_BASE_URL only during that build, so it must be
 * assigned before the first call, and later assignments have no effect on the cached instance.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;
import android.util.Log;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.Network;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@Deprecated
public class RetrofitIntegralAdapter {
    private static final String TAG = "Api";
    public static final String TEST_ERGE_API_INTEGRAL_BASE_URL = "";
    /**
     * Used for both connect and read timeouts in milliseconds, so 30000 gives 30 seconds each.
     */
    private static final int TIME_OUT = 30000;

    public static synchronized Retrofit getInstance() {
        return getInstance(BabySongApplicationProxy.getApplication());
    }

    private static String getVersion() {
        // Drops the build-type suffix, so "1.1.4.release" becomes "1.1.4" and the same string with
        // ".debug" would give the same result.
        return "1.1.4.release".replace(".debug", "").replace(".release", "");
    }

    /**
     * Guarded by the class lock of the synchronized getInstance methods; it is never reset once
     * built.
     */
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance(Context context) {
        if (retrofit == null) {
            String baseUrl = ERGE_API_INTEGRAL_BASE_URL;
            Interceptor mTokenInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    // Whole seconds since the epoch, truncated by integer division, so
                    // 1700000000999 ms gives "1700000000".
                    String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String deviceId = DeviceUtils.getDeviceId(BabySongApplicationProxy.getApplication());
                    // The builder adds these headers to whatever the caller set, so a header such
                    // as channel that already exists ends up sent twice. User-Agent is removed
                    // first so that only "apps/api" is sent for it.
                    Request newRequest = originalRequest.newBuilder()
                            .addHeader("Time-Stamp", timeStamp)
                            .addHeader("Device-Key", deviceId)
                            .addHeader("Version", getVersion())
                            .addHeader("Authorization", ChannelUtil.getAPIKEY() + ":Android")
                            .addHeader("channel", ChannelUtil.getChannel())
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", "apps/api")
                            .build();

                    // Both exceptions are unchecked; rethrowing them as UnknownHostException,
                    // which is an IOException, makes them reach Retrofit callers as an ordinary
                    // network failure rather than a crash.
                    try {
                        return chain.proceed(newRequest);
                    } catch (SecurityException e) {
                        throw new UnknownHostException("Unable to resolve host");
                    } catch (NoSuchElementException e2) {
                        throw new UnknownHostException("Unable to resolve host");
                    }
                }
            };
            File httpCacheDirectory = new File(BabySongApplicationProxy.getApplication().getCacheDir(), "okhttpCache");
            // 20 * 1024 * 1024 = 20971520 bytes of disk cache under the app's cache directory.
            int cacheSize = 20 * 1024 * 1024;
            Cache cache = new Cache(httpCacheDirectory, cacheSize);
            // Application interceptors run in the order added, so the header interceptor runs
            // first and the later interceptors see the stamped request. The rewrite interceptor is
            // registered twice: as an application interceptor it can force a cache read before the
            // cache is consulted, and as a network interceptor it rewrites the response headers
            // before OkHttp stores them.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(mTokenInterceptor)
                    .cache(cache)
                    .addInterceptor(new ChuckInterceptor(context))
                    .addInterceptor(new LoggingInterceptor.Builder()
                            .loggable(false)
                            .setLevel(Level.BASIC)
                            .log(Platform.INFO)
                            .request("Request")
                            .response("Response")
                            .build())
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true);
            final OkHttpClient client = builder
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }

    //为okhttp添加缓存，这里是考虑到服务器不支持缓存时，从而让okhttp支持缓存
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        // When offline, the request is switched to FORCE_CACHE so OkHttp answers only from the
        // disk cache. With no cached entry, OkHttp then returns a 504 response instead of going to
        // the network.
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!Network.isConnected(BabySongApplicationProxy.getApplication())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.w(TAG, "no network");
            }
            Response originalResponse = chain.proceed(request);
            // Connectivity is checked again after the call because it may have changed while the
            // request was running.
            if (Network.isConnected(BabySongApplicationProxy.getApplication())) {
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Lets a stored response be served for up to 60*60*24*28 = 2419200 seconds, which
                // is 28 days, past its expiry while offline.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };

    /**
     * Public and mutable; it is read only once, when getInstance first builds the client.
     */
    public static String ERGE_API_INTEGRAL_BASE_URL = "";
}
