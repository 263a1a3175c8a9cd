/*
 * Opens OfflineProtocolActivity from the pay page on each click. The intent uses the activity only
 * as its context, and the start goes through the micro application context given at construction.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.content.Intent;
import android.view.View;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayProtocolClickListener implements View.OnClickListener {
	final OfflinePayActivity activity;
	/**
	 * Context supplied by the caller; its top running app becomes the owner of the started page.
	 */
	final MicroApplicationContext microContext;
	
	public OfflinePayProtocolClickListener(OfflinePayActivity activity,
			MicroApplicationContext microContext) {
		super();
		this.activity = activity;
		this.microContext = microContext;
	}

	@Override
	public void onClick(View view) {
		// Starts the protocol page through the micro application context on the top running app,
		// not through the activity itself.
		Intent protocolIntent = new Intent(activity, OfflineProtocolActivity.class);
		// A new intent is built on every click, so repeated clicks start repeated protocol pages.
		microContext.startActivity(microContext.findTopRunningApp(), protocolIntent);
	}

}
