/*
 * Asks the user for Android runtime permissions through RxPermissions and shows a dialog that
 * explains why they are needed. Both constructors keep only the requested permissions that appear
 * in ShellCommandUtils' dangerous-permission list. The success and cancel callbacks and the cancel
 * button text are set with chained setters before a request starts. requestPermissionAfterAlert
 * runs the success callback at once when everything is already granted, and otherwise explains
 * first. requestPermission asks the system directly and then routes the combined result: granted
 * runs success, a plain refusal explains again, and a permanent refusal offers the settings page.
 */
package com.pribevel.wechatrestore.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

public class PermissionRequest {
    /**
     * Bound to the Fragment or Activity given to the constructor. It has to be created before that
     * host finishes its own setup.
     */
    RxPermissions rxPermissions;
    PermissionCallback successCallback;
    PermissionCallback cancelCallback;
    String cancelText = "取消";
    private Context context;
    String title;
    List<String> allPermissions;
    String permissionDesc;

    public PermissionRequest(Fragment fragment, List<String> permissionList, String title, String permissionDesc) {
        this.rxPermissions = new RxPermissions(fragment);
        // getContext() returns null for a fragment that is not attached, and the explanation
        // dialog needs this context.
        this.context = fragment.getContext();
        this.title = title;
        List<String> dangerPermissions = ShellCommandUtils.getAllDangerPermissions();
        //筛选危险权限
        allPermissions = Linq.of(permissionList).where(permission -> dangerPermissions.contains(permission)).toList();
        this.permissionDesc = permissionDesc;
    }

    public PermissionRequest(FragmentActivity activity, List<String> permissionList, String title, String permissionDesc) {
        this.rxPermissions = new RxPermissions(activity);
        this.context = activity;
        this.title = title;
        List<String> dangerPermissions = ShellCommandUtils.getAllDangerPermissions();
        //筛选危险权限
        allPermissions = Linq.of(permissionList).where(permission -> dangerPermissions.contains(permission)).toList();
        this.permissionDesc = permissionDesc;
    }

    public PermissionRequest setSuccessCallback(PermissionCallback successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    public PermissionRequest setCancelCallback(PermissionCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public PermissionRequest setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public void requestPermissionAfterAlert() {

        // The explanation dialog opens the system request only through its button. That is why
        // this path shows the dialog instead of requesting directly.
        if (Linq.of(allPermissions).all(p -> rxPermissions.isGranted(p))) {
            if (successCallback != null) {
                successCallback.action();
            }
        } else {
            showPermissionAlert(false);
        }
    }

    public void requestPermission() {
        String[] arr = new String[allPermissions.size()];
        allPermissions.toArray(arr);
        // requestEachCombined emits one combined result. It counts as granted only if every
        // permission is granted, and it asks for a rationale if any refused one still allows
        // asking again.
        rxPermissions.requestEachCombined(arr)
                .subscribe(permission -> {
                    if (permission.granted) {
                        if (successCallback != null) {
                            successCallback.action();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionAlert(false);
                    } else {
                        // Neither granted nor rationale means the user chose not to be asked
                        // again, so the system prompt would not appear. The dialog then sends the
                        // user to the settings page.
                        showPermissionAlert(true);
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, so it only closes through a button. The negative button
     * always reaches the cancel callback.
     */
    private void showPermissionAlert(boolean showSettings) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(permissionDesc)
                .setNegativeButton(cancelText, (dialog, which) -> {
                    dialog.dismiss();
                    if (cancelCallback != null) {
                        cancelCallback.action();
                    }
                })
                .setPositiveButton("去授权", (dialog, which) -> {
                    dialog.dismiss();
                    if (showSettings)
                        PermissionPageUtils.jumpPermissionPage();
                    else
                        requestPermission();
                })
                .setCancelable(false)
                .show();
    }

    public interface PermissionCallback {
        void action();
    }
}
