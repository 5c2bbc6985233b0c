// 桩 (stand-in): the ad SDK. Shows no ad and reports each one, on the main thread, as watched to the end.
package com.gugame.othersdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class otherClass {
    private static final otherClass instance = new otherClass();

    public interface adCallback {
        void Success();

        void Fail(String errCode);

        void CloseAd();
    }

    public static otherClass getInstance() {
        return instance;
    }

    public void showAd(String kind, final adCallback callback) {
        Log.i("otherClass", "showAd " + kind);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.Success();
                callback.CloseAd();
            }
        });
    }
}
