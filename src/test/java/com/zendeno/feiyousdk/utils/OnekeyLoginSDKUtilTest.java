/*
 * Tests one-key login with the device's SIM number. The SMS dialog offers it only when startup
 * found one-key login enabled and a SIM present. A valid line number logs that number in through
 * real-name verification, and failures fall back to the SMS dialog. The one-key page has no view
 * ids, so clickText walks the dialog's view tree to find a TextView by its text. The line number
 * set on Robolectric's telephony shadow is the number the login uses.
 */
package com.zendeno.feiyousdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendeno.feiyousdk.ui.MobileLoginDialog;
import com.zendeno.feiyousdk.ui.RealNameDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import demo.CYMainActivity;
import demo.JSBridge;
import support.AppTest;

public class OnekeyLoginSDKUtilTest extends AppTest {

    /** The game screen once the start has found one-key login on and a ready SIM. */
    private ShadowTelephonyManager gameWithSim(String number) {
        server.reset();
        // Waits until the SIM flag is saved before the game starts, so the login offers one-key.
        waitFor(() -> (boolean) SharedPreferenceUtil.getPreference(app(), "fy_has_sim", false));
        CYMainActivity game = startGame();
        ShadowTelephonyManager phone = shadowOf(game.getSystemService(TelephonyManager.class));
        // The number set here is the one the one-key page logs in, as the quickLogin token checked
        // later shows.
        phone.setLine1Number(number);
        return phone;
    }

    /** Clicks the view showing the text in the latest dialog (the one-key page has no ids). */
    private static void clickText(String text) {
        Dialog page = latestDialog();
        assertTrue(clickIn(page.getWindow().getDecorView(), text));
        latestDialog();
    }

    private static boolean clickIn(View view, String text) {
        // Depth-first search: the first TextView in child order whose text matches exactly is
        // clicked, and its performClick result is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void oneKeyLoginLogsInTheSimNumber() throws Exception {
        gameWithSim("13700000008");
        JSBridge.login();
        clickText("本机号码一键登录");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        // The quickLogin token is the SIM number with an "onekey-" prefix.
        assertEquals("onekey-13700000008", lastRequest("/go/user/quickLogin").get("token"));
        Dialog realName = latestDialog();
        type(realName, "et_name", "张三");
        type(realName, "et_idcard", "110101199001011234");
        click(realName, "bt_submit");
        waitFor(() -> js("login") != null);
        assertEquals("13700000008", new JSONObject(js("login")).getString("userName"));
    }

    @Test
    public void oneKeyFailuresFallBackToSmsLogin() {
        ShadowTelephonyManager phone = gameWithSim("13700000009");
        JSBridge.login();
        clickText("其他方式登录");
        MobileLoginDialog sms = mobileLoginDialog();
        // The one-key link stays visible on the SMS dialog because a SIM is present.
        assertEquals(View.VISIBLE, view(sms, "ll_login_oneKey").getVisibility());

        // Tapping the one-key link closes the SMS dialog and shows the one-key page; pressing back
        // there brings an SMS dialog back.
        click(sms, "ll_login_oneKey");
        assertFalse(sms.isShowing());
        latestDialog().onBackPressed();
        sms = mobileLoginDialog();

        // A malformed number makes the one-key login fail with a toast, returning to the SMS
        // dialog.
        phone.setLine1Number("12345");
        click(sms, "ll_login_oneKey");
        clickText("本机号码一键登录");
        sms = mobileLoginDialog();
        assertEquals("一键登录失败，请使用其他方式登录", ShadowToast.getTextOfLatestToast());

        // With no number at all, a new SMS dialog replaces the old one and nobody is logged in.
        phone.setLine1Number(null);
        click(sms, "ll_login_oneKey");
        assertNotSame(sms, mobileLoginDialog());
        assertNull(js("login"));
    }

    @Test
    public void withoutSimNoOneKey() {
        TelephonyManager phone = app().getSystemService(TelephonyManager.class);
        // The SIM is marked absent before the reset and start, so the startup check sees no SIM.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        server.reset();
        // Waits until init saved enableQuickLogin as "1", so the hidden link below is due to the
        // missing SIM and not the server.
        waitFor(() -> "1".equals(SharedPreferenceUtil.getPreference(app(), "enableQuickLogin", "-1")));
        startGame();
        JSBridge.login();
        MobileLoginDialog sms = mobileLoginDialog();
        assertEquals(View.GONE, view(sms, "ll_login_oneKey").getVisibility());
    }
}
