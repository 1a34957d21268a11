package com.zendeno.feiyousdk.tracking;

/**
 * 数据上传入口管理类
 */
public class TrackingManager {
}
