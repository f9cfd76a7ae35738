// Stand-in for the Baidu Mobads SDK's AdSettings (com.baidu.mobads); ad services are not rebuilt.
package com.baidu.mobads;

public class AdSettings {
    public static void setKey(String[] keys) {
    }
}
