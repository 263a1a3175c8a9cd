/*
 * Submits one local-order credential to the LAN terminal on a background executor and shows the
 * success or failure part once the result returns. The OPayTask is handed in through the static
 * setCurrentTask before the activity starts, copied into a local for the background submit, then
 * reported to TaskManager and cleared in finishThis. errorCode ties the steps together: showResult
 * sets it, onBackPressed checks it, and finishThis picks the result code from it.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.OfflinePayController;
import com.alipay.android.phone.offlinepay.callback.SubmitByLanResultListener;
import com.alipay.android.phone.offlinepay.helper.MoneyHelper;
import com.alipay.android.phone.offlinepay.helper.SceneAndPidAdapter;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.manager.TaskManager;
import com.alipay.android.phone.offlinepay.model.Money;
import com.alipay.android.phone.offlinepay.model.OPayTask;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Submits a local order's credential to the shop's LAN pay terminal and shows the result. The
 * task ends with 1000 from the success part, or with 1001 and the LAN error code from the fail
 * part.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CredentialSubmitActivity extends BaseOpActivity {
    private static final String TAG = CredentialSubmitActivity.class.getSimpleName();
    /**
     * Static, so a caller can set the task before the activity exists. A later setCurrentTask
     * replaces it, and finishThis clears it.
     */
    private static OPayTask mTask;

    /**
     * Amount parsed from the money extra as cents. It is shown in the amount field and spent by
     * MoneyHelper.localPay on success.
     */
    private Money payMoney;
    /**
     * Taken from the verifyType extra and passed on only to MoneyHelper.localPay.
     */
    private String verifyType;
    // Read before the submit, whose parse of the terminal's code sets the scene and pid anew.
    private String sceneId;
    /**
     * Read from SceneAndPidAdapter in onCreate together with sceneId, before the submit starts.
     */
    private String pid;
    // -1 while the submit runs, 0 after success, else the error code the task ends with.
    private int errorCode = -1;

    /**
     * Must be called before the activity is created, because onCreate copies the current value for
     * the background submit.
     */
    public static void setCurrentTask(OPayTask task) {
        mTask = task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credential_submit_layout);
        verifyType = getIntent().getStringExtra("verifyType");
        sceneId = SceneAndPidAdapter.getInstance().getSceneId();
        pid = SceneAndPidAdapter.getInstance().getPid();
        payMoney = new Money();
        // The money extra is parsed as a whole number of cents, so the display amount below is
        // derived from cents and not taken from the raw string.
        payMoney.setCent(CommonUtils.parseLong(getIntent().getStringExtra("money")));
        ((TextView) findViewById(R.id.cash_num)).setText(String.valueOf(payMoney.getAmount()));
        ((TextView) findViewById(R.id.order_info_value)).setText(getIntent().getStringExtra("orderInfo"));
        // Both buttons finish the same way. finishThis picks the result from errorCode, not from
        // which button was tapped.
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        };
        findViewById(R.id.success_btn).setOnClickListener(finishListener);
        findViewById(R.id.fail_btn).setOnClickListener(finishListener);
        final String codeValue = getIntent().getStringExtra("codeValue");
        // Copied so the background submit uses the task present in onCreate, even if mTask is
        // later replaced or cleared.
        final OPayTask task = mTask;
        // The submit runs off the UI thread. Its result comes back through runOnUiThread because
        // showResult changes views.
        AsyncTaskExecuteUtils.execute(new Runnable() {
            @Override
            public void run() {
                OfflinePayController.getInstance().submitCredentialByLan(task, codeValue, new SubmitByLanResultListener() {
                    @Override
                    public void onResult(final String result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showResult(result);
                            }
                        });
                    }
                });
            }
        });
    }

    final void showResult(String result) {
        OpLogcat.i(TAG, "submit result: " + result);
        JSONObject resultObj = JSON.parseObject(result);
        // A string that parses to null gives a null resultCode. Like any code other than SUCCESS,
        // it leads to the fail part. For example, ACCESS_ERROR gives ERROR_CODE_LAN_ACCESS with
        // the net error text, while FAILED or null gives ERROR_CODE_LAN_PAY with the submit
        // failure text.
        String resultCode = resultObj == null ? null : resultObj.getString("resultCode");
        // The loading view is hidden before either outcome part is shown.
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        if ("SUCCESS".equals(resultCode)) {
            errorCode = 0;
            // The spending of a local order is recorded here, once the terminal has taken it.
            MoneyHelper.localPay(payMoney, verifyType, sceneId, pid);
            findViewById(R.id.success_layout).setVisibility(View.VISIBLE);
            return;
        }
        boolean accessError = "ACCESS_ERROR".equals(resultCode);
        errorCode = accessError ? OPConstants.ERROR_CODE_LAN_ACCESS : OPConstants.ERROR_CODE_LAN_PAY;
        ((TextView) findViewById(R.id.fail_desc)).setText(accessError ? R.string.net_error_desc : R.string.submit_by_lan_fail_desc);
        findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Back acts as the button of the part shown; while the submit runs it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (errorCode >= 0) {
            finishThis();
        }
    }

    final void finishThis() {
        // 0 notifies PAY_SUCCESS_CODE with detail 0. Any other value notifies PAY_FAIL_CODE with
        // that errorCode as the detail.
        if (errorCode == 0) {
            TaskManager.getInstance().notifyTaskResult(mTask, OPConstants.PAY_SUCCESS_CODE, 0);
        } else {
            TaskManager.getInstance().notifyTaskResult(mTask, OPConstants.PAY_FAIL_CODE, errorCode);
        }
        finish();
        // Cleared after the notify, so the next setCurrentTask starts from no task.
        mTask = null;
    }
}
