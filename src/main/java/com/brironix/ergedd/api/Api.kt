/*
 * Hands out the app's Retrofit service interfaces; each accessor passes its interface class to
 * RetrofitHelper.create and returns what that builds.
 */
package com.brironix.ergedd.api

import com.brironix.ergedd.api.service.AlbumAPI
import com.brironix.ergedd.api.service.ConfigAPI
import com.brironix.ergedd.api.service.OldAPI
import com.brironix.ergedd.api.service.VideoAPI

/**
 * The app's services, all built on the one Retrofit instance of RetrofitHelper.
 */
object Api {
    @JvmStatic
    fun config(): ConfigAPI = RetrofitHelper.create(ConfigAPI::class.java)

    @JvmStatic
    fun video(): VideoAPI = RetrofitHelper.create(VideoAPI::class.java)

    @JvmStatic
    fun album(): AlbumAPI = RetrofitHelper.create(AlbumAPI::class.java)

    @JvmStatic
    fun old(): OldAPI = RetrofitHelper.create(OldAPI::class.java)
}
