/*
 * Three no-argument callbacks through which a permission request reports back.
 */
package com.lorvevia.ergedd.util.permission;

public interface IPermissionListener {
    void requestOtherPerSuccess();

    void requestOtherPerFailure();

    void requestRefuse();
}
