/*
 * Delayed last step of OfflinePayVerifyListener: it reaches the pay page through the listener's
 * activity field and finishes it.
 */
package com.alipay.android.phone.offlinepay.ui;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayFinishTask implements Runnable {

	/**
	 * Only its activity field is used, and that field is read when run executes.
	 */
	final OfflinePayVerifyListener outer;
	
	public OfflinePayFinishTask(OfflinePayVerifyListener o) {
		super();
		this.outer = o;
	}

	@Override
	public void run() {
		// Runs 300 ms after the verify response on the main thread. It clears the task and closes
		// the pay page.
		outer.activity.finishThis();
	}

}
