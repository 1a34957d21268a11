/*
 * Runs the whole start once as a demo that prints and saves rather than asserts. It finds the
 * launcher activity through the package manager, builds it, and grants every permission it asks
 * for until it finishes. It then builds the activity the splash started and makes the JS game's
 * init and login calls. Along the way it saves PNG renders of the game screen and the login dialog
 * under target, and prints each visible text of the dialog. NATIVE graphics mode is what makes
 * draw produce real pixels, and the qualifiers fix the screen size of those renders.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Arrays;

import platform.PlatformServer;

/**
 * Starts the app as Android would, with Robolectric as its host and the platform server
 * stand-in running, then plays the JS game's first two calls: JSBridge.init() and login().
 * Run it with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PlatformServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name, so the demo follows whatever the manifest
        // declares.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).create().get();

        // The host grants each permission the splash asks for and hands the result back, as
        // Android does.
        ShadowActivity shadowSplash = shadowOf(splash);
        ShadowActivity.PermissionsRequest answered = null;
        while (!splash.isFinishing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
            // Each new request object is answered once; between tasks the shadow keeps returning
            // the last one.
            if (request != null && request != answered) {
                answered = request;
                System.out.println("permission asked: " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                Intent answer = new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                // This is the result key Activity uses for permission answers, so the splash
                // receives them through onRequestPermissionsResult.
                shadowSplash.internalCallDispatchActivityResult("@android:requestPermissions:",
                        request.requestCode, Activity.RESULT_OK, answer);
            }
        }
        Intent next = shadowSplash.getNextStartedActivity();
        // Started intents come out in order; the prompts' intents carry no component and are
        // skipped until the splash's own.
        while (next.getComponent() == null) { // the system's permission prompts
            next = shadowSplash.getNextStartedActivity();
        }
        System.out.println("splash opened: " + next.getComponent().getClassName());
        // The splash's intent is passed on, so the game activity gets the extras it was started
        // with.
        CYMainActivity game = Robolectric.buildActivity(CYMainActivity.class, next).setup().get();
        save(game.getWindow().getDecorView(), "target/game_screen.png");

        // The JS game's part.
        JSBridge.init();
        JSBridge.login();
        // Two seconds of looper time covers the one-second delayed activation that init schedules
        // and lets the login dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Dialog login = ShadowDialog.getLatestDialog();
        // Runs what the dialog posted while showing, before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        save(login.getWindow().getDecorView(), "target/login_dialog.png");
        System.out.println("login dialog shows:");
        printTexts(login.getWindow().getDecorView());
    }

    private static void save(View view, String path) throws Exception {
        // The bitmap takes the view's laid-out size; createBitmap throws when the width or height
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text print nothing, but their children are still walked when they
        // are groups.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
