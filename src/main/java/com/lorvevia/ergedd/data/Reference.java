/*
 * Holds the referer_key string from OldAPI's getRefererKey reply.
 */
package com.lorvevia.ergedd.data;

public class Reference {
    String referer_key;

    public String getRefererKey() {
        return referer_key;
    }
}
