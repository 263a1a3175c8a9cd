package com.alipay.android.phone.offlinepay.ui;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayActivity$11 implements Runnable {

	final OfflinePayActivity activity;
	
	public OfflinePayActivity$11(OfflinePayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs 100 ms after the window gains focus; shows the wrapper and starts the slide-up.
		activity.startAnimationUp();
	}

}
