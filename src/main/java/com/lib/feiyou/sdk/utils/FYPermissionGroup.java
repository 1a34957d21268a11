package com.lib.feiyou.sdk.utils;

import android.Manifest;

/**
 * FYPermissionUtil 依次申请的权限组。
 */
public class FYPermissionGroup {

    //手机识别码
    public static final String[] PHONE = new String[]{Manifest.permission.READ_PHONE_STATE};

    //存储空间
    public static final String[] STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
}
