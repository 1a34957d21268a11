/*
 * Checks JSBridge.pay and the periodic pay report against PlatformServer. It covers the order
 * request built from the JS payload, the payment page that request opens, a refused order, a
 * payload missing a field, and the minute timer that lists reports. Each test starts the game and
 * logs in by SMS so that a uid and token exist. The @Before clears recorded requests, so request
 * counts start at zero.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.zendeno.feiyousdk.ui.PaymentDialog;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import support.AppTest;

/** Jobs 10 and 12: JSBridge.pay and the pay-report timer. */
public class PayTest extends AppTest {
    private static final String MOBILE = "13900000010";

    @Before
    public void resetServer() {
        server.reset();
    }

    /**
     * Builds the payload JS sends, with only the amount changing. The amount is a yuan string and
     * is expected to be sent in fen: "6" gives 600 and "6.5" gives 650.
     */
    private static String payload(String amount) {
        return "{\"roleid\":\"r1\",\"rolename\":\"勇者\",\"rolelevel\":\"12\",\"vip\":\"1\",\"serverid\":\"s1\","
                + "\"servername\":\"一区\",\"balance\":\"0\",\"developerUrl\":\"https://cp.example/notify\","
                + "\"amount\":\"" + amount + "\",\"rotio\":10,\"productName\":\"60钻石\","
                + "\"productNameNoCount\":\"钻石\",\"cpOrderId\":\"cp1\",\"count\":60,\"productId\":\"p60\","
                + "\"appName\":\"game\",\"extraData\":\"x\"}";
    }

    private static PaymentDialog payPage() {
        // The page opens only after the makeOrder answer comes back on the main looper, so this
        // polls for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        return (PaymentDialog) ShadowDialog.getLatestDialog();
    }

    /** Lets answers still under way arrive, then runs what they posted. */
    private static void settle() throws InterruptedException {
        Thread.sleep(1000);
        idleFor(100);
    }

    @Test
    public void payOrdersInFenAndShowsThePayPage() throws Exception {
        startGame();
        String uid = smsLogin(MOBILE).getString("uid");
        JSBridge.pay(payload("6"));
        Dialog page = payPage();
        Map<String, String> order = lastRequest("/go/pay/makeOrder");
        assertEquals("600", order.get("money"));
        assertEquals(uid, order.get("uid"));
        assertEquals("cp1", order.get("out_trade_no"));
        assertEquals("s1", order.get("server_id"));
        assertEquals("一区", order.get("server_name"));
        // The title joins the product name and the amount with two spaces and a yuan sign.
        assertEquals("60钻石  ￥6", text(page, "tv_title"));
        ShadowWebView web = shadowOf((WebView) view(page, "web_agreement"));
        // The page loads the server's pay page for the order number the server just issued, with
        // the API host as Referer.
        assertEquals("https://api.gameplatform.example/go/page/pay?order_no=" + server.lastOrderNo(),
                web.getLastLoadedUrl());
        assertEquals("https://api.gameplatform.example", web.getLastAdditionalHttpHeaders().get("Referer"));
        // Closing the agreement view must dismiss the whole page.
        click(page, "txt_agreement_close");
        assertFalse(page.isShowing());

        JSBridge.pay(payload("6.5"));
        // One order is already recorded, so index 1 waits for the second.
        waitForRequest("/go/pay/makeOrder", 1);
        assertEquals("650", lastRequest("/go/pay/makeOrder").get("money"));
    }

    @Test
    public void refusedOrderShowsTheMessageAndBadPayloadPostsNothing() throws Exception {
        startGame();
        smsLogin(MOBILE);
        // The server refuses amount 0. Its message must be toasted, and no pay page may open.
        JSBridge.pay(payload("0"));
        waitFor(() -> "金额错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(latestDialog() instanceof PaymentDialog);

        JSONObject missing = new JSONObject(payload("6"));
        missing.remove("extraData");
        // Without extraData, reading the JSON throws straight out of pay before any request.
        // settle gives a stray request time to arrive, and the count must stay at the single
        // refused order.
        assertThrows(JSONException.class, () -> JSBridge.pay(missing.toString()));
        settle();
        assertEquals(1, server.requests("/go/pay/makeOrder").size());
    }

    @Test
    public void payReportTimerListsEveryMinuteAndConfirmsNothingWhileReportsAreOff() throws Exception {
        startGame();
        smsLogin(MOBILE);
        // Logging in starts the report timer, which sends its first list request.
        waitForRequest("/go/pay/reportList", 0);
        JSBridge.pay(payload("6"));
        payPage();
        // The order is marked paid so that the next list has something it could report.
        assertTrue(server.markPaid(server.lastOrderNo()));
        // One minute of looper time must bring the next list request, sent with the login token
        // stored in preferences.
        idleFor(60_000);
        waitForRequest("/go/pay/reportList", 1);
        assertEquals(SharedPreferenceUtil.getPreference(app(), "token", ""),
                lastRequest("/go/pay/reportList").get("token"));
        settle();
        // Even with a paid order, no confirm may be sent while reports are off.
        assertTrue(server.requests("/go/pay/reportConfirm").isEmpty());

        // a session the server has ended: the refused list is passed over
        server.reset();
        // After the reset the session is unknown and the list is refused. Seeing a new list
        // request a minute later shows that the timer keeps running past the refusal.
        idleFor(60_000);
        waitForRequest("/go/pay/reportList", 0);
    }
}
