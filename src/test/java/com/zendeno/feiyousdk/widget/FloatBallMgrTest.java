/*
 * Tests the float ball window added after an SMS login. A drag snaps the ball to the screen edge
 * of the half where it was dropped, then the logo slides partly off that edge. A tap opens the
 * customer-service page in a web view activity. The ball is found among the views the window
 * manager holds. drag() feeds it a down, move and up sequence, then reads the window x from its
 * layout params. The server is reset before and after each test, so a blank or broken service page
 * set here never reaches other tests.
 */
package com.zendeno.feiyousdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sobot.widget.ui.webview.SobotWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import demo.CYMainActivity;
import demo.ResUtil;
import support.AppTest;

/** Job 16: the float ball shown after login, and its snapping to a side. */
public class FloatBallMgrTest extends AppTest {
    private static final String MOBILE = "13900000030";

    @Before
    @After
    public void resetServer() {
        server.reset();
    }

    /**
     * Set by loggedInBall; tests read it for the display width and started activities, so
     * loggedInBall must run first.
     */
    private CYMainActivity game;

    private View loggedInBall() throws Exception {
        game = startGame();
        smsLogin(MOBILE);
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        // get() throws if no window holds the ball, which fails the test when login showed no
        // ball.
        return windows.getViews().stream()
                .filter(v -> v.findViewById(ResUtil.getId(game, "cs_iv_float")) != null)
                .findFirst().get();
    }

    /** Drags the ball from its corner and drops it at (x, 200); returns the window's x. */
    private static int drag(View ball, int x) {
        // All three events share one down time so they form a single gesture, with the move at +50
        // ms and the up at +100 ms.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 200, 0));
        // Lets the snap settle before the window x is read.
        idleFor(100);
        return ((WindowManager.LayoutParams) ball.getLayoutParams()).x;
    }

    private static int point(View ball, String idName) {
        return ball.findViewById(ResUtil.getId(ball.getContext(), idName)).getVisibility();
    }

    private static ViewGroup.MarginLayoutParams logo(View ball) {
        // The first child is the logo, whose margin goes negative on the side where it hides.
        return (ViewGroup.MarginLayoutParams) ((ViewGroup) ball).getChildAt(0).getLayoutParams();
    }

    @Test
    public void ballSnapsRightHalfHidesAndOpensCustomerService() throws Exception {
        View ball = loggedInBall();
        // the new ball shows its point on the inner side until it is opened
        assertEquals(View.VISIBLE, point(ball, "iv_float_point_right"));
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // Dropping at three quarters of the width, for example 810 on a 1080-pixel screen, snaps
        // the window x to 1080, the right edge.
        assertEquals(width, drag(ball, width * 3 / 4));
        // After a right snap the logo hides by a negative right margin, while the left margin
        // stays 0.
        waitFor(() -> logo(ball).rightMargin < 0);
        assertEquals(0, logo(ball).leftMargin);
        assertEquals(View.VISIBLE, point(ball, "iv_float_point"));
        assertEquals(View.INVISIBLE, point(ball, "iv_float_point_right"));

        // A tap hides the point and starts the web view activity with the default kefu page as its
        // url extra.
        ball.performClick();
        assertEquals(View.INVISIBLE, point(ball, "iv_float_point"));
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SobotWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://sdk.vendor.example/go/page/kefu", page.getStringExtra("url"));
    }

    @Test
    public void dropSnapsToTheSideOfItsHalfAndHidesThere() throws Exception {
        View ball = loggedInBall();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // The middle counts as the right half: with a width of 1080, a drop at 540 snaps to 1080,
        // and a drop at 539 snaps to 0.
        assertEquals(width, drag(ball, width / 2));
        assertEquals(0, drag(ball, width / 2 - 1));
        waitFor(() -> logo(ball).leftMargin < 0);
        assertEquals(0, logo(ball).rightMargin);
    }

    @Test
    public void emptyOrBrokenCustomerServiceAnswerOpensNothing() throws Exception {
        // An empty service url gives a toast instead of a page; the error page then makes a second
        // request, which the test waits for before checking.
        server.setKeFuUrl("");
        View ball = loggedInBall();
        ball.performClick();
        waitFor(() -> "跳转链接不能为空".equals(ShadowToast.getTextOfLatestToast()));
        server.setErrorPage("/go/user/keFuUrl");
        ball.performClick();
        waitForRequest("/go/user/keFuUrl", 1);
        // Neither tap started any activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
