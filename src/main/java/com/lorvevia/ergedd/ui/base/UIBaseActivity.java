/*
 * Gives subclasses an Activity reference, mActivity, which is set to the instance itself before
 * the superclass onCreate runs.
 */
package com.lorvevia.ergedd.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class UIBaseActivity extends AppCompatActivity {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
    }
}
