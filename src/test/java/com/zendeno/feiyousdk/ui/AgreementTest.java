/*
 * Checks that the agreement, privacy and customer-service links in the login dialogs start the
 * Agreement activity showing the page the server supplied. It also checks that a hidden debug mode
 * replaces the service page with report buttons. Each test starts the game through the shared
 * AppTest base, opens the SMS login dialog through the JS bridge and clicks a link. It then builds
 * the activity that Robolectric recorded as started. The mock server is reset before every test,
 * so the pages, valid level and error routes one test sets never reach the next.
 */
package com.zendeno.feiyousdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import demo.JSBridge;
import support.AppTest;

public class AgreementTest extends AppTest {

    /**
     * Base of the pages the mock server hands out; the assertions append the page name to it.
     */
    private static final String PAGES = "https://sdk.vendor.example/go/page/";

    @Before
    public void freshServer() {
        server.reset();
    }

    @Test
    public void agreementLinksShowThePagesFromDeviceInit() {
        // Set before startGame so the device-init answer carries it; the valid_level check below
        // then finds it saved in place of the fallback.
        server.setValidLevel("25");
        startGame();
        JSBridge.login();
        MobileLoginDialog dialog = mobileLoginDialog();

        assertEquals(PAGES + "agreement", url(open(dialog, "tv_register_jq_protocol")));
        assertEquals(PAGES + "privacy", url(open(dialog, "tv_register_ys_protocol")));
        // "-1" and "10" are only the fallbacks getPreference returns for a missing key, so
        // matching "1" and "25" proves device init wrote both values.
        assertEquals("1", SharedPreferenceUtil.getPreference(app(), "enableNameLogin", "-1"));
        assertEquals("25", SharedPreferenceUtil.getPreference(app(), "valid_level", "10"));

        // a broken answer leaves the built-in page
        server.setErrorPage("/go/device/init");
        assertEquals("https://www.baidu.com", url(open(dialog, "tv_register_jq_protocol")));
    }

    @Test
    public void customerServiceShowsTheKeFuPage() {
        server.setKeFuUrl(PAGES + "kefu?desk=2");
        SharedPreferenceUtil.savePreference(app(), "roleName", "剑客");
        startGame();
        JSBridge.login();

        MobileLoginDialog dialog = mobileLoginDialog();
        Agreement page = open(dialog, "iv_login_kefu");
        assertEquals(PAGES + "kefu?desk=2", url(page));
        // The request carries the role name saved in preferences before the game started.
        assertEquals("剑客", lastRequest("/go/user/keFuUrl").get("role_name"));

        server.setErrorPage("/go/user/keFuUrl");
        click(dialog, "iv_login_kefu");
        // open() is not used here because it waits for a loaded url, which a failing answer never
        // gives, so the activity is built by hand.
        Agreement broken = Robolectric.buildActivity(Agreement.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // Waits for the server to see a keFuUrl request beyond the first, so the null url is
        // checked only after the broken answer arrived.
        waitForRequest("/go/user/keFuUrl", 1);
        assertNull(url(broken));
    }

    @Test
    public void tenLogoTapsTurnTheServicePageIntoTheReportButtons() {
        startGame();
        JSBridge.login();
        MobileLoginDialog dialog = mobileLoginDialog();
        // Nine taps leave debug mode off; the tenth tap below turns it on, so the threshold is
        // exactly ten.
        for (int i = 0; i < 9; i++) {
            click(dialog, "fy_logo");
        }
        assertFalse(MobileLoginDialog.openDebug);
        click(dialog, "fy_logo");

        click(dialog, "iv_login_kefu");
        Agreement page = Robolectric.buildActivity(Agreement.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // In debug mode the web view is hidden and the report buttons take its place.
        assertEquals(View.GONE, page.findViewById("web_agreement").getVisibility());
        page.findViewById("register_report").performClick();
        assertEquals("注册事件上报成功", ShadowToast.getTextOfLatestToast());
        page.findViewById("pay_report").performClick();
        assertEquals("支付事件上报成功", ShadowToast.getTextOfLatestToast());

        page.findViewById("txt_agreement_close").performClick();
        assertTrue(page.isFinishing());
        // Closing the page turns debug mode off again; openDebug is static, so if it stayed on it
        // would carry into later tests.
        assertFalse(MobileLoginDialog.openDebug);
    }

    @Test
    public void accountAndRegisterLinksPickThePageByTheirText() {
        LoginDialog login = LoginDialogTest.loginDialog();
        // Reads the "type" extra of the started intent; the account dialog and the register dialog
        // both tag the two links the same way.
        assertEquals("yhxy", type(login, "tv_register_jq_protocol"));
        assertEquals("ysxy", type(login, "tv_register_ys_protocol"));
        click(login, "ll_login_register");
        Dialog register = latestDialog();
        assertEquals("yhxy", type(register, "tv_register_jq_protocol"));
        assertEquals("ysxy", type(register, "tv_register_ys_protocol"));
    }

    /** Clicks a link of a login dialog and opens the page it starts, once a url is loaded. */
    private static Agreement open(Dialog dialog, String link) {
        click(dialog, link);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Agreement page = Robolectric.buildActivity(Agreement.class, intent).setup().get();
        // The page is returned only once the web view's shadow records a loaded url; a link whose
        // page never loads makes waitFor time out.
        waitFor(() -> url(page) != null);
        return page;
    }

    private static String url(Agreement page) {
        // Robolectric's record of the last url loaded into web_agreement; it is null until
        // something is loaded.
        return shadowOf((WebView) page.findViewById("web_agreement")).getLastLoadedUrl();
    }

    private static String type(Dialog dialog, String link) {
        click(dialog, link);
        // Consumes the next started intent without building the activity, so each call must follow
        // exactly one click.
        return shadowOf(app()).getNextStartedActivity().getStringExtra("type");
    }
}
