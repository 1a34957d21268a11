/*
 * Shows an in-app web page whose source depends on the "type" intent extra. For "kf", the saved
 * server and role names are posted to a service whose reply supplies the URL to load. When
 * MobileLoginDialog.openDebug is set, the web view is hidden and two buttons that fire test
 * register and pay events are shown instead. Any other type fetches the protocol URLs through
 * ProtocolRequest.getPrivacy and loads the user or privacy one. findViewById must run before
 * processLogic and setListener, which use the views it assigns.
 */
package com.zendeno.feiyousdk.ui;

import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.GDTSDKUtil;
import com.zendeno.feiyousdk.utils.ProtocolRequest;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.utils.ToutiaoSDKUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Agreement extends PayBaseActivity {
	private WebView mWebView;
	private TextView mTxtClose;
	private Button registerReport,payReport;

	@Override
	public void onClick(View v) {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Override
	protected void findViewById() {
		mWebView = findViewById("web_agreement");
		mTxtClose = findViewById("txt_agreement_close");
		registerReport = findViewById("register_report");
		payReport = findViewById("pay_report");
		// JavaScript, DOM storage, databases, file access and script-opened windows are all
		// enabled so scripted pages with local storage can run, while the app cache is turned off.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		webSettings.setDomStorageEnabled(true);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}

	@Override
	protected void loadViewLayout() {
		setContentView("fy_webview_agreement");
	}

	@Override
	protected void processLogic() {
		String type = getIntent().getStringExtra("type");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// roleName and serverName fall back to empty strings when never saved, and in that case
		// they are still sent as empty values.
		if(type.equals("kf")){
			String role_name = (String) SharedPreferenceUtil.getPreference(this,"roleName","");
			String server_name = (String) SharedPreferenceUtil.getPreference(this,"serverName","");
			if(MobileLoginDialog.openDebug){
				mWebView.setVisibility(View.GONE);
				registerReport.setVisibility(View.VISIBLE);
				payReport.setVisibility(View.VISIBLE);
			}else{
				mWebView.setVisibility(View.VISIBLE);
				registerReport.setVisibility(View.GONE);
				payReport.setVisibility(View.GONE);
				getKefu(server_name,role_name);
			}
		}else {
			Log.e("zendeno", "-----processLogic====AgreementAgreementAgreement" );
			ProtocolRequest.getPrivacy(mContext, new ProtocolRequest.IPrivacyCallback() {
				@Override
				public void protocol(String userProtocol, String privacyProtocol) {
					// url starts empty, so a type other than "yhxy" or "ysxy" loads an empty
					// string rather than either protocol.
					String url = "";
					if ("yhxy".equals(type)) {

						url = userProtocol;
					} else if ("ysxy".equals(type)) {
						url = privacyProtocol;
					}
					mWebView.loadUrl(url);
				}
			});
		}
	}

	@Override
	protected void setListener() {
		mTxtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the flag here and in onDestroy means the next "kf" visit shows the
				// service page, unless the flag is set again elsewhere.
				if(MobileLoginDialog.openDebug){
					MobileLoginDialog.openDebug=false;
				}
				finish();
			}
		});
		//让webView链接直接在当前webView中打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
				// Cancelling means a page with a certificate error never renders, and the user
				// gets no prompt to continue.
				handler.cancel();  //证书错误时停止加载
			}
		});
		//头条注册事件上报
		registerReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved "nickName" preference is sent as the role id, or an empty string if it
				// was never saved.
				String roleId = (String)SharedPreferenceUtil.getPreference(Agreement.this,"nickName","");
				ToutiaoSDKUtil.getInstance().collectToutiaoRegister("Mobile",roleId);
				GDTSDKUtil.getInstance().logRegister(Agreement.this,roleId);
				Toast.makeText(Agreement.this,"注册事件上报成功",Toast.LENGTH_LONG).show();
			}
		});
		//头条支付事件上报
		payReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current time in milliseconds serves as the order id, so each click reports a
				// distinct order; the amount, item and channel are fixed test values.
				ToutiaoSDKUtil.getInstance().collectToutiaoPay(Agreement.this, "钻石", System.currentTimeMillis()+"", 1, "wechat", "1", -1);
				GDTSDKUtil.getInstance().pay(Agreement.this,"100","钻石",1,System.currentTimeMillis()+"","wechat");
				Toast.makeText(Agreement.this,"支付事件上报成功",Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void getExtraParams() {

	}


	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Back walks the web history first and falls back to the activity's default handling only
		// when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(MobileLoginDialog.openDebug){
			MobileLoginDialog.openDebug=false;
		}
		// Child views are removed before destroy, and the web view must not be touched after this
		// point.
		mWebView.removeAllViews();
		mWebView.destroy();
	}

	/**
	 * Posts the server and role names and loads data.url when code is 0, e.g.
	 * {"code":0,"data":{"url":"X"}} loads X. Any other code toasts msg. A malformed reply or a
	 * missing "data" object is only printed, which leaves the page blank.
	 */
	public  void getKefu(String server_name,String role_name){
		HashMap<String, Object> params = new HashMap<>();
		params.put("server_name",server_name);
		params.put("role_name",role_name);
		// 开始请求
		ZendenoSDKMasterAsyTask.newInstance()
				.doPost(mContext, "https://sdk.gamesdk.example/go/user/keFuUrl",
						params, "正在打开个人中心", new ZendenoHttpCallBack() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("ZENDENO","同步----getKefu="+response);
							JSONObject  jo = new JSONObject(response);
							int code = jo.optInt("code");
							if (code == 0) {
								JSONObject data = jo.getJSONObject("data");
								String url = data.optString("url");
								mWebView.loadUrl(url);
							}else{
								String msg = jo.optString("msg");
								Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}
}
