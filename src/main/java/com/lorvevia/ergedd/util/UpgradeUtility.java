/*
 * Checks the server for a newer app version and, depending on the reply and the caller's flag,
 * offers an in-app download, a switch to the app market, or a notice that the app is current.
 * requestIsUpdateAPP makes the asynchronous request and hands the reply to updateAPP, which picks
 * the dialog. Failures are only tracked.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.data.Upgrade;
import com.lorvevia.ergedd.view.UpgradeDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.brironix.ergedd.api.Api;

public class UpgradeUtility {


    /**
     * 版本升级的检测
     *
     * @param activity
     * @param flag
     * @param text
     */
    public static void requestIsUpdateAPP(final Activity activity, final boolean flag, final String text) {
        // Google Play channel builds and English mode skip the check entirely, so there is no
        // request and no dialog.
        if (ChannelUtil.GOOGLE_PLAY.equals(ChannelUtil.getChannel()) || BabySongApplicationProxy.isEnglish()) {
            return;
        }
        Api.old().requestIsUpdateAPP().enqueue(new RecordListener<Upgrade>() {
            @Override
            protected void onApiSuccess(Upgrade upgrade) {

                boolean isupdate = upgrade.isUpgrade();
                String upgrade_url = upgrade.getUpgrade_url();
                long version = upgrade.getUpgrade_version();
                updateAPP(activity, isupdate, version, upgrade_url, flag, text);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                // Only a non-null message is tracked, with its text and code. The user sees
                // nothing on failure.
                if (message != null) {
                    TrackUtil.trackEvent("update", "fail", message.getMessage(), message.getCode());
                }
            }
        });
    }

    /**
     * Compares the server version against the fixed local value 8. For example, version 9 with
     * isupdate false and flag true shows a dialog, version 9 with both false shows nothing, and
     * version 8 or lower shows only the toast, and only when flag is true. An empty URL leads to
     * the market dialog and a non-empty one to the download dialog.
     */
    public static void updateAPP(final Activity activity, final boolean isupdate, final long version, final String upgrade_url, boolean flag, String text) {
        long currentVersion = 8L;
        if (version > currentVersion) {
            if (isupdate || flag) {
                if (TextUtils.isEmpty(upgrade_url)) {
                    showUpdateAPPByMarketDialog(activity, text);
                } else {
                    showUpdateDialog(activity, upgrade_url, text);
                }
            }
        } else {
            if (flag) {
                ToastUtils.show(activity, "已经是最新版了", Toast.LENGTH_SHORT);
            }
        }
    }

    //自定义的更新警告框
    private static void showUpdateDialog(final Activity activity, final String url, String text) {
        UpgradeDialog dialog = new UpgradeDialog(activity);
        dialog.setMessage(text);
        // The download starts only when OK is tapped.
        dialog.setOkClickListener(view -> downloadAndInstallApk(activity, url));
        dialog.show();

    }

    private static void downloadAndInstallApk(Activity activity, String url) {
        Utility.downloadAndInstallApk(activity, url, "");
    }

    //切换到市场更新的警告框
    public static void showUpdateAPPByMarketDialog(final Activity activity, String text) {
        new ZZOkCancelDialog.Build()
                .setTitle("更新提示")
                .setMessage(text)
                .setLayoutId(R.layout.dialog_content)
                .setOkListener(view -> {
                    // startActivity throws when no app handles the market URI. The catch prints it
                    // so the tap simply does nothing.
                    try {
                        Uri uri = Uri.parse("market://details?id=com.csdigit.parentschild.video");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setCancelMessage(null)
                .build(activity).show();
    }

}
