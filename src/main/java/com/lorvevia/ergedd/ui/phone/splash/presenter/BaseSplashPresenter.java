/*
 * Declares an empty presenter class for the splash screen, with no members.
 */
package com.lorvevia.ergedd.ui.phone.splash.presenter;

public class BaseSplashPresenter {
}
