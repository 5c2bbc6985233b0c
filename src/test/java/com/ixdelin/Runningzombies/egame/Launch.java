/*
 * Launches the app's launcher activity under Robolectric and then plays the game's side by calling
 * public activity methods named in the "calls" system property. It first writes serverUrl into the
 * application meta-data. It then finds the launch intent's activity class and runs it through
 * create, start and resume. It gives the main looper 2.5 s so that delayed startup work runs. Each
 * call is then looked up by name and argument count, invoked, and followed by idling the looper so
 * its posted work finishes before the result is printed.
 */
package com.ixdelin.Runningzombies.egame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the game under Robolectric as Android would and plays the game's C# side,
 * calling the activity's public methods by name. Run alone: mvn -q test -Dtest=Launch [-Dcalls="Order 3;GamePayment 14"]
 * The game's server is the stand-in on this machine (stubs/server, port 8555).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Set before the activity is built, because the activity builds its server URLs from this
        // meta-data while it starts.
        shadowOf(pm).getInternalMutablePackageInfo(pkg).applicationInfo.metaData
                .putString("serverUrl", "http://127.0.0.1:8555/gongzhonghao/");
        Intent intent = pm.getLaunchIntentForPackage(pkg);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).create().start().resume().get();
        // 2.5 seconds of main-looper time lets delayed startup work run; the tests show PayClass
        // init appearing only after this wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        // With no calls property, the split gives one empty string, which the check below skips;
        // an empty entry such as ";;" is skipped the same way.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty())
                continue;
            Method method = find(cls, words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++)
                args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
            Object result = method.invoke(activity, args);
            // Drains work the call posted to the main thread, such as dialogs or ad callbacks, so
            // their effects are logged before the result line.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call.trim() + " -> " + result);
        }
    }

    /**
     * Matches on name and argument count only, inherited public methods included, and returns the
     * first hit in getMethods order.
     */
    private static Method find(Class<?> cls, String name, int count) {
        for (Method method : cls.getMethods())
            if (method.getName().equals(name) && method.getParameterCount() == count)
                return method;
        throw new IllegalArgumentException("no public method " + name + " with " + count + " arguments");
    }
}
