package com.alipay.android.phone.offlinepay.ui;

import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayActivity$7 implements AUNoticeDialog.OnClickPositiveListener {

	final OfflinePayActivity activity;

	public OfflinePayActivity$7(OfflinePayActivity activity) {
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
