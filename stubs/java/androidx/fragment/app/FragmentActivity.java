// Stand-in for androidx.fragment.app.FragmentActivity, only as far as AndPermission 2.0.2 uses it
// (the return type of Fragment.getActivity()); the real androidx fragment library clashes with
// the support library in aapt.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
