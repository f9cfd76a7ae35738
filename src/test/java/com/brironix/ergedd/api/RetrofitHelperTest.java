/*
 * Robolectric tests for the HTTP stack behind Api, run against the recording ContentServer from
 * AppTestSupport. They check which path each service group hits, how POST forms gain common
 * fields, and how a response's cache lifetime follows the request. Each test reads
 * server.requests() in arrival order.
 */
package com.brironix.ergedd.api;

import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.server.ContentServer;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Version;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Runs under the zh-rCN locale so localized resources resolve as they do in the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RetrofitHelperTest extends AppTestSupport {

    /**
     * The request paths, with query strings, in the order the server received them.
     */
    private List<String> paths() {
        return server.requests().stream().map(ContentServer.Recorded::path).collect(Collectors.toList());
    }

    @Test
    public void domainNamesPickTheirUrlsAndGetGoesUnchanged() throws Exception {
        assertEquals("儿歌大全", Api.config().banners().execute().body().getData()[0].getTitle());
        assertEquals(3, Api.album().getAlbumCategories("normal", 0, 20, 6).execute().body().getData().length);
        assertEquals("erge-referer-5c1d", Api.old().getRefererKey().execute().body().getRecord().getRefererKey());
        // Each group lands on its own base: config and album under /api/v1/, and old at the root.
        assertEquals(List.of("/api/v1/app_configs?types=promotion_banner",
                "/api/v1/album_categories?channel=normal&page=0&limit=20&album_limit=6", "/referer_key"), paths());
        ContentServer.Recorded get = server.requests().get(0);
        // A GET has no body and keeps OkHttp's default user agent.
        assertEquals("", get.body());
        assertEquals(Version.userAgent(), get.headers().get("user-agent"));
    }

    @Test
    public void postCarriesItsFieldsOnceDecodedPlusTheCommonOnes() throws Exception {
        String text = "儿歌 a+b&c=d";
        // The header selects the base; the path assertion below pins where it leads.
        Request request = new Request.Builder().url(RetrofitHelper.API_BASE_URL + "feedback")
                .header("Domain-Name", "v1").post(new FormBody.Builder().add("text", text).build()).build();
        // Goes through the raw client behind the Retrofit instance, so no service interface is
        // needed.
        RetrofitHelper.INSTANCE.getInstance().callFactory().newCall(request).execute().close();
        Buffer expected = new Buffer();
        // The exact expected bytes are the text field, then os, code, uuid and channel in that
        // order. text holds +, & and =, which differ after one and two rounds of form encoding, so
        // an exact match shows single encoding.
        new FormBody.Builder().add("text", text).add("os", "3").add("code", "8").add("uuid", Utility.getUUID())
                .add("channel", ChannelUtil.getChannel()).build().writeTo(expected);
        ContentServer.Recorded post = server.requests().get(0);
        assertEquals("/api/v1/feedback", post.path());
        assertEquals(expected.readUtf8(), post.body());

        // a body that is not a form goes on as it is
        String json = "{\"text\":\"儿歌\"}";
        Request upload = new Request.Builder().url(RetrofitHelper.API_BASE_URL + "feedback").header("Domain-Name", "v1")
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)).build();
        RetrofitHelper.INSTANCE.getInstance().callFactory().newCall(upload).execute().close();
        assertEquals(json, server.requests().get(1).body());
        // The content type is kept along with the body.
        assertEquals("application/json; charset=utf-8", server.requests().get(1).headers().get("content-type"));
    }

    @Test
    public void maxAgeOfTheRequestDecidesWhatIsCached() throws Exception {
        Api.config().banners().execute();
        retrofit2.Response<?> cached = Api.config().banners().execute();
        // No network response plus a cache response means the second call never reached the
        // server, which the paths list confirms.
        assertNull(cached.raw().networkResponse());
        assertNotNull(cached.raw().cacheResponse());
        // 28800 seconds is 8 hours.
        assertEquals("public, max-age=28800", cached.headers().get("Cache-Control"));
        // No Cache-Control on the request: the rewrite leaves nothing to keep it by.
        Api.album().getAlbumVideos(11).execute();
        // Both album calls reached the server, and the second still parses six items.
        assertEquals(6, Api.album().getAlbumVideos(11).execute().body().getData().length);
        assertEquals(List.of("/api/v1/app_configs?types=promotion_banner",
                "/api/v1/albums/11/videos", "/api/v1/albums/11/videos"), paths());
    }
}
