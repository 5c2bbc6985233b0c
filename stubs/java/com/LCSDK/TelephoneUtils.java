// 桩 (stand-in): the LCSDK phone utilities, a small working replacement.
package com.LCSDK;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class TelephoneUtils {
    public static String getIMEI(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Throwable e) { // 无权限或无电话服务
            return null;
        }
    }

    public static String getIMSI(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Throwable e) {
            return null;
        }
    }

    // AndroidManifest 中 <meta-data> 的值
    public static String getChannelID(Context context, String key) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Throwable e) {
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
