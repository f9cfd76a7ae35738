/*
 * A ClickableSpan that hands its url to Utility.parseTargetUrl on tap and draws in the app's link
 * colour without an underline.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.Utility;

/**
 * Text that opens its url when tapped.
 */
public class TextClickSpan extends ClickableSpan {
    private final Context context;
    private final String url;

    public TextClickSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Taps reach here only if the TextView has a LinkMovementMethod.
        Utility.parseTargetUrl(context, url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.color_f84769));
        // Turns off the underline that ClickableSpan's default draw state adds.
        ds.setUnderlineText(false);
    }
}
