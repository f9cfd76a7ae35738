package com.lorvevia.ergedd.ui.phone.player;

import com.lorvevia.ergedd.util.IjkHelper;

public class CustomVideoPlayerStrategy {

    /**
     * ijk is left out once its native libraries could not be loaded.
     */
    public static boolean isExcludeIjk() {
        return IjkHelper.isLoadFailed();
    }
}
