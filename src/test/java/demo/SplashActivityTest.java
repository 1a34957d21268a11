/*
 * Checks the launch path. The launcher is SplashActivity, which asks for the phone permission
 * group and then the storage group, one at a time, showing an explanation dialog before each. Once
 * both are answered, granted or not, it opens CYMainActivity. ServedApp starts and resets
 * PlatformServer before the app's own onCreate, because the app sends initFastLogin while the
 * application starts, before any @Before runs. Permission answers are fed back through the
 * activity-result path that Activity.requestPermissions uses.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.lib.feiyou.sdk.widget.FYPermissionSyncDialog;
import com.zendeno.feiyousdk.ZendenoSDK;
import com.zendeno.feiyousdk.application.ZendenoApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.PlatformServer;
import support.AppTest;

/** Job 1: the start, and the permission rules it rests on. */
@Config(application = SplashActivityTest.ServedApp.class)
public class SplashActivityTest extends AppTest {
    /**
     * Granted ahead of time so that the second group needs no asking.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The app's own application, with the server stand-in up (and cleared) before it starts. */
    public static class ServedApp extends ZendenoApplication {
        @Override
        public void onCreate() {
            // The reset comes before super.onCreate so that settings left by an earlier test
            // cannot change the startup request.
            PlatformServer.start().reset();
            super.onCreate();
        }
    }

    @Test
    public void startAsksPermissionsThenOpensTheGame() {
        // Exactly one initFastLogin is expected: the one ServedApp's start sent.
        waitFor(() -> server.requests("/go/device/initFastLogin").size() == 1);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest answered = null;
        // Runs main-looper tasks one at a time and answers each new request. The cap of 20 makes a
        // splash that never finishes fail the asserts below instead of hanging.
        for (int task = 0; task < 20 && !splash.isFinishing(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // The shadow keeps returning the last request, so only a new object is answered.
            if (request != null && request != answered) {
                answered = request;
                // Permissions are granted to the application too, so later permission checks agree
                // with the result that is delivered.
                shadowOf(app()).grantPermissions(request.requestedPermissions);
                answer(splash, PackageManager.PERMISSION_GRANTED);
            }
        }
        assertEquals(List.of("信息标识", "储存空间"), explanations());
        assertTrue(splash.isFinishing());
        // Permission prompt intents are dropped, so only the game activity should remain.
        assertEquals(List.of(CYMainActivity.class.getName()), gamesOpened(shadow));
    }

    @Test
    public void eachGroupIsAskedOnceAfterTheOneBeforeIsAnswered() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ShadowActivity shadow = shadowOf(splash);
        // Runs the posted work that makes the first request.
        idleFor(10);
        // only the phone group is asked, and the game waits for its answer
        assertEquals(10288, shadow.getLastRequestedPermission().requestCode);
        assertFalse(splash.isFinishing());
        assertEquals(List.of("信息标识"), explanations());

        answer(splash, PackageManager.PERMISSION_DENIED);
        idleFor(10);
        // A denial still moves on: the second group is asked with the next request code.
        assertEquals(10289, shadow.getLastRequestedPermission().requestCode);
        assertEquals(List.of("信息标识", "储存空间"), explanations());
        assertFalse(splash.isFinishing());
        answer(splash, PackageManager.PERMISSION_DENIED);
        idleFor(10);
        // Both groups denied, and the game still opens once.
        assertEquals(1, gamesOpened(shadow).size());

        // storage already granted: the phone answer opens the game without asking more
        shadowOf(app()).grantPermissions(STORAGE);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).create().get();
        idleFor(10);
        // Granting the phone group is enough here; with storage already held, no storage
        // explanation is added and the splash finishes.
        answer(again, PackageManager.PERMISSION_GRANTED);
        idleFor(10);
        assertEquals(List.of("信息标识", "储存空间", "信息标识"), explanations());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aBrokenInitAnswerLeavesTheAppRunning() {
        // ServedApp's start already sent one request, so the wait is for the next.
        int before = server.requests("/go/device/initFastLogin").size();
        // The server answers with an error page. The test passes if initApplication lets no
        // exception escape and the request is still made.
        server.setErrorPage("/go/device/initFastLogin");
        ZendenoSDK.getInstance().initApplication(app());
        waitForRequest("/go/device/initFastLogin", before);
    }

    /** Answers the last permission prompt as Android delivers the answer. */
    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per permission asked, all the same.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Activity routes permission results through this result key, so dispatching it reaches
        // the splash's onRequestPermissionsResult just as a real answer would.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, data);
    }

    /** The titles of the permission explanations shown, in order. */
    private static List<String> explanations() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only permission explanation dialogs count; other dialogs the splash shows are
            // skipped.
            if (dialog instanceof FYPermissionSyncDialog) {
                titles.add(((TextView) view(dialog, "tv_guide_permission")).getText().toString());
            }
        }
        return titles;
    }

    /** The activities the splash opened, without the system's permission prompts. */
    private static List<String> gamesOpened(ShadowActivity splash) {
        List<String> opened = new ArrayList<>();
        // Drains the queue of started activities. Permission prompt intents carry no component and
        // are left out.
        for (Intent next; (next = splash.getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                opened.add(next.getComponent().getClassName());
            }
        }
        return opened;
    }
}
