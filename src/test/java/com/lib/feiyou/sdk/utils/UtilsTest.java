/*
 * Robolectric tests for small SDK helpers: DecryptUtil signing and encryption, LogUtil's tag and
 * switch rules, DeviceUtil's manufacturer, and ResUtil's lookups by name. The log test changes
 * static LogUtil flags and resets them in finally, so later tests are unaffected.
 */
package com.lib.feiyou.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galbedor.ssr.R;
import com.lib.feiyou.sdk.utils.decrypt.DecryptUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import demo.ResUtil;
import support.AppTest;

/** Job 19: the SDK's small utilities. */
public class UtilsTest extends AppTest {

    @Test
    public void signatureHashesTheFieldsInTheirOrder() throws Exception {
        JSONObject params = new JSONObject("{\"uid\":\"u11\",\"os\":\"Android\",\"channel\":\"c3\","
                + "\"appkey\":\"a1\",\"timestamp\":1700000000123}");
        // md5("a1-c3android------u11--1700000000123@demo-analytics-game-hbase")
        assertEquals("ca10d946ab15e5522b41beb390057d78", DecryptUtil.signature(params, "demo"));
        // Changing only the case of "os" leaves the digest the same, which shows the signature
        // uses the value in lowercase.
        params.put("os", "android");
        assertEquals("ca10d946ab15e5522b41beb390057d78", DecryptUtil.signature(params, "demo"));
    }

    @Test
    public void encryptZipsIntoEntryZeroAsBase64() {
        String encrypted = DecryptUtil.encrypt("1743");
        // a zip local header (its time left out), entry "0", the deflated text, the data descriptor
        assertTrue(encrypted.startsWith("UEsDBBQACAgI"));
        // The 8 characters from index 12 to 20 are not checked, so the result does not depend on
        // when the test runs.
        assertEquals("AAAAAAAAAAAAAAABAAAAMDM0NzEGAFBLBwgsIQ1MBgAAAAQAAAA=", encrypted.substring(20));
    }

    @Test
    public void logUtilWritesTaggedLogsOnlyWhenAskedTo() {
        try {
            // This info line is expected to be dropped, while the error line just below is kept
            // under its tag.
            LogUtil.i("game", "quiet");
            LogUtil.e("game", "error");
            LogUtil.setProLog(true);
            // Logged only because setProLog(true) was just turned on.
            LogUtil.d("game", "verbose");
            LogUtil.setCPLogDebug(false);
            LogUtil.setProLog(false);
            // With CP logging off, this writes nothing; that is why only one entry appears under
            // LogUtil.TAG.
            LogUtil.i4CP("cp quiet");
            LogUtil.i("plain");
        } finally {
            // Runs even if a log call throws, so the static flags go back to these values for the
            // other tests.
            LogUtil.setProLog(false);
            LogUtil.setCPLogDebug(true);
        }
        List<String> game = new ArrayList<>();
        // Strips everything up to the last " - ", leaving only the message text for comparison.
        ShadowLog.getLogsForTag("game").forEach(log -> game.add(log.msg.replaceAll(".* - ", "")));
        assertEquals(List.of("error", "verbose"), game);
        List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag(LogUtil.TAG);
        assertEquals(1, sdk.size());
        // The single-argument overload logs under LogUtil.TAG, with a prefix holding the calling
        // file, line and method.
        assertTrue(sdk.get(0).msg, sdk.get(0).msg.matches(
                "@@default@@\\[ .*: UtilsTest\\.java:\\d+ logUtilWritesTaggedLogsOnlyWhenAskedTo ] - plain"));
    }

    @Test
    public void deviceAndResourceLookups() {
        ShadowBuild.setManufacturer("Xiaomi");
        // The manufacturer comes back in uppercase.
        assertEquals("XIAOMI", DeviceUtil.getMobileManufacturer());

        Context context = app();
        assertEquals(R.layout.cymain, ResUtil.getLayoutId(context, "cymain"));
        assertEquals(R.id.bg, ResUtil.getId(context, "bg"));
        assertEquals(R.string.app_name, ResUtil.getStringId(context, "app_name"));
        // An unknown name gives 0 for ids but null for a styleable array.
        assertEquals(0, ResUtil.getId(context, "no_such_view"));
        assertNull(ResUtil.getResourceDeclareStyleableIntArray(context, "no_such_styleable"));
    }
}
