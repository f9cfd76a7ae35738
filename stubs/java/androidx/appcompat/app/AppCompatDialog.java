// Stand-in for androidx.appcompat.app.AppCompatDialog, only as far as AndPermission 2.0.2 uses it
// (its WaitDialog calls this constructor); the real androidx appcompat clashes with the support
// library in aapt.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class AppCompatDialog extends Dialog {
    public AppCompatDialog(Context context, int theme) {
        super(context, theme);
    }
}
