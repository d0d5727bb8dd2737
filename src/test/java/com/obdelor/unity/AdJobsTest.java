/*
 * Drives the ad calls of QcSmallApi, either as scripted Player steps or as direct calls, then
 * checks the answers, the views on screen and the ad log requests the server recorded. Scripted
 * steps answer through Unity's "onAd", which unityCodes reads. Direct calls answer through the
 * game callback, which appends to codes and data in arrival order, so their indexes follow call
 * order.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.View;

import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.inter.IQcCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** The ad jobs (rewarded video, interstitial, native) through the ad network's stand-in, with their ad logs. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    @Rule
    public final Player.Run run = new Player.Run();
    private SdkServer server;
    private AppBaseActivity activity;
    /** What the game's callback of a QcSmallApi ad call received: code, then the data. */
    private final List<Integer> codes = new ArrayList<>();
    private final List<JSONObject> data = new ArrayList<>();
    private final IQcCallback game = (code, json) -> {
        codes.add(code);
        data.add(json);
    };

    @Before
    public void start() throws Exception {
        server = run.server;
        activity = (AppBaseActivity) Player.activity;
        Player.play("init Game onInit", "tap btn_agree", "wait 2000");
        // Every test needs init to have answered code 0; otherwise it stops here, before any ad
        // call.
        assertEquals(0, run.unity("onInit").get(0).getInt("code"));
    }

    private List<Integer> unityCodes(String method) throws Exception {
        List<Integer> found = new ArrayList<>();
        for (JSONObject m : run.unity(method)) {
            found.add(m.getInt("code"));
        }
        return found;
    }

    /** The ad log requests the server received: event of each. */
    private List<String> adLogEvents() {
        List<String> events = new ArrayList<>();
        for (SdkServer.Request r : server.received("/v1/log/ad")) {
            // Each entry joins the logged event and type with a space, so one log reads like "2
            // Interstitial".
            events.add(r.params.get("event") + " " + r.params.get("type"));
        }
        return events;
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndCloses() throws Exception {
        Player.step("loadRewardVideoAd AD_REWARDED_VIDEO level-3 onAd");
        JSONObject load = run.unity("onAd").get(0);
        assertEquals(200, load.getInt("code"));
        assertEquals("loadRewardVideoAd", load.getString("method"));
        // The load answer already carries the code_id for the key AD_REWARDED_VIDEO, and it echoes
        // the extra argument unchanged.
        assertEquals("rv-81-01", load.getString("code_id"));
        assertEquals("level-3", load.getString("extra"));

        Player.step("showRewardVideoAd AD_REWARDED_VIDEO level-3 onAd");
        assertTrue(Player.shows("qc_ad_close"));
        // 5000 ms of play pass before the close tap. The pause test reaches 204 after 3000 + 2000
        // ms of play, so this much time is needed.
        Player.step("wait 5000");
        Player.step("tap qc_ad_close");
        assertFalse(Player.shows("qc_ad_close"));
        assertEquals(List.of(200, 203, 204, 201), unityCodes("onAd"));
        assertEquals("showRewardVideoAd", run.unity("onAd").get(3).getString("method"));
        assertTrue(ShadowLog.getLogsForTag("QcSmall-QcMediaApi").stream().anyMatch(l -> l.msg.equals("onAdReward")));
        // The first ad log carries the same code_id and unit_id as the load answer, which ties the
        // log to that load.
        Map<String, String> log = server.received("/v1/log/ad").get(0).params;
        assertEquals("2", log.get("event"));
        assertEquals("RewardedVideo", log.get("type"));
        assertEquals("rv-81-01", log.get("code_id"));
        assertEquals(load.getString("unit_id"), log.get("unit_id"));
    }

    @Test
    public void interstitialLoadsShowsAndLogsItsClose() throws Exception {
        QcSmallApi.loadInterstitialAd(activity, "AD_INTERSTITIAL", "stage-end", game);
        Player.waitIdle();
        QcSmallApi.showInterstitialAd(activity, "AD_INTERSTITIAL", "stage-end", game);
        Player.waitIdle();
        assertTrue(Player.shows("qc_ad_close"));
        // The native ad is logged as soon as it shows, but the interstitial sends no ad log until
        // its close is tapped.
        assertTrue(adLogEvents().isEmpty());
        Player.step("tap qc_ad_close");
        assertEquals(List.of(200, 203, 201), codes);
        // data.get(2) is the third answer, the one sent at close, and it still names the
        // interstitial's code_id.
        assertEquals("it-81-01", data.get(2).getString("code_id"));
        assertEquals(List.of("2 Interstitial"), adLogEvents());
    }

    @Test
    public void nativeAdIsDrawnBottomCentreAndClosed() throws Exception {
        QcSmallApi.loadInfoNativeAd(activity, "AD_NATIVE", "feed", 300, 120, 0, game);
        Player.waitIdle();
        QcSmallApi.showInfoNativeAd(activity, "AD_NATIVE", "feed", 300, 120, "center", "bottom", 0, game);
        Player.waitIdle();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Bottom centre with no offsets gives x = (screen width − 300) / 2 and y = screen height −
        // 120. The last argument is 0, so the size stays 300 × 120 pixels. On a 1080 × 1920 screen
        // the ad sits at (390, 1800).
        assertPlaced(Player.find("qc_ad_view"), (screen.widthPixels - 300) / 2, screen.heightPixels - 120, 300, 120);
        assertEquals(List.of(200, 203), codes);
        assertEquals(List.of("2 Native"), adLogEvents());

        QcSmallApi.closeInfoStreamAd(activity);
        Player.waitIdle();
        assertFalse(Player.shows("qc_ad_view"));
    }

    @Test
    public void pausedActivityPausesTheVideoAndDestroyClosesIt() throws Exception {
        Player.step("loadRewardVideoAd AD_REWARDED_VIDEO x onAd");
        Player.step("showRewardVideoAd AD_REWARDED_VIDEO x onAd");
        View close = Player.find("qc_ad_close");
        Player.step("wait 3000");
        // Pausing stops the play time. 3000 ms before the pause plus 5000 ms while paused bring no
        // new code, but 2000 ms after resume add 204. So only the 3000 + 2000 ms of play count.
        Player.controller.pause();
        Player.step("wait 5000");
        assertEquals(List.of(200, 203), unityCodes("onAd"));
        Player.controller.resume();
        Player.step("wait 2000");
        assertEquals(List.of(200, 203, 204), unityCodes("onAd"));

        Player.controller.pause().stop().destroy();
        // The close view found before the pause is checked after destroy, which shows the ad is
        // torn down with the activity.
        assertFalse(close.isAttachedToWindow());
    }

    @Test
    public void unknownPlacementsGetTheirTypesDefaultCodeId() throws Exception {
        QcSmallApi.loadRewardVideoAd(activity, "NO_SUCH_KEY", "", game);
        QcSmallApi.loadInterstitialAd(activity, "NO_SUCH_KEY", "", game);
        QcSmallApi.loadInfoNativeAd(activity, "NO_SUCH_KEY", "", 10, 10, 0, game);
        Player.waitIdle();
        // Answers arrive in call order, so indexes 0, 1 and 2 are the rewarded, interstitial and
        // native loads. An unknown key falls back to the default id of each type.
        assertEquals("YOUR_REWARDED_VIDEO_PLACEMENT_ID", data.get(0).getString("code_id"));
        assertEquals("YOUR_INTERSTITIAL_PLACEMENT_ID", data.get(1).getString("code_id"));
        assertEquals("YOUR_NATIVE_PLACEMENT_ID", data.get(2).getString("code_id"));
    }

    @Test
    public void showBeforeLoadAndSecondShowOfOneLoadGiveTheError() throws Exception {
        Player.step("showRewardVideoAd AD_REWARDED_VIDEO x onAd");
        JSONObject error = run.unity("onAd").get(0);
        assertEquals(-1, error.getInt("code"));
        assertTrue(error.has("msg"));
        assertFalse(Player.shows("qc_ad_close"));

        Player.step("loadRewardVideoAd AD_REWARDED_VIDEO x onAd");
        Player.step("showRewardVideoAd AD_REWARDED_VIDEO x onAd");
        Player.step("tap qc_ad_close");
        Player.step("showRewardVideoAd AD_REWARDED_VIDEO x onAd");
        // -1 comes for a show with nothing loaded, and again for a second show of one load, so
        // each load allows one showing. No ad log is sent in the whole sequence.
        assertEquals(List.of(-1, 200, 203, 201, -1), unityCodes("onAd"));
        assertTrue(adLogEvents().isEmpty());
    }

    @Test
    public void clickIsLoggedOncePerShowing() throws Exception {
        for (int showing = 0; showing < 2; showing++) {
            Player.step("loadRewardVideoAd AD_REWARDED_VIDEO x onAd");
            Player.step("showRewardVideoAd AD_REWARDED_VIDEO x onAd");
            Player.step("tap qc_ad_view");
            Player.step("tap qc_ad_view");
            Player.step("tap qc_ad_close");
        }
        // Two showings with two taps each give four 202 answers, but only two "3 RewardedVideo"
        // logs, one per showing.
        assertEquals(4, unityCodes("onAd").stream().filter(c -> c == 202).count());
        assertEquals(List.of("3 RewardedVideo", "3 RewardedVideo"), adLogEvents());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativePlaceIsScaledFromDpAndAnchoredWithOffsets() throws Exception {
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(2f, density, 0f);
        QcSmallApi.loadInfoNativeAd(activity, "AD_NATIVE", "", 100, 50, 1, game);
        Player.waitIdle();
        QcSmallApi.showInfoNativeAd(activity, "AD_NATIVE", "", 100, 50, 10, 20, 1, game);
        Player.waitIdle();
        // The last argument 1 scales from dp. At density 2, the size 100 × 50 becomes 200 × 100,
        // and the offsets 10 and 20 become x 20 and y 40.
        assertPlaced(Player.find("qc_ad_view"), 20, 40, 200, 100);

        QcSmallApi.loadInfoNativeAd(activity, "AD_NATIVE", "", 100, 50, 0, game);
        Player.waitIdle();
        QcSmallApi.showInfoNativeAd(activity, "AD_NATIVE", "", 100, 50, "right", "top", 5, 6, 0, game);
        Player.waitIdle();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // With 0 the values stay in pixels. Anchored right and top, x = width − 100 − 5 and y = 6,
        // so on a 1280-wide screen x is 1175.
        assertPlaced(Player.find("qc_ad_view"), width - 100 - 5, 6, 100, 50);
    }

    private static void assertPlaced(View ad, int x, int y, int width, int height) {
        int[] at = new int[2];
        ad.getLocationOnScreen(at);
        assertEquals(x, at[0]);
        assertEquals(y, at[1]);
        assertEquals(width, ad.getWidth());
        assertEquals(height, ad.getHeight());
    }
}
