/*
 * Three callbacks: loading, timeout, or completion with three image URLs.
 */
package com.lorvevia.ergedd.base;

public interface PreAdInterface {
    void complete(String imageUrl, String baiduLogoUrl, String adLogoUrl);

    void loading();

    void timeout();
}
