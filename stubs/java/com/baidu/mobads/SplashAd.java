// Stand-in for the Baidu Mobads SDK's SplashAd (com.baidu.mobads); ad services are not rebuilt:
// the request made by the constructor answers "no ad" through onAdFailed, posted on the main
// looper.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup adContainer, SplashAdListener listener, String adPlaceId,
            boolean canClick) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad"));
    }
}
