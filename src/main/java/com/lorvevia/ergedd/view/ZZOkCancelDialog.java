/*
 * A confirm dialog configured entirely through its Build. The builder collects texts, layout and
 * listeners, build wraps it in a new dialog, and onCreate reads the builder when the dialog is
 * first shown. Both buttons dismiss the dialog and then run their listener.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * A confirm dialog: title, message, an OK button and, unless its text is null, a cancel button.
 * Either button closes it after running its listener.
 */
public class ZZOkCancelDialog extends Dialog {
    /**
     * The dialog keeps the builder itself, so setter calls made after build but before the first
     * show still take effect.
     */
    private final Build build;

    private ZZOkCancelDialog(Activity activity, Build build) {
        super(activity);
        this.build = build;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom layout must contain tv_title, tv_message, tv_ok and tv_cancel, because each is
        // looked up and used without a null check.
        setContentView(build.layoutId);
        TextView title = findViewById(R.id.tv_title);
        title.setText(build.title);
        // A null or empty title hides the title view; the message view is never hidden.
        title.setVisibility(TextUtils.isEmpty(build.title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_message)).setText(build.message);
        TextView ok = findViewById(R.id.tv_ok);
        ok.setText(build.okMessage);
        ok.setOnClickListener(v -> close(build.okListener, v));
        TextView cancel = findViewById(R.id.tv_cancel);
        // Only null hides cancel; an empty string leaves an empty button visible.
        cancel.setVisibility(build.cancelMessage == null ? View.GONE : View.VISIBLE);
        cancel.setText(build.cancelMessage);
        cancel.setOnClickListener(v -> close(build.cancelListener, v));
    }

    private void close(View.OnClickListener listener, View view) {
        // Dismissed first, so a listener can open another dialog or finish the activity with this
        // one already gone.
        dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public static class Build {
        private String title;
        private String message;
        /**
         * Defaults are the shared content layout and the preset OK and cancel texts; listeners
         * start null, so the buttons then only close.
         */
        private int layoutId = R.layout.dialog_content;
        private String okMessage = "确定";
        private String cancelMessage = "取消";
        private View.OnClickListener okListener;
        private View.OnClickListener cancelListener;

        public Build setTitle(String title) {
            this.title = title;
            return this;
        }

        public Build setMessage(String message) {
            this.message = message;
            return this;
        }

        public Build setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Build setOkMessage(String okMessage) {
            this.okMessage = okMessage;
            return this;
        }

        public Build setCancelMessage(String cancelMessage) {
            this.cancelMessage = cancelMessage;
            return this;
        }

        public Build setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Build setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this builder.
         */
        public ZZOkCancelDialog build(Activity activity) {
            return new ZZOkCancelDialog(activity, this);
        }
    }
}
