/*
 * Wraps source in a SpannableStringBuilder and, when clickable is non-empty, attaches a
 * TextClickSpan over start to end. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
 * the span. start and end must lie within source, or setSpan throws.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lorvevia.ergedd.view.TextClickSpan;

public class SpanUtils {

    public static SpannableStringBuilder makeSpan(Context context, String source, String clickable, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        if(!TextUtils.isEmpty(clickable)) {
            TextClickSpan privatePolicySpan = new TextClickSpan(context, clickable);
            builder.setSpan(privatePolicySpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
