/*
 * Hosts the Unity player as the activity's only view and bridges it to the purchase, payment, ad
 * and device-info code. Lifecycle callbacks go first to mUnityPlayer and then to the GamePurchase
 * and PayClass singletons, and touch, motion and key-up events are injected into the player. Most
 * public methods return fixed flags or strings. Replies to the game are always sent asynchronously
 * through UnitySendMessage to the "UICommunicator" object, with payloads joined by commas, colons
 * or an at sign. onCreate must run first, because it sets the static mActivity and the packageName
 * that later methods and the ad callbacks read.
 */
package com.ixdelin.Runningzombies.egame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.Funny.PaymentCtl;
import com.LCSDK.Ed_ShowActive;
import com.LCSDK.StartActive;
import com.LCSDK.TelephoneUtils;
import com.Unity.IAP.GamePurchase;
import com.Unity.IAP.IPurchase;
import com.gugame.gusdk.GuGame;
import com.gugame.othersdk.otherClass;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Implements IPurchase and passes itself to GamePurchase and PaymentCtl, so billing results reach
 * onBillingFinish and are relayed to the game.
 */
public class UnityPlayerActivity extends Activity implements IPurchase {
    protected UnityPlayer mUnityPlayer;
    /**
     * Filled once by PhoneBasicInformation, in the order in which they are joined into the
     * PhoneBaseInformation message.
     */
    private String imei, imsi, mac, versionCode, channelId, model, release;// 获取手机信息
    /**
     * Static so that the static helpers and the anonymous ad callbacks can reach the activity; it
     * is set in onCreate and never cleared.
     */
    public static Activity mActivity;
    /**
     * Holds the id from the latest DisplayADNotify call, which the ad callbacks read when they
     * fire. A second request made before a callback arrives overwrites it, so the callback reports
     * the newer id.
     */
    private static String adId;
    private String packageName;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        getWindow().setFormat(PixelFormat.RGBX_8888);

        // Screen应用始终处于唤醒状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The player is built before the fullscreen check because the flag comes from its
        // settings. The default of true means fullscreen unless the setting says false.
        mUnityPlayer = new UnityPlayer(this);
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The player becomes the whole content view and takes focus so that input goes to it.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        Log.e("liny", "UnityPlayerActivity onCreate");

