// Stand-in for LoggingInterceptor (com.ihsanbal.logging): logs each request line and response
// status line through android.util.Log when loggable, else only proceeds.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    private final boolean loggable;
    private final int priority;
    private final String requestTag;
    private final String responseTag;

    private LoggingInterceptor(Builder builder) {
        loggable = builder.loggable;
        priority = builder.priority;
        requestTag = builder.requestTag;
        responseTag = builder.responseTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!loggable) {
            return chain.proceed(request);
        }
        Log.println(priority, requestTag, request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Log.println(priority, responseTag, response.code() + " " + response.message() + " "
                + request.url() + " (" + tookMs + "ms)");
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC; // BASIC is the only level
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /**
         * The level is stored but never read, so this stub logs the same two lines at any level,
         * while LoggingInterceptor logs more or less by level.
         */
        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** A priority of android.util.Log, e.g. Log.INFO (4). */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
