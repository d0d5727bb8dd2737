/*
 * Runs the SDK's Unity-facing jobs on AppBaseActivity under Robolectric, scripting them through
 * Player and checking both the JSON callbacks Unity receives and the requests the server recorded.
 * Init is the common first step: the guide must be agreed to and then waited for before onInit
 * arrives. Failure, update, notice, exit, role events and lifecycle changes are each checked
 * against those callbacks or against the signed request parameters.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.small.SmallManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** The jobs of the SDK as Unity calls them through AppBaseActivity, against the SDK server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Rule
    public final Player.Run run = new Player.Run();
    private SdkServer server;
    private AppBaseActivity activity;

    @Before
    public void start() throws Exception {
        server = run.server;
        // Player's activity must be an AppBaseActivity, or the cast fails.
        activity = (AppBaseActivity) Player.activity;
    }

    private JSONObject initAgreed() throws Exception {
        // Returns the single onInit payload and fails if there are none or more than one.
        Player.play("init Game onInit", "tap btn_agree", "wait 2000");
        assertEquals(1, run.unity("onInit").size());
        return run.unity("onInit").get(0);
    }

    @Test
    public void initShowsTheGuideThenReportsTheDevicesUid() throws Exception {
        Player.step("init Game onInit");
        assertTrue(Player.shows("btn_agree"));
        // No onInit is sent while the guide waits for agreement.
        assertTrue(run.unity("onInit").isEmpty());
        Player.step("tap btn_agree");
        Player.step("wait 2000");

        JSONObject init = run.unity("onInit").get(0);
        assertEquals(0, init.getInt("code"));
        assertEquals("init", init.getString("method"));
        assertEquals(SmallManager.getInstance().getUid(), init.getString("uid"));
        assertEquals("10001", init.getString("app_id"));
        assertEquals("official", init.getString("ld"));
        assertTrue(init.has("msg"));
        Map<String, String> sent = server.received("/v1/initial").get(0).params;
        assertEquals(init.getString("uid"), sent.get("uid"));
        // Each request must carry a sign that the server can recompute from its other parameters.
        assertTrue("signed as the client signs", SdkServer.signed(sent));
        assertFalse("no update without upVersion", Player.shows("btn_download"));
    }

    @Test
    public void secondInitSkipsTheGuide() throws Exception {
        initAgreed();
        // A second init, even under a new callback name, skips the guide and answers code 0.
        Player.step("init Game onAgain");
        assertEquals(0, run.unity("onAgain").get(0).getInt("code"));
        assertFalse(Player.shows("btn_agree"));
    }

    @Test
    public void serverFailureIsAskedFiveTimesThenGivesMinusOne() throws Exception {
        // A ret of 0 makes the server answer failure. One request is sent after the 2 s wait, and
        // each of the four 5 s waits sends one more, giving 5 requests. Only after the fifth does
        // onInit arrive with -1.
        server.ret = 0;
        Player.play("init Game onInit", "tap btn_agree", "wait 2000");
        // the core asks again every 5 s, five times in all, before it gives up
        for (int i = 0; i < 4; i++) {
            assertTrue(run.unity("onInit").isEmpty());
            Player.step("wait 5000");
        }
        assertEquals(5, server.received("/v1/initial").size());
        assertEquals(-1, run.unity("onInit").get(0).getInt("code"));
    }

    @Test
    public void updatePromptOnlyWhenServerVersionIsAboveTheApps() throws Exception {
        // A server version of "2" is above the app's, so the download button appears.
        server.upVersion = "2";
        server.upContent = "new version";
        server.upDownloadUrl = "https://example.com/game.apk";
        initAgreed();
        assertTrue(Player.shows("btn_download"));
    }

    @Test
    public void noticeIsShownAndClosedBeforeTheInitCallback() throws Exception {
        // The notice holds back onInit until its positive button is tapped.
        server.notice = "server maintenance tonight";
        Player.play("init Game onInit", "tap btn_agree", "wait 2000");
        assertTrue(run.unity("onInit").isEmpty());
        Player.step("tap btn_positive");
        assertEquals(0, run.unity("onInit").get(0).getInt("code"));
    }

    @Test
    public void privacyDialogAnswersNotUse() throws Exception {
        int[] answer = {0};
        QcSmallApi.showPrivacyDialog(activity, (code, data) -> answer[0] = code);
        Player.waitIdle();
        // Declining the privacy dialog answers 301.
        Player.step("tap btn_not_use");
        assertEquals(301, answer[0]);
    }

    @Test
    public void exitConfirmedGivesZeroAndCancelledGivesHundred() throws Exception {
        initAgreed();
        Player.step("exit onExit");
        // android:button1 and android:button2 are the dialog's positive and negative buttons,
        // answered 0 and 100.
        Player.step("tap android:button1");
        Player.step("exit onExit");
        Player.step("tap android:button2");
        List<JSONObject> exits = run.unity("onExit");
        assertEquals(0, exits.get(0).getInt("code"));
        assertEquals(100, exits.get(1).getInt("code"));
    }

    @Test
    public void roleEventGoesToTheLogAndRoleEndpointsAndIsStored() throws Exception {
        initAgreed();
        // A roleInfo event goes to both the common log and the role endpoint, and the role id is
        // stored, but nothing goes to tracking.
        Player.step("postEvent roleInfo {\"server_id\":\"7\",\"server_name\":\"S7\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"3\"}");
        Map<String, String> common = server.received("/v1/log/common").get(0).params;
        assertEquals("roleInfo", common.get("event"));
        assertTrue("signed as the client signs", SdkServer.signed(common));
        Map<String, String> role = server.received("/v1/server-role").get(0).params;
        assertEquals("r1", role.get("role_id"));
        assertTrue("signed as the client signs", SdkServer.signed(role));
        assertEquals("r1", SmallManager.getInstance().getRoleId());
        assertTrue(server.received("/v1/tracking").isEmpty());

        // Other events, such as showLoginDialog, go to tracking.
        Player.step("postEvent showLoginDialog {}");
        assertTrue("signed as the client signs", SdkServer.signed(server.received("/v1/tracking").get(0).params));
    }

    @Test
    public void gotoBrowserStartsAViewIntent() throws Exception {
        initAgreed();
        Player.step("gotoBrowser https://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void clientInfoAnswersWithTheDeviceAndApp() throws Exception {
        initAgreed();
        JSONObject[] info = {null};
        QcSmallApi.getClientInfo((code, data) -> {
            assertEquals(0, code);
            info[0] = data;
        });
        // The callback must have run before getClientInfo returned, since nothing is waited for.
        assertNotNull(info[0]);
        assertEquals("10001", info[0].getString("app_id"));
        assertEquals(SmallManager.getInstance().getUid(), info[0].getString("uid"));
    }

    @Test
    public void goingHomeAndBackReachesTheSdkAndBackFinishes() throws Exception {
        initAgreed();
        List<Integer> home = new ArrayList<>();
        QdSDK.getInstance().setOnSelectHomeListener((code, data) -> home.add(code));
        // Leaving the app gives the home listener 1 and coming back gives 2, in that order.
        Player.controller.pause().stop();
        Player.controller.restart().start().resume();
        assertEquals(List.of(1, 2), home);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A request's sign: md5 of its other fields sorted by key as key^value, then the app secret. */

    @Test
    public void theVoiceRoomReachesTheEngineThatTheManifestNames() throws Exception {
        String api = "call com.qc.qcsmallsdk.rtc.QcRtcApi.";
        // Joining before any room exists fails with "no room created"; after createRoom, the same
        // join succeeds.
        Player.play(api + "init player01 device01", api + "joinRoom auth-1 cb");
        assertTrue(run.printed().contains("callback RoomCallBack.onEnterFailure [no room created]"));
        Player.play(api + "createRoom room-81 true", api + "joinRoom auth-1 cb");
        assertTrue(run.printed().contains("callback RoomCallBack.onEnterSuccess"));
    }
}
