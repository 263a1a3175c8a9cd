/*
 * Negative button of the pay page's confirm dialog; it keeps the page but leaves it untouched.
 */
package com.alipay.android.phone.offlinepay.ui;

import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayConfirmNegativeListener  implements AUNoticeDialog.OnClickNegativeListener {

	/**
	 * Held but unused, since the click body is empty.
	 */
	final OfflinePayActivity activity;
	
	public OfflinePayConfirmNegativeListener(OfflinePayActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Negative button of the payment confirmation. It is empty, so choosing it starts no payment.
	 */
	@Override
	public void onClick() {
	}

}
