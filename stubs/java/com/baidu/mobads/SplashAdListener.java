// Stand-in for the Baidu Mobads SDK's SplashAdListener (com.baidu.mobads).
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
