/*
 * Shows one of two messages in large centred text on a single full-screen TextView, chosen by the
 * int extra "mode".
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The sleep-mode rest screen: mode 2 is shown at start-up inside the sleep window; a tap closes
 * it.
 */
public class RestActivity extends Activity {
    public static final String EXTRA_MODE = "mode";

    public static void start(Context context, int mode) {
        context.startActivity(new Intent(context, RestActivity.class).putExtra(EXTRA_MODE, mode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(24);
        // Any mode other than 2 shows the eye-rest message, including a missing extra, which reads
        // as 0.
        text.setText(getIntent().getIntExtra(EXTRA_MODE, 0) == 2 ? "到休息时间啦，宝宝该睡觉了" : "休息一下，保护眼睛");
        // The whole screen is the text view, so a tap anywhere finishes the activity.
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
