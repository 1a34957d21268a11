/*
 * Checks the window size that AbsDialog gives MobileLoginDialog under different screen qualifiers.
 * Each size call sets qualifiers, builds a fresh Activity, shows the dialog, reads its window
 * attributes and dismisses it. At xhdpi, 1dp is 2px, and one side is derived from the other by the
 * 0.824 scale, rounded down.
 */
package com.zendeno.feiyousdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.AppTest;

/** AbsDialog's size by orientation and screen width, as the login dialog (scale 0.824) shows. */
public class AbsDialogTest extends AppTest {

    @Test
    public void portraitWidthFollowsTheScreenWidth() {
        // Tracing portrait: 200dp is 400px wide, so the width is 0.9 × 400 = 360 and the height is
        // 360 × 0.824 = 296.6, which becomes 296. 240dp gives 0.85 × 760 = 646 and 532. 360dp
        // gives 0.85 × 840 = 714 and 588.
        assertEquals("360x296", size("w200dp-h400dp-port-xhdpi")); // < 480 px: 90% of the screen
        assertEquals("646x532", size("w240dp-h640dp-port-xhdpi")); // 480-720 px: 85% of 380dp
        assertEquals("714x588", size("w360dp-h640dp-port-xhdpi")); // >= 720 px: 85% of 420dp
    }

    @Test
    public void landscapeHeightFollowsTheScreenHeight() {
        // Tracing landscape: 200dp is 400px tall, so the height is 400 × 267 / 360 = 296.7, which
        // becomes 296, and the width is 296 / 0.824 = 359.2, which becomes 359. 240dp gives 0.75 ×
        // 760 = 570 and 691. 360dp gives 0.75 × 840 = 630 and 764.
        assertEquals("359x296", size("w400dp-h200dp-land-xhdpi")); // < 480 px: 267/360 of the screen
        assertEquals("691x570", size("w480dp-h240dp-land-xhdpi")); // 480-720 px: 75% of 380dp
        assertEquals("764x630", size("w640dp-h360dp-land-xhdpi")); // >= 720 px: 75% of 420dp
    }

    private static String size(String qualifiers) {
        // The qualifiers must be set before the Activity is built so that it picks up the new
        // size, orientation and density.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MobileLoginDialog dialog = new MobileLoginDialog(activity);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The attributes were already read, so dismissing first only cleans up without changing
        // the returned size.
        dialog.dismiss();
        return params.width + "x" + params.height;
    }
}
