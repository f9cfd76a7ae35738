/*
 * Builds a single clickable row in code that asks UpgradeUtility for a new version.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.UpgradeUtility;

/**
 * Settings: "检查更新" checks for a new version.
 */
public class SettingActivity extends UIBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        TextView checkUpdate = new TextView(this);
        checkUpdate.setText("检查更新");
        checkUpdate.setTextSize(18);
        checkUpdate.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels; at density 2.0 that is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        checkUpdate.setPadding(padding, padding, padding, padding);
        // Passes true where MainActivity's start-up check passes false. It uses the same prompt
        // text and this activity as the host.
        checkUpdate.setOnClickListener(v -> UpgradeUtility.requestIsUpdateAPP(this, true, "发现新版本，是否现在更新？"));
        setContentView(checkUpdate);
    }
}
