// 桩 (stand-in): the payment control SDK.
package com.Funny;

import android.app.Activity;
import android.util.Log;

import com.Unity.IAP.IPurchase;

public class PaymentCtl {
    public static void initFunction(Activity activity, IPurchase listener) {
        Log.i("PaymentCtl", "initFunction");
    }
}
