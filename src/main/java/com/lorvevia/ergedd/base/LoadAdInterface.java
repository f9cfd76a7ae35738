/*
 * A single no-argument load() callback, implemented wherever loading must be triggered.
 */
package com.lorvevia.ergedd.base;

public interface LoadAdInterface {
    void load();
}
