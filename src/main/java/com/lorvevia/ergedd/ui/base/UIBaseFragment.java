/*
 * Funnels three Android signals into one check: resume, hidden changes and the user-visible hint.
 * When the check passes, the fragment calls the overridable initImmersionBar and then the optional
 * listener. mActivity is cached at attach for subclasses, and showToast hands API errors to
 * ToastUtils.
 */
package com.lorvevia.ergedd.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.util.ToastUtils;

/**
 * A page: when it shows (resumed, not hidden and visible to the user) its status bar is set up
 * and its visibility listener told.
 */
public class UIBaseFragment extends Fragment {
    protected FragmentActivity mActivity;
    private IVisibileListener listener;

    public interface IVisibileListener {
        void onVisibile();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until onAttach; subclasses must not read it before then.
        mActivity = getActivity();
    }

    public void setListener(IVisibileListener listener) {
        this.listener = listener;
    }

    /**
     * Empty hooks that subclasses override; flushData is how callers ask a page to reload.
     */
    public void initImmersionBar() {
    }

    public void flushData() {
    }

    protected void showToast(ApiErrorMessage error) {
        ToastUtils.showShort(error);
    }

    @Override
    public void onResume() {
        super.onResume();
        onShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onShown();
    }

    private void onShown() {
        // Each callback changes only one of the three states, so all three are re-read. A fragment
        // resumed while hidden waits for onHiddenChanged(false). A callback that leaves it shown
        // can call the listener a second time.
        if (isResumed() && !isHidden() && getUserVisibleHint()) {
            initImmersionBar();
            if (listener != null) {
                listener.onVisibile();
            }
        }
    }
}
