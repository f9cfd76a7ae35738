// Stand-in for the Pangle SDK's TTImage (com.bytedance.sdk.openadsdk): an ad's image.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    boolean isValid();

    String getImageUrl();
}
