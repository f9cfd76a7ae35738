/*
 * Declares the one call a splash view takes: setting its image from a URL.
 */
package com.lorvevia.ergedd.ui.phone.splash.presentation;

public interface BaseSplashPresentation {
    void setSplashImage(String url);
}
