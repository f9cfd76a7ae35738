/*
 * Shows a multiplication question fixed in the constructor and checks the typed answer. A match
 * dismisses and runs onUnlock; a miss clears the field and repeats the same question. The cancel
 * button dismisses and runs onCancel if it is set.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

import java.util.Random;

/**
 * A parent check before an action: a sum to solve; the right answer runs onUnlock.
 */
public class UnlockDialog extends Dialog {
    private final String message;
    private final View.OnClickListener onCancel;
    private final View.OnClickListener onUnlock;
    private final int a;
    private final int b;

    public UnlockDialog(Activity activity, String message, View.OnClickListener onCancel, View.OnClickListener onUnlock) {
        super(activity);
        this.message = message;
        this.onCancel = onCancel;
        this.onUnlock = onUnlock;
        Random random = new Random();
        // nextInt(8) gives 0..7, so a and b are each 2..9 and the product is 4..81; they are fixed
        // per dialog, so retries keep the same question.
        a = 2 + random.nextInt(8);
        b = 2 + random.nextInt(8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        TextView question = findViewById(R.id.tv_question);
        question.setText("请家长回答：" + a + " × " + b + " = ?");
        EditText answer = findViewById(R.id.et_answer);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Compared as text after trimming: for 3 × 7 the input " 21 " passes but "021" fails.
            if (String.valueOf(a * b).equals(answer.getText().toString().trim())) {
                dismiss();
                // Called without a null check, so onUnlock must not be null; the dialog is already
                // dismissed when it runs.
                onUnlock.onClick(v);
            } else {
                answer.setText("");
                question.setText("答错了，请再试一次：" + a + " × " + b + " = ?");
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (onCancel != null) {
                onCancel.onClick(v);
            }
        });
    }
}
