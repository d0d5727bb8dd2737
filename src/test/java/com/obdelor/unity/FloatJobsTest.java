/*
 * Drives the floating ball and its menu through a scripted player against an SDK server whose
 * account and coupon state the tests read and change directly. start() seeds one account,
 * player01, and loggedIn() takes it through init, login and the token hand-back. Each test then
 * taps the ball or its menu rows and checks three things: what the screen shows, the requests the
 * server recorded, and the server's own state. bind() and code() reuse the code the server
 * recorded for a phone, so no code is typed by hand. qq() makes intents resolve as if QQ were
 * installed.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.dialog.FloatViewDialog;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.login.LoginModel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.AccountEndpoints;
import sdkserver.CouponEndpoints;
import sdkserver.SdkServer;
import sdkserver.ShareEndpoints;

/** The float ball's jobs after a login and the token hand-back, against the SDK server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest {

    /**
     * Supplies the server, the activity and the captured output; its server is read in start(), so
     * the rule runs before it.
     */
    @Rule
    public final Player.Run run = new Player.Run();
    private SdkServer server;
    private AccountEndpoints accounts;
    private CouponEndpoints coupons;
    private AccountEndpoints.Account player;

    @Before
    public void start() throws Exception {
        // Fields set here change what the server answers, so tests set them before loggedIn(); the
        // QQ number below reappears in the chat URL checked later.
        server = run.server;
        server.qqGroup = "800012345";
        accounts = server.group(AccountEndpoints.class);
        coupons = server.group(CouponEndpoints.class);
        player = new AccountEndpoints.Account("900001", "A", -1);
        player.username = "player01";
        // The server keeps the md5 of the password, the same form the tests later compare against
        // player.pwd and the old_pwd parameter.
        player.pwd = HashUtils.md5("abc12345");
        accounts.accounts.put(player.openid, player);
    }

    /** Init (the first time), login with account and password, the token hand-back, the welcome bar gone: the ball is up. */
    private void loggedIn(String pwd) throws Exception {
        // Init only runs while no /v1/initial request has been recorded, so a second login in the
        // same test (as after a password change) skips the guide and its agree tap.
        if (server.received("/v1/initial").isEmpty()) {
            Player.play("init Game onInit", "tap btn_agree", "wait 2000");
        }
        Player.play("login onLogin onLogout", "tap agreement_btn", "tap account_login",
                "type item_username/et_content player01", "type item_password/et_content " + pwd, "tap btn_login");
        // Takes the last key in the tokens map's iteration order as the token to hand back; the 4
        // s wait lets the welcome bar go before the ball is checked.
        Player.play("onLoginResp " + accounts.tokens.keySet().toArray()[accounts.tokens.size() - 1], "wait 4000");
    }

    /**
     * Assumes the view with that id is a TextView; any other type throws ClassCastException.
     */
    private static String text(String id) {
        return ((TextView) Player.find(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code the server's SMS gateway last sent to that phone. */
    private String code(String phone) {
        // Returns null if no code was sent to that phone, and the typed text then ends in "null".
        return accounts.codes.get(phone);
    }

    /** A phone bound from the menu: the code, then the bind. */
    private void bind(String phone) throws Exception {
        // The number typed here stays in the field, so later steps in a test can tap
        // btn_get_msg_code again without retyping it.
        Player.play("tap float_view_icon_imageView", "tap ll_bind_phone", "type et_bind_phone " + phone, "tap btn_get_msg_code");
        Player.play("type et_msg_code " + code(phone), "tap btn_bind_phone");
    }

    @Test
    public void floatBallShowsAfterTheTokenSnapsToAnEdgeAndHidesWhilePaused() throws Exception {
        loggedIn("abc12345");
        assertEquals(View.VISIBLE, INAPI.floatViewManager.getVisibility());
        // a drag: the finger moves the window with it (the touch stays on the ball), let go on the right half
        View ball = INAPI.floatViewManager.getChildAt(0);
        // offsetLocation shifts only the event's local coordinates, not its raw ones: raw (260,
        // 200) minus (240, 180) gives local (20, 20). So the window has moved with the finger
        // while the touch still lands on the ball.
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        MotionEvent move = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 260, 200, 0);
        move.offsetLocation(-240, -180);
        ball.dispatchTouchEvent(move);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 260, 200, 0);
        up.offsetLocation(-240, -180);
        ball.dispatchTouchEvent(up);
        Player.play("wait");
        int width = Player.activity.getWindowManager().getDefaultDisplay().getWidth();
        // After release on the right half the window's x is expected to equal the display width
        // plus the icon's width.
        assertEquals(width + ball.findViewById(Player.activity.getResources().getIdentifier("float_view_icon_imageView", "id",
                Player.activity.getPackageName())).getWidth(), ((WindowManager.LayoutParams) INAPI.floatViewManager.getLayoutParams()).x);
        // A drag must not count as a tap, so no menu dialog may appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FloatViewDialog);
        // a drag along one axis alone, back to the left half
        t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Raw (60, 200) offset by (-30, -190) gives local (30, 10): in the ball's frame only x
        // changed from the down point (10, 10). Release at raw x 60 lies on the left half, so the
        // ball snaps to x 0.
        move = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 200, 0);
        move.offsetLocation(-30, -190);
        ball.dispatchTouchEvent(move);
        up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 200, 0);
        up.offsetLocation(-30, -190);
        ball.dispatchTouchEvent(up);
        Player.play("wait");
        assertEquals(0, ((WindowManager.LayoutParams) INAPI.floatViewManager.getLayoutParams()).x);
        assertFalse(ShadowDialog.getLatestDialog() instanceof FloatViewDialog);
        // the game leaves and comes back
        Player.controller.pause();
        assertEquals(View.GONE, INAPI.floatViewManager.getVisibility());
        Player.controller.resume();
        assertEquals(View.VISIBLE, INAPI.floatViewManager.getVisibility());
        // a tap (down and up in place) opens the menu with the account
        t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up at the same point 50 ms apart is read as a tap and opens the
        // FloatViewDialog.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Player.play("wait");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FloatViewDialog);
        assertEquals("账号：player01", text("tv_account"));
        // No phone is bound yet, so the bound-phone line stays hidden.
        assertFalse(Player.shows("tv_show_bind_phone"));
        assertEquals("设定密码", text("tv_modify_psw"));
    }

    @Test
    public void bindingAndUnbindingAPhoneWithItsCodeUpdatesTheMenu() throws Exception {
        loggedIn("abc12345");
        bind("13800138000");
        // The first code request is tagged with the bind event; later requests in the same test
        // have higher indexes.
        assertEquals("bind", server.received("/v1/verifycode").get(0).params.get("event"));
        assertEquals("13800138000", player.phone);
        assertEquals("绑定成功", toast());
        Player.play("tap float_view_icon_imageView");
        // The bound number shows masked, first three and last four digits kept: 13800138000
        // becomes 138****8000.
        assertEquals("已绑定手机号:138****8000", text("tv_show_bind_phone"));
        assertFalse(Player.shows("ll_bind_phone"));

        Player.play("tap tv_show_bind_phone");
        assertEquals("当前绑定：138****8000", text("tv_bind_phone_num"));
        // A wrong code reaches the server, and its error comes back as a toast in the form "[code]
        // message", here 1004.
        Player.play("tap btn_get_msg_code", "type et_msg_code 000000", "tap btn_unbind_phone");
        assertEquals("[1004] 验证码错误", toast());
        Player.play("type et_msg_code " + code("13800138000"), "tap btn_unbind_phone");
        assertEquals("解绑成功", toast());
        // Unbinding leaves the server's phone as an empty string, not null.
        assertEquals("", player.phone);
        Player.play("tap float_view_icon_imageView");
        assertFalse(Player.shows("tv_show_bind_phone"));
        assertTrue(Player.shows("ll_bind_phone"));
    }

    @Test
    public void phoneAndCodeChecksStopTheBindRequest() throws Exception {
        loggedIn("abc12345");
        // Ten digits is refused before any request is sent.
        Player.play("tap float_view_icon_imageView", "tap ll_bind_phone", "type et_bind_phone 1380013800", "tap btn_get_msg_code");
        assertEquals("请输入正确的手机号码", toast());
        // Eleven digits starting with 2 is refused too; with 13800138000 the next check, the empty
        // code, fails.
        Player.play("type et_bind_phone 23800138000", "tap btn_bind_phone");
        assertEquals("请输入正确的手机号码", toast());
        Player.play("type et_bind_phone 13800138000", "tap btn_bind_phone");
        assertEquals("请输入正确的验证码", toast());
        // None of the refused attempts reached either endpoint.
        assertTrue(server.received("/v1/verifycode").isEmpty());
        assertTrue(server.received("/v1/bindphone").isEmpty());
        // a phone another account holds is refused by the server
        accounts.accounts.put("900002", new AccountEndpoints.Account("900002", "A", -1));
        accounts.accounts.get("900002").phone = "13800138000";
        Player.play("tap btn_get_msg_code");
        Player.play("type et_msg_code " + code("13800138000"), "tap btn_bind_phone");
        assertEquals("[1007] 该手机号已绑定其他账号", toast());
        assertEquals("", player.phone);
    }

    @Test
    public void passwordChangeByPhoneCodeLogsOutAndTheNewPasswordLogsIn() throws Exception {
        loggedIn("abc12345");
        bind("13800138000");
        Player.play("tap float_view_icon_imageView", "tap rl_modify_password");
        // With a phone bound, the username field shows the masked number and the form asks for a
        // phone code instead of the old password.
        assertEquals("138****8000", text("et_username"));
        assertTrue(Player.shows("rl_phone_msg_code"));
        assertFalse(Player.shows("rl_account_old_psw"));
        Player.play("tap btn_get_msg_code");
        Player.play("type et_msg_code " + code("13800138000"), "type et_new_password new12345",
                "type et_password new12345", "tap btn_summit_psw");
        // Index 1 is this reset code; index 0 was the bind code from bind().
        assertEquals("reset", server.received("/v1/verifycode").get(1).params.get("event"));
        assertEquals(HashUtils.md5("new12345"), player.pwd);
        assertEquals("修改成功，请重新登录", toast());
        // A successful change logs out: Unity gets onLogout with code 0 and the session's user
        // info is cleared.
        assertTrue(run.printed().contains("UnitySendMessage Game onLogout {\"method\":\"logout\",\"code\":0}"));
        assertNull(LoginModel.userInfo);
        loggedIn("new12345");
        Player.play("tap float_view_icon_imageView");
        // After a password has been changed, the password row's label differs from the one seen
        // right after the first login.
        assertEquals("修改密码", text("tv_modify_psw"));
    }

    @Test
    public void passwordChangeByAccountKeepsThePasswordRules() throws Exception {
        loggedIn("abc12345");
        Player.play("tap float_view_icon_imageView", "tap rl_modify_password");
        assertEquals("player01", text("et_username"));
        assertTrue(Player.shows("rl_account_old_psw"));
        assertFalse(Player.shows("rl_phone_msg_code"));
        // Each row is new password, confirm, expected toast. The rows show the check order:
        // "12345678901234567" is 17 characters and fails on length although its confirm "x" also
        // differs, and "abcdefgh" has only letters, one kind. The old password is checked last,
        // after everything else passes.
        String[][] refused = {{"12345", "12345", "密码长度至少6位"}, {"12345678901234567", "x", "密码长度不能超过16位"},
                {"abcdefgh", "abcdefgh", "密码至少包含数字、字母及标点符号中的2种"}, {"new12345", "new12346", "两次输入的密码不同"},
                {"new12345", "new12345", "请填写旧密码"}};
        for (String[] r : refused) {
            Player.play("type et_new_password " + r[0], "type et_password " + r[1], "tap btn_summit_psw");
            assertEquals(r[2], toast());
        }
        // Every refusal so far came from the client, so no reset request was sent.
        assertTrue(server.received("/v1/resetpwd").isEmpty());
        Player.play("type et_old_password wrong999", "tap btn_summit_psw");
        // A wrong old password does reach the server, which records request 0 and answers 1009.
        assertEquals("[1009] 旧密码错误", toast());
        Player.play("type et_old_password abc12345", "tap btn_summit_psw");
        // Request 1 carries the old password as md5, and the server then stores the md5 of the new
        // one.
        assertEquals(HashUtils.md5("abc12345"), server.received("/v1/resetpwd").get(1).params.get("old_pwd"));
        assertEquals(HashUtils.md5("new12345"), player.pwd);
    }

    @Test
    public void deletingTheAccountLogsOutAndTheAccountIsRefusedAtLogin() throws Exception {
        loggedIn("abc12345");
        Player.play("tap float_view_icon_imageView", "tap rl_delete_account", "type et_real_name 张三",
                "type et_user_idcard 11010519491231002X", "tap btn_del_account");
        // The two-ID check runs after the agreement check, so no format message appears until the
        // policy is accepted.
        assertEquals("请同意账号注销政策", toast());
        // This number differs from the accepted one only in its last character, so the client
        // checks that character and not just the length.
        Player.play("tap agreement_btn", "type et_user_idcard 110105194912310021", "tap btn_del_account");
        assertEquals("请输入正确的身份证号码", toast());
        // Both refusals are made before any cancel request is sent.
        assertTrue(server.received("/v1/cancel-account").isEmpty());
        // Opening the policy page and going back keeps the dialog, and the typed name stays filled
        // in.
        Player.play("tap protocol_text");
        assertEquals("账号注销须知", text("title_text"));
        Player.play("tap back_image", "type et_user_idcard 11010519491231002X", "tap btn_del_account");
        assertEquals("账号已注销", toast());
        assertTrue(run.printed().contains("UnitySendMessage Game onLogout"));
        // The server removes the account, so logging in with its old credentials fails with 1003.
        assertFalse(accounts.accounts.containsKey("900001"));
        Player.play("login onLogin onLogout", "tap agreement_btn", "tap account_login", "type item_username/et_content player01",
                "type item_password/et_content abc12345", "tap btn_login");
        assertEquals("[1003] 账号或密码错误", toast());
    }

    @Test
    public void customerServiceQuestionsAndCommunityGroup() throws Exception {
        loggedIn("abc12345");
        Player.play("tap float_view_icon_imageView");
        // The red point shows on the first opening of the menu and is gone by its last.
        assertTrue(Player.shows("iv_red_point"));
        // no QQ on the device, then QQ installed: the chat with the configured number
        Player.play("tap ll_Connect_service");
        // With no app resolving the chat intent, the menu row only shows a toast.
        assertEquals("无法拉起客服QQ", toast());
        // The uin in the URL is the qqGroup value set in start().
        String chat = "mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1";
        qq(new Intent(Intent.ACTION_VIEW, Uri.parse(chat)));
        Player.play("tap ll_Connect_service");
        assertEquals(chat, shadowOf(Player.activity).getNextStartedActivity().getDataString());
        // the question page with the configured address, the app and the session's token
        Player.play("tap ll_question");
        Intent page = shadowOf(Player.activity).getNextStartedActivity();
        assertEquals("widget.WebviewActivity", page.getComponent().getClassName());
        // The question page URL is built from the server base, the app id and the current login
        // token.
        assertEquals(server.base() + "/questions.html?app_id=10001&token=" + LoginModel.userInfo.getToken(), page.getStringExtra("url"));
        // the community group: no key configured
        Player.play("tap ll_commuity_group");
        // With no group key configured, the community row only shows a toast.
        assertEquals("请配置社群Key", toast());
        Player.play("back", "tap float_view_icon_imageView");
        assertFalse(Player.shows("iv_red_point"));
    }

    @Test
    public void communityGroupWithAKeyOpensQq() throws Exception {
        // The key must be set before login so that the configuration the client fetches carries
        // it.
        server.qqGroupKey = "k3y";
        loggedIn("abc12345");
        Intent join = new Intent();
        join.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3Dk3y"));
        qq(join);
        Player.play("tap float_view_icon_imageView", "tap ll_commuity_group");
        // The started activity's data must equal the registered intent's data exactly.
        assertEquals(join.getData(), shadowOf(Player.activity).getNextStartedActivity().getData());
    }

    /** QQ installed: an app that takes that intent. */
    private static void qq(Intent intent) {
        // Robolectric's package manager shadow resolves that exact intent to this activity, so the
        // code under test sees an app that can handle it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mobileqq";
        info.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        shadowOf(Player.activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void vipEntryFollowsTheRechargeTotalAndShowsTheQrCode() throws Exception {
        // 999 keeps the VIP entry hidden and 1000 shows it, so the threshold lies between them.
        server.group(ShareEndpoints.class).rechargeTotal = "999";
        loggedIn("abc12345");
        Player.play("tap float_view_icon_imageView");
        // Opening the menu asks getRoleBase with the logged-in username; each reopening asks
        // again, so the new total takes effect.
        Map<String, String> asked = server.received("/v1/getRoleBase").get(0).params;
        assertEquals("player01", asked.get("username"));
        assertFalse(Player.shows("iv_vip"));
        server.group(ShareEndpoints.class).rechargeTotal = "1000";
        Player.play("back", "tap float_view_icon_imageView");
        assertTrue(Player.shows("iv_vip"));
        Player.play("tap iv_vip");
        // Tapping the entry fetches the QR image once.
        assertEquals(1, server.received("/vip_qrcode.png").size());
        assertTrue(Player.shows("iv_qr_code"));
        Player.play("tap iv_scan_close");
        assertFalse(Player.shows("iv_qr_code"));
    }

    @Test
    public void userAndPrivacyProtocolsOpenTheirPages() throws Exception {
        loggedIn("abc12345");
        Player.play("tap float_view_icon_imageView", "tap rl_user_protocol");
        assertEquals("服务条款", text("title_text"));
        // The pages load their addresses relative to the server base.
        assertEquals(server.base() + "/user_agreement.html", shadowOf((android.webkit.WebView) Player.find("webview")).getLastLoadedUrl());
        Player.play("tap back_image", "tap rl_private_protocol");
        assertEquals("用户隐私协议", text("title_text"));
        assertEquals(server.base() + "/privacy_policy.html", shadowOf((android.webkit.WebView) Player.find("webview")).getLastLoadedUrl());
    }

    @Test
    public void logoutFromTheMenuTellsUnity() throws Exception {
        loggedIn("abc12345");
        Player.play("tap float_view_icon_imageView", "tap tv_account_logout");
        assertTrue(run.printed().contains("UnitySendMessage Game onLogout {\"method\":\"logout\",\"code\":0}"));
        // Logging out from the menu also hides the ball and clears the session.
        assertEquals(View.GONE, INAPI.floatViewManager.getVisibility());
        assertNull(LoginModel.userInfo);
    }

    @Test
    public void couponCentreReceivesAGiftBagWithItsCodeAndACoupon() throws Exception {
        // The voucher amount is given in hundredths: 250 shows as 2.5 in the menu.
        coupons.voucherForAll = 250;
        loggedIn("abc12345");
        bind("13800138000");
        Player.play("tap btn_query", "tap float_view_icon_imageView", "tap tv_coupon_amount");
        assertEquals("新手礼包", text("txt_name"));
        Player.play("tap btn_right");
        assertEquals("领取成功", toast());
        assertTrue(Player.shows("btn_right_rec"));
        Player.play("tap right_btn");
        String code = text("txt_code_des");
        // A gift code is GB3 followed by six digits, as in GB3123456.
        assertTrue(code, code.matches("礼包码:GB3[0-9]{6}"));
        Player.play("tap btn_right");
        assertEquals("复制成功", toast());
        Player.play("tap coupon_txt");
        // The coupon list shows its price as 5.
        assertEquals("¥ 5", text("txt_price"));
        Player.play("tap btn_right", "tap right_btn");
        assertEquals("下单立减5元", text("tx_full_des"));
        // The server's received record for player01 holds FALSE at 1.
        assertEquals(Boolean.FALSE, coupons.received.get("player01").get(1));
        Player.play("tap iv_dialog_back");
        // Leaving the coupon centre returns to the menu, where the account line is shown.
        assertTrue(Player.shows("tv_account"));
    }

    @Test
    public void couponAmountShowsOnlyWithABoundPhoneAndAVoucher() throws Exception {
        coupons.voucherForAll = 250;
        loggedIn("abc12345");
        Player.play("tap float_view_icon_imageView");
        // Without a bound phone the amount stays hidden even with a voucher.
        assertFalse(Player.shows("tv_coupon_amount"));
        Player.play("back");
        bind("13800138000");
        Player.play("tap btn_query", "tap float_view_icon_imageView");
        assertEquals("余额：2.5元", text("tv_coupon_amount"));
        // With the voucher at 0 the amount hides again, though the phone is still bound.
        coupons.voucherForAll = 0;
        Player.play("back", "tap float_view_icon_imageView");
        assertFalse(Player.shows("tv_coupon_amount"));
    }

    @Test
    public void aCouponIsReceivedOnceAndAnEmptyListShowsTheEmptyView() throws Exception {
        coupons.voucherForAll = 250;
        // Removing these server entries leaves the first list the centre opens empty.
        coupons.coupons.remove(3);
        coupons.coupons.remove(4);
        loggedIn("abc12345");
        bind("13800138000");
        Player.play("tap btn_query", "tap float_view_icon_imageView", "tap tv_coupon_amount");
        assertTrue(Player.shows("empty_view"));
        // Receives the coupon, closes the centre and reopens it, so the received state must
        // survive the reload.
        Player.play("tap coupon_txt", "tap btn_right", "tap iv_dialog_back", "tap tv_coupon_amount", "tap coupon_txt");
        // received: the row says so, and the server refuses it again
        assertTrue(Player.shows("btn_right_rec"));
        Map<String, Object> again = new HashMap<>();
        again.put("category", "coupon");
        again.put("coupon_id", 1);
        String[] answer = new String[1];
        // Calls the service directly to ask for coupon 1 again; the array lets the lambda store
        // the reply.
        CouponService.getInstance().receiveCoupon(again, (status, message, result) -> answer[0] = status + " " + message);
        Player.play("wait");
        // The second request answers with status 0 and a message, not an error code.
        assertEquals("0 已领取", answer[0]);
    }
}
