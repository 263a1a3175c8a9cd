/*
 * Animation listener that holds the pay page it was created for; none of its three callbacks reads
 * the page or changes anything.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.view.animation.Animation;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Listener for the slide-up animation. All callbacks are empty, so nothing follows the animation.
 */
@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayAnimationListener implements Animation.AnimationListener {

	/**
	 * Stored at construction but read by no callback in this class.
	 */
	final OfflinePayActivity activity;
	
	public OfflinePayAnimationListener(OfflinePayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
	}

}
