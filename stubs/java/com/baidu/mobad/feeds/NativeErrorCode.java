// Stand-in for the Baidu Mobads SDK's NativeErrorCode (com.baidu.mobad.feeds).
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
