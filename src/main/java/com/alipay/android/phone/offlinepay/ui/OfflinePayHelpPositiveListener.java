/*
 * Positive button of the pay page's help dialog; it keeps the page, but its empty click body never
 * reads it.
 */
package com.alipay.android.phone.offlinepay.ui;

import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayHelpPositiveListener implements AUNoticeDialog.OnClickPositiveListener {

	/**
	 * Held for the listener's lifetime and unused by onClick.
	 */
	final OfflinePayActivity activity;

	public OfflinePayHelpPositiveListener(OfflinePayActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Positive button of the help dialog. It is empty, so it starts no action.
	 */
	@Override
	public void onClick() {
	}

}
