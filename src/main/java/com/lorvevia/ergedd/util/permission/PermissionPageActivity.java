/*
 * permissionSetting stores a callback in a static field and starts this activity. The activity at
 * once opens the app's system details page for a result. When that page returns, the activity
 * finishes and runs the stored callback once.
 */
package com.lorvevia.ergedd.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opens the app's system settings page and, when the user comes back, calls back and closes.
 */
public class PermissionPageActivity extends Activity {
    private static final int REQUEST_SETTING = 1;
    /**
     * Only one callback is held at a time, so a second permissionSetting call before the user
     * returns replaces the first.
     */
    private static PermissionCallback callback;

    public interface PermissionCallback {
        void onBack();
    }

    public static void permissionSetting(Context context, PermissionCallback permissionCallback) {
        callback = permissionCallback;
        Intent intent = new Intent(context, PermissionPageActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, REQUEST_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is taken and cleared before finishing, so a later return never reruns an old
        // callback; request and result codes are not checked.
        PermissionCallback permissionCallback = callback;
        callback = null;
        finish();
        if (permissionCallback != null) {
            permissionCallback.onBack();
        }
    }
}
