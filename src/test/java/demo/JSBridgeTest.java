/*
 * Drives the static JSBridge calls the JS game makes and checks what each one visibly does:
 * requests recorded by PlatformServer, saved preferences, dialogs, toasts, the clipboard, log
 * entries, started intents and values handed back to JS. Each test builds CYMainActivity with
 * Robolectric, makes one bridge call, then runs the paused main looper through the AppTest helpers
 * (latestDialog, idleFor, waitFor) so the work the call posted is done before asserting. The
 * timing tests move the looper clock in small steps to pin a delay to the millisecond. The quit
 * test blocks System.exit with a temporary SecurityManager.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.lib.feiyou.sdk.callback.FYGGameAdApiCallback;
import com.lib.master.FYMasterSdk;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.TimeZone;

import support.AppTest;

/** Jobs 2, 13, 14 and 15: what the JS game's JSBridge calls do. */
public class JSBridgeTest extends AppTest {

    @Test
    public void initActivatesTheDeviceASecondLater() {
        Robolectric.buildActivity(CYMainActivity.class).setup();
        // The activity is set up before the reset, so the empty check at 900 ms counts only
        // requests made after init.
        server.reset();
        JSBridge.init();
        // The clock goes forward 900 ms and then 100 ms more: the activation must be absent just
        // before the one-second mark and sent at it. idleFor moves looper time, so this costs no
        // real second.
        idleFor(900);
        assertTrue(server.requests("/go/device/active").isEmpty());
        idleFor(100);
        waitForRequest("/go/device/active", 0);
        // The device code is stored only when the answer is handled, after the request is seen, so
        // it is polled for rather than read at once; pref gives "" until then.
        waitFor(() -> !pref("device_code").isEmpty());
        assertEquals("dev000001", pref("device_code"));
        // The uuid sent to the server must be the one already kept under device_uuid.
        assertEquals(pref("device_uuid"), lastRequest("/go/device/active").get("device_uuid"));
    }

    @Test
    public void backAsksBeforeQuitting() {
        CYMainActivity game = startGame();
        // Earlier cdjAd requests are counted so that the wait below catches the one this ad
        // opening sends.
        int asked = server.requests("/go/game_role/cdjAd").size();
        // The callbacks are empty; the test needs only the ad dialog on screen, not the ad's
        // outcome.
        FYMasterSdk.getInstance().openRewardedAd(game, "ad1", new FYGGameAdApiCallback() {
            public void onSuccess() {
            }

            public void onFailure() {
            }
        });
        waitForRequest("/go/game_role/cdjAd", asked);
        Dialog ad = latestDialog();
        assertTrue(ad.isShowing());

        // A back press on the activity must put the quit prompt above the ad. Its negative button
        // must close only the prompt, leaving the game running and the ad still showing.
        game.onBackPressed();
        AlertDialog quit = (AlertDialog) latestDialog();
        assertEquals("是否退出游戏", shadowOf(quit).getMessage().toString());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the looper so the dismissal posted by the click happens before the checks.
        latestDialog();
        assertFalse(quit.isShowing());
        assertFalse(game.isFinishing());
        assertTrue(ad.isShowing());

        // The JS back call must lead to the same prompt. This time the positive button is clicked
        // with exit blocked, and status 0 shows that System.exit(0) was reached.
        JSBridge.onBackPressed();
        quit = (AlertDialog) latestDialog();
        assertEquals(Integer.valueOf(0), clickUntilExit(quit.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertFalse(ad.isShowing()); // the SDK destroyed its ads
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void deviceIdIsTheImeiOrElseTheDeviceUuid() {
        Robolectric.buildActivity(CYMainActivity.class).setup();
        // No IMEI has been set yet, so the id handed to JS must be the stored device uuid.
        JSBridge.getDeviceID();
        // The answer reaches JS through posted work, so the looper is run before reading it.
        latestDialog();
        assertEquals(pref("device_uuid"), js("getDeviceID"));
        assertFalse(js("getDeviceID").isEmpty());

        TelephonyManager phone = app().getSystemService(TelephonyManager.class);
        shadowOf(phone).setImei("866123456789012");
        JSBridge.getDeviceID();
        latestDialog();
        assertEquals("866123456789012", js("getDeviceID"));

        // With READ_PHONE_STATE off, Robolectric's getImei throws a SecurityException; the bridge
        // must fall back to the uuid instead of failing.
        shadowOf(phone).setReadPhoneStatePermission(false);
        JSBridge.getDeviceID();
        latestDialog();
        assertEquals(pref("device_uuid"), js("getDeviceID"));
    }

    @Test
    public void smallCalls() {
        CYMainActivity game = Robolectric.buildActivity(CYMainActivity.class).setup().get();
        // copyStr must both fill the clipboard and toast a confirmation.
        JSBridge.copyStr("CDK-2024");
        latestDialog();
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("CDK-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制内容", ShadowToast.getTextOfLatestToast());

        JSBridge.toastMsg("背包已满");
        latestDialog();
        assertEquals("背包已满", ShadowToast.getTextOfLatestToast());

        JSBridge.showLog("boss killed");
        // No looper run comes before this check, so showLog must log at once under the tag
        // gameLog1.
        assertEquals("boss killed", ShadowLog.getLogsForTag("gameLog1").get(0).msg);

        JSBridge.nav2URL("https://example.com/event?id=7");
        latestDialog();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/event?id=7", view.getDataString());
        // a link that no app opens is left unopened
        shadowOf(app()).checkActivities(true);
        JSBridge.nav2URL("weixin://dl/business");
        latestDialog();
        assertNull(shadowOf(game).getNextStartedActivity());

        assertEquals("0", JSBridge.getGameID());
        TimeZone zone = TimeZone.getDefault();
        try {
            // The zone is pinned because the date is formatted in the default zone: 1000 ms after
            // the epoch is 00:00:01 UTC, which is 08:00:01 at UTC+8. The finally puts the zone
            // back so later tests keep theirs.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals("1970-01-01 08:00:01", JSBridge.getSimpleDate(1000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void beginPreloadRemovesTheBackgroundAfterOneAndAHalfSeconds() {
        CYMainActivity game = Robolectric.buildActivity(CYMainActivity.class).setup().get();
        JSBridge.beginPreload();
        // After 1490 ms the bg view must still be there; 10 ms more reaches exactly 1500 ms, and
        // it must be gone.
        idleFor(1490);
        assertNotNull(game.findViewById(ResUtil.getId(game, "bg")));
        idleFor(10);
        assertNull(game.findViewById(ResUtil.getId(game, "bg")));
    }

    private static String pref(String key) {
        // A missing key reads as "", which is why the device code is polled until it is not empty.
        return (String) SharedPreferenceUtil.getPreference(app(), key, "");
    }

    /** Clicks, with System.exit stopped; returns the status it was called with, or null. */
    private static Integer clickUntilExit(android.view.View button) {
        // A one-element array lets the anonymous SecurityManager hand the exit code back out.
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            // Everything else the click does is let through; only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing keeps System.exit from ending the test JVM. The exception travels back
                // up through performClick into the catch below.
                throw new SecurityException("exit");
            }
        });
        try {
            button.performClick();
            latestDialog();
        } catch (SecurityException e) {
            // System.exit stopped
        } finally {
            // The manager is removed even when the click fails, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        return status[0];
    }
}
