package com.obdelor.unity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import sdkserver.AccountEndpoints;
import sdkserver.SdkServer;

/**
 * The program's start (see README): Robolectric creates the manifest's App, AppBaseActivity is launched,
 * and the script named by -Dscript plays Unity's and the player's part, one line a step
 * (see {@link Player}). A PNG of the top window is written after each step under target/run/.
 * The SDK server's stand-in answers on 127.0.0.1; -DupVersion and -Dnotice set what its init answer tells,
 * -Dvoucher the voucher balance (fen) every account has, -DuserLevel and -DuserLimit the real-name level and
 * play-time limit of the accounts it creates, -Drecharge the yuan they have recharged (VIP from 1000), -DqqGroup and
 * -DqqGroupKey the customer service QQ and QQ group key of the init answer. -Dchannel names the channel class (the manifest's QC_CHANNEL_CLASS,
 * see {@link ChannelSetting}); the App is created once the server runs.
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
        String voucher = System.getProperty("voucher", "");
        for (SdkServer.Endpoints e : server.endpoints) {
            if (e instanceof sdkserver.CouponEndpoints && !voucher.isEmpty()) {
                ((sdkserver.CouponEndpoints) e).voucherForAll = Integer.valueOf(voucher);
            }
        }
        AccountEndpoints accounts = AccountEndpoints.of(server);
        accounts.level = System.getProperty("userLevel", "A");
        accounts.limit = Long.parseLong(System.getProperty("userLimit", "-1"));
        accounts.recharge = Integer.parseInt(System.getProperty("recharge", "0"));
        server.qqGroup = System.getProperty("qqGroup", "").isEmpty() ? null : System.getProperty("qqGroup");
        server.qqGroupKey = System.getProperty("qqGroupKey", "").isEmpty() ? null : System.getProperty("qqGroupKey");
        Player.controller = Robolectric.buildActivity(AppBaseActivity.class).setup();
        Player.activity = Player.controller.get();
        Player.waitIdle();
        File dir = new File(System.getProperty("basedir", "."), "target/run");
        int n = 0;
        Player.snapshot(new File(dir, String.format("%02d-start.png", n)));
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            Player.step(line);
            n++;
            Player.snapshot(new File(dir, String.format("%02d-%s.png", n, line.trim().split("\\s+")[0])));
        }
        server.stop();
    }
}
