/*
 * Shows short and long toasts for the app. Plain text toasts go through Toast.makeText on the
 * application from BabySongApplicationProxy and skip null or empty text. The resource-id and
 * API-error overloads resolve a string and pass it into those. The show variants inflate a layout
 * whose TextView with id text_hint gets the text, and they center the toast. showIngegral inflates
 * a layout with a button wired to a caller callback and uses getField reflection to change the
 * toast window's flags. The class holds no state.
 */
package com.lorvevia.ergedd.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.APIError;

import java.lang.reflect.Field;

import me.jessyan.autosize.AutoSize;

/**
 * 显示Toast工具类
 */
public class ToastUtils {
    /**
     * Null or empty text returns without a toast. Any exception from creating or showing the
     * toast, such as calling from a thread without a Looper, is printed and swallowed.
     */
    public static void showShort(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            Toast.makeText(BabySongApplicationProxy.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the id against the application's resources. The lookup sits outside the try in
     * showShort(String), so an unknown id throws from getString to the caller.
     */
    public static void showShort(@StringRes int msgID) {
        Context context = BabySongApplicationProxy.getApplication().getApplicationContext();
        String msg = context.getResources().getString(msgID);
        showShort(msg);
    }

    /**
     * Same guard and exception handling as showShort(String), with LENGTH_LONG instead.
     */
    public static void showLong(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            Toast.makeText(BabySongApplicationProxy.getApplication(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLong(@StringRes int msgID) {
        Context context = BabySongApplicationProxy.getApplication().getApplicationContext();
        String msg = context.getResources().getString(msgID);
        showLong(msg);
    }

    /**
     * A null error, or one without a message, shows nothing. Otherwise its message goes through
     * showShort(String).
     */
    public static void showShort(APIError error) {
        if (error == null || TextUtils.isEmpty(error.getMessage())) {
            return;
        }
        ToastUtils.showShort(error.getMessage());
    }

    /**
     * Same rule as the APIError overload, applied to ApiErrorMessage.
     */
    public static void showShort(ApiErrorMessage message) {
        if (message == null || TextUtils.isEmpty(message.getMessage())) {
            return;
        }
        showShort(message.getMessage());
    }

    /**
     * Uses the application context for both inflation and the Toast, so the toast keeps no
     * reference to the caller's context. The layout must contain a TextView with id text_hint,
     * otherwise findViewById returns null and setText throws. duration goes to setDuration
     * unchanged, so Toast.LENGTH_SHORT or LENGTH_LONG are the expected values.
     */
    public static void show(Context context, @StringRes int msgID, @LayoutRes int layoutID, int duration) {
        Context applicationContext = context.getApplicationContext();
        LayoutInflater inflate = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied. The view only
        // becomes the toast content through setView.
        @SuppressLint("InflateParams")
        View mView = inflate.inflate(layoutID, null, false);
        TextView textT = mView.findViewById(R.id.text_hint);
        String msg = applicationContext.getResources().getString(msgID);
        textT.setText(msg);
        Toast toast = new Toast(applicationContext);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
        // the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(mView);
        toast.show();
    }

    /**
     * Same flow as the resource-id overload, but the given text is set directly with no empty
     * check, so empty text still shows a toast.
     */
    public static void show(Context context, String msg, @LayoutRes int layoutID, int duration) {
        Context applicationContext = context.getApplicationContext();
        LayoutInflater inflate = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View mView = inflate.inflate(layoutID, null, false);
        TextView textT = mView.findViewById(R.id.text_hint);
        textT.setText(msg);
        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(mView);
        toast.show();
    }

    /**
     * Fixes the layout to toast_hint. Java tells it apart from the four-argument show by its three
     * arguments.
     */
    public static void show(Context context, int msgID, int duration) {
        Context applicationContext = context.getApplicationContext();
        LayoutInflater inflate = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View mView = inflate.inflate(R.layout.toast_hint, null, false);
        TextView textT = mView.findViewById(R.id.text_hint);
        String msg = applicationContext.getResources().getString(msgID);
        textT.setText(msg);
        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(mView);
        toast.show();
    }

    /**
     * Before inflating, adjusts the activity's density through AutoSize with a design size of 360,
     * based on width. showForLand differs only in using 740. The view is still inflated from the
     * application context.
     */
    public static void show(Activity activity, String msg, int duration) {
        AutoSize.autoConvertDensity(activity, 360f, true);
        Context applicationContext = activity.getApplicationContext();
        LayoutInflater inflate = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View mView = inflate.inflate(R.layout.toast_hint, null, false);
        TextView textT = mView.findViewById(R.id.text_hint);
        textT.setText(msg);
        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(mView);
        toast.show();
    }

    public static void showForLand(Activity activity, String msg, int duration) {
        AutoSize.autoConvertDensity(activity, 740f, true);
        Context applicationContext = activity.getApplicationContext();
        LayoutInflater inflate = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View mView = inflate.inflate(R.layout.toast_hint, null, false);
        TextView textT = mView.findViewById(R.id.text_hint);
        textT.setText(msg);
        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(mView);
        toast.show();
    }

    /**
     * Shows a long, centered toast from toast_integral, with the text in text_integral_content and
     * a button text_integral_btn that calls the given listener. The listener is not checked for
     * null, so a null one throws only when the button is clicked.
     */
    public static void showIngegral(Context context, String msg, ToastOnConfirmClickLister toastOnConfirmClickLister) {
        Context applicationContext = context.getApplicationContext();
        LayoutInflater inflate = (LayoutInflater) applicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View mView = inflate.inflate(R.layout.toast_integral, null, false);
        TextView textT = mView.findViewById(R.id.text_integral_content);
        textT.setText(msg);
        TextView textBtn = mView.findViewById(R.id.text_integral_btn);
        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastOnConfirmClickLister.onClick();
            }
        });
        Toast toast = new Toast(applicationContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(mView);
        // Adjust the toast window flags through the hidden TN params via reflection
        try {
            // Looks up mTN and then its mParams by name on the runtime classes. If either is
            // missing, the lookup throws and the catch leaves the toast with its default window
            // flags.
            Object mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // Assignment replaces every flag set before, leaving exactly keep-screen-on
                    // and not-focusable. FLAG_NOT_TOUCHABLE is not among them, so the window can
                    // receive touches such as the button click.
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flags are edited before show, so they are in place when the toast's window is added.
        toast.show();
    }

    /**
     * Callback for the button in showIngegral's toast, called on each click of that button.
     */
    public interface ToastOnConfirmClickLister {
        void onClick();
    }

    /**
     * Looks only at fields declared on the object's own class, not inherited ones, and makes
     * private ones readable. A missing name throws NoSuchFieldException instead of returning null,
     * so callers must catch it.
     */
    private static Object getField(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }
}
