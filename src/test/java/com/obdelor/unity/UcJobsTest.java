/*
 * Runs each UC channel job against a new SdkServer and a new activity per test, with System.out
 * captured so that Unity messages and the lines UC prints can be asserted. start clears the static
 * SDK core, channel project and broadcast callback, and records Constant's mutable fields before
 * the server start creates the App. stop puts back stdout, the default handler, UC's init error,
 * the user info and those recorded values, so no test sees another's state. The channel property
 * is set before the class's first App and cleared after its last test.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSdk;

import com.qc.qcloginsdk.utils.BroadCastUtils;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.utils.NetworkSpeedUtil;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.cash.CrashHandler;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import sdkserver.UnionEndpoints;

/**
 * The jobs of the UC channel as Unity calls them through AppBaseActivity, with the channel chosen as the start
 * chooses it: the "channel" setting becomes the manifest's QC_CHANNEL_CLASS before the App is created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChannelSetting.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UcJobsTest {

    /**
     * The UC channel class name: chooseUc sets it as the channel property, and the first test
     * checks it reached QC_CHANNEL_CLASS.
     */
    private static final String UC = "com.qc.qcchanneluc.UcChannelApi";
    /**
     * Role JSON for postEvent; its ids and names reappear in the server-role request and in the
     * submitRoleData line UC prints.
     */
    private static final String ROLE = "{\"server_id\":\"7\",\"server_name\":\"S7\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"3\"}";
    /**
     * The order JSON followed by its callback name, onBuy; totalCharge 600 reaches the union order
     * as money 600 and UC's pay as amount=600.
     */
    private static final String BUY = "{\"cpOrderNo\":\"cp1\",\"totalCharge\":600,\"productId\":\"p60\",\"productName\":\"gems60\","
            + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"serverName\":\"S7\",\"serverId\":\"7\"} onBuy";

    /**
     * System.out is redirected here in start, with autoflush, so printed lines and Unity messages
     * can be read back; stop restores the real stream.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Each public static non-final field of Constant with its value from before the server
     * started; stop puts these values back, so a value changed in one test does not carry into the
     * next.
     */
    private final Map<Field, Object> urls = new HashMap<>();
    private PrintStream realOut;
    /**
     * The App installs a CrashHandler as the default handler; this is the handler that was in
     * place before, restored in stop.
     */
    private Thread.UncaughtExceptionHandler realHandler;
    private SdkServer server;
    private AppBaseActivity activity;

    /**
     * Runs before any App is created, which LazyApplication delays until first use, so the setting
     * is there when the App reads it.
     */
    @BeforeClass
    public static void chooseUc() {
        System.setProperty("channel", UC);
    }

    /**
     * Cleared after the class so the setting does not reach other test classes.
     */
    @AfterClass
    public static void chooseDefault() {
        System.clearProperty("channel");
    }

    @Before
    public void start() throws Exception {
        realOut = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        realHandler = Thread.getDefaultUncaughtExceptionHandler();
        // each test is a new app process: no SDK core, channel or URLs from an earlier test
        setStatic(SmallSdk.class, "smallSdk", null);
        setStatic(QcSdkInfo.class, "mChannelCommonProject", null);
        setStatic(BroadCastUtils.class, "broadcastCallBack", null);
        // Only static non-final fields are recorded, since only those can be set back.
        for (Field f : Constant.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                urls.put(f, f.get(null));
            }
        }
        server = Player.startServer(); // the App is created here, once the server runs
        // setup takes the activity through create, start and resume; waitIdle then runs what those
        // posted on the main looper.
        activity = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
        Player.waitIdle();
    }

    @After
    public void stop() throws Exception {
        QcSmallApi.onDestroy(activity); // the UC receiver leaves: a pending exit event finds no one
        System.setOut(realOut);
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(realHandler);
        // A static that one test sets to make UC init fail; resetting it lets the next test's init
        // succeed.
        UCGameSdk.initError = null;
        // The logged-in user and the channel project are static too and are cleared for the next
        // test.
        LoginModel.userInfo = null;
        setStatic(QcSdkInfo.class, "mChannelCommonProject", null);
        // Puts back each value recorded in start.
        for (Map.Entry<Field, Object> e : urls.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    /**
     * Sets a static field by name, private ones included; the null receiver works only for static
     * fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Makes a private NetworkSpeedUtil field accessible, so a test can set the previous sample and
     * run the task directly.
     */
    private static Field speedField(String name) throws Exception {
        Field f = NetworkSpeedUtil.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Decodes the captured bytes with the same UTF-8 the PrintStream writes, so Chinese text in
     * the messages survives.
     */
    private String printed() throws Exception {
        return out.toString("UTF-8");
    }

    /** The messages Unity received for one callback method, in order. */
    private List<JSONObject> unity(String method) throws Exception {
        return Player.unity(printed(), method);
    }

    /**
     * The 2 s wait lets the onInit answer arrive; asserting code 0 here makes a failed init stop
     * the test before any later step.
     */
    private void init() throws Exception {
        Player.step("init Game onInit");
        Player.step("wait 2000");
        assertEquals(0, unity("onInit").get(0).getInt("code"));
    }

    /**
     * Returns the first onLogin message; the token is not handed back here, and tests that need it
     * send onLoginResp themselves.
     */
    private JSONObject login() throws Exception {
        init();
        Player.step("login onLogin onLogout");
        return unity("onLogin").get(0);
    }

    @Test
    public void applicationStartFetchesTheSdkConfigAndInstallsTheCrashHandler() throws Exception {
        // The App's start already asked /v1/game-config with app_id 10001 and took the privacy URL
        // from the answer; the CrashHandler is the default handler from then on.
        assertEquals(UC, QcSdkInfo.getMetaData(activity, "QC_CHANNEL_CLASS"));
        assertEquals("10001", server.received("/v1/game-config").get(0).params.get("app_id"));
        assertEquals(server.base() + "/privacy_policy.html", DataUtils.getSdkConfigData().getPrivacyUrl());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // a later answer that lacks the required keys leaves the earlier config whole
        server.endpoints.add(0, (path, p, h, a) -> path.endsWith("/game-config") ? new JSONObject().put("compact", new JSONObject()) : null);
        // Called directly, and waitIdle lets its answer be handled before the asserts.
        DataUtils.getSDKConfig(activity);
        Player.waitIdle();
        assertEquals(2, server.received("/v1/game-config").size());
        assertEquals(server.base() + "/privacy_policy.html", DataUtils.getSdkConfigData().getPrivacyUrl());
    }

    @Test
    public void initRunsUcInitThenTheCoreOnTheRebasedUrl() throws Exception {
        // The onInit message carries app_id 10001, ld official and a uid. UC's initSdk was called
        // with game id 123456 in portrait, and the core's /v2/init went out with channel uc and a
        // valid sign. /v1/initial is never called, and with no newer version no update dialog
        // shows.
        init();
        JSONObject init = unity("onInit").get(0);
        assertEquals("10001", init.getString("app_id"));
        assertEquals("official", init.getString("ld"));
        assertTrue(init.has("uid"));
        assertTrue(printed().contains("UCGameSdk initSdk {gameParams=ParamInfo{gameId=123456, orientation=PORTRAIT}"));
        Map<String, String> sent = server.received("/v2/init").get(0).params;
        assertEquals("uc", sent.get("channel"));
        assertTrue("signed as the client signs", SdkServer.signed(sent));
        assertTrue(server.received("/v1/initial").isEmpty());
        assertFalse(Player.shows("btn_notice_exit"));
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialogWhoseButtonDownloadsThePackage() throws Exception {
        // Version 2 on the server makes init show the update dialog. The served file is 64 KiB,
        // 65,536 bytes, which the hint shows as 0.06M since 65,536 / 1,048,576 = 0.0625. Each of
        // the five parts is about 13,107 bytes.
        server.upVersion = "2";
        server.upDownloadUrl = server.base() + "/files/game.apk";
        init();
        assertTrue(Player.shows("btn_notice_exit"));
        // five parts, each its own range of the file: the progress ends at the file's size, not past it
        Player.step("tap btn_notice_update");
        Player.step("sleep 3000");
        assertEquals("0.06M/0.06M(100.0%)", ((TextView) Player.find("tv_update_hint")).getText().toString());
        assertEquals(64 * 1024, new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "game.apk").length());
        // the device's package installer gets the downloaded package
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void aDownloadLinkWithoutItsProtocolShowsTheNetworkError() throws Exception {
        server.upVersion = "2";
        // A link without its scheme ends, once update is tapped, in the network-error toast.
        server.upDownloadUrl = "example.com/game.apk";
        init();
        Player.step("tap btn_notice_update");
        Player.step("sleep 1000");
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadStoppedByALostNetworkResumesEachPartWhereItStoppedAndCompletesTheFile() throws Exception {
        server.upVersion = "2";
        server.upDownloadUrl = server.base() + "/files/game.apk";
        server.fileDelay = 200; // each part of 13 KiB takes about 2.6 s
        init();
        // The connected network info is kept so it can be restored after the drop.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(cm);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        Player.step("tap btn_notice_update");
        // The network is removed right after the download starts.
        network.setActiveNetworkInfo(null);
        Player.step("sleep 1000"); // the next progress finds no network: the download stops half way
        assertEquals("重试下载", ((TextView) Player.find("btn_notice_update")).getText().toString());
        network.setActiveNetworkInfo(connected);
        // The retry resumes each part from where it stopped, and 5 s covers the rest; the saved
        // file must then equal the served bytes, so no range was skipped or written twice.
        Player.step("tap btn_notice_update");
        Player.step("sleep 5000");
        assertEquals("0.06M/0.06M(100.0%)", ((TextView) Player.find("tv_update_hint")).getText().toString());
        // With the delay back at 0 the file is fetched whole for the comparison.
        server.fileDelay = 0;
        try (InputStream served = new URL(server.upDownloadUrl).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(activity.getExternalFilesDir(null), "game.apk").toPath()));
        }
    }

    @Test
    public void theDownloadSpeedIsShownInMegabytesASecond() throws Exception {
        List<String> shown = new ArrayList<>();
        // The handler collects each message's text, the speed as shown.
        NetworkSpeedUtil speed = new NetworkSpeedUtil(activity, new Handler(Looper.getMainLooper(), m -> shown.add((String) m.obj)));
        // the device counts no traffic here (0 KB): the last sample, 10 s ago, was 36350 KB below that
        speedField("lastTotalRxBytes").setLong(speed, -36350);
        speedField("lastTimeStamp").setLong(speed, System.currentTimeMillis() - 10000);
        ((Runnable) speedField("task").get(speed)).run();
        // The task was run once by hand instead of on its schedule: 36,350 KB over 10 s is 3,635
        // KB/s, and 3,635 / 1,024 ≈ 3.549, shown with one decimal.
        Player.waitIdle();
        assertEquals(List.of("3.5MB/s"), shown); // 3635 KB/s
    }

    @Test
    public void ucInitFailureGivesMinusOneWithoutTheCore() throws Exception {
        // A UC init error gives onInit code -1, and the core's /v2/init is never requested.
        UCGameSdk.initError = "no network";
        Player.step("init Game onInit");
        Player.step("wait 2000");
        assertEquals(-1, unity("onInit").get(0).getInt("code"));
        assertTrue(server.received("/v2/init").isEmpty());
    }

    @Test
    public void loginSendsTheUcSessionToTheUnionLoginAndKeepsItsUser() throws Exception {
        // The union login carries the UC session id in its signed extra JSON, and the server's
        // user for that sid supplies the openId, authCode and user_account the client keeps.
        JSONObject login = login();
        assertEquals(0, login.getInt("code"));
        Map<String, String> sent = server.received("/v2/union").get(0).params;
        assertTrue("signed as the client signs", SdkServer.signed(sent));
        String sid = new JSONObject(sent.get("extra")).getString("sid");
        assertFalse(sid.isEmpty());
        JSONObject user = server.group(UnionEndpoints.class).users.get(sid);
        assertEquals("10001", login.getString("appId"));
        assertEquals(user.getString("openid"), login.getString("openId"));
        assertEquals(user.getString("auth_code"), login.getString("authCode"));
        assertEquals(user.getString("user_account"), LoginModel.userInfo.getUser_account());

        // the token the game hands back goes with later requests
        Player.step("onLoginResp token-1");
        Player.step("postEvent roleInfo " + ROLE);
        // The server-role request sent for roleInfo carries that token in its access-token header.
        assertEquals("token-1", server.received("/v1/server-role").get(0).headers.get("access-token"));

        // a second login is a new UC session: a new user, and the token is gone until handed back again
        Player.step("login onLogin onLogout");
        // A different openId from the first login shows a new user came back.
        assertFalse(login.getString("openId").equals(unity("onLogin").get(1).getString("openId")));
        assertNull(LoginModel.userInfo.getToken());
    }

    @Test
    public void refusedUnionLoginGivesMinusOneWithTheUcSession() throws Exception {
        init();
        // ret 0 makes the server refuse; the onLogin message still carries the sid sent in the
        // union request.
        server.ret = 0;
        Player.step("login onLogin onLogout");
        JSONObject login = unity("onLogin").get(0);
        assertEquals(-1, login.getInt("code"));
        assertEquals(new JSONObject(server.received("/v2/union").get(0).params.get("extra")).getString("sid"), login.getString("sid"));
    }

    @Test
    public void buyCreatesTheUnionOrderAndHandsItsPayDataToUcWhichLeavesUnpaid() throws Exception {
        // The union order is signed and carries the token header, the cp order number, money 600
        // and pay type uc. The order_sn the server kept reaches UC's pay as cpOrderId, with the
        // player's openId as accountId.
        login();
        Player.step("onLoginResp token-1");
        Player.step("buy " + BUY);
        SdkServer.Request order = server.received("/v2/union_pay").get(0);
        assertTrue("signed as the client signs", SdkServer.signed(order.params));
        assertEquals("token-1", order.headers.get("access-token"));
        assertEquals("cp1", order.params.get("cp_trade_sn"));
        assertEquals("600", order.params.get("money"));
        assertEquals("uc", order.params.get("pay_type"));
        JSONObject kept = server.group(UnionEndpoints.class).orders.values().iterator().next();
        String sn = kept.getString("order_sn");
        assertTrue(printed().contains("UCGameSdk pay {accountId=" + unity("onLogin").get(0).getString("openId") + ", amount=600, "));
        assertTrue(printed().contains("signType=MD5, cpOrderId=" + sn + "}"));
        // UC leaves the order unpaid, so onBuy reports -1 and Unity still gets the buy message.
        assertEquals(-1, unity("onBuy").get(0).getInt("code"));
        assertTrue(printed().contains("UnitySendMessage Canvas AndroidCallUnity Lr  buy"));
    }

    @Test
    public void refusedUnionOrderNeverReachesUc() throws Exception {
        login();
        // With the order refused, it was requested once, UC's pay is never called and onBuy
        // reports -1.
        server.ret = 0;
        Player.step("buy " + BUY);
        assertEquals(1, server.received("/v2/union_pay").size());
        assertFalse(printed().contains("UCGameSdk pay"));
        assertEquals(-1, unity("onBuy").get(0).getInt("code"));
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsClosesAndReloads() throws Exception {
        init();
        // The load answers only after the wait, with code 200 for the rewarded video, and hands
        // the extra day1 back.
        Player.step("loadRewardVideoAd reward_1 day1 onLoad");
        assertTrue(unity("onLoad").isEmpty());
        Player.step("wait 1000");
        JSONObject loaded = unity("onLoad").get(0);
        assertEquals(200, loaded.getInt("code"));
        // the ad result: the slot is UC_PLACEMENT_ID less its first three characters
        assertEquals("2000001", loaded.getString("placement_id"));
        assertEquals("RewardedVideo", loaded.getString("type"));
        assertEquals("day1", loaded.getString("extra"));
        assertEquals(0, loaded.getInt("platform"));
        assertFalse(loaded.has("msg"));

        Player.step("showRewardVideoAd reward_1 day1 onShow");
        // 15 s lets the ad play through; the positive button then closes it.
        Player.step("wait 15000");
        Player.step("tap android:button1");
        // the ad shown a second time before the reload arrives: an error result with its msg
        Player.step("showRewardVideoAd reward_1 day1 onShow");
        Player.step("wait 1000");
        List<Integer> codes = new ArrayList<>();
        for (JSONObject r : unity("onShow")) {
            codes.add(r.getInt("code"));
        }
        // one view, one reward
        assertEquals(List.of(203, 204, 201, -1, 200), codes);
        // The -1 entry, from the second show, has an empty msg.
        assertEquals("", unity("onShow").get(3).getString("msg"));
    }

    @Test
    public void roleEventsGoToTheLogsAndUcGetsTheRole() throws Exception {
        init();
        // createRole is logged under /v1/log/common and also sends the signed role to
        // /v1/server-role; UC's submitRoleData line shows zoneName as the server id 7.
        Player.step("postEvent createRole " + ROLE);
        assertEquals("createRole", server.received("/v1/log/common").get(0).params.get("event"));
        Map<String, String> role = server.received("/v1/server-role").get(0).params;
        assertEquals("r1", role.get("role_id"));
        assertTrue("signed as the client signs", SdkServer.signed(role));
        assertTrue(printed().contains("UCGameSdk submitRoleData {roleCTime=, roleId=r1, roleName=Hero, zoneId=7, roleLevel=3, zoneName=7}"));

        // any other event is only logged, and UC gets the role again
        Player.step("postEvent levelUp {\"level\":\"4\"}");
        assertEquals(2, server.received("/v1/log/common").size());
        assertEquals(1, server.received("/v1/server-role").size());
        // Occurrences are counted as the number of split pieces minus one.
        assertEquals(2, printed().split("UCGameSdk submitRoleData").length - 1);
    }

    @Test
    public void ucLogoutEventsReachUnityAndExitLogoutBackCallUcExit() throws Exception {
        login();
        // the player signs out in UC's own screen, then once more with nobody signed in
        UCGameSdk.defaultSdk().logout(activity, null);
        UCGameSdk.defaultSdk().logout(activity, null);
        Player.waitIdle();
        // The first UC logout reaches Unity as code 0, the second, with nobody signed in, as -1.
        assertEquals(0, unity("onLogout").get(0).getInt("code"));
        assertEquals(-1, unity("onLogout").get(1).getInt("code"));

        // each asks UC's exit, whose event ends the process: here it stays queued, never run
        AppBaseActivity.exit("onExit");
        AppBaseActivity.logout();
        activity.onBackPressed();
        // exit, logout and back each printed one UC exit call, three in all; Unity got the exit
        // message, and the activity is finishing.
        assertEquals(3, printed().split("UCGameSdk exit").length - 1);
        assertTrue(printed().contains("UnitySendMessage Canvas AndroidCallUnity Lr  exit"));
        assertTrue(activity.isFinishing());
        // The exit event still waits on the main looper, so the looper is not idle.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void privacyAgreedGivesThreeHundredThenNoDialog() throws Exception {
        // Both calls answer 300: the first once the player agrees, the second straight away, with
        // no dialog left showing.
        List<Integer> answers = new ArrayList<>();
        QcSmallApi.showPrivacyDialog(activity, (code, data) -> answers.add(code));
        Player.waitIdle();
        Player.step("tap btn_agree");
        QcSmallApi.showPrivacyDialog(activity, (code, data) -> answers.add(code));
        Player.waitIdle();
        assertEquals(List.of(300, 300), answers);
        assertFalse(Player.shows("btn_agree"));
    }

    /** A request's sign: md5 of its other fields sorted by key as key^value, then the app secret. */
}
