/*
 * Tests the SMS-code login dialog. It covers a full login that hands the user to the JS side, the
 * input checks, and the 60-second resend countdown on the code button. It also covers how the
 * dialog recovers after the register dialog or a broken server answer. smsLogin from the shared
 * base drives the whole flow. The other tests work the dialog field by field and count server
 * requests before and after a click, to show when a check stopped a send.
 */
package com.zendeno.feiyousdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import demo.CYMainActivity;
import demo.JSBridge;
import demo.ResUtil;
import support.AppTest;

public class MobileLoginDialogTest extends AppTest {

    @Test
    public void smsLoginHandsTheUserToJs() throws Exception {
        CYMainActivity game = startGame();
        JSONObject login = smsLogin("13800138000");
        // The game id comes back as "0", and the uid must be a positive decimal with no leading
        // zero.
        assertEquals("0", login.getString("gameid"));
        assertTrue(login.getString("uid").matches("[1-9]\\d*"));
        assertEquals("13800138000", login.getString("userName"));
        // the pay-report timer asks with the session the game got
        String session = login.getString("sessionid");
        // Polls until some reportList request carries the session token the game received.
        waitFor(() -> server.requests("/go/pay/reportList").stream().anyMatch(r -> session.equals(r.get("token"))));
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        int ball = ResUtil.getId(game, "cs_iv_float");
        // The float ball lives in its own window, so every view added to the window manager is
        // searched for the cs_iv_float id.
        assertTrue(windows.getViews().stream().anyMatch(v -> v.findViewById(ball) != null));
    }

    @Test
    public void loginChecksStopBadInput() throws Exception {
        startGame();
        JSBridge.login();
        MobileLoginDialog dialog = mobileLoginDialog();
        int sent = server.requests("/go/user/sendCode").size();
        click(dialog, "tv_mobile_auth_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the format check; the eleven-digit number below passes and sends a code.
        type(dialog, "et_mobile", "1380013800");
        click(dialog, "tv_mobile_auth_code");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests("/go/user/sendCode").size());

        type(dialog, "et_mobile", "13800138001");
        click(dialog, "tv_mobile_auth_code");
        waitFor(() -> !view(dialog, "tv_mobile_auth_code").isEnabled());
        // Right after a send, the button shows a countdown in the 50s; after 60000 ms of idle time
        // it shows its default text and is enabled again.
        assertTrue(text(dialog, "tv_mobile_auth_code").matches("5\\ds后重新获取"));
        idleFor(60000);
        assertEquals("获取验证码", text(dialog, "tv_mobile_auth_code"));
        assertTrue(view(dialog, "tv_mobile_auth_code").isEnabled());

        int logins = server.requests("/go/user/smsLogin").size();
        // Picks a code that is sure to differ from the one the server last sent to this number.
        String wrong = "000000".equals(server.lastCode("13800138001")) ? "111111" : "000000";
        type(dialog, "et_code", wrong);
        click(dialog, "btn_mobile_login");
        // With a code typed but the box unchecked, the agreement toast comes first; once the box
        // is checked, the empty code is caught next.
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(dialog, "cbx_register_jq_procotol")).setChecked(true);
        type(dialog, "et_code", "");
        click(dialog, "btn_mobile_login");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, server.requests("/go/user/smsLogin").size());

        type(dialog, "et_code", wrong);
        click(dialog, "btn_mobile_login");
        // The wrong-code toast only comes after the server answers, hence the polling.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNull(js("login"));
    }

    @Test
    public void codeButtonIsBackAfterRegisterAndABrokenAnswerIsPassedOver() throws Exception {
        startGame();
        SharedPreferenceUtil.savePreference(app(), "enableNameLogin", "1");
        JSBridge.login();
        MobileLoginDialog dialog = mobileLoginDialog();
        type(dialog, "et_mobile", "13800138002");
        click(dialog, "tv_mobile_auth_code");
        waitFor(() -> !view(dialog, "tv_mobile_auth_code").isEnabled());
        // Opening the register dialog and going back resets the countdown, so the button is
        // enabled again with its default text.
        click(dialog, "ll_login_register");
        click(latestDialog(), "tv_back_to_login");
        assertTrue(dialog.isShowing());
        assertTrue(view(dialog, "tv_mobile_auth_code").isEnabled());
        assertEquals("获取验证码", text(dialog, "tv_mobile_auth_code"));

        server.setErrorPage("/go/user/smsLogin");
        // The real code is typed, so only the error page can stop this login.
        type(dialog, "et_code", server.lastCode("13800138002"));
        ((CheckBox) view(dialog, "cbx_register_jq_procotol")).setChecked(true);
        click(dialog, "btn_mobile_login");
        // Waits for the first smsLogin request on the freshly reset server.
        waitForRequest("/go/user/smsLogin", 0);
        assertTrue(dialog.isShowing());
        assertNull(js("login"));
    }
}
