/*
 * Tests the register dialog reached through the SMS login dialog's register link. A successful
 * registration logs the new user in through real-name verification and reports the registration.
 * Each local check and a server refusal keep the dialog open with no login. fill types all three
 * fields at once, so each step of the check test changes one value and clicks again.
 */
package com.zendeno.feiyousdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import demo.JSBridge;
import support.AppTest;

public class RegisterDialogTest extends AppTest {

    @Before
    public void freshServer() {
        server.reset();
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        RegisterDialog dialog = registerDialog();
        fill(dialog, "newbie", "pass123", "pass123");
        ((CheckBox) view(dialog, "cbx_register_jq_procotol")).setChecked(true);
        click(dialog, "btn_register");
        LoginDialogTest.passRealName();

        JSONObject login = new JSONObject(js("login"));
        assertEquals("newbie", login.getString("userName"));
        // password2 carries the confirmation exactly as typed.
        assertEquals("pass123", lastRequest("/go/user/nameUserReg").get("password2"));
        // the first login of the account reports the registration
        waitForRequest("/go/log/regReportConfirm", 0);
        assertEquals(login.getString("uid"), lastRequest("/go/log/regReportConfirm").get("uid"));
        // The fallback is false, so true proves the isRegister flag was saved.
        assertEquals(true, SharedPreferenceUtil.getPreference(app(), "isRegister", false));
    }

    @Test
    public void registerChecksComeBeforeTheServerWhoseRefusalIsShown() throws Exception {
        LoginDialogTest.register("taken", "pass123");
        RegisterDialog dialog = registerDialog();
        // A single space counts as no name.
        fill(dialog, " ", "", "");
        click(dialog, "btn_register");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        fill(dialog, "taken", "", "");
        click(dialog, "btn_register");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        fill(dialog, "taken", "pass123", "");
        click(dialog, "btn_register");
        assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
        fill(dialog, "taken", "pass123", "pass124");
        click(dialog, "btn_register");
        assertEquals("密码和确认密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        fill(dialog, "taken", "pass123", "pass123");
        click(dialog, "btn_register");
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        // The one request is the one register("taken", ...) sent above; none of the five rejected
        // clicks reached the server.
        assertEquals(1, server.requests("/go/user/nameUserReg").size());

        ((CheckBox) view(dialog, "cbx_register_jq_procotol")).setChecked(true);
        click(dialog, "btn_register");
        // The server refuses the taken name; its toast shows and the dialog stays open.
        LoginDialogTest.awaitAnswer();
        assertEquals("该账号已被注册", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(js("login"));

        // A broken answer also keeps the dialog open.
        server.setErrorPage("/go/user/nameUserReg");
        click(dialog, "btn_register");
        LoginDialogTest.awaitAnswer();
        assertTrue(dialog.isShowing());
    }

    /** The register dialog as the SMS login dialog's register link opens it. */
    static RegisterDialog registerDialog() {
        startGame();
        // what /device/init saves when the server offers account login
        SharedPreferenceUtil.savePreference(app(), "enableNameLogin", "1");
        JSBridge.login();
        click(mobileLoginDialog(), "ll_login_register");
        return (RegisterDialog) latestDialog();
    }

    /**
     * Fills all three fields each time, so a step can leave earlier values unchanged by passing
     * them again.
     */
    private static void fill(RegisterDialog dialog, String name, String password, String again) {
        type(dialog, "et_register_username", name);
        type(dialog, "et_register_password", password);
        type(dialog, "et_register_password_re", again);
    }
}
