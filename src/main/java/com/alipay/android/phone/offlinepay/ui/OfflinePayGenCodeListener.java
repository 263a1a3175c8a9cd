/*
 * Handles the result of code generation for the pay page, using the page and the verified-order
 * bundle given at construction. On success, the static OfflinePayActivity.mTask picks the route. A
 * local task goes to CredentialSubmitActivity with the raw code. Any other task, including a null
 * one, gets a 240-wide QR bitmap of the code or its HEMA_OFFLINE form, then storage, local pay and
 * OPSuccessActivity. Each next page gets its task through setCurrentTask just before its intent
 * starts. Every other outcome falls through to a single OPFailActivity launch at the end.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alipay.android.phone.offlinepay.helper.CodeImageBuilder;
import com.alipay.android.phone.offlinepay.helper.GenerateCodeHelper;
import com.alipay.android.phone.offlinepay.helper.MoneyHelper;
import com.alipay.android.phone.offlinepay.helper.SceneAndPidAdapter;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.manager.OfflineDataCacheManager;
import com.alipay.android.phone.offlinepay.model.Money;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Code generation result. A local task goes to the submit page. Otherwise: build QR, store, pay
 * locally, success page. Any failure goes to the fail page.
 */
@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayGenCodeListener implements GenerateCodeHelper.GenCodeCallBackListener {

	/**
	 * Source of money, orderInfo, verify_type, currency and rmbCentMoney for the next page and for
	 * local pay.
	 */
	final OfflinePayActivity activity;
	/**
	 * Bundle of order fields from the caller; it is only passed on to storeCredential.
	 */
	final Bundle bundle;
	
	public OfflinePayGenCodeListener(OfflinePayActivity activity, Bundle bundle) {
		super();
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void callBackCodeResponse(boolean genCodeSuccess, int errorCode, final String code) {
        // Fetched first because every route, submit, success or fail, starts its page through this
        // context.
        MicroApplicationContext microContext = LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext();

        // Success alone is not enough: a null QR bitmap also falls through to the fail page.
        if (genCodeSuccess) {
            // A local task skips the QR image, storage and local pay. The submit page receives the
            // raw code.
            if (OfflinePayActivity.mTask != null && OfflinePayActivity.mTask.isLocal()) {
                // Set before the start so the submit page finds this task once it is created.
                CredentialSubmitActivity.setCurrentTask(OfflinePayActivity.mTask);
                Intent submitIntent = new Intent(activity, CredentialSubmitActivity.class);
                submitIntent.putExtra("money", activity.money);
                submitIntent.putExtra("orderInfo", activity.orderInfo);
                submitIntent.putExtra("codeValue", code);
                submitIntent.putExtra("verifyType", activity.verify_type);
                // 跳转到凭证提交页面
                microContext.startActivity(microContext.findTopRunningApp(), submitIntent);
                // Returning here keeps the fail launch at the end from running as well.
                return;
            }
            else {
                // Stays empty outside the HEMA_OFFLINE scene. In that scene it replaces code in
                // the QR image and is stored next to the inner code.
                String hemaCode = "";
                // The scene id is read again for the image text; both reads must give HEMA_OFFLINE
                // for the QR to carry hemaCode.
                if ("HEMA_OFFLINE".equalsIgnoreCase(SceneAndPidAdapter.getInstance().getSceneId())) {
                    hemaCode = GenerateCodeHelper.getInstance().generateHemaCode(code);
                }
                // 生成二维码
                CodeImageBuilder imageBuilder = new CodeImageBuilder("HEMA_OFFLINE"
                    .equalsIgnoreCase(SceneAndPidAdapter.getInstance().getSceneId()) ? hemaCode : code,
                    true).setQrcodeWidth(240);
                // With a null bitmap, nothing is stored or paid, and the fail page below is used.
                Bitmap codeImg = imageBuilder.build();
                // A null bitmap skips storage, local pay and the success page, even though
                // generation succeeded.
                if (codeImg != null) {
                    // 凭证成功，保存到本地
                    activity.storeCredential(code, hemaCode, bundle);

                    // 本地支付
                    Money aMoney = new Money();
                    // Local pay uses the RMB cent amount, not the display money, so
                    // foreign-currency orders pass their RMB value.
                    aMoney.setCent(CommonUtils.parseLong(activity.rmbCentMoney));
                    // Local pay runs before the success page is started, with the scene id and pid
                    // read fresh from SceneAndPidAdapter.
                    MoneyHelper.localPay(aMoney, activity.verify_type,
                            SceneAndPidAdapter.getInstance().getSceneId(),
                            SceneAndPidAdapter.getInstance().getPid());
                    // 跳转到结果页面
                    OPSuccessActivity.setCurrentTask(OfflinePayActivity.mTask);
                    // mTask is set on OPSuccessActivity first, so the success page and its dialog
                    // listeners see the same task the pay page held.
                    Intent sIntent = new Intent(activity, OPSuccessActivity.class);
                    sIntent.putExtra("money", activity.money);
                    sIntent.putExtra("order_info", activity.orderInfo);
                    sIntent.putExtra("currency", activity.currency); // 币种
                    // The image is handed over through the cache manager, not in the intent.
                    OfflineDataCacheManager.getInstance().setCredentialCodeImg(codeImg);
                    // The image was cached before this start, so it is in place by the time the
                    // success page is created.
                    microContext.startActivity(microContext.findTopRunningApp(), sIntent);

                    // Returning keeps a successful run from also opening the fail page below.
                    return;
                }
            }
        }

        // The real errorCode is only logged. The fail page always receives 112 from this path.
        OpLogcat.i(OfflinePayActivity.TAG, "generateCode fail:" + errorCode);
        // Reached when generation fails or when the bitmap is null; a local task never gets here.
        OPFailActivity.setCurrentTask(OfflinePayActivity.mTask);
        Intent intent = new Intent(activity, OPFailActivity.class);
        intent.putExtra("error_code", 112);
        // The message extra is always empty on this route.
        intent.putExtra("error_msg", "");
        microContext.startActivity(microContext.findTopRunningApp(), intent);
    
	}

}
