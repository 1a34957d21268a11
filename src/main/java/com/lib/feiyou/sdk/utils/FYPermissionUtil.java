/*
 * Drives a chain of Android runtime permission requests for phone state and external storage,
 * showing an explanatory dialog while each system prompt is open and calling the stored callback
 * when the chain ends. initPermission stores the activity and callback in static fields and asks
 * for the first group. The host activity must forward its results to onRequestPermissionsResult,
 * which dismisses the dialog, asks for storage next when it is missing, and otherwise calls back.
 * The isOpenAccredit switch skips the whole chain. Two helpers, an app-ops check and a settings
 * prompt, work through the stored activity.
 */
package com.lib.feiyou.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.lib.feiyou.sdk.callback.FYPermissionCallBack;
import com.lib.feiyou.sdk.widget.FYPermissionSyncDialog;
import com.zendeno.feiyousdk.utils.DevicesUtil;

import java.util.ArrayList;

public class FYPermissionUtil {
    public static final String TAG = "JSPermUtil";
    /**
     * initPermission sends index + READ_PHONE_STATE_CODE, so with index 0 the first request comes
     * back as 10288 and lands in the phone-state case; a request for the group at position 1 would
     * come back as 10289, the storage case.
     */
    private static final int READ_PHONE_STATE_CODE = 10288;
    private static final int WRITER_READ_EXTERNAL_STORAGE_CODE = 10289;

    /**
     * Groups in request order: the static block puts PHONE at 0 and STORAGE at 1, and
     * addPermissionGroup appends after them.
     */
    private static final ArrayList<String[]> permissionGroups = new ArrayList<String[]>();
    /**
     * Position of the group that initPermission requests. Nothing in this class reassigns it, so
     * it stays 0.
     */
    private static int index = 0;
    /**
     * Stored by initPermission; the follow-up storage requests, openAppDetails and
     * initMiuiPermission use it rather than an argument, so initPermission must have run with
     * isOpenAccredit true first.
     */
    private static Activity mActivity;
    private static FYPermissionCallBack mPermissionCallBack;
    /**
     * Kept so the result handler can dismiss the dialog that was shown for the request it answers.
     */
    private static FYPermissionSyncDialog readPhoneStateDialog;
    private static FYPermissionSyncDialog rwExternalStorageDialog;

    static {
        permissionGroups.add(FYPermissionGroup.PHONE);
        permissionGroups.add(FYPermissionGroup.STORAGE);
    }

    /**
     * When isOpenAccredit is false, the callback runs at once and mActivity is not stored.
     * Otherwise only the group at index is requested; onRequestPermissionsResult asks for the next
     * one, since Android answers a request made while another is open at once, with no result.
     */
    public static void initPermission(Activity activity, final FYPermissionCallBack permissionCallBack) {

        LogUtil.d("isOpenAccredit:" + isOpenAccredit);
        mPermissionCallBack = permissionCallBack;
        LogUtil.d("permissionArray  permissionGroups= " + permissionGroups);
        LogUtil.d("permissionArray  permissionGroups.size()= " + permissionGroups.size());
        if (!isOpenAccredit) {
            Log.i(LogUtil.TAG, "请求初始化激活数据 not open accredit");
            permissionCallBack.onPermission();
            return;
        }
        mActivity = activity;
        String[] arrayGroup = permissionGroups.get(index);
        LogUtil.d("arrayGroup = " + arrayGroup);
        requestPermission(mActivity, arrayGroup, index + READ_PHONE_STATE_CODE);
    }

