/*
 * Checks the client headers and the offline caching of the client built by
 * RetrofitIntegralAdapter, using the small Old interface for one GET against the per-test content
 * server. build clears the adapter's static retrofit field by reflection and repoints its base URL
 * before calling getInstance. Each test therefore gets a client bound to its own server, not one
 * built by an earlier test. The offline test needs the first reply to be cached, then drops the
 * active network.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.data.Reference;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RetrofitIntegralAdapterTest extends AppTestSupport {

    interface Old {
        @GET("referer_key")
        Call<RecordResponse<Reference>> key();
    }

    private Old old;

    @Before
    public void build() throws Exception {
        // Without clearing the static instance, getInstance would keep the client and base URL of
        // an earlier test.
        Field retrofit = RetrofitIntegralAdapter.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        RetrofitIntegralAdapter.ERGE_API_INTEGRAL_BASE_URL = server.baseUrl() + "/";
        old = RetrofitIntegralAdapter.getInstance().create(Old.class);
    }

    @Test
    public void everyRequestCarriesTheClientHeaders() throws Exception {
        // Measured in seconds to match the time-stamp header, which may be taken in the next
        // second; hence the tolerance of 1.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("erge-referer-5c1d", old.key().execute().body().getRecord().getRefererKey());
        // Index 0 is this test's only request, since each test has a fresh server.
        Map<String, String> headers = server.requests().get(0).headers();
        assertTrue(Math.abs(Long.parseLong(headers.get("time-stamp")) - now) <= 1);
        assertEquals(DeviceUtils.getDeviceId(app), headers.get("device-key"));
        assertEquals("1.1.4", headers.get("version"));
        assertEquals(ChannelUtil.getAPIKEY() + ":Android", headers.get("authorization"));
        assertEquals(ChannelUtil.getChannel(), headers.get("channel"));
        assertEquals("apps/api", headers.get("user-agent"));
    }

    @Test
    public void offlineRepliesComeFromTheCache() throws Exception {
        old.key().execute();
        // A null active network leaves the device with no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Response<RecordResponse<Reference>> offline = old.key().execute();
        assertEquals("erge-referer-5c1d", offline.body().getRecord().getRefererKey());
        assertEquals("public, only-if-cached, max-stale=2419200", offline.headers().get("Cache-Control"));
        // Only the first call reached the server, so the second reply came from the cache.
        assertEquals(1, server.requests().size());
    }
}
