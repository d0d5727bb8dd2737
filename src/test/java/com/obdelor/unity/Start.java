package com.obdelor.unity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

import sdkserver.AccountEndpoints;
import sdkserver.SdkServer;
import sdkserver.ShareEndpoints;

/**
 * The program's start (see README): Robolectric creates the manifest's App, AppBaseActivity is launched,
 * and the script named by -Dscript plays Unity's and the player's part, one line a step
 * (see {@link Player}). A PNG of the top window is written after each step under target/run/.
 * The SDK server's stand-in answers on 127.0.0.1; -DupVersion, -DupDownload (a path on the server), -Dnotice,
 * -DqqGroup and -DqqGroupKey (the customer service QQ and the QQ group key) set what its init answer tells, -Dvoucher
 * the voucher balance (fen) every account has, -DrechargeTotal the player's recharge total (yuan; VIP from 1000),
 * -DuserLevel and -DuserLimit the real-name level and play-time limit of the accounts it creates, -DloginNotice the
 * notice of its login answers, -DloginNotices the titles of the notices a login brings (comma-separated). -Dchannel
 * names the channel class (the manifest's QC_CHANNEL_CLASS, see {@link ChannelSetting}); the App is created once
 * the server runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ChannelSetting.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Test
    public void play() throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8);
        SdkServer server = Player.startServer();
        server.upVersion = System.getProperty("upVersion");
        server.notice = System.getProperty("notice");
        String upDownload = System.getProperty("upDownload", "");
        server.upDownloadUrl = upDownload.isEmpty() ? null : server.base() + "/" + upDownload;
        String voucher = System.getProperty("voucher", "");
        if (!voucher.isEmpty()) {
            server.group(sdkserver.CouponEndpoints.class).voucherForAll = Integer.valueOf(voucher);
        }
        server.group(ShareEndpoints.class).rechargeTotal = System.getProperty("rechargeTotal");
        AccountEndpoints accounts = server.group(AccountEndpoints.class);
        accounts.level = System.getProperty("userLevel", "A");
        accounts.limit = Long.parseLong(System.getProperty("userLimit", "-1"));
        String loginNotice = System.getProperty("loginNotice", "");
        accounts.notice = loginNotice.isEmpty() ? null : loginNotice;
        String[] notices = System.getProperty("loginNotices", "").split(",");
        for (int i = 0; i < notices.length; i++) {
            if (!notices[i].isEmpty()) {
                accounts.noticeList.put(new JSONObject().put("title", notices[i]).put("url", server.base() + "/notice/" + (i + 1)));
            }
        }
        server.qqGroup = System.getProperty("qqGroup", "").isEmpty() ? null : System.getProperty("qqGroup");
        server.qqGroupKey = System.getProperty("qqGroupKey", "").isEmpty() ? null : System.getProperty("qqGroupKey");
        // frames come as the clock moves (a step draws a few, see Player.waitIdle), so an animation (the welcome
        // bar's slide) takes the clock it takes on a phone instead of running to its end within a step
        ShadowChoreographer.setPaused(true);
        Player.controller = Robolectric.buildActivity(AppBaseActivity.class).setup();
        Player.activity = Player.controller.get();
        Player.waitIdle();
        File dir = new File(System.getProperty("basedir", "."), "target/run");
        // the PNGs there are this run's
        for (File old : dir.exists() ? dir.listFiles() : new File[0]) {
            old.delete();
        }
        int n = 0;
        Player.snapshot(new File(dir, String.format("%02d-start.png", n)));
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            // ${server} stands for the server stand-in's address
            line = line.replace("${server}", server.base());
            System.out.println("> " + line.trim());
            Player.step(line);
            n++;
            Player.snapshot(new File(dir, String.format("%02d-%s.png", n, line.trim().split("\\s+")[0])));
        }
        server.stop();
    }
}
