/*
 * Help icon listener that calls showDialog on the pay page for every click, whatever view was
 * clicked.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayHelpClickListener implements View.OnClickListener{
	/**
	 * The pay page whose help dialog is shown.
	 */
	final OfflinePayActivity activity;
	
	public OfflinePayHelpClickListener(OfflinePayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The help icon opens the help dialog with scene-configured texts.
		activity.showDialog();
	}

}
