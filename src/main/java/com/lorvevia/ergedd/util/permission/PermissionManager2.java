/*
 * Drives runtime permission requests through AndPermission and reports results to one
 * IPermissionListener held by the shared instance from getInstance. startRequestPermission checks
 * the storage pair in perms and either reports success at once or shows a tip dialog.
 * requestPermission and requestStoragePermission ask the system and log outcomes with TrackUtil.
 * On denial they fall into requestSinglePermission or requestPermissionFailure, which call
 * requestRefuse. Below Android M the request methods report success or move on without asking. The
 * listener and isDynamicRequest are shared state on the single instance, so set the listener
 * before starting a request.
 */
package com.lorvevia.ergedd.util.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.permission.utils.PermissionUtil;
import com.lorvevia.ergedd.view.PermissitonIconConfirmTipsDialog;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Map;

public class PermissionManager2 {

    /**
     * Set to true by startRequestPermission when the tip dialog is shown. Only setDynamicRequest
     * sets it back.
     */
    private boolean isDynamicRequest = false;
    /**
     * A single listener shared by every caller of the instance. A later setListener replaces the
     * earlier one, and each callback checks it for null.
     */
    private IPermissionListener listener;
    /**
     * The storage permissions checked by startRequestPermission, requestNextPermission and
     * requestPermissionFailure.
     */
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public boolean isDynamicRequest() {
        return isDynamicRequest;
    }

    public void setDynamicRequest(boolean dynamicRequest) {
        this.isDynamicRequest = dynamicRequest;
    }

