/*
 * Checks UnityPlayerActivity under Robolectric by reading what it and the stubbed SDKs write to
 * the log. The stubbed UnityPlayer logs every engine call under tag Unity, so sent() recovers the
 * messages addressed to the game's UICommunicator object; the other stubs log under their own
 * tags. Most tests use start(), which sets the activity up fully and then clears the log, so the
 * lists hold only what the test itself triggered. Work the activity or a stub posts to the main
 * thread is drained with idle() before asserting.
 */
package com.ixdelin.Runningzombies.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * The trailing space separates the object name from the method name, so stripping this prefix
     * leaves "method message".
     */
    private static final String TO_GAME = "UnitySendMessage UICommunicator ";

    private static ActivityController<UnityPlayerActivity> start() {
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Clearing after setup drops the launch messages; the first test builds its own activity
        // so that it can still see them.
        ShadowLog.clear();
        return controller;
    }

    private static UnityPlayerActivity launch() {
        return start().get();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            out.add(item.msg);
        return out;
    }

    /** What the game received, as "method message". */
    private static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (String msg : logs("Unity"))
            if (msg.startsWith(TO_GAME))
                out.add(msg.substring(TO_GAME.length()));
        return out;
    }

    /**
     * Writes serverUrl through the package manager shadow. The WeChat test sets it after launch
     * and still gets the new URL, so the activity reads it at call time.
     */
    private static void setServerUrl(String url) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("serverUrl", url);
    }

    private static void idle() {
        // Runs only work that is due now; delayed work needs idleFor, as in the launch test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchSendsPhoneInformationAndServerUrlsThenInitsPayClassAfterDelay() {
        setServerUrl("http://127.0.0.1:1/gz/");
        // setServerUrl is called before the build, so the launch messages carry URLs built from
        // it: page name appended to the base.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        List<String> sent = sent();
        // Seven comma-separated fields, with the fourth and fifth fixed at 1 and egame.
        assertTrue(sent.get(0), sent.get(0).matches("PhoneBaseInformation .*,.*,.*,1,egame,.*,.*"));
        assertEquals("CODEURL http://127.0.0.1:1/gz/erweima.php", sent.get(1));
        assertEquals("CHECKURL http://127.0.0.1:1/gz/check.php", sent.get(2));
        assertEquals(activity.findViewById(android.R.id.content), activity.mUnityPlayer.getParent());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        // PayClass init is delayed: it is absent right after setup and present once 2.5 s of
        // looper time have passed.
        assertFalse(logs("liny").contains("PayClass init"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(logs("liny").contains("PayClass init"));
    }

    @Test
    public void phoneInformationCarriesDeviceAndSubscriberIds() {
        UnityPlayerActivity activity = launch();
        // Granted and set after launch; PhoneBasicInformation reads the ids again on each call,
        // giving device id, then subscriber id.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460000000000002");
        activity.PhoneBasicInformation();
        assertTrue(sent().get(0).startsWith("PhoneBaseInformation 860000000000001,460000000000002,"));
    }

    @Test
    public void lifeIsRelayedToTheEngine() {
        ActivityController<UnityPlayerActivity> controller = start();
        // start() left the activity resumed, so pause and stop here are real transitions relayed
        // to the engine.
        UnityPlayerActivity activity = controller.pause().stop().get();
        // Of the two trim levels only one is relayed, so these three calls give just two lowMemory
        // entries.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        activity.onConfigurationChanged(new Configuration());
        controller.start().resume().windowFocusChanged(false);

        List<String> engine = logs("Unity");
        // Entry 4 (pause, stop, lowMemory, lowMemory, then this) carries the Configuration's text,
        // which varies, so only its first word is compared.
        engine.set(4, engine.get(4).split(" ")[0]);
        assertEquals(Arrays.asList("pause", "stop", "lowMemory", "lowMemory", "configurationChanged",
                "start", "resume", "windowFocusChanged false"), engine);
        // Pause and resume also reach GamePurchase and PayClass, and losing window focus tells
        // GuGame isHome true.
        assertEquals(Arrays.asList("onPause", "onResume"), logs("GamePurchase"));
        assertEquals(Arrays.asList("PayClass onPause", "PayClass onResume"), logs("liny"));
        assertEquals(Arrays.asList("isHome true"), logs("GuGame"));
    }

    @Test
    public void inputIsInjectedIntoTheEngine() {
        UnityPlayerActivity activity = launch();
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // This constructor builds an ACTION_MULTIPLE event from a character string, which
        // dispatchKeyEvent also hands to the engine.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0)));
        // Exactly four entries means each input reached the engine once and nothing else was
        // logged under Unity.
        assertEquals(4, logs("Unity").size());
        for (String msg : logs("Unity"))
            assertTrue(msg, msg.startsWith("injectEvent "));
    }

    @Test
    public void quitAsksThePlayerFirst() throws Exception {
        UnityPlayerActivity activity = launch();
        // Back key down opens the exit dialog; cancelling dismisses it and leaves the activity
        // running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Called off the main thread, as the game would call it; the dialog shows only after
        // idle() runs the work handed to the UI thread.
        Thread game = new Thread(activity::QuitGame);
        game.start();
        game.join();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderIsAnsweredThroughOnBillingFinish() {
        UnityPlayerActivity activity = launch();
        activity.Order(3);
        // Order(3) is answered at once by the GamePurchase stub as unpaid with an empty trade id,
        // giving "3@"; a paid result gives payCode@tradeId, here "7@T123".
        activity.onBillingFinish(0, "7", "T123"); // 已支付, 如计费SDK所回调
        assertEquals(Arrays.asList("OnBillingFinish 3@", "OnBillingFinish 7@T123"), sent());
    }

    @Test
    public void eventPageStartsAndGivesItsGifts() {
        // Returns 1, opens the event page and sends two ActivityGift messages.
        assertEquals(1, launch().GameActStart());
        assertEquals(Arrays.asList("start"), logs("StartActive"));
        assertEquals(Arrays.asList("ActivityGift 20004:1", "ActivityGift 20005:1"), sent());
    }

    @Test
    public void giftPacksDeliverTheirItemsAndAnswerWithTheirOwnNumber() {
        UnityPlayerActivity activity = launch();
        // Pack 3 sends one ActivityGift and pack 14 sends two, each followed by GamePayBackCall
        // with the pack's own number.
        activity.GamePayment(3);
        activity.GamePayment(14);
        assertEquals(Arrays.asList("ActivityGift 20004:11999", "GamePayBackCall 3", "ActivityGift 20004:5888",
                "ActivityGift 20005:359", "GamePayBackCall 14"), sent());
        // Every id from 1 to 16 ends with its own GamePayBackCall; an unknown id such as 99 sends
        // nothing at all.
        for (int id = 1; id <= 16; id++) {
            activity.GamePayment(id);
            List<String> sent = sent();
            assertEquals("GamePayBackCall " + id, sent.get(sent.size() - 1));
        }
        ShadowLog.clear();
        activity.GamePayment(99);
        assertTrue(sent().isEmpty());
    }

    @Test
    public void adKindFollowsTheIdAndTheGameHearsTheResult() {
        UnityPlayerActivity activity = launch();
        for (String id : new String[] {"1", "6", "3", "2"}) {
            activity.DisplayADNotify(id);
            // The ad stub posts Success and CloseAd to the main looper, so idle() makes each show
            // finish before the next id.
            idle();
        }
        activity.HideADNotify("2");
        // Ids 1 and 6 give a video ad, 3 an insert ad and 2 a native ad.
        assertEquals(Arrays.asList("showAd videoAd", "showAd videoAd", "showAd insertAd", "showAd nativeAd"),
                logs("otherClass"));
        assertEquals(Arrays.asList("isGetAD 1", "isGetAD 5", "isGetAD 6", "isGetAD 3", "isGetAD 2",
                "isGetAD 20005:10000"), sent());
    }

    @Test
    public void weChatOpensTheLinkFromTheServerPage() throws Exception {
        UnityPlayerActivity activity = launch();
        // The page body comes from the local server's file, served by an HttpServer on a free port
        // (0) so the test needs no running server.
        byte[] page = Files.readAllBytes(Paths.get("stubs/server/gongzhonghao/link.php"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gongzhonghao/link.php", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/gongzhonghao/");
        try {
            assertEquals(0, activity.GetWeChat());
        } finally {
            server.stop(0);
        }
        // idle() runs what GetWeChat posted to the main thread before the message and the VIEW
        // intent are checked.
        idle();
        assertEquals(Arrays.asList("OpenWebSite "), sent());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://dl/business/?t=StandInTicket", intent.getDataString());

        ShadowLog.clear();
        // A failed fetch is silent: the same 0 result, no message to the game and no started
        // activity.
        assertEquals(0, activity.GetWeChat()); // 服务器不在
        idle();
        assertTrue(sent().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void complaintsCallAndOpenQqChat() {
        UnityPlayerActivity activity = launch();
        activity.TouShuPhoneUI();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The complaint line is dialled directly with ACTION_CALL, while QQ chat opens through an
        // ACTION_VIEW link.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        activity.TouShuQQUI();
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", qq.getDataString());
        assertEquals("10000@mail.example", activity.TouShuQQEmail());
    }

    @Test
    public void settingsAnswerTheGame() {
        UnityPlayerActivity activity = launch();
        // Fixed answers the game asks for: 1, a delay of 1.5, the V_Ad_Get string and version code
        // "1".
        assertEquals(1, activity.Buy());
        assertEquals(1.5f, activity.PackageDelayTime(), 0f);
        assertEquals("20005:100", activity.V_Ad_Get());
        assertEquals("1", activity.VersionCode());
    }

    @Test
    public void eventsAreToldToTheGame() {
        UnityPlayerActivity activity = launch();
        activity.FirstGameStart();
        activity.GamePause();
        activity.GameContinue();
        // These three are static, so the game can call them without the activity instance.
        UnityPlayerActivity.SlienceOn();
        UnityPlayerActivity.SlienceOff();
        UnityPlayerActivity.DropPackage();
        activity.PhoneBasicInformation();
        List<String> sent = sent();
        // Events without a value send an empty message, hence the trailing space; both music
        // toggles send 1.
        assertEquals(Arrays.asList("SetBuyInfo_Start ", "GamePause ", "GameContinue ", "TurnOffMusic 1",
                "TurnOnMusic 1", "ShowPackageID 13"), sent.subList(0, 6));
        assertTrue(sent.get(6).startsWith("PhoneBaseInformation "));
    }
}
