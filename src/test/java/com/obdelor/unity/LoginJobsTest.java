package com.obdelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.dialog.WelcomeBar;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.small.SmallSdk;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.AccountEndpoints;
import sdkserver.SdkServer;

/** The login SDK's jobs as Unity calls them through AppBaseActivity, against the SDK server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream realOut;
    private SdkServer server;
    private AccountEndpoints accounts;

    @Before
    public void start() throws Exception {
        realOut = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        // each test is a new app process: none of the SDK's singletons from an earlier test
        reset(SmallSdk.class, "smallSdk", null);
        reset(INAPI.class, "instance", null);
        reset(INAPI.class, "floatViewManager", null);
        reset(LoginModel.class, "userInfo", null);
        reset(UserDao.class, "sInstance", null);
        reset(Class.forName("com.qc.qcloginsdk.db.DbManager"), "sInstance", null);
        reset(Class.forName("com.qc.qcloginsdk.dialog.DialogStack"), "_instance", null);
        reset(Class.forName("com.qc.qcloginsdk.dialog.BaseDialogStack"), "_instance", null);
        server = Player.startServer();
        accounts = AccountEndpoints.of(server);
        Player.activity = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
        Player.step("init Game onInit");
        Player.step("tap btn_agree");
        Player.step("wait 2000");
    }

    @After
    public void stop() {
        System.setOut(realOut);
        server.stop();
    }

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void play(String... lines) throws Exception {
        for (String line : lines) {
            Player.step(line);
        }
    }

    /** The messages Unity received for one callback method, in order. */
    private List<JSONObject> unity(String method) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String line : out.toString("UTF-8").split("\n")) {
            String prefix = "UnitySendMessage Game " + method + " ";
            if (line.startsWith(prefix)) {
                found.add(new JSONObject(line.substring(prefix.length())));
            }
        }
        return found;
    }

    private static boolean shows(String id) {
        try {
            return Player.find(id).isShown();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** An account the server already keeps (registered on an earlier day). */
    private void account(String name, String pwd) throws Exception {
        AccountEndpoints.Account a = new AccountEndpoints.Account("900001", accounts.level, accounts.limit);
        a.username = name;
        a.pwd = HashUtils.md5(pwd);
        accounts.accounts.put(a.openid, a);
    }

    /** Logs in with account and password from the chooser. */
    private JSONObject accountLogin(String name, String pwd) throws Exception {
        play("login onLogin onLogout", "tap agreement_btn", "tap account_login",
                "type item_username/et_content " + name, "type item_password/et_content " + pwd, "tap btn_login");
        List<JSONObject> logins = unity("onLogin");
        return logins.get(logins.size() - 1);
    }

    @Test
    public void accountLoginFromTheChooserGivesUnityCodeZero() throws Exception {
        account("player01", "abc12345");
        play("login onLogin onLogout");
        assertTrue(shows("account_login"));
        // the buttons wait for the agreement box
        play("tap account_login");
        assertFalse(shows("btn_login"));
        play("tap agreement_btn", "tap account_login", "tap btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        play("type item_username/et_content player01", "type item_password/et_content wrong", "tap btn_login");
        assertEquals("[1003] 账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(unity("onLogin").isEmpty());

        play("type item_password/et_content abc12345", "tap btn_login");
        JSONObject login = unity("onLogin").get(0);
        assertEquals(0, login.getInt("code"));
        assertEquals("login", login.getString("method"));
        assertEquals("900001", login.getString("openId"));
        assertEquals("10001", login.getString("appId"));
        assertEquals(accounts.tokens.keySet().iterator().next(), login.getString("authCode"));
        assertEquals(HashUtils.md5("abc12345"), server.received("/v1/login").get(1).params.get("pwd"));
        assertFalse(shows("btn_login"));
    }

    @Test
    public void registrationShowsTheAccountCardThenLogsIn() throws Exception {
        play("login onLogin onLogout", "tap agreement_btn", "tap login_index_bottom_text",
                "type item_username/et_content player02", "type item_password/et_content abc12345",
                "type item_password2/et_content abc12345", "tap common_submit");
        assertEquals("1", server.received("/v1/reg").get(0).params.get("reg_type"));
        TextView card = (TextView) Player.find("btn_single");
        assertTrue(card.getText().toString().startsWith("确认("));
        assertTrue(unity("onLogin").isEmpty());
        play("wait 5000");
        assertEquals(0, unity("onLogin").get(0).getInt("code"));
        assertEquals("player02", accounts.accounts.get(unity("onLogin").get(0).getString("openId")).username);
    }

    @Test
    public void tokenHandBackSavesTheUserAndShowsTheFloatBallAndWelcome() throws Exception {
        account("player01", "abc12345");
        String token = accountLogin("player01", "abc12345").getString("authCode");
        play("onLoginResp " + token);
        UserInfo saved = UserDao.getInstance(Player.activity).getCurUser();
        assertEquals("900001", saved.getOpenid());
        assertEquals(token, saved.getToken());
        assertEquals(View.VISIBLE, INAPI.floatViewManager.getVisibility());
        WelcomeBar bar = (WelcomeBar) ShadowDialog.getLatestDialog();
        assertEquals("亲爱的player01，欢迎回来！", ((TextView) bar.findViewById(bar.getContext().getResources()
                .getIdentifier("welcome_text", "id", bar.getContext().getPackageName()))).getText().toString());
    }

    @Test
    public void secondLoginUsesTheSavedTokenWithoutTheChooser() throws Exception {
        account("player01", "abc12345");
        play("onLoginResp " + accountLogin("player01", "abc12345").getString("authCode"));
        String token = LoginModel.userInfo.getToken();
        play("login onLogin onLogout");
        SdkServer.Request quick = server.received("/v1/qlogin").get(0);
        assertEquals(token, quick.headers.get("access-token"));
        assertEquals(2, unity("onLogin").size());
        assertEquals(0, unity("onLogin").get(1).getInt("code"));
        assertEquals("900001", unity("onLogin").get(1).getString("openId"));
        assertFalse(shows("account_login"));
    }

    @Test
    public void savedTokenTheServerRejectsBringsTheChooserBack() throws Exception {
        account("player01", "abc12345");
        play("onLoginResp " + accountLogin("player01", "abc12345").getString("authCode"));
        accounts.tokens.clear();
        play("login onLogin onLogout");
        assertEquals(1, server.received("/v1/qlogin").size());
        assertEquals(1, unity("onLogin").size());
        assertTrue(shows("account_login"));
    }

    @Test
    public void logoutClearsTheSavedUserHidesTheBallAndTellsUnity() throws Exception {
        account("player01", "abc12345");
        play("onLoginResp " + accountLogin("player01", "abc12345").getString("authCode"));
        play("logout");
        assertEquals(0, unity("onLogout").get(0).getInt("code"));
        assertEquals("logout", unity("onLogout").get(0).getString("method"));
        assertNull(UserDao.getInstance(Player.activity).getCurUser());
        assertFalse(UserDao.getInstance(Player.activity).findUserAccount("900001"));
        assertEquals(View.GONE, INAPI.floatViewManager.getVisibility());
        assertNull(LoginModel.userInfo);
        // the next login asks again
        play("login onLogin onLogout");
        assertTrue(shows("account_login"));
    }
}
