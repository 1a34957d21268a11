/*
 * Base of the app's Robolectric tests. It gives each test a started PlatformServer and clears
 * state that the SDK and bridge keep in statics across tests. Its helpers run the paused main
 * looper until the app's HTTP answers have been handled, find views by id name through ResUtil,
 * read what JS received, and bring up the game with a logged-in user. Answers arrive on other
 * threads and are posted to the main looper, so the waiting helpers mix real sleeps with looper
 * idling. smsLogin chains startGame-style calls, the login dialog and the optional real-name form.
 */
package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendeno.feiyousdk.ZendenoSDK;
import com.zendeno.feiyousdk.ui.MobileLoginDialog;
import com.zendeno.feiyousdk.ui.RealNameDialog;
import com.zendeno.feiyousdk.widget.FloatMenuManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import demo.CYMainActivity;
import demo.JSBridge;
import demo.ResUtil;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;
import platform.PlatformServer;

/**
 * Base of the app's tests: the platform server stand-in, waiting for the app's HTTP answers (they
 * come back on the main looper), views by id name, and the game screen with a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PlatformServer server;

    @Before
    public void startServer() {
        server = PlatformServer.start();
        // Calls recorded by earlier tests are cleared, so js() sees only this test's values.
        ExportJavaFunction.received.clear();
        ConchJNI.received.clear();
        // the SDK's singletons outlive a test's application
        FloatMenuManager.getInstance().hideFloatMenu();
        // isLogin and openDebug are static, so they would carry a login or a debug flag into the
        // next test.
        ZendenoSDK.isLogin = false;
        MobileLoginDialog.openDebug = false;
    }

    /** The next test's application starts before its @Before: leave the server's settings as new. */
    @After
    public void resetServer() {
        server.reset();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is 20 s of wall time, not looper time. Each round idles the looper, then
        // sleeps 10 ms so other threads can post their answers.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until one more request on the path has reached the server and its answer the app. */
    public void waitForRequest(String path, int before) {
        // before is the count already seen, so 0 waits for the first request and 1 for the second.
        // The server records a request before the app gets its reply, so 500 ms more of idling
        // lets that reply's callbacks run.
        waitFor(() -> server.requests(path).size() > before);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void idleFor(long millis) {
        // Moves the looper clock and runs the tasks that fall due, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends View> T view(Dialog dialog, String idName) {
        // The return type is inferred at the call, so a view of another type fails where it is
        // used; an id not in the dialog gives null.
        return dialog.findViewById(ResUtil.getId(dialog.getContext(), idName));
    }

    public static void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        // Runs the work the click posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Dialog dialog, String idName, String text) {
        ((EditText) view(dialog, idName)).setText(text);
    }

    public static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    public static Dialog latestDialog() {
        // Idles first, so that a dialog posted by the last call is already shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The value the JS game last received through the named callback, or null. */
    public static String js(String method) {
        String value = null;
        // The whole list is scanned and the last match kept, so a callback received twice gives
        // its latest value; call[0] is the name and call[1] the value.
        for (String[] call : ExportJavaFunction.received) {
            if (call[0].equals(method)) {
                value = call[1];
            }
        }
        return value;
    }

    public Map<String, String> lastRequest(String path) {
        java.util.List<Map<String, String>> requests = server.requests(path);
        // null when no request has reached that path.
        return requests.isEmpty() ? null : requests.get(requests.size() - 1);
    }

    /** The game screen as the splash opens it, with the SDK initialised as JSBridge.init does. */
    public static CYMainActivity startGame() {
        // setup takes the activity through create, start and resume before init runs.
        CYMainActivity game = Robolectric.buildActivity(CYMainActivity.class).setup().get();
        JSBridge.init();
        return game;
    }

    /** Waits for the login dialog that JSBridge.login or a logout shows. */
    public static MobileLoginDialog mobileLoginDialog() {
        // The dialog must also be showing, because an earlier, dismissed login dialog could still
        // be the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MobileLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (MobileLoginDialog) ShadowDialog.getLatestDialog();
    }

    /** Asks the login dialog for a code, then logs in with it, the agreement ticked. */
    public void loginWithCode(MobileLoginDialog dialog, String mobile) {
        type(dialog, "et_mobile", mobile);
        // Counting first makes the wait below catch the code request this click sends.
        int sent = server.requests("/go/user/sendCode").size();
        click(dialog, "tv_mobile_auth_code");
        waitForRequest("/go/user/sendCode", sent);
        // The code is read from what the server recorded for this mobile.
        type(dialog, "et_code", server.lastCode(mobile));
        ((android.widget.CheckBox) view(dialog, "cbx_register_jq_procotol")).setChecked(true);
        click(dialog, "btn_mobile_login");
    }

    /** An SMS login through the login dialog, real-name included; returns what JS received. */
    public JSONObject smsLogin(String mobile) throws Exception {
        JSBridge.login();
        loginWithCode(mobileLoginDialog(), mobile);
        // Either login completes, or the server asks for real-name; in that case the form is
        // filled with fixed test values and submitted.
        waitFor(() -> js("login") != null || ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        if (js("login") == null) {
            Dialog realName = ShadowDialog.getLatestDialog();
            type(realName, "et_name", "张三");
            type(realName, "et_idcard", "110101199001011234");
            click(realName, "bt_submit");
            waitFor(() -> js("login") != null);
        }
        // The login value JS received, parsed; the pay tests read uid from it.
        return new JSONObject(js("login"));
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
