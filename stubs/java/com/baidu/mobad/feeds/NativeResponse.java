// Stand-in for the Baidu Mobads SDK's NativeResponse (com.baidu.mobad.feeds): one native ad.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getImageUrl();

    String getBaiduLogoUrl();

    String getAdLogoUrl();

    void recordImpression(View view);

    void handleClick(View view);
}
