// 桩 (stand-in): the billing SDK. Takes no payment: every order is answered unpaid.
package com.Unity.IAP;

import android.app.Activity;
import android.util.Log;

public class GamePurchase {
    public static final int CODE_UNPAID = -1;
    private static final String TAG = "GamePurchase";
    private static final GamePurchase instance = new GamePurchase();
    private IPurchase listener;

    public static GamePurchase Instance() {
        return instance;
    }

    public void RegisterContext(Activity activity) {
        Log.i(TAG, "RegisterContext");
    }

    public void Init(IPurchase listener) {
        this.listener = listener;
        listener.OnInitFinish(0);
    }

    public void order(int orderType) {
        listener.onBillingFinish(CODE_UNPAID, String.valueOf(orderType), "");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
