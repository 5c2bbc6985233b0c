// 桩 (stand-in): the LCSDK device helper, a small working replacement.
package com.LCSDK;

import android.content.Context;
import android.net.wifi.WifiManager;

public class Ed_ShowActive {
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Throwable e) { // 无 WiFi 服务或无连接
            return null;
        }
    }
}
