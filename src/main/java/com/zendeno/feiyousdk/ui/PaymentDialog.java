/*
 * Full-screen dialog that shows the product and price in a title bar and loads a payment page into
 * a WebView, sending a Referer header with that first request. setPayInfo must be called before
 * the dialog first shows, because onCreate reads it to build the title.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zendeno.feiyousdk.bean.FyGamePayInfo;
import com.zendeno.feiyousdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面弹窗：加载下单返回的支付地址，显示商品和金额
 */
public class PaymentDialog extends Dialog {
    private String mUrl;
    private String mReferer;
    private FyGamePayInfo mPayInfo;

    private WebView mWebView;
    private TextView tvTitle;
    private TextView txtClose;

    public PaymentDialog(Context context, String url, String referer) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        mUrl = url;
        mReferer = referer;
    }

    public void setPayInfo(FyGamePayInfo payInfo) {
        this.mPayInfo = payInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), "fy_dialog_web_container"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Taps outside are ignored, but the back key can still cancel because cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
        mWebView = findViewById(ResourceUtils.getId(getContext(), "web_agreement"));
        tvTitle = findViewById(ResourceUtils.getId(getContext(), "tv_title"));
        txtClose = findViewById(ResourceUtils.getId(getContext(), "txt_agreement_close"));

        // 商品名和金额（元）
        tvTitle.setText(mPayInfo.getProductName() + "  ￥" + mPayInfo.getTotal_fee());

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 页面内的跳转留在当前 WebView 中
        mWebView.setWebViewClient(new WebViewClient());
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", mReferer);
        // These headers apply only to this request, so pages reached by later navigation don't get
        // this Referer from the map.
        mWebView.loadUrl(mUrl, headers);
    }
}
