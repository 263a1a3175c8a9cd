/*
 * Builds the protocol screen. After the base activity's onCreate, it inflates the layout and sets
 * up its WebView for JavaScript and UTF-8 text with no overscroll. It then loads a static HTML
 * page packaged in the app's assets.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OfflineProtocolActivity extends BaseOpActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_protocol_layout);
        WebView myWebView = (WebView) findViewById(R.id.myweb);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // The default encoding applies only when the page itself declares none.
        myWebView.getSettings().setDefaultTextEncodingName("utf-8");
        myWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        myWebView.setLongClickable(true);
        // Consume long presses so no context menu or text selection appears
        myWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        myWebView.loadUrl("file:///android_asset/op_cashier_protocol.html");
    }
}
