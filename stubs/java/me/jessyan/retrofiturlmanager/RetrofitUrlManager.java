// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager): an OkHttp interceptor that sends
// a request carrying a "Domain-Name" header to the url registered under that name.
package me.jessyan.retrofiturlmanager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {
    private static final String DOMAIN_NAME = "Domain-Name";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private final Interceptor interceptor = chain -> chain.proceed(rewrite(chain.request()));
    private volatile HttpUrl baseUrl;

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    /** From now on the path segments of baseUrl are replaced by those of the registered url. */
    public void startAdvancedModel(String baseUrl) {
        this.baseUrl = HttpUrl.get(baseUrl);
    }

    public void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, HttpUrl.get(domainUrl));
    }

    /**
     * Takes scheme, host and port from the registered url, and puts its path segments in front of
     * the request's path (in advanced mode, in place of the base url's leading segments). An
     * unknown name only loses the header.
     */
    private Request rewrite(Request request) {
        String name = request.header(DOMAIN_NAME);
        if (name == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl domain = domains.get(name);
        if (domain == null) {
            return builder.build();
        }
        HttpUrl url = request.url();
        List<String> segments = url.encodedPathSegments();
        int skip = 0;
        HttpUrl base = baseUrl;
        if (base != null) {
            List<String> baseSegments = nonEmpty(base.encodedPathSegments());
            if (segments.size() >= baseSegments.size()
                    && segments.subList(0, baseSegments.size()).equals(baseSegments)) {
                skip = baseSegments.size();
            }
        }
        HttpUrl.Builder newUrl = url.newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port())
                .encodedPath("/");
        for (String segment : nonEmpty(domain.encodedPathSegments())) {
            newUrl.addEncodedPathSegment(segment);
        }
        for (String segment : segments.subList(skip, segments.size())) {
            newUrl.addEncodedPathSegment(segment);
        }
        return builder.url(newUrl.build()).build();
    }

    private static List<String> nonEmpty(List<String> segments) {
        int size = segments.size();
        while (size > 0 && segments.get(size - 1).isEmpty()) {
            size--;
        }
        return segments.subList(0, size);
    }
}
