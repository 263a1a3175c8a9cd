/*
 * Positive button of the confirm dialog that OfflinePayButtonClickListener shows for verify_type
 * "none". It resumes the same confirmToPay step that other types reach directly.
 */
package com.alipay.android.phone.offlinepay.ui;

import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayConfirmPositiveListener implements AUNoticeDialog.OnClickPositiveListener {
	
	/**
	 * Page whose confirmToPay runs on click.
	 */
	final OfflinePayActivity activity;

	public OfflinePayConfirmPositiveListener(OfflinePayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick() {
		// Confirm in the second confirmation dialog. It continues to verification with verify_type
		// "none".
		activity.confirmToPay();
	}

}
