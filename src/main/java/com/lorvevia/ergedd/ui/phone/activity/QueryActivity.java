/*
 * Builds its whole screen in code as one centred TextView with three lines: app version, channel
 * and device key.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.TrackUtil;

/**
 * Shows what the app is: its version, channel and device id, for a parent's query.
 */
public class QueryActivity extends Activity {

    /**
     * Records the view under the caller's pv label, then starts from the application context. A
     * non-Activity context needs FLAG_ACTIVITY_NEW_TASK for the launch to be allowed.
     */
    public static void show(String pv) {
        TrackUtil.trackEvent(pv, "query.view");
        Intent intent = new Intent(BabySongApplicationProxy.getApplication(), QueryActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BabySongApplicationProxy.getApplication().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device device = Device.getCurrent();
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // Each value is read at creation, so the screen shows the current device record.
        text.setText("版本 " + Device.getAppVersion() + "\n渠道 " + ChannelUtil.getChannel() + "\n设备 " + device.getDevice_key());
        setContentView(text);
    }
}