        // Purchase and payment setup happens before packageName is stored and before the two calls
        // that send device info and server URLs to the game.
        GamePurchase.Instance().RegisterContext(this);
        GamePurchase.Instance().Init(this);
        PaymentCtl.initFunction(this, this);
        packageName = getPackageName();
        PhoneBasicInformation();
        ChageADUrl();
        initSDK();
    }

    /**
     * PayClass.init is deferred by 2500 ms on a Handler created in onCreate, so it runs on the
     * main thread. The navigation bar is hidden immediately.
     */
    private void initSDK() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PayClass.getInstance().init(mActivity, mActivity);
            }
        }, 2500);
        hideNavigationBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only stores the new intent, so later getIntent calls return it; nothing else acts on it
        // here.
        this.setIntent(intent);
    }

    // Quit Unity
    @Override
    protected void onDestroy() {
        // Purchase cleanup and player shutdown run before super. PayClass is destroyed last, and
        // System.exit(0) then ends the whole process.
        GamePurchase.Instance().onDestroy();

        mUnityPlayer.quit();
        super.onDestroy();

        PayClass.getInstance().onDestroy();
        System.exit(0);
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused before the SDKs get their pause calls; onResume resumes it in the
        // same order.
        mUnityPlayer.pause();
        GamePurchase.Instance().onPause();
        PayClass.getInstance().onPause();

    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        GamePurchase.Instance().onResume();
        PayClass.getInstance().onResume();
        // The bar flags are reapplied on every resume and focus gain as well as at start-up.
        hideNavigationBar();
        GuGame.isHome(true);

    }

    // Start Unity
    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();

    }

    // Stop Unity
    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical trim level is forwarded to the player; other levels reach only the
        // base class.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        hideNavigationBar();
    }

    /**
     * From KitKat on, the sticky immersive flag makes the bars hide again after a swipe reveals
     * them. Older versions get only the low-profile flag on top of the hide and fullscreen flags.
     */
    @SuppressLint("NewApi")
    public void hideNavigationBar() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events are injected here. Key-downs and key-ups go through
        // super, which routes them to onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up, including Back, is injected into the player.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听退出键
        // A Back key-down starts the PayClass exit flow. Returning false for every key means no
        // key-down is consumed and none is injected, so the player only ever sees key-ups.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            PayClass.getInstance().exit(this);

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Forwards the order type; the outcome arrives later through onBillingFinish.
     */
    public void Order(int orderType) {
        Log.e("liny", "Order orderType=" + orderType);
        GamePurchase.Instance().order(orderType);
    }

    @Override
    public void OnInitFinish(int code) {

    }

    public void QuitGame() {
        PayClass.getInstance().exit(this);
    }

    @Override
    public void onBillingFinish(int code, String payCode, String tradeId) {
        // The code is only logged, and the game gets just "payCode@tradeId" (payCode "A" and
        // tradeId "B" give "A@B"), so the message itself does not carry success or failure.
        Log.e("liny", "onBillingFinish code=" + code + " payCode=" + payCode
                + " tradeId=" + tradeId);
        UnityPlayer.UnitySendMessage("UICommunicator", "OnBillingFinish",
                payCode + "@" + tradeId);
    }

    /**
     * Returns a fixed 1 whatever the state; the flag methods below work the same way with their
     * own constants.
     */
    public int Buy() {
        return 1;
    }

    public int ShowTip() { // 显示弹板
        return 1;
    }

    public int TouShu() { // 显示投诉按钮
        return 1;
    }

    public String TouShuPhoneNumber() {
        return "4000000000"; // 投诉电话号码
    }

    public String TouShuQQNumber() {
        return "10000"; // 投诉qq
    }

    public String TouShuQQEmail() { // QQ 邮件
        Log.e("Margin", "Mail");
        return "10000@mail.example";
    }

    @SuppressLint("MissingPermission")
    public int TouShuPhoneUI() { // 电话拨号
        Log.e("Margin", "PhoneUI");
        try {
            // The call intent dials directly. Any failure, such as no handler or no permission, is
            // logged and swallowed, and 0 is always returned.
            Intent phoneIntent = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + TouShuPhoneNumber()));
            startActivity(phoneIntent);
        } catch (Throwable e) {
            Log.e("Margin", e.toString());
        }
        return 0;
    }

    public int TouShuQQUI() { // 打开qq聊天
        try {
            // The number from TouShuQQNumber is appended to this URI prefix. Failures are ignored
            // silently and 0 is returned.
            String mqqurl = "mqqwpa://im/chat?chat_type=wpa&uin=";
            Intent qqIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse(mqqurl + TouShuQQNumber()));
            startActivity(qqIntent);
        } catch (Throwable e) {
        }
        return 0;
    }

    public int NewHand() { // 新手礼包
        return 1;
    }

    public int LimitTimeGift() { // 限时礼包
        return 1;
    }

    public int MoreGame() {
        return 0;
    }

    public int MoreGameStart() {
        return 1;
    }

    public int ChannelVersion() {
        return 0;
    }

    public int V_Image() {
        return 0;
    }

    public String AboutInfo() {
        return "游戏名称:" + "猪猪侠之超萌酷跑" + "\n";
    }

    public String StateMent() {
        return "";
    }

    public int DropA() {
        return 1;
    }

    public int DropB() {
        return 1;
    }

    public int DropC() {
        return 1;
    }

    public int DropD() {
        return 1;
    }

    public int DropE() {
        return 1;
    }

    public int GameAct() {
        return 1;
    }

    /**
     * Starts StartActive and then grants one of each item, sending "20004:1" and then "20005:1".
     */
    public int GameActStart() {
        Log.e("liny", "GameActStart");
        StartActive.start(mActivity);
        GameActGift(20004, 1);
        GameActGift(20005, 1);
        return 1;
    }

    /**
     * Sends an "ID:count" grant, so GameActGift(20005, 50) sends "20005:50".
     */
    public static void GameActGift(int ID, int count) {
        Log.e("liny", "GameActGift ID=" + ID + " count=" + count);
        UnityPlayer.UnitySendMessage("UICommunicator", "ActivityGift", ID + ":"
                + count);
    }

    public void GameActPayBackCall(String ID) {
        UnityPlayer.UnitySendMessage("UICommunicator", "GamePayBackCall", ID);
    }

    /**
     * Maps IDs 1 to 16 to one or two grants, then echoes the ID as a string. For example, 14 sends
     * "20004:5888", then "20005:359", then "14". Any other ID, including 0 and negatives, sends
     * nothing, not even the echo.
     */
    public void GamePayment(int ID) {
        switch (ID) {
            case 1:
                GameActGift(20004, 1800);
                GameActPayBackCall("1");
                break;
            case 2:
                GameActGift(20004, 5390);
                GameActPayBackCall("2");
                break;
            case 3:
                GameActGift(20004, 11999);
                GameActPayBackCall("3");
                break;
            case 4:
                GameActGift(20004, 17999);
                GameActPayBackCall("4");
                break;
            case 5:
                GameActGift(20004, 24888);
                GameActPayBackCall("5");
                break;
            case 6:
                GameActGift(20005, 50);
                GameActPayBackCall("6");
                break;
            case 7:
                GameActGift(20005, 115);
                GameActPayBackCall("7");
                break;
            case 8:
                GameActGift(20005, 169);
                GameActPayBackCall("8");
                break;
            case 9:
                GameActGift(20005, 239);
                GameActPayBackCall("9");
                break;
            case 10:
                GameActGift(20005, 368);
                GameActPayBackCall("10");
                break;
            case 11:
                GameActGift(2101, 1);
                GameActPayBackCall("11");
                break;
            case 12:
                GameActGift(3101, 1);
                GameActPayBackCall("12");
                break;
            case 13:
                GameActGift(4101, 1);
                GameActPayBackCall("13");
                break;
            case 14:
                GameActGift(20004, 5888);
                GameActGift(20005, 359);
                GameActPayBackCall("14");
                break;
            case 15:
                GameActGift(20004, 119);
                GameActGift(20005, 20);
                GameActPayBackCall("15");
                break;
            case 16:
                GameActGift(20004, 88);
                GameActGift(20005, 10);
                GameActPayBackCall("16");
                break;
            default:
                break;
        }
    }

    public int GameInSideAct() {
        return 0;
    }
    /**
     * Returns a fixed 1.5f.
     */
    public float PackageDelayTime() {
        return 1.5f;
    }
    public int PackageType() {
        return 0;
    }

    public int ShowTipHD() {
        return 0;
    }

    public int ScreenControl() {
        return 0;
    }

    public int QuitGameCtr() {
        return 1;
    }

    /**
     * String.valueOf turns a null result into the text "null", so the message always has seven
     * comma-separated fields. A throwable skips the message entirely. The logging below is outside
     * the try and queries each source again instead of reading the fields.
     */
    public void PhoneBasicInformation() {
        try {
            imei = String
                    .valueOf(TelephoneUtils.getIMEI(this));
            imsi = String
                    .valueOf(TelephoneUtils.getIMSI(this));
            mac = String.valueOf(Ed_ShowActive.getMacAddress(this));
            versionCode = VersionCode();
            channelId = String.valueOf(TelephoneUtils
                    .getChannelID(this, "channelId"));
            model = Build.MODEL;
            release = Build.VERSION.RELEASE;
            UnityPlayer.UnitySendMessage("UICommunicator",
                    "PhoneBaseInformation", imei + "," + imsi + ","
                            + mac + "," + versionCode + "," + channelId
                            + "," + model + "," + release);
        } catch (Throwable e) {
        }
        Log.e("liny", "PhoneBasicInformation");
        Log.e("liny", " IMEI="
                + TelephoneUtils.getIMEI(this) + " IMSI="
                + TelephoneUtils.getIMSI(this) + " Mac="
                + Ed_ShowActive.getMacAddress(this) + " Verson="
                + VersionCode() + " ChannID="
                + String.valueOf(TelephoneUtils.getChannelID(this,
                "channelId")) + " Model" + Build.MODEL + " Verson" +
                Build.VERSION.RELEASE);
    }

    /**
     * Reads this package's versionCode and returns it as decimal text, so 12 becomes "12".
     */
    public String VersionCode() {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(pinfo.versionCode);
    }

    /**
     * Sends an empty payload; any throwable is swallowed.
     */
    public void FirstGameStart() {// 初次进入游戏
        try {
            UnityPlayer.UnitySendMessage("UICommunicator", "SetBuyInfo_Start",
                    "");
        } catch (Throwable e) {
        }
    }

    public int Splash_Control() {
        return 0;
    }

    /**
     * Always sends package id "13".
     */
    public static void DropPackage() {
        UnityPlayer.UnitySendMessage("UICommunicator", "ShowPackageID",
                "13");
    }

    public int PaymentForCancel() { // 点取消的时候支付
        return 0;
    }

    /**
     * Static so it can be called without an instance; it and SlienceOff both send the payload "1".
     */
    public static void SlienceOn() {
        UnityPlayer.UnitySendMessage("UICommunicator", "TurnOffMusic", "1");
    }

    public static void SlienceOff() {
        UnityPlayer.UnitySendMessage("UICommunicator", "TurnOnMusic", "1");
    }

    public int OfficialAccount_Control() {
        return 0;
    }

    /**
     * Downloads serverUrl() + "link.php" on the calling thread and scans it line by line. For each
     * line that contains the scheme prefix, it cuts from the prefix up to the next single quote,
     * notifies the game and opens that URI. Several matching lines open several views. A line with
     * no closing quote makes substring throw, which ends the scan silently. The method always
     * returns 0.
     */
    public int GetWeChat() {
        try {
            String weChatUrl = serverUrl() + "link.php";
            URL url = new URL(weChatUrl);
            URLConnection urlConn = url.openConnection();
            urlConn.connect();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    urlConn.getInputStream()))) {
                String readLine;
                while ((readLine = br.readLine()) != null) {
                    int index = readLine.indexOf("weixin://dl/business/");
                    if (index > 0) {
                        final String wxUrl = readLine.substring(index,
                                readLine.indexOf("'", index));
                        Log.e("Margin", "Open");
                        UnityPlayer.UnitySendMessage("UICommunicator",
                                "OpenWebSite", "");
                        // The view intent is posted to the UI thread. wxUrl is final so the
                        // Runnable can capture it.
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent browser = new Intent();
                                browser.setAction("android.intent.action.VIEW");
                                browser.setData(Uri.parse(wxUrl));
                                startActivity(browser);
                            }
                        });

                    }
                }
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    public int ShowAndroidTip() {
        return 0;
    }

    public void GamePause() {
        try {
            UnityPlayer.UnitySendMessage("UICommunicator", "GamePause", "");
        } catch (Throwable e) {
        }
    }


    /**
     * Returns "id:count" text in the same form GameActGift sends, here "20034:1"; V_Ad_Get returns
     * "20005:100".
     */
    public String V_Ad_EggGet() {
        return "20034:" + 1;
    }

    public String V_Ad_Get() {
        return "20005:" + 100;
    }

    public int AD() {
        return 1;
    }

    public int V_Ad() {
        return 1;
    }

    /**
     * Packages ending in either listed suffix always get a video ad. Otherwise id "1" or "6" gets
     * video, "3" gets an insert ad with the native callback, and any other id, such as "2", gets a
     * native ad.
     */
    public void DisplayADNotify(String id) {
        Log.i("ysj", "DisplayADNotify:" + id);
		adId = id;

		if (packageName.endsWith("haoyou") || packageName.endsWith("taptap")) {
            otherClass.getInstance().showAd("videoAd", videoAdCallback);
        } else {// 显示广告
            if (adId.equals("1") || adId.equals("6")) {
                otherClass.getInstance().showAd("videoAd", videoAdCallback);
            } else if (adId.equals("3")) {
                otherClass.getInstance().showAd("insertAd", nativeAdCallback);
            } else {// 其他显示原生广告
                otherClass.getInstance().showAd("nativeAd", nativeAdCallback);
            }
        }
    }

    /**
     * On success it echoes adId to the game. For id "1", a failure or a close sends "5" instead,
     * and a close sends it whether or not Success came first.
     */
    private otherClass.adCallback videoAdCallback = new otherClass.adCallback() {

        @Override
        public void Success() {
            UnityPlayer.UnitySendMessage("UICommunicator", "isGetAD", adId);
        }

        @Override
        public void Fail(String errCode) {
            Toast.makeText(mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
            if (adId.equals("1")) {
                UnityPlayer.UnitySendMessage("UICommunicator", "isGetAD", "5");
            }
        }

        @Override
        public void CloseAd() {
            if (adId.equals("1")) {
                UnityPlayer.UnitySendMessage("UICommunicator", "isGetAD", "5");
            }
        }
    };
    /**
     * Shared by the insert and native ads. Success echoes adId, failure only shows the toast, and
     * close does nothing.
     */
    private otherClass.adCallback nativeAdCallback = new otherClass.adCallback() {

        @Override
        public void Success() {
            UnityPlayer.UnitySendMessage("UICommunicator", "isGetAD", adId);
        }

        @Override
        public void Fail(String errCode) {
            Toast.makeText(mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void CloseAd() {
        }
    };

    /**
     * Ignores id and always sends "20005:10000".
     */
    public void HideADNotify(String id) {
        UnityPlayer.UnitySendMessage("UICommunicator", "isGetAD",
                "20005:" + 10000);// 不移除广告
    }

    public void GameContinue() {
        try {
            UnityPlayer.UnitySendMessage("UICommunicator", "GameContinue", "");
        } catch (Throwable e) {
        }
    }

    /**
     * Reads the "serverUrl" meta-data entry. A missing package gives null, which callers
     * concatenate as text, so the result becomes "nullcheck.php". Absent meta-data throws out of
     * this method, and the callers catch that as a Throwable.
     */
    private String serverUrl() {// 服务器地址, AndroidManifest 的 meta-data serverUrl
        try {
            return getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("serverUrl");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Sends the code URL and then the check URL, both built from serverUrl(). A throwable in the
     * first send skips the second.
     */
    public void ChageADUrl() {
        try {
            UnityPlayer.UnitySendMessage("UICommunicator", "CODEURL",
                    serverUrl() + "erweima.php");
            UnityPlayer.UnitySendMessage("UICommunicator", "CHECKURL",
                    serverUrl() + "check.php");
        } catch (Throwable e) {
        }
    }
}
