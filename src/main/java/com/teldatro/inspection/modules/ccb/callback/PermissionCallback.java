/*
 * Receives the outcome of a permission request, with each method tagged by its integer request
 * code.
 */
package com.teldatro.inspection.modules.ccb.callback;

public interface PermissionCallback {
    void onPermissionDenied(int requestCode);

    void onPermissionGranted(int requestCode);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
