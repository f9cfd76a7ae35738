/*
 * Declares a public class that has no fields or methods.
 */
package com.lorvevia.ergedd.helper;

public class SplashScreenImageDisplayHelper {
}
