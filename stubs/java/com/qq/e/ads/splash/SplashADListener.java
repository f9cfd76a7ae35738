// Stand-in for the Tencent GDT SDK's SplashADListener (com.qq.e.ads.splash): exactly the six
// methods the app overrides.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADExposure();

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