    public static void addPermissionGroup(String[] groupPermission) {
        // Below API 23 the group is not added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionGroups.add(groupPermission);
        }
    }

    /**
     * 检查权限
     *
     */
    public static boolean checkPermission(Activity activity, String permission) {
        // Activity.checkSelfPermission is available from API 23 on.
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 动态申请权限
     */
    public static void requestPermission(final Activity activity, final String[] permissions, final int requestCode) {
        LogUtil.d("requestPermission");
        // Posting to the main looper runs the dialog and the request on the UI thread even when
        // the caller is on another thread; the dialog is shown before requestPermissions so its
        // text is up while the system prompt is open.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("requestPermission run");
                // The phone dialog appears only when the array is exactly one entry,
                // READ_PHONE_STATE; any other array gets no phone dialog.
                if (permissions.length == 1 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                    readPhoneStateDialog = new FYPermissionSyncDialog(activity, "信息标识\n" +
                            "允许APP取设备ID，方便您找回丢失的账号密码，为您的游戏账号获得更安全的数据保障");
                    readPhoneStateDialog.show();
                }
                // Only the first entry is tested; the storage request {WRITE_EXTERNAL_STORAGE,
                // READ_EXTERNAL_STORAGE} matches, so its dialog is shown.
                if (permissions.length >= 1 && permissions[0].contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    rwExternalStorageDialog = new FYPermissionSyncDialog(activity, "储存空间\n" +
                            "用于访问您的储存空间，向您提供游戏资源缓存、下载游戏资源包等基础服务");

                    rwExternalStorageDialog.show();
                }
                // The request code comes back to onRequestPermissionsResult, which picks its case
                // by it.
                activity.requestPermissions(permissions, requestCode);
            }
        }, 1L);
    }

    /**
     * 授权回调
     *
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        // With the switch off, results are ignored; initPermission has already called back in that
        // mode.
        if (!isOpenAccredit) return;
        switch (requestCode) {
            // 完成授权：回调并关闭说明弹窗
            case 1001:
                // No request in this class sends 1001; a result with that code calls back and
                // dismisses both dialogs.
                if (mPermissionCallBack != null) {
                    mPermissionCallBack.onPermission();
                }
                if (rwExternalStorageDialog != null) {
                    rwExternalStorageDialog.dismiss();
                }
                if (readPhoneStateDialog != null) {
                    readPhoneStateDialog.dismiss();
                }
                break;
            // 读取手机识别码权限
            case READ_PHONE_STATE_CODE:
                if (readPhoneStateDialog != null) {
                    readPhoneStateDialog.dismiss();
                }
                //手机权限回调
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "拒绝读取手机权限");
                        // 申请手机识别码权限后，申请存储权限
                        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            Log.e(TAG, "读写权限-one---监听手机识别码后申请存储权限");
                            requestPermission(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, WRITER_READ_EXTERNAL_STORAGE_CODE);
                            // asked: the check below must not ask again
                            break;
                        }
                    } else {
                        // Granted: fall through to the storage check.
                        Log.e(TAG, "===授权激活===");
                    }
                }
                // Reached unless the denied branch above has asked already. The request uses
                // WRITER_READ_EXTERNAL_STORAGE_CODE, so its result is handled by the case below;
                // with storage already granted the callback runs here.
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "acme读写权限-one---监听手机识别码后申请存储权限");
                    requestPermission(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, WRITER_READ_EXTERNAL_STORAGE_CODE);
                } else if (mPermissionCallBack != null) {
                    mPermissionCallBack.onPermission();
                }
                break;
            // 读写外部存储权限
            case WRITER_READ_EXTERNAL_STORAGE_CODE:
                if (rwExternalStorageDialog != null) {
                    rwExternalStorageDialog.dismiss();
                }
                if (grantResults.length > 0) {
                    // Only the first result, the one for WRITE_EXTERNAL_STORAGE, is checked, and a
                    // denial is only logged.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "jdoe拒绝读写权限");
                    }
                }
                // The callback runs whether storage was granted or not, so it must check
                // permissions itself if it depends on them.
                if (mPermissionCallBack != null) {
                    mPermissionCallBack.onPermission();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Public switch read by initPermission and onRequestPermissionsResult; set it before
     * initPermission, since false calls back at once and turns the result handler off.
     */
    public static boolean isOpenAccredit = true;
    /**
     * Builds a non-cancelable alert naming the app, whose positive button opens the system app
     * details screen for this package; the negative button only closes it.
     */
    private static void openAppDetails() {
        Log.i(LogUtil.TAG, "openAppDetails");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(new DevicesUtil().getAppName(mActivity, mActivity.getPackageName()) + "需要访问 \"设备信息\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
        builder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open settings in its own task,
                // drop it from the back stack once left, and keep it out of recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mActivity.startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Created on the first call and reused on later ones; the isShowing check keeps a visible
        // dialog from being shown again.
        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        if (openAppDetDialog != null && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    private static AlertDialog openAppDetDialog = null;

    /**
     * Checks the phone-state, read-storage and write-storage app ops in that order and returns
     * false at the first one in MODE_IGNORED; it returns true otherwise, and also true when any
     * call throws.
     */
    private static boolean initMiuiPermission() {
        Log.i(LogUtil.TAG, "initMiuiPermission");
        int stateWriteExternalStorage;
        try {
            AppOpsManager ops = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
            int stateReadPhoneState = 0;
            // Below KITKAT the state stays 0, which equals MODE_ALLOWED, so the op counts as
            // allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                stateReadPhoneState = ops.checkOp(AppOpsManager.OPSTR_READ_PHONE_STATE, Binder.getCallingUid(), mActivity.getPackageName());
            }
            if (stateReadPhoneState == AppOpsManager.MODE_IGNORED) {
                return false;
            }
            int stateReadExternalStorage = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                stateReadExternalStorage = ops.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(), mActivity.getPackageName());
            }
            if (stateReadExternalStorage == AppOpsManager.MODE_IGNORED) {
                return false;
            }
            stateWriteExternalStorage = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                stateWriteExternalStorage = ops.checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Binder.getCallingUid(), mActivity.getPackageName());
            }
        } catch (Exception e) {
            return true;
        }
        return stateWriteExternalStorage != AppOpsManager.MODE_IGNORED;
    }
}
