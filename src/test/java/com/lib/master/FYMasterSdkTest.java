/*
 * End-to-end Robolectric tests of FYMasterSdk against the fake server from AppTest. They check
 * that role actions map to report types, that a rewarded level triggers validation, that login and
 * pay failures reach the game as error codes, that logout clears stored login state, and how
 * rewarded ads behave. Helpers count requests per path before an action, then wait for one more,
 * so each check reads the request that action sent.
 */
package com.lib.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.callback.FYGGameAdApiCallback;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.contacts.FYGameAction;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameCpUserInfo;
import com.lib.feiyou.sdk.user.FYGamePlatformSubUserInfo;
import com.zendeno.feiyousdk.ui.PaymentDialog;
import com.zendeno.feiyousdk.ui.RealNameDialog;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import demo.CYMainActivity;
import demo.JSBridge;
import demo.ResUtil;
import support.AppTest;

/** Jobs 11, 17 and 18, and how FYMasterSdk maps actions and results for the game. */
public class FYMasterSdkTest extends AppTest {
    /**
     * A fixed phone number for SMS login, shared by every test and cleared between them by
     * resetServer.
     */
    private static final String MOBILE = "13900000020";

    /**
     * Runs before and after each test, so a test neither starts with nor leaves behind server
     * state, requests or refusals.
     */
    @Before
    @After
    public void resetServer() {
        server.reset();
    }

    private static String role(String level) {
        // Builds the role JSON the game sends through JSBridge; only the level changes. rolectime
        // 1700000000 is the value later expected as role_create_time for createRole.
        return "{\"power\":500,\"roleid\":\"r1\",\"rolename\":\"勇者\",\"serverid\":\"s1\",\"servername\":\"一区\","
                + "\"rolelevel\":\"" + level + "\",\"rolectime\":1700000000,\"firstRechargeAmount\":\"0\","
                + "\"totalRechargeAmount\":\"0\",\"vip\":\"1\",\"cptimestamp\":1700000100,\"professionid\":1,"
                + "\"profession\":\"剑士\",\"guildname\":\"\",\"guildid\":0,\"guildtitleid\":0,"
                + "\"guildtitlename\":\"\",\"gender\":\"男\"}";
    }

    /** Lets answers still under way arrive, then runs what they posted. */
    private static void settle() throws InterruptedException {
        // The real sleep lets network threads finish. idleFor then runs the main-looper work they
        // posted.
        Thread.sleep(1000);
        idleFor(100);
    }

    private static String pref(String key) {
        // Reads the SDK's own preferences file. A cleared key comes back as "".
        return (String) SharedPreferenceUtil.getPreference(app(), key, "");
    }

    /** Whether the float ball is among the windows the activity added. */
    private static boolean ballShown(CYMainActivity game) {
        // Looks through every view added to the activity's window manager. The ball counts as
        // shown if any of them holds "cs_iv_float".
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        return windows.getViews().stream()
                .anyMatch(v -> v.findViewById(ResUtil.getId(game, "cs_iv_float")) != null);
    }

    private void assertReports(String type, ThrowingRunnable call) throws Throwable {
        String path = "/go/game_role/" + type;
        // The count is taken before the call so that the wait below only ends on the request this
        // call sent, not an earlier one.
        int before = server.requests(path).size();
        call.run();
        waitForRequest(path, before);
        // Roles reported through JSBridge send their type in the path and again in the
        // "reportType" field.
        assertEquals(type, lastRequest(path).get("reportType"));
    }

    @Test
    public void levelUpIsReportedAndValidatedFromValidLevelOn() throws Exception {
        startGame();
        String uid = smsLogin(MOBILE).getString("uid");
        JSBridge.sendLevelChange(role("10"));
        // Level 10 produces both a levelUp report and a validation confirm. The confirm carries
        // the role name and the logged-in uid.
        waitForRequest("/go/game_role/levelUp", 0);
        waitForRequest("/go/log/validReportConfirm", 0);
        assertEquals("r1", lastRequest("/go/game_role/levelUp").get("role_id"));
        assertEquals("10", lastRequest("/go/game_role/levelUp").get("role_level"));
        assertEquals(uid, lastRequest("/go/game_role/levelUp").get("uid"));
        assertEquals("勇者", lastRequest("/go/log/validReportConfirm").get("role_name"));
        assertEquals(uid, lastRequest("/go/log/validReportConfirm").get("uid"));

        // A later report at level 9 still goes out as levelUp.
        JSBridge.sendLevelChange(role("9"));
        waitForRequest("/go/game_role/levelUp", 1);
        settle();
        // The validation confirm was still sent only once.
        assertEquals(1, server.requests("/go/log/validReportConfirm").size());
    }

