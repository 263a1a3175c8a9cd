/*
 * Receives the identity-verification result for the pay page. On success it copies the order
 * fields from the page and its launch bundle into a new Bundle and calls generateCodeImg with it.
 * On failure it gives OPFailActivity the static task and starts it with the verifier's error code.
 * Both branches then add a viEnd trace when a logger exists and post OfflinePayFinishTask on the
 * main looper. That task finishes the pay page 300 ms later, after the next page was already
 * requested.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.log.OpLogger;
import com.alipay.android.phone.offlinepay.manager.VerifyManager;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Verification callback. Success builds the code request and failure opens the fail page. Either
 * way it then logs and closes the page 300 ms later.
 */
@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayVerifyListener implements VerifyManager.VerifyCallBackListener {
	
	/**
	 * Read for money, orderInfo, verify_type, currency and mBundle, and later finished by
	 * OfflinePayFinishTask through this field.
	 */
	final OfflinePayActivity activity;
	final MicroApplicationContext microContext;
	/**
	 * May be null; only the trace step depends on it.
	 */
	final OpLogger logger;
	
	public OfflinePayVerifyListener(OfflinePayActivity activity,
			MicroApplicationContext microContext, OpLogger logger) {
		super();
		this.activity = activity;
		this.microContext = microContext;
		this.logger = logger;
	}

	@Override
	public void onVerifyResponse(boolean verifyResult, int errorCode) {
		// Worked out before the branch so the trace reports the same outcome the branch acted on.
		String verifyResultString = verifyResult ? "success" : "fail";
        if (verifyResult) {
            // A fresh bundle carries only the keys listed below; other launch extras are not
            // passed on.
            Bundle bundle = new Bundle();
            // 金额
            bundle.putString("money", activity.money);
            bundle.putString("order_info", activity.orderInfo);
            bundle.putString("verify_product", activity.verify_type);
            // Reads pid, format byte, passenger type, order number, buyer id and device id
            // straight from the launch extras. A missing byte reads as 0.
            bundle.putString("pid", activity.mBundle.getString("pid"));
            bundle.putByte("format_val_byte", activity.mBundle.getByte("format_val_byte"));
            bundle.putByte("passengerType", activity.mBundle.getByte("passengerType"));
            bundle.putString("orderNumber", activity.mBundle.getString("orderNumber"));
            bundle.putString("buyerId", activity.mBundle.getString("buyerId"));
            bundle.putString("currency", activity.currency);
            bundle.putString("deviceId", activity.mBundle.getString("deviceId"));
            // 生成凭证、生成二维码
            activity.generateCodeImg(bundle);
        } else {
            // The fail page gets the task statically before it is started.
            OPFailActivity.setCurrentTask(OfflinePayActivity.mTask);
            Intent intent = new Intent(activity, OPFailActivity.class);
            // The error code is whatever the verifier reported, with no mapping.
            intent.putExtra("error_code", errorCode);
            // The verifier's errorCode is passed on unchanged, with an empty message.
            intent.putExtra("error_msg", "");
            microContext.startActivity(microContext.findTopRunningApp(), intent);
        }
        
        // 交易日志
        if (logger != null) {
            // The trace records verify_type and "success" or "fail". It is skipped when no task
            // logger exists.
            JSONObject object = new JSONObject();
            // Trace entry keys are fixed: action, viType and viResult.
            object.put("action", "viEnd");
            object.put("viType", activity.verify_type);
            object.put("viResult", verifyResultString);
            // The trace is added before the delayed finish is posted, so it is recorded even if
            // the page closes first.
            logger.addTrace(object);
        }

        // 延时结束当前页面
        new Handler(Looper.getMainLooper()).postDelayed(new OfflinePayFinishTask(this), 300);
	}

}
