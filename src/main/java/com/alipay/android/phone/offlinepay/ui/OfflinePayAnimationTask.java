/*
 * Runnable that calls startAnimationUp on the pay page it was built with. It holds that page until
 * the task runs or is dropped.
 */
package com.alipay.android.phone.offlinepay.ui;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayAnimationTask implements Runnable {

	/**
	 * Page whose animation is started; fixed at construction.
	 */
	final OfflinePayActivity activity;
	
	public OfflinePayAnimationTask(OfflinePayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs 100 ms after the window gains focus; shows the wrapper and starts the slide-up.
		activity.startAnimationUp();
	}

}
