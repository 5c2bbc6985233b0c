// 桩 (stand-in): the billing SDK's listener.
package com.Unity.IAP;

public interface IPurchase {
    void OnInitFinish(int code);

    void onBillingFinish(int code, String payCode, String tradeId);
}