    @Test
    public void eachActionReportsItsTypeAndNoValidationForAnAccountMadeElsewhere() throws Throwable {
        // The account is created by calling the server directly before the game starts, so the
        // SDK's later login finds an existing account.
        new URL("https://sdk.gamesdk.example/go/user/sendCode?username=" + MOBILE).openStream().close();
        new URL("https://sdk.gamesdk.example/go/user/smsLogin?username=" + MOBILE + "&code="
                + server.lastCode(MOBILE)).openStream().close();
        CYMainActivity game = startGame();
        String uid = smsLogin(MOBILE).getString("uid");
        // Plain role info and logout use an empty type, so both land on "/go/game_role/", which is
        // why exactly 2 requests are counted there.
        assertReports("", () -> JSBridge.sendRoleInfo(role("30")));
        assertReports("createRole", () -> JSBridge.sendCreateRole(role("30")));
        // createRole sends rolectime as role_create_time, while enterGame sends "0" in that field.
        assertEquals("1700000000", lastRequest("/go/game_role/createRole").get("role_create_time"));
        assertReports("enterGame", () -> JSBridge.sendSelectSvr(role("30")));
        assertEquals("0", lastRequest("/go/game_role/enterGame").get("role_create_time"));
        assertReports("levelUp", () -> JSBridge.sendLevelChange(role("30")));
        assertReports("", () -> JSBridge.sendLogout(role("30")));
        assertEquals(2, server.requests("/go/game_role/").size());
        FYGamePlatformSubUserInfo info = new FYGamePlatformSubUserInfo.Builder()
                .setRoleId("r2").setRoleName("法师").setGameLevel("30").build();
        // Calling FYGameAction.ENTER_GAME through the Java API reports the same enterGame type as
        // the bridge, using the builder's role id and the current uid.
        assertReports("enterGame", () -> FYMasterSdk.getInstance().submitUserInfo(game, FYGameAction.ENTER_GAME, info));
        assertEquals("r2", lastRequest("/go/game_role/enterGame").get("role_id"));
        assertEquals(uid, lastRequest("/go/game_role/enterGame").get("uid"));
        settle();
        // After every action, no validation confirm was sent for this account.
        assertTrue(server.requests("/go/log/validReportConfirm").isEmpty());
    }

    @Test
    public void unverifiedLoginFailsWithMinus1000103AndAClosedPayPageWithMinus2() throws Exception {
        CYMainActivity game = startGame();
        List<Object> results = new ArrayList<>();
        FYGameCallBack record = new FYGameCallBack() {
            @Override
            public void onSuccess(Object result) {
                // A Bundle result is recorded as its size, so the list only ever holds numbers or
                // error codes.
                results.add(result instanceof Bundle ? ((Bundle) result).size() : result);
            }

            @Override
            public void onFailed(FYGameErrorInfo error) {
                results.add(error.getErrorCode());
            }
        };
        FYMasterSdk.getInstance().login(game, record);
        loginWithCode(mobileLoginDialog(), MOBILE);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        // Closing the real-name dialog without verifying ends the login with error code -1000103.
        click(ShadowDialog.getLatestDialog(), "iv_login_close");
        assertEquals(List.of(-1000103), results);

        FYGameCpPayInfo pay = new FYGameCpPayInfo();
        pay.setAmount("1");
        pay.setCpUserInfo(new FYGameCpUserInfo.Builder().setRoleId("r1").build());
        FYMasterSdk.getInstance().doPayBySDK(game, pay, record);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        // Opening the payment dialog adds no result; only closing it does, with -2.
        assertEquals(List.of(-1000103), results);
        click(ShadowDialog.getLatestDialog(), "txt_agreement_close");
        assertEquals(List.of(-1000103, -2), results);
    }

    @Test
    public void logoutClearsTheLoginHidesTheBallAndAsksAgain() throws Exception {
        CYMainActivity game = startGame();
        smsLogin(MOBILE);
        String token = pref("token");
        // A successful SMS login stores a token and shows the float ball.
        assertTrue(ballShown(game));
        FYMasterSdk.getInstance().logout(game, null);
        // Logout brings the mobile login dialog back up.
        mobileLoginDialog();
        // The logout request carries the token that was stored before logging out.
        assertEquals(token, lastRequest("/go/user/logout").get("token"));
        // Concatenating the three values gives "" only when token, nickName and uid are all empty.
        assertEquals("", pref("token") + pref("nickName") + pref("uid"));
        assertFalse(ballShown(game));

        int lists = server.requests("/go/pay/reportList").size();
        // Two minutes of looper time pass with no reportList requests, so logout also stops that
        // repeating request.
        idleFor(120_000);
        settle();
        assertEquals(lists, server.requests("/go/pay/reportList").size());
    }

    /**
     * Records the ad outcome as "success" or "failure" in the shared list, so tests can check both
     * the order and whether it happened.
     */
    private static FYGGameAdApiCallback adResult(List<String> results) {
        return new FYGGameAdApiCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        };
    }

    @Test
    public void rewardedAdPlaysThenRewardsAndConfirms() throws Exception {
        CYMainActivity game = startGame();
        List<String> results = new ArrayList<>();
        FYMasterSdk.getInstance().openRewardedAd(game, "ad7", adResult(results));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        TextView content = (TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        // While playing, the dialog's first content child shows the 3-second countdown text, and
        // cdjAd has already gone out with the ad id.
        assertEquals("激励视频播放中，3 秒后可获得奖励", content.getText().toString());
        assertEquals("ad7", lastRequest("/go/game_role/cdjAd").get("ad_id"));
        assertTrue(results.isEmpty());

        // The reward fires only after 3000 ms of looper time. The dialog then closes and
        // videoAdSuccess is reported with log_id "1".
        idleFor(3000);
        assertEquals(List.of("success"), results);
        assertFalse(ad.isShowing());
        waitForRequest("/go/game_role/videoAdSuccess", 0);
        assertEquals("1", lastRequest("/go/game_role/videoAdSuccess").get("log_id"));
    }

    @Test
    public void refusedAdShowsTheServerMessage() throws Exception {
        CYMainActivity game = startGame();
        server.setAdRefusal("今日广告次数已用完");
        List<String> results = new ArrayList<>();
        FYMasterSdk.getInstance().openRewardedAd(game, "ad7", adResult(results));
        // The server's refusal message is shown as a toast.
        waitFor(() -> "今日广告次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        // 5000 ms is longer than the 3-second reward delay, so a reward would have fired by now if
        // one had been scheduled.
        idleFor(5000);
        assertTrue(results.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests("/go/game_role/videoAdSuccess").isEmpty());
    }
}
