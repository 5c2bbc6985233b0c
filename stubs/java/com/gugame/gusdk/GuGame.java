// 桩 (stand-in): the channel SDK.
package com.gugame.gusdk;

import android.util.Log;

public class GuGame {
    public static void isHome(boolean home) {
        Log.i("GuGame", "isHome " + home);
    }
}
