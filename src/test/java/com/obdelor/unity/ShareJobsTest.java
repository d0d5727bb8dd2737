/*
 * Drives AppBaseActivity through Player steps under Robolectric and checks each job by what it
 * leaves behind: dialog titles, toasts, started intents, window layout params, shared preferences,
 * Unity messages in the printed output and requests the SdkServer received. Each test takes its
 * server from the Player.Run rule and its activity from Player, and start copies both into fields.
 * Two helpers set up state some jobs need. login registers an account on the server and plays the
 * whole login script up to onLoginResp. initShare runs initLRSDK and installs a proxy that records
 * every moment callback into moments.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.HashUtils;
import com.qc.qcsmallsdk.QcTaptapApi;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.small.entity.NoticeInfo;
import com.qc.qcsmallsdk.utils.SharedPreferenceUtil;
import com.qc.qcsmallsdk.taptap.moment.MomentCallBack;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.AccountEndpoints;
import sdkserver.SdkServer;
import sdkserver.ShareEndpoints;

/** The share module's and the activity's own jobs as Unity calls them through AppBaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * One day in milliseconds, 86,400,000; the 1000L makes the product a long, so 5 * DAY and the
     * timestamps it is subtracted from stay in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Gives each test its SdkServer and the printed output and Unity messages the assertions read.
     */
    @Rule
    public final Player.Run run = new Player.Run();
    private SdkServer server;
    private AppBaseActivity activity;
    /**
     * Filled only by the proxy initShare installs: each entry is the callback's method name, then
     * a space and its first argument when there is one, e.g. "closeMomentDisAppar" for a call
     * without arguments.
     */
    private final List<String> moments = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The server and the current activity are cached once per test; every helper below reads
        // these fields.
        server = run.server;
        activity = (AppBaseActivity) Player.activity;
    }

    /** Init, then a login with account and password of an account the server keeps; the game hands back the token. */
    private void login() throws Exception {
        // The account is put into the server's accounts map under openid 900001 before the script
        // runs; its password is stored as the md5 of abc12345, the same text the script types.
        AccountEndpoints.Account a = new AccountEndpoints.Account("900001", "A", -1);
        a.username = "sharer01";
        a.pwd = HashUtils.md5("abc12345");
        server.group(AccountEndpoints.class).accounts.put(a.openid, a);
        // The script agrees to the privacy dialog, waits 2 s for init, opens login with callbacks
        // onLogin and onLogout, then signs in with the account's username and password.
        Player.play("init Game onInit", "tap btn_agree", "wait 2000", "login onLogin onLogout",
                "tap agreement_btn", "tap account_login", "type item_username/et_content sharer01",
                "type item_password/et_content abc12345", "tap btn_login");
        // The authCode of the first onLogin message goes back through onLoginResp; tests call
        // login before jobs whose result depends on a logged-in player, such as screenshot reports
        // and the notice dialog.
        Player.step("onLoginResp " + run.unity("onLogin").get(0).getString("authCode"));
    }

    /** initLRSDK, and a game module that listens to the moment callback. */
    private void initShare() throws Exception {
        // initLRSDK must come first: before it there is no TapTap instance, and the screenshot
        // share takes the system chooser path instead.
        Player.step("initLRSDK");
        // The dynamic proxy implements MomentCallBack by recording each call; Proxy passes a null
        // argument array for methods without parameters, hence the check, and null answers every
        // call.
        QcTaptapApi.setMomentCallBack((MomentCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MomentCallBack.class}, (p, m, a) -> {
                    moments.add(m.getName() + (a == null ? "" : " " + a[0]));
                    return null;
                }));
    }

    /**
     * Returns the title of the latest dialog only while it is showing, so a dismissed dialog or
     * none at all gives null; the title is read from the view with id android:alertTitle.
     */
    private static String pageTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) Player.find("android:alertTitle")).getText().toString() : null;
    }

    /**
     * Writes a snapshot of the current window as shot.png in the activity's files dir and returns
     * it; the screen-record test also uses it, since it needs only an existing file.
     */
    private File png() throws Exception {
        File png = new File(activity.getFilesDir(), "shot.png");
        Player.snapshot(png);
        return png;
    }

    /**
     * No TapTap instance exists until initLRSDK; afterwards its class is exactly the one named by
     * the application's LR_TAPTAP_LOGICTAPTAP meta-data.
     */
    @Test
    public void initLRSDKLoadsTheTapTapClassTheManifestNames() throws Exception {
        assertNull(QcTaptapApi.tapInstance());
        Player.step("initLRSDK");
        assertEquals(activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128)
                .metaData.getString("LR_TAPTAP_LOGICTAPTAP"), QcTaptapApi.tapInstance().getClass().getName());
    }

    /**
     * With TapTap initialised, sharing an existing file opens the publish page, and its positive
     * button reports publishSuccess with an argument mentioning shot.png; a path that does not
     * exist gives the image-missing toast and no page.
     */
    @Test
    public void screenshotShareOpensTheTapTapPublishPageOrSaysTheFileIsMissing() throws Exception {
        initShare();
        File png = png();
        Player.step("showScreenShotShare 1 " + png.getPath());
        assertEquals("发布到 TapTap 动态", pageTitle());
        Player.step("tap android:button1");
        assertTrue(moments.get(0), moments.get(0).startsWith("publishSuccess") && moments.get(0).contains("shot.png"));

        Player.step("showScreenShotShare 1 /no/such/shot.png");
        assertEquals("分享失败，图片不存在", ShadowToast.getTextOfLatestToast());
        assertNull(pageTitle());
    }

    @Test
    public void screenshotShareWithoutTapTapGoesToTheSystemChooser() throws Exception {
        Player.step("showScreenShotShare 1 " + png().getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void screenRecordShareStartsTheChooserForTheRequestCodeAndTheResultComesBack() throws Exception {
        File video = png();
        // The argument is the request code and the path joined by a bar: 7|path asks for a chooser
        // started for result with request code 7.
        Player.step("ScreenToShare 7|" + video.getPath());
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(video.getPath()));
        // result ok answers the started activity with RESULT_OK, -1, and the activity prints that
        // code together with its request code.
        Player.step("result ok");
        assertTrue(run.printed().contains("result -1 for 7"));

        // A missing video gives the video-missing toast instead of a chooser.
        Player.step("ScreenToShare 8|/no/such/video.mp4");
        assertEquals("分享失败，视频不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapTapMomentAndReviewOpenTheirPagesAndTheMomentReportsOpenAndClose() throws Exception {
        initShare();
        // Opening the moment page shows its dialog and reports openMomentAppear with the page
        // JSON; the negative button closes it and reports closeMomentDisAppar, spelled as the
        // callback is.
        Player.step("openTapTapMoment");
        assertEquals("TapTap 动态", pageTitle());
        assertEquals("openMomentAppear {\"page\":\"moment\"}", moments.get(0));
        Player.step("tap android:button2");
        assertEquals("closeMomentDisAppar", moments.get(1));

        // The review page is a dialog with its own title; only the title is checked.
        Player.step("openTapTapReview");
        assertEquals("TapTap 评价", pageTitle());
    }

    /**
     * Collects the layout params of each root view WindowManagerGlobal holds: the activity's
     * window and every showing dialog.
     */
    private static List<WindowManager.LayoutParams> windows() {
        List<WindowManager.LayoutParams> all = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            all.add((WindowManager.LayoutParams) wm.getRootView(name).getLayoutParams());
        }
        return all;
    }

    @Test
    public void refreshRateIsSetOnEveryWindowAndAppliedAgainOnFocus() throws Exception {
        // One dialog is already open, so two windows get the rate: the activity's and the
        // dialog's.
        new AlertDialog.Builder(activity).setMessage("open").show();
        Player.step("setRefreshRate 90");
        assertEquals(2, windows().size());
        for (WindowManager.LayoutParams lp : windows()) {
            assertEquals(90f, lp.preferredRefreshRate, 0f);
        }
        // A dialog opened after setRefreshRate also has 90 once the focus change has applied the
        // stored rate to every window again.
        new AlertDialog.Builder(activity).setMessage("later").show();
        Player.waitIdle();
        activity.onWindowFocusChanged(true);
        for (WindowManager.LayoutParams lp : windows()) {
            assertEquals(90f, lp.preferredRefreshRate, 0f);
        }
    }

    @Test
    public void refreshRateThatIsNotAPositiveNumberIsRefused() throws Exception {
        // 120.5 is accepted first; each of abc (not a number), 0, -60 and NaN must then leave
        // 120.5 on the first window, even after a focus change applies the stored rate again.
        Player.step("setRefreshRate 120.5");
        for (String bad : new String[]{"abc", "0", "-60", "NaN"}) {
            Player.step("setRefreshRate " + bad);
            activity.onWindowFocusChanged(true);
            assertEquals(bad, 120.5f, windows().get(0).preferredRefreshRate, 0f);
        }
    }

    @Test
    public void clipboardTextIsReadBackAndEmptyWithoutAClip() throws Exception {
        // With no clip the result is an empty string, not null.
        assertEquals("", AppBaseActivity.getTextFromClipboard());
        Player.step("copy invite code 42");
        assertEquals("invite code 42", AppBaseActivity.getTextFromClipboard());
    }

    @Test
    public void mediaPermissionIsAskedAnsweredAndAfterADenialWaitsUntilTheRecordIsCleared() throws Exception {
        // The request uses code 1145 with READ_MEDIA_IMAGES as its first permission. A second
        // request while the first is unanswered issues none, so the last request stays the same
        // object. After deny, requests stay blocked until clearPermissionDeniedRecord removes the
        // stored denial time.
        assertFalse(AppBaseActivity.hasMediaPermissions());
        Player.step("requestMediaPermission");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1145, asked.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        Player.step("requestMediaPermission");
        assertEquals("one request at a time", asked, shadowOf(activity).getLastRequestedPermission());

        Player.step("deny");
        Player.step("requestMediaPermission");
        assertEquals("cooldown after a denial", asked, shadowOf(activity).getLastRequestedPermission());

        Player.step("clearPermissionDeniedRecord");
        Player.step("requestMediaPermission");
        assertTrue(asked != shadowOf(activity).getLastRequestedPermission());
        Player.step("allow");
        assertTrue(AppBaseActivity.hasMediaPermissions());
    }

    /** The permission is asked again only once five full days have passed since the last denial. */
    @Test
    public void denialCooldownLastsFiveDays() throws Exception {
        // Two denial times are written straight into the preferences: one minute short of five
        // days, which must not ask, and one minute past, which must. With ago = 5 * DAY - 60,000 =
        // 431,940,000 ms, ago > 5 * DAY is false, so no new request object is expected.
        for (long ago : new long[]{5 * DAY - 60_000, 5 * DAY + 60_000}) {
            activity.getSharedPreferences("permission_denied_time", Context.MODE_PRIVATE).edit()
                    .putLong("read_storage_denied", System.currentTimeMillis() - ago).commit();
            ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
            Player.step("requestMediaPermission");
            assertEquals(ago > 5 * DAY, before != shadowOf(activity).getLastRequestedPermission());
        }
    }

    @Test
    public void grantClearsTheDenialRecordAndEmptyResultsChangeNothing() throws Exception {
        // A result of -1 (PERMISSION_DENIED) for code 1145 stores the current time under
        // read_storage_denied; empty arrays leave that time as it was, and 0 (PERMISSION_GRANTED)
        // removes the key.
        AppBaseActivity.handlePermissionResult(1145, new String[]{"p"}, new int[]{-1});
        long denied = activity.getSharedPreferences("permission_denied_time", Context.MODE_PRIVATE).getLong("read_storage_denied", 0);
        assertTrue(denied > 0);
        AppBaseActivity.handlePermissionResult(1145, new String[0], new int[0]);
        assertEquals(denied, activity.getSharedPreferences("permission_denied_time", Context.MODE_PRIVATE).getLong("read_storage_denied", 0));
        AppBaseActivity.handlePermissionResult(1145, new String[]{"p"}, new int[]{0});
        assertFalse(activity.getSharedPreferences("permission_denied_time", Context.MODE_PRIVATE).contains("read_storage_denied"));
    }

    /**
     * Keeps the text after the OnScreenShotCallBack part of each printed UnitySendMessage line,
     * that is the reported path, in print order; at > 0 skips lines without the marker.
     */
    private List<String> screenshots() throws Exception {
        List<String> found = new ArrayList<>();
        for (String line : run.printed().split("\n")) {
            int at = line.indexOf(" OnScreenShotCallBack ");
            if (line.startsWith("UnitySendMessage ") && at > 0) {
                found.add(line.substring(at + " OnScreenShotCallBack ".length()));
            }
        }
        return found;
    }

    /**
     * Inserts a MediaStore image row; DATE_TAKEN is in milliseconds and DATE_ADDED in seconds,
     * hence taken / 1000, and waitIdle lets queued main-looper work run before the test reads the
     * output.
     */
    private void addImage(String path, long taken) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, taken / 1000);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Player.waitIdle();
    }

    /**
     * Returns the path the screenshot step printed: 12 is the length of "\nscreenshot ", so the
     * substring starts right after the last such marker, and only the rest of that line is kept.
     */
    private String shoot() throws Exception {
        Player.step("screenshot");
        String printed = run.printed();
        return printed.substring(printed.lastIndexOf("\nscreenshot ") + 12).split("\n")[0];
    }

    @Test
    public void screenshotsReachUnityWhileLoggedInAndOnceALateGrantLetsThemBeRead() throws Exception {
        // The first shot is taken before login and must not reach Unity, even with the permission
        // granted; the second is taken after login and does. With the permission denied, a third
        // shot is not reported until requestMediaPermission is allowed, and then it follows the
        // second.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shoot();
        login();
        assertTrue("not before login", screenshots().isEmpty());
        String second = shoot();
        assertEquals(List.of(second), screenshots());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String third = shoot();
        assertEquals(1, screenshots().size());
        Player.step("requestMediaPermission");
        Player.step("allow");
        assertEquals(List.of(second, third), screenshots());
    }

    /** A new image is a screenshot when its path names one and it was taken within 10 s, after listening began. */
    @Test
    public void onlyNewImagesWhosePathNamesAScreenshotAreReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // loggedIn is set directly, so no login script runs. Of the four inserts, the one taken 60
        // s ago is too old and the camera path names no screenshot. The screenshot path inserted
        // twice is reported once.
        AppBaseActivity.loggedIn = true;
        long now = System.currentTimeMillis();
        addImage("/sdcard/Pictures/Screenshots/Screenshot_old.png", now - 60_000);
        addImage("/sdcard/DCIM/Camera/IMG_1.png", now);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_new.png", now + 1000);
        addImage("/sdcard/Pictures/Screenshots/Screenshot_new.png", now + 1000);
        assertEquals(List.of("/sdcard/Pictures/Screenshots/Screenshot_new.png"), screenshots());
    }

    @Test
    public void noticeDialogShowsTheLoginsNoticesAndTheVipServiceLeadsToTheQrCode() throws Exception {
        // Before any login the job shows no dialog at all.
        Player.step("CallNoticeDialog");
        assertNull("no notices before a login", ShadowDialog.getLatestDialog());
        // A recharge total of 1200 is enough for VIP, and the group key gives the QQ button
        // something to open; both are set on the server before login.
        server.group(ShareEndpoints.class).rechargeTotal = "1200";
        server.qqGroupKey = "k8848";
        JSONArray notices = server.group(AccountEndpoints.class).noticeList;
        notices.put(new JSONObject().put("title", "更新公告").put("url", server.base() + "/notice/1"));
        notices.put(new JSONObject().put("title", "活动公告").put("url", server.base() + "/notice/2"));
        login();

        // The list holds both notices and the web view loads the first at once; tapping position 1
        // loads the second.
        Player.step("CallNoticeDialog");
        assertEquals(2, ((ListView) Player.find("list_notice")).getCount());
        WebView page = (WebView) Player.find("wv_notice_content");
        assertEquals(server.base() + "/notice/1", shadowOf(page).getLastLoadedUrl());
        Player.step("tap list_notice 1");
        assertEquals(server.base() + "/notice/2", shadowOf(page).getLastLoadedUrl());
        Player.step("tap iv_qq");
        assertEquals("the group key reached the button", "无法拉起QQ,请检查是否安装QQ？", ShadowToast.getTextOfLatestToast());
        // getRoleBase was requested with the logged-in username, sharer01.
        assertEquals("sharer01", server.received("/getRoleBase").get(0).params.get("username"));
        // The service button brings up the QR code view.
        Player.step("tap iv_notice_service");
        assertTrue(Player.find("iv_qrcode").isShown());
    }

    /** The VIP service button shows only when the server knows the player and the recharge total is 1000 or more. */
    @Test
    public void vipServiceShowsFromARechargeTotalOfOneThousand() throws Exception {
        ShareEndpoints share = server.group(ShareEndpoints.class);
        // A fresh UserInfo with one notice lets the dialog open without a login, and only the
        // user_account preference and the recharge total change per case.
        LoginModel.userInfo = new UserInfo();
        NoticeInfo notice = new NoticeInfo();
        notice.setTitle("t");
        notice.setUrl(server.base() + "/notice/1");
        LoginModel.userInfo.getNoticeList().add(notice);
        // player1 with 999.5 is below the threshold and hides the button, player1 with 1000 shows
        // it, and an empty account hides it even with 5000; each dialog is dismissed so the next
        // case finds its own.
        for (String[] c : new String[][]{{"player1", "999.5", "false"}, {"player1", "1000", "true"}, {"", "5000", "false"}}) {
            SharedPreferenceUtil.savePreference(activity, "user_account", c[0]);
            share.rechargeTotal = c[1];
            Player.step("CallNoticeDialog");
            assertEquals(c[1], Boolean.parseBoolean(c[2]), Player.find("iv_notice_service").isShown());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
