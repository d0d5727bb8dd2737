package com.obdelor.unity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sdkserver.AccountEndpoints;
import sdkserver.SdkServer;

/**
 * The program's start (see README): Robolectric creates the manifest's App, AppBaseActivity is launched,
 * and the script named by -Dscript plays Unity's and the player's part, one line a step
 * (see {@link Player}). A PNG of the top window is written after each step under target/run/.
 * The SDK server's stand-in answers on 127.0.0.1; -DupVersion and -Dnotice set what its init answer tells,
 * -DuserLevel and -DuserLimit the real-name level and play-time limit of the accounts it creates, -DloginNotice
 * the notice of its login answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void play() throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8);
        SdkServer server = Player.startServer();
        server.upVersion = System.getProperty("upVersion");
        server.notice = System.getProperty("notice");
        AccountEndpoints accounts = AccountEndpoints.of(server);
        accounts.level = System.getProperty("userLevel", "A");
        accounts.limit = Long.parseLong(System.getProperty("userLimit", "-1"));
        String loginNotice = System.getProperty("loginNotice", "");
        accounts.notice = loginNotice.isEmpty() ? null : loginNotice;
        Player.activity = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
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