    public void setListener(IPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Holder class. agent is created when Inner is first initialized, which happens at the first
     * getInstance call or the first direct access to agent.
     */
    public static class Inner {
        public static PermissionManager2 agent = new PermissionManager2();
    }

    public static PermissionManager2 getInstance() {
        return Inner.agent;
    }

    /**
     * 开始申请权限
     */
    public void startRequestPermission(Context context) {
        // A null result is taken as nothing left to ask, and the listener is told of success
        // without any dialog.
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(context, perms);
        if (null == deniedPermissions) {
            if (listener != null) {
                listener.requestOtherPerSuccess();
            }
            return;
        }
        isDynamicRequest = true;
        new PermissitonIconConfirmTipsDialog(context, deniedPermissions).show();
    }

    /**
     * Requests the given permissions and records each outcome through statisPermissions. When
     * every one is granted, the listener gets requestOtherPerSuccess. When any is denied, the
     * denied list goes to requestSinglePermission, which ends in requestRefuse.
     */
    public void requestPermission(Context context, String... permission) {
        // Below M permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.requestOtherPerSuccess();
            }
            return;
        }
        AndPermission.with(context).runtime().permission(permission)
                .onGranted(permissions -> {
                    statisPermissions(context, permission, null);
                    if (listener != null) {
                        listener.requestOtherPerSuccess();
                    }
                }).onDenied(permissions -> {
            String[] deniedPermission = new String[permissions.size()];
            permissions.toArray(deniedPermission);
            statisPermissions(context, permission, deniedPermission);
            // The empty-list branch reports success, so a denial callback with no entries counts
            // as granted.
            if (permissions != null && permissions.size() > 0) {
                requestSinglePermission(context, deniedPermission);
            } else {
                if (listener != null) {
                    listener.requestOtherPerSuccess();
                }
            }
        }).start();
    }

    public void requestStoragePermission(Context context) {
        // Below M it goes straight to requestNextPermission, which still checks perms and reports
        // success only if none is denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestNextPermission(context);
            return;
        }
        AndPermission.with(context).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    TrackUtil.trackEvent("storage", "permission.success");
                    requestNextPermission(context);
                })
                .onDenied(permissions -> {
                    TrackUtil.trackEvent("storage", "permission.failed");
                    String[] deniedPermission = new String[permissions.size()];
                    permissions.toArray(deniedPermission);
                    // Only the first denied permission is passed on. requestPermissionFailure
                    // rechecks the whole perms pair itself.
                    requestPermissionFailure(context, deniedPermission[0]);
                }).start();
    }

    /**
     * Maps each requested permission to true, then flips to false those also in deniedPermissions,
     * and tracks phone, storage and location results for whichever of those are present. For
     * example, requesting READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE with the latter denied gives
     * phone success and storage failed. Always-denied permissions are also stored in Preferences
     * under their own name. Exceptions are printed and swallowed.
     */
    private void statisPermissions(Context context, String[] permission, String[] deniedPermissions) {
        try {
            Map<String, Boolean> paramsMap = new HashMap<>();
            for (String perm : permission) {
                paramsMap.put(perm, true);
            }
            if (deniedPermissions != null) {
                for (int i = 0; i < permission.length; i++) {
                    String perm = permission[i];
                    for (int j = 0; j < deniedPermissions.length; j++) {
                        String deniPerm = deniedPermissions[j];
                        if (perm.equals(deniPerm)) {
                            paramsMap.put(perm, false);
                        }
                        // This check runs inside the loop over requested permissions, so the same
                        // preference may be written several times with the same value true.
                        boolean alwayDenied = AndPermission.hasAlwaysDeniedPermission(context, deniPerm);
                        if (alwayDenied) {
                            Preferences.getPreferences(context).setBooleanByKey(deniPerm, alwayDenied);
                        }
                    }
                }
            }
            if (paramsMap.containsKey(Manifest.permission.READ_PHONE_STATE)) {
                // The unboxing here cannot meet null, because the first loop put a value for every
                // requested key.
                if (paramsMap.get(Manifest.permission.READ_PHONE_STATE)) {
                    TrackUtil.trackEvent("phone", "permission.success");
                } else {
                    TrackUtil.trackEvent("phone", "permission.failed");
                }
            }
            if (paramsMap.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (paramsMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    TrackUtil.trackEvent("storage", "permission.success");
                } else {
                    TrackUtil.trackEvent("storage", "permission.failed");
                }
            }
            if (paramsMap.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (paramsMap.get(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    TrackUtil.trackEvent("location", "permission.success");
                } else {
                    TrackUtil.trackEvent("location", "permission.failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after storage is granted or below M. It rechecks perms and hands anything still
     * denied to requestSinglePermission, otherwise it reports success.
     */
    private void requestNextPermission(Context context) {
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(context, perms);
        if (null != deniedPermissions) {
            requestSinglePermission(context, deniedPermissions);
        } else {
            if (listener != null) {
                listener.requestOtherPerSuccess();
            }
        }
    }

    /**
     * Every path ends with exactly one requestRefuse when a listener is set. The always-denied
     * checks only decide which branch reaches it. deniedPermissions must hold at least one entry,
     * since index 0 is read first.
     */
    private void requestSinglePermission(Context context, String[] deniedPermissions) {
        boolean isRequestSuccess = false;
        boolean isFirstAlwaysDenied = AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions[0]);
        if (isFirstAlwaysDenied) {
            for (String s : deniedPermissions) {
                if (AndPermission.hasAlwaysDeniedPermission(context, s)) {
                    continue;
                }
                isRequestSuccess = true;
                if (listener != null) {
                    listener.requestRefuse();
                }
                break;
            }
            if (!isRequestSuccess) {
                if (listener != null) {
                    listener.requestRefuse();
                }
            }
        } else {
            if (listener != null) {
                listener.requestRefuse();
            }
        }
    }

    //权限申请失败
    private void requestPermissionFailure(Context context, String deniedPermission) {
        // Rechecks the full perms pair. If both have since been granted, success is reported
        // instead of a refusal.
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(context, perms);
        if (deniedPermissions == null) {
            if (listener != null) {
                listener.requestOtherPerSuccess();
            }
            return;
        }
        //再次申请权限的时候准备判断是否拒绝了并不再提示的权限
        boolean isAlwaysDenied = AndPermission.hasAlwaysDeniedPermission(context, deniedPermission);
        // When the given permission is always denied, the first loop looks for a denied entry that
        // is not. Finding one reports requestRefuse. Otherwise every entry is always denied, and
        // the second loop reports requestRefuse at the first of them.
        if (isAlwaysDenied) {
            //再次检查权限
            boolean isSuccess = false;
            for (String s : deniedPermissions) {
                if (AndPermission.hasAlwaysDeniedPermission(context, s)) {
                    continue;
                }
                isSuccess = true;
                if (listener != null) {
                    listener.requestRefuse();
                }
                break;
            }
            if (!isSuccess) {
                for (String s : deniedPermissions) {
                    boolean alwayDenied = AndPermission.hasAlwaysDeniedPermission(context, s);
                    if (alwayDenied) {
                        if (listener != null) {
                            listener.requestRefuse();
                        }
                        break;
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.requestRefuse();
            }
        }
    }

    public void setPermission(Context context) {
        // Opens the settings flow through PermissionPageActivity. On return, comeBackFromSetting
        // reruns startRequestPermission, which shows the dialog again if storage is still denied.
        PermissionPageActivity.permissionSetting(context, () -> comeBackFromSetting(context));
    }

    private void comeBackFromSetting(Context context) {
        startRequestPermission(context);
    }

    public boolean hasReadPhonePermission(Context context) {
        return PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * True when either storage permission is granted, not only when both are.
     * startRequestPermission instead checks each entry of perms.
     */
    public boolean hasStoragePermission(Context context) {
        return PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True when either coarse or fine location is granted.
     */
    public boolean hasLocationPermission(Context context) {
        return PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

}
