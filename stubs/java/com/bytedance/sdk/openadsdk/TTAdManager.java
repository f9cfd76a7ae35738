// Stand-in for the Pangle SDK's TTAdManager (com.bytedance.sdk.openadsdk); ad services are not
// rebuilt.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
