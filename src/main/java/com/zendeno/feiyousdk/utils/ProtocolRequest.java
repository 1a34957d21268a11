/*
 * Fetches remote SDK settings over HTTP and hands the user-agreement and privacy URLs to an
 * IPrivacyCallback. getPrivacy sends a GET with no parameters. On a code-0 reply it saves each
 * non-empty field of "data" to SharedPreferenceUtil and swaps in any server URLs. Otherwise the
 * class's built-in default URLs are passed on.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolRequest {

	/**
	 * Default URLs passed to the callback when the server gives none, when the reply is not code
	 * 0, or when the request is cancelled.
	 */
	private static final String KEY_USER_URL = "https://www.baidu.com";
	private static final String KEY_PRIVATE_URL = "https://www.baidu.com";


	public static void getPrivacy(final Context context, final IPrivacyCallback callback) {

		final Map<String, Object> params = new HashMap<>();
		String url = "https://sdk.vendor.example/go/device/init";
		// onResponse and onCancel each end by calling callback.protocol, so the caller receives a
		// URL pair on either path.
		ZendenoSDKMasterAsyTask.newInstance().doGet(context, url, params, false, "", new ZendenoHttpCallBack() {
			@Override
			public void onResponse(String response) {
				// Start from the defaults, so only non-empty server values replace them.
				String userUrl = KEY_USER_URL;
				String privateUrl = KEY_PRIVATE_URL;

				try {
					JSONObject jo = new JSONObject(response);
					int code = jo.optInt("code");
					// optInt yields 0 for a missing "code" too, so such a reply is treated as
					// success. getJSONObject then throws if "data" is absent.
					if (code == 0 ) {
						JSONObject data = jo.getJSONObject("data");
						String oaidstr = data.optString("oaidCertificate");
						String privacyUrl = data.optString("privacyUrl");
						String protocalUrl = data.optString("protocalUrl");
						String quickLogin = data.optString("enableQuickLogin");

						String enableNameLogin = data.optString("enableNameLogin");
						String valid_level = data.optString("valid_level");

						// optString returns "" for missing keys, so absent fields leave any
						// previously stored preference untouched.
						if (!TextUtils.isEmpty(oaidstr)) {
							//保存证书名称至本地
							SharedPreferenceUtil.savePreference(context, "oaidCert", oaidstr);
						}

						if (!TextUtils.isEmpty(privacyUrl)) {
							privateUrl = privacyUrl;
							SharedPreferenceUtil.savePreference(context, "privacyUrl", privacyUrl);
						}
						if (!TextUtils.isEmpty(protocalUrl)) {
							userUrl = protocalUrl;
							SharedPreferenceUtil.savePreference(context, "protocalUrl", protocalUrl);
						}
						if (!TextUtils.isEmpty(quickLogin)) {
							SharedPreferenceUtil.savePreference(context, "enableQuickLogin", quickLogin);
						}

						if (!TextUtils.isEmpty(enableNameLogin)) {
							SharedPreferenceUtil.savePreference(context, "enableNameLogin", enableNameLogin);
						}

						if (!TextUtils.isEmpty(valid_level)) {
							SharedPreferenceUtil.savePreference(context, "valid_level", valid_level);
						}
					}
				} catch (JSONException e) {
					// JSON errors can only come from parsing or a missing "data" object, both
					// before any URL is replaced, so the callback still receives the defaults.
					e.printStackTrace();
				}

				callback.protocol(userUrl, privateUrl);
			}

			@Override
			public void onCancel() {
				callback.protocol(KEY_USER_URL, KEY_PRIVATE_URL);
			}
		});


	}


	/**
	 * Returns "-1" when the package info cannot be read. getInt yields 0 when the meta-data value
	 * is missing or not an int, so a string id such as "abc" is then read with getString.
	 */
	private static String getGameId(Context context) {
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info == null) {
			return "-1";
		}
		String gameid = "" + info.metaData.getInt("JS_APPGAME_APPID");
		Log.e("tag1", "获取Manifest中的gameId==int" + info.metaData.getInt("JS_APPGAME_APPID"));
		if (gameid.equals("0")) {
			gameid = info.metaData.getString("JS_APPGAME_APPID");
			Log.e("tag1", "获取Manifest中的gameId==String" + info.metaData.getString("JS_APPGAME_APPID"));
		}
		return gameid;
	}

	private static boolean isUsefulUrl(String url) {
		if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://")))
			return true;

		return false;
	}

	/**
	 * The first argument is the user-agreement URL, the second the privacy URL.
	 */
	public interface IPrivacyCallback {
		void protocol(String userurl, String privateurl);
	}


}
