// Stand-in for androidx.fragment.app.Fragment, only the members AndPermission 2.0.2 calls; the real
// androidx fragment library clashes with the support library in aapt. Nothing in this app hosts
// one, so it is never attached: it has no activity and cannot start one.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

public class Fragment {
    public final FragmentActivity getActivity() {
        return null;
    }

    public Context getContext() {
        return null;
    }

    public void startActivity(Intent intent) {
        throw new IllegalStateException("Fragment " + this + " not attached to Activity");
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        throw new IllegalStateException("Fragment " + this + " not attached to Activity");
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return false;
    }
}
