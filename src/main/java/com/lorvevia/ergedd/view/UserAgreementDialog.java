/*
 * A non-cancelable dialog whose message embeds a tappable agreement link. Agreeing writes
 * key_user_agreement as true, dismisses and calls enterApp. Refusing dismisses and calls exitApp
 * without storing anything.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.SpanUtils;

/**
 * The user agreement, asked once: accepting is remembered and enters the app, refusing leaves it.
 */
public class UserAgreementDialog extends Dialog {
    private static final String AGREEMENT = "《用户协议与隐私政策》";
    private static final String AGREEMENT_URL = "https://www.referer.example/agreement";
    /**
     * May stay null, in which case both buttons only dismiss.
     */
    private OnExitDialogClickListener listener;

    public interface OnExitDialogClickListener {
        void exitApp();

        void enterApp();
    }

    public UserAgreementDialog(Activity activity) {
        super(activity);
        // The back key and outside taps do not close it, which leaves the two buttons as the only
        // ways out.
        setCancelable(false);
    }

    public void setListener(OnExitDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_content);
        ((TextView) findViewById(R.id.tv_title)).setText("用户协议");
        String text = "欢迎使用！请阅读并同意" + AGREEMENT + "，我们会保护好宝宝和您的个人信息。";
        // AGREEMENT is part of text, so start is its real offset and the span covers exactly those
        // characters.
        int start = text.indexOf(AGREEMENT);
        TextView message = findViewById(R.id.tv_message);
        message.setText(SpanUtils.makeSpan(getContext(), text, AGREEMENT_URL, start, start + AGREEMENT.length()));
        // Without LinkMovementMethod the TextView would not pass taps to the link span.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        TextView agree = findViewById(R.id.tv_ok);
        agree.setText("同意");
        agree.setOnClickListener(v -> {
            // Only acceptance is stored; refusal writes no value.
            Preferences.getPreferences(getContext()).setBooleanByKey("key_user_agreement", true);
            dismiss();
            if (listener != null) {
                listener.enterApp();
            }
        });
        TextView refuse = findViewById(R.id.tv_cancel);
        refuse.setText("不同意");
        refuse.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.exitApp();
            }
        });
    }

    /**
     * Does nothing when the dialog is not showing.
     */
    public void onDestroy() {
        if (isShowing()) {
            dismiss();
        }
    }
}
