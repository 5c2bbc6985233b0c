/*
 * Keeps one shared PayClass per process and handles the game's exit confirmation. exit may be
 * called from any thread: it hands the dialog to the activity's UI thread and keeps it in
 * exitDialog, so onDestroy can dismiss a dialog that is still showing before the activity goes
 * away. init, onPause and onResume only log.
 */
package com.ixdelin.Runningzombies.egame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

// 游戏自己的支付/退出管理
public class PayClass {
    private static PayClass instance;
    private AlertDialog exitDialog;

    /**
     * Synchronized so that two threads asking at the same moment get the same instance.
     */
    public static synchronized PayClass getInstance() {
        if (instance == null)
            instance = new PayClass();
        return instance;
    }

    public void init(Activity activity, Activity context) {
        Log.e("liny", "PayClass init");
    }

    // 退出确认, 游戏线程调用时在UI线程弹框
    public void exit(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                exitDialog = new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                        .setNegativeButton("取消", null) // 关闭对话框, 继续游戏
                        .show();
            }
        });
    }

    public void onPause() {
        Log.e("liny", "PayClass onPause");
    }

    public void onResume() {
        Log.e("liny", "PayClass onResume");
    }

    public void onDestroy() {
        if (exitDialog != null && exitDialog.isShowing())
            exitDialog.dismiss();
        // Cleared so that a later onDestroy, with no new exit dialog opened, does nothing.
        exitDialog = null;
    }
}
