/*
 * Tests the re-login path used when a token and nickname are already saved: calling login shows a
 * loading dialog that signs in with the token instead of asking for a login. It also covers the
 * switch-account link, which logs out and clears the saved session. A final case covers an expired
 * token, which falls back to the SMS login dialog with a toast and sends nothing to the game.
 */
package com.zendeno.feiyousdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import demo.JSBridge;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;
import support.AppTest;

public class LoginLoadDialogTest extends AppTest {

    @Test
    public void savedLoginLogsInByToken() throws Exception {
        startGame();
        JSONObject first = smsLogin("13800138004");
        // Clears the messages recorded by the first login, so the js("login") read below sees only
        // the token login.
        ExportJavaFunction.received.clear();
        // Counting first lets waitForRequest wait for a tokenLogin request beyond any already
        // made.
        int before = server.requests("/go/user/tokenLogin").size();
        JSBridge.login();
        Dialog load = latestDialog();
        assertEquals("13800138004，登录中...", text(load, "login_success_name"));
        // Advances the clock 1500 ms so that the token login, which is not sent at once, can run.
        idleFor(1500);
        waitForRequest("/go/user/tokenLogin", before);
        // The session id from the first login goes out as the Authorization value.
        assertEquals(first.getString("sessionid"), lastRequest("/go/user/tokenLogin").get("Authorization"));
        waitFor(() -> js("login") != null);
        JSONObject login = new JSONObject(js("login"));
        assertEquals(first.getString("uid"), login.getString("uid"));
        assertEquals("13800138004", login.getString("userName"));
        assertFalse(load.isShowing());
    }

    @Test
    public void switchAccountLogsOutAndAsksForLogin() throws Exception {
        startGame();
        String token = smsLogin("13800138005").getString("sessionid");
        int logouts = server.requests("/go/user/logout").size();
        JSBridge.login();
        click(latestDialog(), "tv_return_accounts");
        waitForRequest("/go/user/logout", logouts);
        assertEquals(token, lastRequest("/go/user/logout").get("token"));
        mobileLoginDialog();
        // Logout writes empty strings; "x" is the fallback for a missing key, so "" proves the
        // values were written as empty rather than left unset.
        assertEquals("", SharedPreferenceUtil.getPreference(app(), "token", "x"));
        assertEquals("", SharedPreferenceUtil.getPreference(app(), "nickName", "x"));
    }

    @Test
    public void deadTokenAsksForLogin() {
        startGame();
        SharedPreferenceUtil.savePreference(app(), "token", "expired");
        SharedPreferenceUtil.savePreference(app(), "nickName", "13800138006");
        int before = server.requests("/go/user/tokenLogin").size();
        JSBridge.login();
        idleFor(1500);
        waitForRequest("/go/user/tokenLogin", before);
        assertTrue(mobileLoginDialog().isShowing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(js("login"));
        // An expired token sends no message to the game engine.
        assertTrue(ConchJNI.received.isEmpty());
    }
}
