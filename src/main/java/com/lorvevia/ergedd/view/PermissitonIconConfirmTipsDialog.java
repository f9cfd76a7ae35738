/*
 * Builds one confirm dialog from the denied permissions. It lists them by display name and checks
 * stored flags to choose between asking again and opening settings. When OK is tapped, it hands
 * the same array to the permission manager.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.Context;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.util.permission.PermissionManager2;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Explains the permissions still denied, then asks for them; once one was denied for good, it
 * sends the user to the app's settings instead.
 */
public class PermissitonIconConfirmTipsDialog {
    private final Context context;
    private final String[] deniedPermissions;

    public PermissitonIconConfirmTipsDialog(Context context, String[] deniedPermissions) {
        this.context = context;
        this.deniedPermissions = deniedPermissions;
    }

    public void show() {
        // An insertion-ordered set: every permission ending in _EXTERNAL_STORAGE, read and write
        // alike, maps to one storage label, so that label appears once; other permissions show
        // their raw name.
        Set<String> names = new LinkedHashSet<>();
        boolean alwaysDenied = false;
        for (String permission : deniedPermissions) {
            names.add(permission.endsWith("_EXTERNAL_STORAGE") ? "存储" : permission);
            // A true flag stored under any one permission's name switches the whole dialog to the
            // settings route.
            alwaysDenied |= Preferences.getPreferences(context).getBooleanByKey(permission);
        }
        // A final copy is needed because the lambda cannot capture alwaysDenied, which the loop
        // reassigns.
        boolean toSettings = alwaysDenied;
        new ZZOkCancelDialog.Build()
                .setTitle("权限申请")
                .setMessage("为了缓存和播放视频，需要您允许以下权限：" + String.join("、", names))
                .setOkMessage(toSettings ? "去设置" : "去授权")
                .setCancelMessage(null)
                .setOkListener(v -> {
                    if (toSettings) {
                        PermissionManager2.getInstance().setPermission(context);
                    } else {
                        PermissionManager2.getInstance().requestPermission(context, deniedPermissions);
                    }
                })
                .build((Activity) context)
                .show();
    }
}
