/*
 * Holds the app keys and ad slot IDs that the app's third-party SDK setup reads, as compile-time
 * string constants grouped by provider prefix. No logic runs here, and callers read the values
 * directly.
 */
package com.brironix.ergedd.data.constant

/**
 * As const vals in an object, each value is inlined at compile time into the code that reads it,
 * so an edited value only takes effect once those callers are rebuilt.
 */
object BaasConstants {
    const val APP_KEY_A="YOUR_APP_KEY_A"
    const val APP_KEY_B="YOUR_APP_KEY_B"

    const val BUGLY_APPID = "YOUR_BUGLY_APPID"
    const val QQ_APP_KEY = "YOUR_QQ_APP_KEY"
    const val WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY"
    const val TT_APP_ID = "YOUR_TT_APP_ID"
    const val TT_CODE_ID_SPLASH = "YOUR_TT_CODE_ID_SPLASH"
    const val TT_CODE_ID_NATIVE = "YOUR_TT_CODE_ID_NATIVE"
    const val TT_CODE_ID_REWARD = "YOUR_TT_CODE_ID_REWARD"

    /**
     * 腾讯广告sdk的appid
     */
    const val GDT_APP_ID = "YOUR_GDT_APP_ID"
    /**
     * 腾讯广告sdk的开屏id
     */
    const val GDT_SPLASH_ID = "YOUR_GDT_SPLASH_ID"
    /**
     * 腾讯广告sdk的banner广告id
     */
    const val GDT_BANNER_ID = "YOUR_GDT_BANNER_ID"
    /**
     * 腾讯广告sdk的信息流id
     */
    const val GDT_Native_ID_1 = "YOUR_GDT_NATIVE_ID_1"

    /**
     * 百度广告sdk 的appsid
     */
    const val BAIDU_APP_SID = "YOUR_BAIDU_APP_SID"

    /**
     * Baidu slot IDs that go with BAIDU_APP_SID above: one reward slot and five banner slots,
     * numbered 2 to 6.
     */
    const val BAIDU_reward_id_1 = "YOUR_BAIDU_REWARD_ID_1"
    const val BAIDU_BANNER_ID_2 = "YOUR_BAIDU_BANNER_ID_2"
    const val BAIDU_BANNER_ID_3 = "YOUR_BAIDU_BANNER_ID_3"
    const val BAIDU_BANNER_ID_4 = "YOUR_BAIDU_BANNER_ID_4"
    const val BAIDU_BANNER_ID_5 = "YOUR_BAIDU_BANNER_ID_5"
    const val BAIDU_BANNER_ID_6 = "YOUR_BAIDU_BANNER_ID_6"


    /**
     * Banner slot IDs for the TT_ group, next to its splash, native and reward IDs near the top.
     */
    const val TT_CODE_ID_BANNER = "YOUR_TT_CODE_ID_BANNER"
    const val TT_CODE_ID_BANNER_1 = "YOUR_TT_CODE_ID_BANNER_1"

    const val WX_APP_ID = "YOUR_WX_APP_ID"
    const val MI_APP_ID = "YOUR_MI_APP_ID"
    const val MI_APP_KEY = "YOUR_MI_APP_KEY"
}
