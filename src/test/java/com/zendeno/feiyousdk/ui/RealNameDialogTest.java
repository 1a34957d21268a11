/*
 * Tests the real-name dialog that a new account meets after an SMS login. A valid name and ID
 * number finish the login with the token the server issued. A missing field, a malformed number or
 * closing the dialog logs nobody in. realNameDialog resets the server itself, so each test starts
 * with a new account on a fresh server.
 */
package com.zendeno.feiyousdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import demo.JSBridge;
import layaair.game.browser.ConchJNI;
import support.AppTest;

public class RealNameDialogTest extends AppTest {

    /** An SMS login of a new account, which the server answers with age -1. */
    private Dialog realNameDialog(String mobile) {
        // The reset comes before the start, so the number is new to the server and its answer asks
        // for real-name verification.
        server.reset();
        startGame();
        JSBridge.login();
        loginWithCode(mobileLoginDialog(), mobile);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        return latestDialog();
    }

    @Test
    public void realNameCompletesTheLogin() throws Exception {
        Dialog realName = realNameDialog("13800138007");
        type(realName, "et_name", "张三");
        type(realName, "et_idcard", "110101199001011234");
        click(realName, "bt_submit");
        waitFor(() -> js("login") != null);
        Map<String, String> sent = lastRequest("/go/user/realName");
        assertEquals("张三", sent.get("name"));
        assertEquals("110101199001011234", sent.get("idcard"));
        JSONObject login = new JSONObject(js("login"));
        // The session handed to JS is the same token that the realName request carried.
        assertEquals(sent.get("token"), login.getString("sessionid"));
        assertEquals("13800138007", login.getString("userName"));
        assertFalse(realName.isShowing());
    }

    @Test
    public void refusedOrClosedRealNameLogsNobodyIn() {
        Dialog realName = realNameDialog("13800138008");
        click(realName, "bt_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(realName, "et_name", "张三");
        click(realName, "bt_submit");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // Both empty-field checks run before any request is sent.
        assertTrue(server.requests("/go/user/realName").isEmpty());
        type(realName, "et_idcard", "12345");
        click(realName, "bt_submit");
        // The format error comes back in the server's answer, so the test polls for the toast.
        waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(realName.isShowing());

        click(realName, "iv_login_close");
        assertFalse(realName.isShowing());
        assertNull(js("login"));
        // Closing without verification asks the engine to reload the game, and that is the only
        // message sent.
        assertEquals(List.of("pf.PfApi.getMe().reloadGame()"), ConchJNI.received);
    }
}
