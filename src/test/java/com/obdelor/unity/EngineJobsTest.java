/*
 * Drives the EngineAdapter bridge and other SDK entry points (crash handler, log upload, report
 * and event APIs) after the usual init and agreement. Each test then checks the callbacks and the
 * requests the SdkServer recorded. start() installs a dynamic proxy as the EngineCallBack, so
 * every answer becomes one "method arg" string in engine, and answers and last read them back by
 * method name. Several tests set shared preferences, such as the leave time and the played
 * minutes, before acting, because the time-away figures are computed from them.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.draletec.OaidEmulatorDetector;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcevent.QcEventApi;
import com.qc.qcloginsdk.utils.UploadModel;
import com.qc.qcreportsdk.QcReportApi;
import com.qc.qcsmallsdk.cash.CrashHandler;
import com.qc.qcsmallsdk.sdk.EngineAdapter;
import com.qc.qcsmallsdk.sdk.EngineCallBack;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.small.SmallSdk;
import com.qc.qcsmallsdk.statistics.StatisticsSdk;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.GameDataEndpoints;
import sdkserver.SdkServer;

/** The engine bridge and the SDK calls a game makes without AppBaseActivity, against the SDK server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {

    @Rule
    public final Player.Run run = new Player.Run();
    private SdkServer server;
    private AppBaseActivity activity;
    /** What the engine received: "method json" (json may be null). */
    private final List<String> engine = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = run.server;
        activity = (AppBaseActivity) Player.activity;
        Player.play("init Game onInit", "tap btn_agree", "wait 2000");
        // The proxy handles every EngineCallBack method the same way: it records the method name
        // and its first argument. A null argument concatenates to "null".
        EngineAdapter.getInstance().initEngine(activity, (EngineCallBack) Proxy.newProxyInstance(
                EngineCallBack.class.getClassLoader(), new Class<?>[]{EngineCallBack.class},
                (proxy, m, a) -> engine.add(m.getName() + " " + a[0])));
    }

    /** The answers the engine got through one callback method, as JSON (null for a null answer). */
    private List<JSONObject> answers(String method) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String line : engine) {
            if (line.startsWith(method + " ")) {
                String json = line.substring(method.length() + 1);
                // The literal "null" stands for a null answer, so it maps back to null instead of
                // failing to parse as JSON.
                found.add(json.equals("null") ? null : new JSONObject(json));
            }
        }
        return found;
    }

    private JSONObject last(String method) throws Exception {
        List<JSONObject> all = answers(method);
        // Throws IndexOutOfBoundsException when the method got no answer, which fails the test at
        // the calling line.
        return all.get(all.size() - 1);
    }

    @Test
    public void engineBridgeReachesTheSdkAndAnswersWithTheCode() throws Exception {
        EngineAdapter bridge = EngineAdapter.getInstance();
        bridge.sdkInit("{\"gameVersion\":\"1.0\"}");
        Player.waitIdle();
        JSONObject init = last("sdkInitCallBack");
        assertEquals(1, init.getInt("code"));
        assertEquals(SmallManager.getInstance().getUid(), init.getString("uid"));

        bridge.sdkNetworkState();
        assertEquals("1", last("sdkNetworkStateCallBack").getString("state"));

        bridge.sdkCustomAction("{\"event\":\"levelUp\",\"rid\":\"r1\",\"extra\":{\"stage\":2}}");
        Player.waitIdle();
        List<SdkServer.Request> logs = server.received("/v1/log/common");
        Map<String, String> log = logs.get(logs.size() - 1).params;
        assertEquals("levelUp", log.get("event"));
        // The numeric stage 2 is logged as the string "2". Both sides go through JSONObject, so
        // only the content is compared, not the spacing.
        assertEquals(new JSONObject("{\"rid\":\"r1\",\"extra\":{\"stage\":\"2\"}}").toString(),
                new JSONObject(log.get("text")).toString());

        bridge.sdkOpenOutsideApp("market://details?id=x");
        Intent view = shadowOf(activity).getNextStartedActivity();
        // sdkOpenOutsideApp starts an activity whose data is the given URL, unchanged.
        assertEquals("market://details?id=x", view.getDataString());
    }

    @Test
    public void engineBridgeAnswersNullWhenARequiredFieldIsMissingOrMistyped() throws Exception {
        EngineAdapter bridge = EngineAdapter.getInstance();
        bridge.sdkForceUpData("{\"uid\":\"u1\",\"eapp_id\":\"7\"}");
        bridge.sdkForceUpData("");
        bridge.sdkShare("{\"extra\":5}");
        bridge.sdkInit("{\"gameVersion\":1}");
        bridge.sdkDownload("not json");
        bridge.sdkShake("{\"time\":500,\"strength\":\"3\"}");
        Player.waitIdle();
        // The two bad sdkForceUpData calls, one without content and one empty, give two null
        // answers. The other bad calls each answer null too, and none of them sends a save
        // request.
        assertEquals(2, answers("sdkForceUpDataCallBack").size());
        assertNull(answers("sdkForceUpDataCallBack").get(0));
        assertNull(answers("sdkForceUpDataCallBack").get(1));
        assertNull(last("sdkShareCallBack"));
        assertNull(last("sdkInitCallBack"));
        assertNull(last("sdkDownloadCallBack"));
        assertTrue("no save request", server.received("/date-persistence").isEmpty());
        // A numeric time in sdkShake is rejected; the next test shows that the string "500" does
        // vibrate.
        assertFalse("a numeric time does not shake", shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void gameDataIsSavedAndReadBackPerAppAndUser() throws Exception {
        EngineAdapter bridge = EngineAdapter.getInstance();
        bridge.sdkSaveData("{\"level\":3}");
        Player.waitIdle();
        assertEquals(1, last("sdkSaveDataCallBack").getInt("code"));
        bridge.sdkGetData();
        // sdkGetData answers at once, with no wait, and returns exactly the text given to
        // sdkSaveData.
        assertEquals("{\"level\":3}", last("sdkGetDataCallBack").getString("data"));

        bridge.sdkForceUpData("{\"uid\":\"u1\",\"content\":\"{\\\"level\\\":9}\",\"eapp_id\":\"7\"}");
        Player.waitIdle();
        assertEquals(1, last("sdkForceUpDataCallBack").getInt("code"));
        bridge.sdkGetSerivceGameData("{\"uid\":\"u1\",\"eapp_id\":\"7\"}");
        Player.waitIdle();
        assertEquals("{\"level\":9}", last("sdkGetSerivceGameDataCallBack").getString("data"));
        // another user of that game has no save; the device's user has its own
        bridge.sdkGetSerivceGameData("{\"uid\":\"u2\",\"eapp_id\":\"7\"}");
        Player.waitIdle();
        // u2 has no save under eapp_id 7, so this answer's code differs from the u1 read, which
        // shows saves are kept per uid.
        assertEquals(0, last("sdkGetSerivceGameDataCallBack").getInt("code"));
        bridge.sdkGetSerivceGameData("{\"eapp_id\":\"10001\"}");
        Player.waitIdle();
        // Without a uid, the read uses the device's user, so eapp_id 10001 returns the save made
        // earlier with sdkSaveData.
        assertEquals("{\"level\":3}", last("sdkGetSerivceGameDataCallBack").getString("data"));
    }

    @Test
    public void serviceTimeShakeAndGoingHomeAndBack() throws Exception {
        EngineAdapter bridge = EngineAdapter.getInstance();
        bridge.sdkGetServiceTime();
        Player.waitIdle();
        long time = last("sdkGetServiceTimeCallBack").getLong("time");
        // The server time is in seconds and must lie within 10 s of the device clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) <= 10);

        bridge.sdkShake("{\"time\":\"500\",\"strength\":\"3\"}");
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals(500, shadowOf(vibrator()).getMilliseconds());

        bridge.sdkSetSelectHomeListener();
        bridge.sdkOnOfflineListener();
        // the count of time away started 300 s ago
        SharePreUtils.putString(Constant.LEAVE_TIME + "_v2", encrypted(time - 300));
        // Pausing and stopping count as going home: the shake is cancelled and the home listener
        // gets code 1. Restarting then gives code 2.
        Player.controller.pause().stop();
        Player.waitIdle();
        assertTrue("going home stops the shake", shadowOf(vibrator()).isCancelled());
        assertEquals(1, last("sdkSetSelectHomeListener").getInt("code"));
        Player.controller.restart().start().resume();
        Player.waitIdle();
        assertEquals(2, last("sdkSetSelectHomeListener").getInt("code"));
        long away = last("sdkOnOfflineListenerCallBack").getLong("time");
        // The time away is the 300 s set above plus the seconds the test itself took, so up to 20
        // s of slack is allowed.
        assertTrue("away " + away, away >= 300 && away <= 320);
    }

    @Test
    public void timeAwayIsEndLessStartLessPlayedMinutes() throws Exception {
        StatisticsSdk stats = StatisticsSdk.getInstance();
        String key = Constant.LEAVE_TIME + "_v2";
        SharePreUtils.putString(key, "");
        assertEquals("no start yet: the end becomes the start", 0, stats.getLeaveTime(encrypted(1000)));
        assertEquals(encrypted(1000), SharePreUtils.getString(key));
        SharePreUtils.putString(Constant.PLAY_TIMES, "2");
        // With start 1000, end 1500 and 2 played minutes, the time away is 1500 − 1000 − 2 × 60 =
        // 380 s, which is the value the expression spells out.
        assertEquals(1000 + 500 - 120 - 1000, stats.getLeaveTime(encrypted(1500)));
        assertEquals("the end is the next start, played minutes cleared", encrypted(1500), SharePreUtils.getString(key));
        assertEquals("0", SharePreUtils.getString(Constant.PLAY_TIMES));
        SharePreUtils.putString(Constant.PLAY_TIMES, "10");
        // Ten played minutes are 600 s against only 60 s away. The negative result is returned as
        // 0, and an end that is not encrypted also gives 0.
        assertEquals("played longer than away", 0, stats.getLeaveTime(encrypted(1560)));
        assertEquals("an end that does not decode", 0, stats.getLeaveTime("1560"));
    }

    @Test
    public void playTimeIsLoggedAndTheNextInitAnswersTheTimeAway() throws Exception {
        // the session began 60 s ago
        SharePreUtils.putString(Constant.DUR + "_start", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        Player.controller.pause().stop();
        Player.waitIdle();
        List<SdkServer.Request> logs = server.received("/v1/log/common");
        JSONObject text = new JSONObject(logs.get(logs.size() - 1).params.get("text"));
        assertEquals(Constant.UPLOAD_DUR, logs.get(logs.size() - 1).params.get("event"));
        assertEquals(10001, text.getLong("data_center_id"));
        // Ending the session logs UPLOAD_DUR with at least the 60 s since the session start set
        // above.
        assertTrue(text.getLong("dur") >= 60);

        // the next session: the count began 600 s ago and one minute of it was played
        Field core = SmallSdk.class.getDeclaredField("smallSdk");
        core.setAccessible(true);
        // Setting the static SmallSdk.smallSdk field to null means the following sdkInit starts
        // with no instance held from the first session.
        core.set(null, null);
        SharePreUtils.putString(Constant.LEAVE_TIME + "_v2", encrypted(System.currentTimeMillis() / 1000 - 600));
        SharePreUtils.putString(Constant.PLAY_TIMES, "1");
        EngineAdapter.getInstance().sdkInit("{\"gameVersion\":\"1.0\"}");
        Player.step("wait 2000");
        long away = last("sdkInitCallBack").getLong("offline_time");
        // 600 s since the start, less 1 played minute, is 540 s; 20 s of slack covers the test's
        // own run.
        assertTrue("away " + away, away >= 540 && away <= 560);
    }

    @Test
    public void downloadReportsProgressAndInstallsAnApk() throws Exception {
        EngineAdapter.getInstance().sdkDownload("{\"url\":\"" + server.base() + "/files/game.apk\",\"dl_type\":\"apk\"}");
        Player.waitIdle();
        List<JSONObject> steps = answers("sdkDownloadCallBack");
        // The answers first report max_size 65536, then progress up to 100 in the second-last
        // answer, and end with code 3. An install intent of the apk MIME type follows.
        assertEquals(65536, steps.get(0).getLong("max_size"));
        assertEquals(100, steps.get(steps.size() - 2).getInt("progress"));
        assertEquals(3, steps.get(steps.size() - 1).getInt("code"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadErrorAnswers() throws Exception {
        EngineAdapter.getInstance().sdkDownload("{\"url\":\"not-a-url\"}");
        EngineAdapter.getInstance().sdkDownload("{}");
        Player.waitIdle();
        List<JSONObject> answers = answers("sdkDownloadCallBack");
        // An unparsable URL answers code 0 with a network request error message. A request with no
        // url answers code 0 with the fixed message that the download link could not be obtained.
        assertEquals(0, answers.get(0).getInt("code"));
        assertTrue(answers.get(0).getString("msg").startsWith("网络请求错误"));
        assertEquals(0, answers.get(1).getInt("code"));
        assertEquals("获取下载链接失败，请检查数据是否正常", answers.get(1).getString("msg"));
    }

    @Test
    public void crashOnABackgroundThreadIsRecordedAndSent() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // the log service is down: a sent log would end the process
        server.group(GameDataEndpoints.class).logDown = true;
        try {
            CrashHandler.getInstance().init(activity);
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();
        } finally {
            // Restoring the previous handler in finally keeps CrashHandler from receiving the
            // uncaught exceptions of later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        Map<String, String> log = server.received("/gapi/pushClickLog").get(0).params;
        assertEquals("10001", log.get("app_id"));
        assertEquals("unknownCrash", log.get("type"));
        assertEquals("official", log.get("ld"));
        // The content is a number, then nine '@' signs, then the exception text. (?s) lets the
        // rest match across line breaks.
        assertTrue(log.get("content").matches("(?s)\\d+@{9}java.lang.IllegalStateException: boom.*"));
    }

    @Test
    public void logFileIsUploadedSigned() throws Exception {
        File file = new File(activity.getFilesDir(), "game.log");
        Files.writeString(file.toPath(), "level 3 stuck");
        String[] result = {null};
        // The callback records "code msg", which reads "1 success" once the upload has finished.
        new UploadModel().upload(file, "stuck", (code, msg, data) -> result[0] = code + " " + msg);
        Player.waitIdle();
        Map<String, String> sent = server.received("/uploadlog").get(0).params;
        // The server receives the file's text as the file parameter, next to the description.
        assertEquals("level 3 stuck", sent.get("file"));
        assertEquals("stuck", sent.get("desc"));
        assertEquals("1 success", result[0]);
    }

    @Test
    public void oaidFromTheDevicesProviderIsSentWithInit() throws Exception {
        assertFalse(OaidEmulatorDetector.isEmulator(activity));
        String oaid = DeviceIdentifier.getOAID(activity);
        // The OAID sent with the first /v1/initial request equals what DeviceIdentifier reports
        // for the activity.
        assertEquals(oaid, server.received("/v1/initial").get(0).params.get("oaid"));
        assertEquals("10001", server.received("/getOaidPem").get(0).params.get("app_id"));
    }

    @Test
    public void reportAndEventCallsReachTheReportSdkAndTheServer() throws Exception {
        QcReportApi.initSdk(activity);
        QcReportApi.reportPay(activity, Map.of("order_no", "o1", "product_id", "p6", "total_price", 648));
        QcReportApi.sendRoleCreateData(activity, Map.of("role_id", "r1", "role_name", "Hero"));
        String printed = run.printed();
        // 648 in total_price is printed as 6.48, so the report SDK reads the price as hundredths.
        assertTrue(printed.contains("productId=p6, price=6.48"));
        assertTrue(printed.contains("gamecno=o1, channel=LR_BN"));
        assertTrue(printed.contains("roleId=r1, roleLevel=, roleName=Hero, serverId=, vipLevel=0"));

        QcEventApi.postEvent(activity, 100);
        QcEventApi.postEvent(activity, 101);
        Player.waitIdle();
        List<SdkServer.Request> logs = server.received("/v1/log/common");
        // Only the last common log is checked, so the two events must arrive in call order, with
        // 101 last.
        assertEquals("101", logs.get(logs.size() - 1).params.get("event"));
        assertEquals(DeviceIdentifier.getOAID(activity), logs.get(logs.size() - 1).params.get("oaid"));
    }

    private Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** A time as the server sends it (see GameDataEndpoints). */
    private static String encrypted(long seconds) throws Exception {
        // Times stored for the SDK go through SdkServer.encrypt, the same form in which the server
        // sends them.
        return SdkServer.encrypt(String.valueOf(seconds));
    }
}
