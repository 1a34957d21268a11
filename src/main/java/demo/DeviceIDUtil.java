/*
 * Gives device identifiers for the demo: the IMEI when the system provides it, or otherwise the
 * SDK's persisted device uuid.
 */
package demo;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zendeno.feiyousdk.utils.CommonUtil;

/**
 * 设备标识：IMEI，没有时用设备 uuid
 */
public class DeviceIDUtil {

    // 系统不给 IMEI（无权限、无电话模块）时返回空串
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Any exception, such as a missing phone-state permission, is turned into an empty
            // string.
            return "";
        }
    }

    // 首次生成后保存，之后不变
    public static String getDeviceId(Context context) {
        // Returns the same value that CommonUtil stores under "device_uuid", so the demo and the
        // SDK report one id.
        return CommonUtil.getDeviceUuid(context);
    }
}
