/*
 * Fetches the stored user's info from the server and reports the outcome through the LoginResult
 * callback.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.data.User;

public class LoginUtil {

    public interface LoginResult {
        void onSuccess(User user);

        void onFailed(ApiErrorMessage error);
    }

    /**
     * Refreshes the stored user from the server; with no stored user there is nothing to refresh
     * and it fails.
     */
    public static void requestUserInfo(Context context, LoginResult result) {
        User user = User.getCurrent();
        if (user == null) {
            // Fails at once with code 401 and sends no request when no user is stored; the
            // callback runs before this method returns.
            result.onFailed(new ApiErrorMessage(401, "未登录"));
            return;
        }
        // The answer comes later on the listener, so onSuccess or onFailed runs after this method
        // returns.
        Api.old().userInfo(user.getId()).enqueue(new RecordListener<User>() {
            @Override
            protected void onApiSuccess(User data) {
                // The fetched user is handed to the caller only; nothing here stores it.
                result.onSuccess(data);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                result.onFailed(error);
            }
        });
    }
}
