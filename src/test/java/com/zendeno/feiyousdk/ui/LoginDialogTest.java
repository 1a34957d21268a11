/*
 * Tests the account (username and password) login dialog. It covers a login that reaches the JS
 * side, the input checks that block a request, the password visibility toggle and the
 * saved-account dropdown. register() creates accounts directly on the mock server, and
 * loginDialog() reaches the dialog through the SMS login dialog's account link. The static helpers
 * are shared with other dialog tests, which use them in this order: open the dialog, submit, wait
 * for the progress dialog with awaitAnswer, then fill the real-name dialog that an unverified
 * account gets.
 */
package com.zendeno.feiyousdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendeno.feiyousdk.utils.SPTools;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import demo.JSBridge;
import support.AppTest;

public class LoginDialogTest extends AppTest {

    @Before
    public void freshServer() {
        server.reset();
    }

    @Test
    public void accountLoginHandsTheUserToJs() throws Exception {
        register("player1", "secret1");
        LoginDialog dialog = loginDialog();
        type(dialog, "et_login_username", "player1");
        type(dialog, "et_login_password", "secret1");
        ((CheckBox) view(dialog, "cbx_register_jq_procotol")).setChecked(true);
        // The agreement box is checked first, because without it the click stops before any
        // request, as the next test shows.
        click(dialog, "btn_login");
        // The newly registered account is unverified, so the login finishes only after the
        // real-name dialog is filled.
        passRealName();

        assertEquals("player1", new JSONObject(js("login")).getString("userName"));
        assertEquals("secret1", lastRequest("/go/user/nameLogin").get("password"));
        assertFalse(dialog.isShowing());
        // A successful account login stores the name in the history list that the dropdown reads.
        assertEquals(List.of("player1"), SPTools.getUserToList(app()));
        // not the account's first login: no register report
        assertTrue(server.requests("/go/log/regReportConfirm").isEmpty());
    }

    @Test
    public void loginChecksComeBeforeTheServerWhoseRefusalIsShown() throws Exception {
        register("player2", "secret2");
        LoginDialog dialog = loginDialog();
        // Input of spaces only is rejected the same way as empty input.
        type(dialog, "et_login_username", "  ");
        click(dialog, "btn_login");
        // The checks run in this order: name, then password, then agreement. Each failure stops
        // the click, which is why no nameLogin request has reached the server by the end of this
        // block.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(dialog, "et_login_username", "player2");
        click(dialog, "btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(dialog, "et_login_password", "wrong");
        click(dialog, "btn_login");
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/go/user/nameLogin").isEmpty());

        ((CheckBox) view(dialog, "cbx_register_jq_procotol")).setChecked(true);
        click(dialog, "btn_login");
        // The refusal toast appears only after the server answers, so wait for the progress dialog
        // to close first.
        awaitAnswer();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(js("login"));

        // A broken answer also leaves the dialog open and logs nobody in.
        server.setErrorPage("/go/user/nameLogin");
        click(dialog, "btn_login");
        awaitAnswer();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void passwordEyeShowsAndHidesThePassword() {
        LoginDialog dialog = loginDialog();
        EditText password = view(dialog, "et_login_password");
        // The password is hidden by default; each click on cbx_pwd switches the transformation
        // method.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(dialog, "cbx_pwd");
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(dialog, "cbx_pwd");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void accountHistoryPicksDeletesAndClosesOnTheLast() {
        // the history as earlier account logins left it
        SPTools.putUserList(app(), new ArrayList<>(List.of("alice", "bob")));
        LoginDialog dialog = loginDialog();
        // The test keeps the dialog's own popup reference so it can check whether the popup is
        // showing across clicks.
        PopupWindow pop = dialog.loginPopwindow;

        click(dialog, "img_login_more");
        assertTrue(pop.isShowing());
        // The arrow's resource name shows the list state: the up arrow while the list is open, the
        // plain arrow once it closes.
        assertEquals("fy_login_more_up", arrow(dialog));
        // Picking row 1 fills that name into the field and closes the popup.
        row(pop, 1, "fy_platform_name").performClick();
        assertEquals("bob", text(dialog, "et_login_username"));
        assertFalse(pop.isShowing());
        assertEquals("fy_login_more", arrow(dialog));

        // The field is cleared first, so "bob" in it after the delete can only come from the
        // deletion, not from the earlier pick.
        type(dialog, "et_login_username", "");
        click(dialog, "img_login_more");
        // Deleting a row rewrites the stored list and keeps the popup open while names remain.
        row(pop, 0, "fy_platform_delete").performClick();
        assertEquals(List.of("bob"), SPTools.getUserToList(app()));
        assertEquals("bob", text(dialog, "et_login_username"));
        assertTrue(pop.isShowing());

        // Deleting the last name closes the popup and resets the arrow; with an empty list, the
        // more button no longer opens it.
        row(pop, 0, "fy_platform_delete").performClick();
        assertEquals(List.of(), SPTools.getUserToList(app()));
        assertFalse(pop.isShowing());
        assertEquals("fy_login_more", arrow(dialog));
        click(dialog, "img_login_more");
        assertFalse(pop.isShowing());
    }

    /** The account dialog as the SMS login dialog's account link opens it. */
    static LoginDialog loginDialog() {
        startGame();
        // what /device/init saves when the server offers account login
        SharedPreferenceUtil.savePreference(app(), "enableNameLogin", "1");
        JSBridge.login();
        // The account link's dialog becomes the latest dialog, which the cast relies on.
        click(mobileLoginDialog(), "ll_account_login");
        return (LoginDialog) latestDialog();
    }

    /** Registers an account on the server as the register dialog does. */
    static void register(String name, String password) throws Exception {
        // Posts the same JSON body the register dialog sends, with password2 as the confirmation,
        // so tests get an existing account without driving the UI; any answer other than 200 fails
        // the test.
        HttpURLConnection c = (HttpURLConnection)
                new URL("https://sdk.gamesdk.example/go/user/nameUserReg").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("username", name).put("password", password)
                .put("password2", password).toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /** Waits until the request a click just sent is answered (its progress dialog closes). */
    static void awaitAnswer() {
        // Must be called right after the click, while the progress dialog is still the latest one;
        // called later, it could capture a different dialog.
        Dialog progress = latestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** Fills the real-name dialog that an unverified account gets, and waits for the login. */
    static void passRealName() {
        // The real-name dialog appears only after the server answers the login, so the test waits
        // for it before typing.
        waitFor(() -> latestDialog() instanceof RealNameDialog);
        Dialog realName = latestDialog();
        type(realName, "et_name", "张三");
        type(realName, "et_idcard", "110101199001011234");
        click(realName, "bt_submit");
        // The login result reaches JS only after the real-name submit has been answered.
        waitFor(() -> js("login") != null);
    }

    private static View row(PopupWindow pop, int index, String idName) {
        // Runs the pending main-looper work so the list has created its rows; otherwise getChildAt
        // can return null.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = pop.getContentView().findViewById(id("listaccuont", "id"));
        View row = list.getChildAt(index);
        return row.findViewById(id(idName, "id"));
    }

    private static String arrow(Dialog dialog) {
        ImageView arrow = view(dialog, "img_login_more");
        // Robolectric records which resource id a drawable was created from, so resource names are
        // compared instead of Drawable objects.
        int res = shadowOf(arrow.getDrawable()).getCreatedFromResId();
        return app().getResources().getResourceEntryName(res);
    }

    private static int id(String name, String type) {
        // getIdentifier returns 0 for an unknown name, so a misspelt id makes findViewById return
        // null.
        return app().getResources().getIdentifier(name, type, app().getPackageName());
    }
}
