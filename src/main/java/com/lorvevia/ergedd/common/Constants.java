package com.lorvevia.ergedd.common;

/**
 * Ad provider values as the server sends them in AppConfig's *UseAccount fields.
 */
public class Constants {
    public static final String AD_USE_ACCOUNT_BAIDU = "baidu";
    public static final String AD_USE_ACCOUNT_TENCENT = "gdt";
    public static final String AD_USE_ACCOUNT_CSJ = "csj";
    public static final String AD_USE_ACCOUNT_NULL = "null";
}
