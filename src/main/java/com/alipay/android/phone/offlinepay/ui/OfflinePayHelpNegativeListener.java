/*
 * Negative button of the pay page's help dialog; it keeps the page, but its empty click body never
 * reads it.
 */
package com.alipay.android.phone.offlinepay.ui;

import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayHelpNegativeListener implements AUNoticeDialog.OnClickNegativeListener {
	/**
	 * Set once at construction and never used afterwards.
	 */
	final OfflinePayActivity activity;

	public OfflinePayHelpNegativeListener(OfflinePayActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Negative button of the help dialog, whose text is empty. It does nothing.
	 */
	@Override
	public void onClick() {
	}

}
