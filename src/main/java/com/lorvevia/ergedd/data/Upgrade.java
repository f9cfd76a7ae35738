/*
 * Result of OldAPI.requestIsUpdateAPP: a flag, a URL and the version number offered.
 */
package com.lorvevia.ergedd.data;

public class Upgrade {
    boolean upgrade;
    String upgrade_url;
    long upgrade_version;

    public boolean isUpgrade() {
        return upgrade;
    }

    public String getUpgrade_url() {
        return upgrade_url;
    }

    public long getUpgrade_version() {
        return upgrade_version;
    }
}
