/*
 * Wraps one ZZOkCancelDialog.Build with a fixed title and button texts. The setters write into it,
 * and show builds a new dialog from it on each call.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.view.View;

/**
 * Offers the new version; its OK button starts the download.
 */
public class UpgradeDialog {
    private final Activity activity;
    private final ZZOkCancelDialog.Build build = new ZZOkCancelDialog.Build()
            .setTitle("发现新版本")
            .setOkMessage("立即更新")
            .setCancelMessage("以后再说");

    public UpgradeDialog(Activity activity) {
        this.activity = activity;
    }

    public void setMessage(String message) {
        build.setMessage(message);
    }

    public void setOkClickListener(View.OnClickListener listener) {
        build.setOkListener(listener);
    }

    public void show() {
        // The cancel button has no listener, so it only closes.
        build.build(activity).show();
    }
}
