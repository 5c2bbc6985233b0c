// 桩 (stand-in): the game's event page of the LCSDK. Shows nothing.
package com.LCSDK;

import android.app.Activity;
import android.util.Log;

public class StartActive {
    public static void start(Activity activity) {
        Log.i("StartActive", "start");
    }
}
