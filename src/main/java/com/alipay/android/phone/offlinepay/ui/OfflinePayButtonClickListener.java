/*
 * Pay button listener that chooses between a confirm dialog and direct payment by comparing the
 * page's verify_type to "none", ignoring case.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayButtonClickListener implements View.OnClickListener {
	/**
	 * verify_type is read from this page on each click, so a change made after construction is
	 * seen by the next click.
	 */
	final OfflinePayActivity activity;

	public OfflinePayButtonClickListener(OfflinePayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// "none" means no identity check, so an extra confirm dialog is shown first. Every other
		// value, including null, goes straight to verification.
		if ("none".equalsIgnoreCase(activity.verify_type)) {
            // 确认提示框
			activity.showConfirmDialog();
        } else {
            // 直接付款
        	activity.confirmToPay();
        }
	}

}
