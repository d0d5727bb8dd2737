/*
 * Drives the login SDK through script steps given to Player.play against a Robolectric activity,
 * then checks three things: the JSON messages that run.unity lists for each Unity callback name,
 * the requests the SdkServer recorded, and the SDK's own saved state (UserDao,
 * LoginModel.userInfo, the float view). Every test begins after start() has run the init script
 * and accepted the agreement. The helpers build on each other: account seeds a user in
 * AccountEndpoints, accountLogin drives the chooser form, and loggedIn also sends the first auth
 * code back through onLoginResp, which the tests that need a saved token rely on. The
 * channel-module tests near the end call INAPI directly and collect every callback in one results
 * list.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.dialog.WelcomeBar;
import com.qc.qcloginsdk.utils.PreCheck;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.AccountEndpoints;
import sdkserver.SdkServer;

/** The login SDK's jobs as Unity calls them through AppBaseActivity, against the SDK server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * JUnit only accepts a public field as a rule; its server and its per-callback unity records
     * are what the assertions read.
     */
    @Rule
    public final Player.Run run = new Player.Run();
    private SdkServer server;
    private AccountEndpoints accounts;

    @Before
    public void start() throws Exception {
        server = run.server;
        // The tests change the account group's state directly: level, limit, notice, expireIn, the
        // accounts map keyed by openid, the tokens it issued and the SMS codes keyed by phone.
        accounts = server.group(AccountEndpoints.class);
        // Initialization and the privacy agreement come first in every test, ending with a wait of
        // 2000, so each test's own steps start from an initialized SDK whose agreement is
        // accepted.
        Player.play("init Game onInit", "tap btn_agree", "wait 2000");
    }

    /** An account the server already keeps (registered on an earlier day). */
    private void account(String name, String pwd) throws Exception {
        // The openid is always 900001, and level and limit are read from the group at call time,
        // so a test that wants another level sets accounts.level and accounts.limit before calling
        // account, as the level B, C and D tests do.
        AccountEndpoints.Account a = new AccountEndpoints.Account("900001", accounts.level, accounts.limit);
        a.username = name;
        // The server keeps the MD5 of the password, the same form the client sends in the pwd
        // parameter, as the first test checks.
        a.pwd = HashUtils.md5(pwd);
        // Keyed by openid, so a second call replaces the earlier account instead of adding one.
        accounts.accounts.put(a.openid, a);
    }

    /** Logs in with account and password from the chooser. */
    private void accountLogin(String name, String pwd) throws Exception {
        // The agreement box is ticked before account_login because the form does not open until it
        // is ticked; onLogin and onLogout name the Unity callbacks that the login reports to.
        Player.play("login onLogin onLogout", "tap agreement_btn", "tap account_login",
                "type item_username/et_content " + name, "type item_password/et_content " + pwd, "tap btn_login");
    }

    /** Logs in with account and password and hands back the auth code as the token. */
    private void loggedIn(String name, String pwd) throws Exception {
        accountLogin(name, pwd);
        // Reads the authCode of the first onLogin message and hands it back as the token; get(0)
        // fails if the login has not reported yet, so this only suits accounts whose login is
        // reported at once.
        Player.play("onLoginResp " + run.unity("onLogin").get(0).getString("authCode"));
    }

    @Test
    public void accountLoginFromTheChooserGivesUnityCodeZero() throws Exception {
        account("player01", "abc12345");
        Player.play("login onLogin onLogout");
        assertTrue(Player.shows("account_login"));
        // the buttons wait for the agreement box
        Player.play("tap account_login");
        assertFalse(Player.shows("btn_login"));
        // With the agreement ticked the form opens, and an empty username is caught on the device
        // with a toast.
        Player.play("tap agreement_btn", "tap account_login", "tap btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        Player.play("type item_username/et_content player01", "type item_password/et_content wrong", "tap btn_login");
        // The server's error code 1003 and its message reach the player as a toast, and a failed
        // login sends nothing to Unity.
        assertEquals("[1003] 账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(run.unity("onLogin").isEmpty());

        Player.play("type item_password/et_content abc12345", "tap btn_login");
        JSONObject login = run.unity("onLogin").get(0);
        assertEquals(0, login.getInt("code"));
        assertEquals("login", login.getString("method"));
        assertEquals("900001", login.getString("openId"));
        assertEquals("10001", login.getString("appId"));
        // Only one login succeeded, so the tokens map holds a single key, and that token is what
        // Unity gets as authCode.
        assertEquals(accounts.tokens.keySet().iterator().next(), login.getString("authCode"));
        // Index 1 is the correct attempt: index 0 is the wrong password, and the empty-username
        // tap never reached the server; the password goes as its MD5.
        assertEquals(HashUtils.md5("abc12345"), server.received("/v1/login").get(1).params.get("pwd"));
        // The form is closed once the login is reported.
        assertFalse(Player.shows("btn_login"));
    }

    @Test
    public void registrationShowsTheAccountCardThenLogsIn() throws Exception {
        // login_index_bottom_text opens the registration form, where the password is typed twice.
        Player.play("login onLogin onLogout", "tap agreement_btn", "tap login_index_bottom_text",
                "type item_username/et_content player02", "type item_password/et_content abc12345",
                "type item_password2/et_content abc12345", "tap common_submit");
        // reg_type 1 marks a registration with a chosen username, against 2 for the guest
        // registration from the channel chooser.
        assertEquals("1", server.received("/v1/reg").get(0).params.get("reg_type"));
        TextView card = (TextView) Player.find("btn_single");
        // After registering, an account card appears whose button label begins with the confirm
        // text and an opening parenthesis, and the login stays unreported while the card shows.
        assertTrue(card.getText().toString().startsWith("确认("));
        assertTrue(run.unity("onLogin").isEmpty());
        // After 5000 ms without a tap, the card reports the login by itself.
        Player.play("wait 5000");
        assertEquals(0, run.unity("onLogin").get(0).getInt("code"));
        // The openId that Unity gets leads back to the account registered as player02.
        assertEquals("player02", accounts.accounts.get(run.unity("onLogin").get(0).getString("openId")).username);
    }

    @Test
    public void tokenHandBackSavesTheUserAndShowsTheFloatBallAndWelcome() throws Exception {
        account("player01", "abc12345");
        loggedIn("player01", "abc12345");
        String token = run.unity("onLogin").get(0).getString("authCode");
        // Handing back the token saves the user as current in the SDK's database, with the
        // server's openid and that token.
        UserInfo saved = UserDao.getInstance(Player.activity).getCurUser();
        assertEquals("900001", saved.getOpenid());
        assertEquals(token, saved.getToken());
        assertEquals(View.VISIBLE, INAPI.floatViewManager.getVisibility());
        // The latest dialog is the welcome bar, which greets the player by username.
        WelcomeBar bar = (WelcomeBar) ShadowDialog.getLatestDialog();
        // The text view's id is looked up by name in the dialog's package resources at run time.
        assertEquals("亲爱的player01，欢迎回来！", ((TextView) bar.findViewById(bar.getContext().getResources()
                .getIdentifier("welcome_text", "id", bar.getContext().getPackageName()))).getText().toString());
    }

    @Test
    public void secondLoginUsesTheSavedTokenWithoutTheChooser() throws Exception {
        account("player01", "abc12345");
        loggedIn("player01", "abc12345");
        // The saved token is read before the second login so it can be compared with what the
        // quick login sends.
        String token = LoginModel.userInfo.getToken();
        Player.play("login onLogin onLogout");
        SdkServer.Request quick = server.received("/v1/qlogin").get(0);
        // With a saved user, the next login goes straight to /v1/qlogin with the token in the
        // access-token header; a second onLogin message with code 0 follows and the chooser never
        // opens.
        assertEquals(token, quick.headers.get("access-token"));
        assertEquals(2, run.unity("onLogin").size());
        assertEquals(0, run.unity("onLogin").get(1).getInt("code"));
        assertEquals("900001", run.unity("onLogin").get(1).getString("openId"));
        assertFalse(Player.shows("account_login"));
    }

    @Test
    public void savedTokenTheServerRejectsBringsTheChooserBack() throws Exception {
        account("player01", "abc12345");
        loggedIn("player01", "abc12345");
        // Clearing the tokens makes the server refuse the saved one.
        accounts.tokens.clear();
        Player.play("login onLogin onLogout");
        // Exactly one quick-login attempt is made, no second onLogin message is sent, and the
        // chooser opens again for the player.
        assertEquals(1, server.received("/v1/qlogin").size());
        assertEquals(1, run.unity("onLogin").size());
        assertTrue(Player.shows("account_login"));
    }

    @Test
    public void logoutClearsTheSavedUserHidesTheBallAndTellsUnity() throws Exception {
        account("player01", "abc12345");
        loggedIn("player01", "abc12345");
        Player.play("logout");
        // After logout Unity gets code 0 with method logout, the current user and the saved
        // account for 900001 are gone, the ball is hidden and LoginModel.userInfo is null.
        assertEquals(0, run.unity("onLogout").get(0).getInt("code"));
        assertEquals("logout", run.unity("onLogout").get(0).getString("method"));
        assertNull(UserDao.getInstance(Player.activity).getCurUser());
        assertFalse(UserDao.getInstance(Player.activity).findUserAccount("900001"));
        assertEquals(View.GONE, INAPI.floatViewManager.getVisibility());
        assertNull(LoginModel.userInfo);
        // the next login asks again
        Player.play("login onLogin onLogout");
        assertTrue(Player.shows("account_login"));
    }

    @Test
    public void phoneCodeLoginSendsTheSmsThenLogsInWithTheCode() throws Exception {
        // The agreement is ticked twice, once on the chooser and once on the phone page, and the
        // first number has only ten digits.
        Player.play("login onLogin onLogout", "tap agreement_btn", "tap next_step",
                "type item_phone_num/et_content 1380013800", "tap agreement_btn", "tap btn_message_login");
        // A ten-digit number is refused on the device with a toast before any SMS request.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        Player.play("type item_phone_num/et_content 13800138000", "tap btn_message_login");
        // The SMS is requested with event login, and the server keeps the code it sent under the
        // phone number, which the test then types.
        assertEquals("login", server.received("/v1/verifycode").get(0).params.get("event"));
        String code = accounts.codes.get("13800138000");
        // the 60 s countdown on the send button
        assertFalse(Player.find("item_code/code_btn").isEnabled());
        // After 60000 ms the send button can be used again.
        Player.play("wait 60000");
        assertTrue(Player.find("item_code/code_btn").isEnabled());
        Player.play("type item_code/et_content " + code, "tap agreement_btn", "tap common_submit");
        // The typed code goes to /v1/plogin, and the openId reported belongs to an account that
        // the server holds for that phone.
        assertEquals(code, server.received("/v1/plogin").get(0).params.get("code"));
        JSONObject login = run.unity("onLogin").get(0);
        assertEquals(0, login.getInt("code"));
        assertEquals("13800138000", accounts.accounts.get(login.getString("openId")).phone);
    }

    @Test
    public void loginNoticeHoldsTheResultUntilClosedWithinExpireIn() throws Exception {
        account("player01", "abc12345");
        // With a notice set, the login result is held: nothing reaches Unity until btn_positive
        // closes the notice.
        accounts.notice = "https://example.com/notice";
        accountLogin("player01", "abc12345");
        assertTrue(run.unity("onLogin").isEmpty());
        Player.play("tap btn_positive");
        assertEquals(0, run.unity("onLogin").get(0).getInt("code"));

        // closed later than expire_in seconds: the login is given up
        accounts.expireIn = 0L;
        // The logout between the two logins makes the second one go through the chooser instead of
        // the saved token.
        Player.play("logout");
        accountLogin("player01", "abc12345");
        // Thread.sleep waits in real time, and 1100 ms is more than a full second past an expireIn
        // of 0, so the second onLogin message carries -1.
        Thread.sleep(1100);
        Player.play("tap btn_positive");
        assertEquals(-1, run.unity("onLogin").get(1).getInt("code"));
    }

    @Test
    public void levelBIsVerifiedByRealNameBeforeTheLoginIsReported() throws Exception {
        // Level B holds the login: a tip that names real-name verification shows instead of a
        // report.
        accounts.level = "B";
        accounts.limit = 3600;
        account("player01", "abc12345");
        accountLogin("player01", "abc12345");
        assertTrue(run.unity("onLogin").isEmpty());
        assertTrue(((TextView) Player.find("tv_msg_tip")).getText().toString().contains("实名认证"));
        Player.play("tap btn_real_name_verify", "type et_user_name 张三", "type et_user_id_card 110105194912310021", "tap btn_verify");
        // The ID number ending in 1 is refused on the device, the same one PreCheck.isIdCard
        // rejects below; the one ending in X passes.
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        Player.play("type et_user_id_card 11010519491231002X", "tap btn_verify");
        // The verification goes to /v1/realname2 with the name, and with the login's auth code in
        // the authcode header.
        SdkServer.Request sent = server.received("/v1/realname2").get(0);
        assertEquals("张三", sent.params.get("name"));
        assertEquals(LoginModel.userInfo.getAuth_code(), sent.headers.get("authcode"));
        // A second tap on btn_real_name_verify then reports the login, and the saved level has
        // become A.
        Player.play("tap btn_real_name_verify");
        assertEquals(0, run.unity("onLogin").get(0).getInt("code"));
        assertEquals("A", LoginModel.userInfo.getLevel());
    }

    @Test
    public void restrictedLevelsShowTheServersMessageAndAZeroLimitLogsOut() throws Exception {
        accounts.level = "D";
        accounts.limit = 3600;
        account("player01", "abc12345");
        accountLogin("player01", "abc12345");
        // Level D with time left shows the server's message in an alert, and its single button
        // reports the login.
        assertEquals("您为未成年用户，每日游戏时长受到限制", ((TextView) Player.find("tv_alert_message")).getText().toString());
        Player.play("tap btn_single");
        assertEquals(0, run.unity("onLogin").get(0).getInt("code"));

        // no play time left today: the login ends in a logout
        accounts.accounts.get("900001").limit = 0;
        // This logout makes onLogout one; the next login, with the account's limit at 0, ends in a
        // logout instead of a login, so onLogout reaches two and onLogin stays at one.
        Player.play("logout");
        accountLogin("player01", "abc12345");
        Player.play("tap btn_single");
        assertEquals(1, run.unity("onLogin").size());
        assertEquals(2, run.unity("onLogout").size());
    }

    @Test
    public void playTimeCountsDownWithTheHeartbeatThenTheLimitDialogLogsOut() throws Exception {
        // Level C with 60 s of play time: once the auth code is handed back, the heartbeat sends
        // the saved token to /v1/online in its access-token header.
        accounts.level = "C";
        accounts.limit = 60;
        account("player01", "abc12345");
        accountLogin("player01", "abc12345");
        Player.play("tap btn_single");
        Player.play("onLoginResp " + LoginModel.userInfo.getAuth_code());
        assertEquals(LoginModel.userInfo.getToken(), server.received("/v1/online").get(0).headers.get("access-token"));
        // The countdown is a view tagged time in the activity's window, and it shows less than a
        // minute left.
        TextView time = Player.activity.getWindow().getDecorView().findViewWithTag("time");
        assertTrue(time.getText().toString().startsWith("剩余使用时长00:00:"));
        // 61000 ms uses up the whole minute and brings the limit dialog.
        Player.play("wait 61000");
        assertEquals("今日游戏时长已耗尽，次日刷新，请好好休息", ((TextView) Player.find("tv_alert_message")).getText().toString());
        // Its button logs out with code 0 to Unity and removes the countdown view from the window.
        Player.play("tap btn_single");
        assertEquals(0, run.unity("onLogout").get(0).getInt("code"));
        assertNull(Player.activity.getWindow().getDecorView().findViewWithTag("time"));
    }

    @Test
    public void phonePasswordAndIdCardChecks() {
        // From these cases: a phone number starting with 2, or with ten digits, is refused; a
        // password of digits only is refused; an ID number is refused when it has 16 characters or
        // when its last character is 1 instead of the accepted X.
        assertTrue(PreCheck.isPhoneNum("13800138000"));
        assertFalse(PreCheck.isPhoneNum("23800138000"));
        assertFalse(PreCheck.isPhoneNum("1380013800"));
        assertTrue(PreCheck.checkPwd("abc12345"));
        assertFalse(PreCheck.checkPwd("12345678"));
        assertTrue(PreCheck.isIdCard("11010519491231002X"));
        assertFalse(PreCheck.isIdCard("110105194912310021"));
        assertFalse(PreCheck.isIdCard("1101051949123100"));
    }

    /** The results a channel module's callback got, as [code, params]. */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * One lambda serves every callback slot, so codes from login, logout and other callbacks all
     * land in results.
     */
    private final ICallback result = (code, params) -> results.add(new Object[]{code, params});

    /** A channel module's login: it loads the login switches, then opens the channel chooser. */
    private void channelLogin() throws Exception {
        // The login switches are loaded through the call step before channelLogin opens the
        // chooser; waitIdle then lets the posted UI work run.
        Player.play("call com.qc.qcloginsdk.utils.DataUtils.getSDKConfig");
        INAPI.getInstance().channelLogin(Player.activity, result, result, result);
        Player.waitIdle();
    }

    @Test
    public void guestRegistrationFromTheChannelChooserLogsInAsARegistration() throws Exception {
        channelLogin();
        // btn_quick_register asks for a guest registration, which goes as reg_type 2.
        Player.play("tap agreement_btn", "tap btn_quick_register");
        Map<String, String> reg = server.received("/v1/reg").get(0).params;
        assertEquals("2", reg.get("reg_type"));
        // The guest is the only account the server holds here; its username is the one the client
        // sent, and the alert shows it.
        AccountEndpoints.Account guest = accounts.accounts.values().iterator().next();
        assertEquals(guest.username, reg.get("username"));
        assertTrue(((TextView) Player.find("tv_alert_message")).getText().toString().contains(guest.username));
        // After 5000 ms the alert reports by itself, with code 0 and type regist.
        Player.play("wait 5000");
        assertEquals(0, results.get(0)[0]);
        assertEquals("regist", ((JSONObject) results.get(0)[1]).getString("type"));
    }

    @Test
    public void phoneRegistrationAsksForTheAgreementThenRegistersWithTheSmsCode() throws Exception {
        channelLogin();
        Player.play("tap account_login");
        // Without the agreement ticked, account_login shows the protocol dialog first.
        assertTrue(Player.shows("btn_protocol_agree"));
        Player.play("tap btn_protocol_agree", "tap tv_regist_account", "type et_phoneNum 13900139000", "tap btn_get_msg_code");
        // Sending the SMS disables the button.
        assertFalse(Player.find("btn_get_msg_code").isEnabled());
        Player.play("type et_msg_code " + accounts.codes.get("13900139000"), "type et_password abc12345", "tap btn_phone_register");
        // Registration goes to /v1/phone-login with the password as MD5, and the result's u field
        // is the phone number.
        assertEquals(HashUtils.md5("abc12345"), server.received("/v1/phone-login").get(0).params.get("pwd"));
        assertEquals(0, results.get(0)[0]);
        assertEquals("13900139000", ((JSONObject) results.get(0)[1]).getString("u"));
    }

    @Test
    public void savedAccountsListFillsTheAccountLogin() throws Exception {
        account("player01", "abc12345");
        // The first channel login saves the account on the device.
        channelLogin();
        Player.play("tap agreement_btn", "tap account_login", "type et_account player01", "type et_password abc12345",
                "tap btn_account_login");
        assertEquals(0, results.get(0)[0]);
        // A second chooser now offers the saved-accounts drop-down (iv_option), and picking the
        // entry fills both the account and the plain password.
        channelLogin();
        Player.play("tap agreement_btn", "tap account_login");
        assertTrue(Player.shows("iv_option"));
        Player.play("tap iv_option", "tap tv_multiaccount_username");
        assertEquals("player01", ((TextView) Player.find("et_account")).getText().toString());
        assertEquals("abc12345", ((TextView) Player.find("et_password")).getText().toString());
    }

    @Test
    public void quickLoginUnionLoginAndOneKeyLogoutReachTheirCallbacks() throws Exception {
        // With no saved user, the quick login fails at once with -1.
        INAPI.getInstance().quickLogin(Player.activity, result);
        assertEquals(-1, results.get(0)[0]);

        account("player01", "abc12345");
        loggedIn("player01", "abc12345");
        String token = LoginModel.userInfo.getToken();
        INAPI.getInstance().quickLogin(Player.activity, result);
        Player.waitIdle();
        // With a saved user, the quick login sends the token to /v1/qlogin.
        assertEquals(token, server.received("/v1/qlogin").get(0).headers.get("access-token"));
        // reported once as 1, then again as 0 once the real-name check passes
        assertEquals(1, results.get(1)[0]);
        assertEquals(0, results.get(2)[0]);

        List<Integer> oneKey = new ArrayList<>();
        // The one-key logout listener gets code 0 once, when the logout step runs.
        INAPI.getInstance().oneKeyLoginLogout((code, params) -> oneKey.add(code));
        Player.play("logout");
        assertEquals(List.of(0), oneKey);

        // after the result it asks the TapTap provider, which the game's initLRSDK loads
        Player.play("initLRSDK");
        // The union login sends its JSON, compact, as the extra parameter of /v2/union, and its
        // success is the fourth result.
        INAPI.getInstance().channel_union_api(Player.activity, new JSONObject().put("sid", "uc-1"), result);
        Player.waitIdle();
        assertEquals("{\"sid\":\"uc-1\"}", server.received("/v2/union").get(0).params.get("extra"));
        assertEquals(0, results.get(3)[0]);
    }

    @Test
    public void levelBAtTheLimitBindsRealNameWithAnSmsCode() throws Exception {
        // Level B with no trial time: handing back the auth code brings the trial-ended alert, and
        // btn_positive opens the phone-binding form.
        accounts.level = "B";
        accounts.limit = 0;
        account("player01", "abc12345");
        accountLogin("player01", "abc12345");
        Player.play("onLoginResp " + LoginModel.userInfo.getAuth_code());
        assertEquals("试玩时间已结束，请进行实名认证", ((TextView) Player.find("tv_alert_message")).getText().toString());
        Player.play("tap btn_positive", "type item_phone_with_btn/et_content 13900139000", "tap item_code/code_btn");
        // The SMS for this form is requested with event realname, and /v1/realname2 then carries
        // the phone.
        assertEquals("realname", server.received("/v1/verifycode").get(0).params.get("event"));
        Player.play("type item_code/et_content " + accounts.codes.get("13900139000"), "type item_reaName/et_content 张三",
                "type item_idCard/et_content 11010519491231002X", "tap common_submit");
        assertEquals("13900139000", server.received("/v1/realname2").get(0).params.get("phone"));
        // After binding, the level is A and the limit -1.
        assertEquals("A", LoginModel.userInfo.getLevel());
        assertEquals(-1L, (long) LoginModel.userInfo.getLimit());
    }

    @Test
    public void welcomeBarsSwitchAccountLogsOut() throws Exception {
        account("player01", "abc12345");
        loggedIn("player01", "abc12345");
        WelcomeBar bar = (WelcomeBar) ShadowDialog.getLatestDialog();
        Thread.sleep(1001); // a tap within a second of the last one is dropped
        // The switch-account link is clicked on the view itself, which is looked up by name in the
        // dialog's resources.
        bar.findViewById(bar.getContext().getResources().getIdentifier("tv_switch_account", "id", bar.getContext().getPackageName()))
                .performClick();
        // Waiting for idle lets the logout that the click starts finish before the checks.
        Player.waitIdle();
        assertEquals(0, run.unity("onLogout").get(0).getInt("code"));
        assertNull(UserDao.getInstance(Player.activity).getCurUser());
    }
}
