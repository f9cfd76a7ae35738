/*
 * Splash screen that either shows the user agreement dialog or opens MainActivity and finishes.
 * The dialog exists only when the stored agreement flag is false, so its presence decides the
 * route. goNextPage() and requestRefuse() both take that route. The dialog's callbacks finish the
 * splash on exit or proceed to main on entry.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.os.Bundle;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.view.UserAgreementDialog;

public class SplashActivity extends BaseSplashActivity implements UserAgreementDialog.OnExitDialogClickListener {


    private boolean agreement;
    private UserAgreementDialog userAgreementDialog;

    @Override
    protected void goNextPage1() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();

        // The dialog is created here only when the flag is unset; every later routing check relies
        // on whether it is null.
        agreement = Preferences.getPreferences(this).getBooleanByKey("key_user_agreement");
        if (!agreement) {
            userAgreementDialog = new UserAgreementDialog(mActivity);
            userAgreementDialog.setListener(this);
        }
    }

    @Override
    protected void goNextPage() {
        // The first call only arms the flag and does nothing else; the jump happens on the next
        // call.
        if (canJumpImmediately) {
            if (showUserAgreement()) {
                return;
            }
            startMain();
        } else {
            canJumpImmediately = true;
        }
    }

    /**
     * Returns true when the dialog was shown, telling callers to wait for its callback instead of
     * opening main.
     */
    private boolean showUserAgreement() {
        if (userAgreementDialog != null) {
            userAgreementDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void requestRefuse() {
        if (showUserAgreement()) {
            return;
        }
        startMain();
    }

    private void startMain() {
        MainActivity.start(mActivity);
        // Finishing removes the splash, so back from main does not return here.
        finish();
    }

    @Override
    public void exitApp() {
        finish();
    }

    @Override
    public void enterApp() {
        startMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userAgreementDialog != null) {
            // Lets the dialog release its own resources with the activity.
            userAgreementDialog.onDestroy();
        }
    }
}
