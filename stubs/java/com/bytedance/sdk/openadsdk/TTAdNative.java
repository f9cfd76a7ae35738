// Stand-in for the Pangle SDK's TTAdNative (com.bytedance.sdk.openadsdk); ad services are not
// rebuilt: every load answers "no ad" through onError, posted on the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    private static final int NO_AD = 20001;
    private static final String NO_AD_MESSAGE = "no ad";

    TTAdNative() {
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }

    /**
     * Each load here only posts onError and ignores adSlot and timeoutMs, while the Pangle SDK
     * requests an ad and may call onTimeout.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeoutMs) {
        post(() -> listener.onError(NO_AD, NO_AD_MESSAGE));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
