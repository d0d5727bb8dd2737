/*
 * Opens the login SDK's channel dialogs through scripted Player "call" steps, which register a
 * callback and show the dialog. Each test then taps the dialog's views or runs its JavaScript
 * bridge and checks what the callbacks printed. callbacks() reads those prints back in order, so
 * assertions compare whole lists of "[code, data]" strings. The account login test first puts an
 * account into the server's AccountEndpoints group.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qc.qcbasecompose.utils.HashUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.AccountEndpoints;

/** The login SDK's screens that a channel module builds with the activity, gives its callbacks and shows. */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

    @Rule
    public final Player.Run run = new Player.Run();

    @Before
    public void start() throws Exception {
        Player.play("init Game onInit", "tap btn_agree", "wait 2000");
    }

    /** What the channel module's callbacks got, in order, as printed: "[code, data]". */
    private List<String> callbacks() {
        List<String> found = new ArrayList<>();
        // Only lines with the exact callback prefix count; all other printed output is skipped.
        // The prefix is cut off, so each entry starts at the bracket.
        for (String line : run.printed().split("\n")) {
            if (line.startsWith("callback ICallback.callback ")) {
                found.add(line.substring("callback ICallback.callback ".length()));
            }
        }
        return found;
    }

    @Test
    public void tapLoginAsksForTheAgreementThenReportsTapAndOtherLogin() throws Exception {
        Player.play("call com.qc.qcloginsdk.dialog.TapLoginDialog.setTapLoginCallBack cb",
                "call com.qc.qcloginsdk.dialog.TapLoginDialog.show", "tap btn_tap_login");
        assertTrue(Player.shows("btn_protocol_agree"));
        // Tapping TapTap login first opens the agreement, and nothing reaches the callback until
        // the agreement is accepted.
        assertTrue(callbacks().isEmpty());
        Player.play("tap btn_protocol_agree", "tap tv_other_way_login");
        assertEquals(List.of("[1, null]", "[2, null]"), callbacks());
    }

    @Test
    public void channelTapLoginNeedsTheAgreementAndBackReportsMinusOne() throws Exception {
        Player.play("call com.qc.qcloginsdk.dialog.ChannelTapLoginDialog.setChannelCallBack cb",
                "call com.qc.qcloginsdk.dialog.ChannelTapLoginDialog.setCallback cb",
                "call com.qc.qcloginsdk.dialog.ChannelTapLoginDialog.show", "tap tap_login_img");
        // Without the agreement box ticked, the dialog only shows this toast, which asks the user
        // to agree to the terms, the privacy policy and the children's privacy guide.
        assertEquals("请同意勾选：阅读并同意接受《服务条款》，《隐私协议》及《儿童隐私保护指引》",
                ShadowToast.getTextOfLatestToast());
        assertTrue(callbacks().isEmpty());
        Player.play("tap agreement_btn", "tap tap_login_img", "tap iv_dialog_back");
        assertEquals(List.of("[0, null]", "[-1, null]"), callbacks());
    }

    @Test
    public void channelLoginsAccountLoginAsksForTheAgreementThenLogsIn() throws Exception {
        AccountEndpoints accounts = run.server.group(AccountEndpoints.class);
        AccountEndpoints.Account a = new AccountEndpoints.Account("900001", accounts.level, accounts.limit);
        a.username = "player01";
        // The stored account holds the MD5 of the password, so the plain abc12345 typed later has
        // to hash to this value for the login to pass.
        a.pwd = HashUtils.md5("abc12345");
        accounts.accounts.put(a.openid, a);
        Player.play("call com.qc.qcloginsdk.dialog.ChannelLoginDialog.setCallback cb",
                "call com.qc.qcloginsdk.dialog.ChannelLoginDialog.setChannelCallBack cb",
                "call com.qc.qcloginsdk.dialog.ChannelLoginDialog.show", "tap account_login");
        assertTrue(Player.shows("btn_protocol_agree"));
        Player.play("tap btn_protocol_agree", "type et_account player01", "type et_password abc12345", "tap btn_account_login");
        // The regex keeps what follows "[0, " up to the final "]", so "[0, {...}]" becomes the
        // JSON data, whose openId must be the stored account's.
        assertEquals("900001", new JSONObject(callbacks().get(0).replaceAll("^\\[0, (.*)]$", "$1")).getString("openId"));
        Player.play("tap next_step");
        assertTrue(Player.shows("btn_phone_login"));
        Player.play("tap ll_common_back", "tap channel_login_btn");
        // Going back from the phone screen and tapping the channel login button report 0 with no
        // data, as the second callback.
        assertEquals("[0, null]", callbacks().get(1));
    }

    @Test
    public void h5PagesBridgeRegistersAGuestAndOpensTheLogins() throws Exception {
        Player.play("call com.qc.qcloginsdk.h5sdk.dialog.H5ChannelLoginDialog.setCallback cb",
                "call com.qc.qcloginsdk.h5sdk.dialog.H5ChannelLoginDialog.setChannelCallBack cb",
                "call com.qc.qcloginsdk.h5sdk.dialog.H5ChannelLoginDialog.show", "js AndroidSdkLoginUtils.jumpToTapLogin");
        assertEquals(List.of("[0, null]"), callbacks());
        Player.play("js AndroidSdkLoginUtils.jumpToAccountLogin");
        assertTrue(Player.shows("btn_account_login"));
        Player.play("tap ll_common_back", "js AndroidSdkLoginUtils.jumpToQuickRegister", "wait 5000");
        // Quick register posts /v1/reg with reg_type 2. The 5000 ms wait before this check gives
        // that request and its answer time to finish.
        assertEquals("2", run.server.received("/v1/reg").get(0).params.get("reg_type"));
        JSONObject login = new JSONObject(callbacks().get(1).replaceAll("^\\[0, (.*)]$", "$1"));
        assertEquals("regist", login.getString("type"));
        // The authCode handed back is the single token the server issued, read as the first key of
        // its tokens map.
        assertEquals(run.server.group(AccountEndpoints.class).tokens.keySet().iterator().next(), login.getString("authCode"));
    }
}
