/*
 * Shows the offline payment failure screen and reports the failure for the current task. Creation
 * inflates the layout, colors the status bar and runs initData, which clears the engine running
 * state, reads error_code and error_msg from the intent, uploads a single payEnd trace through the
 * task's logger, and then goes through handleErrorStr to initView. The task lives in a static
 * field that setCurrentTask must fill before launch; without it nothing is logged and TaskManager
 * receives a null task. finishThis, reached from back press or the static callFinishThis, reports
 * PAY_FAIL_CODE with error_code, closes the screen and clears the task.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.helper.SceneAndPidAdapter;
import com.alipay.android.phone.offlinepay.manager.TaskManager;
import com.alipay.android.phone.offlinepay.model.OPayTask;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.app.Activity_onBackPressed__stub;
import com.alipay.dexaop.stub.android.app.Activity_onCreate_androidosBundle_stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antui.basic.AUToast;
import com.alipay.mobile.framework.ImmersiveModeUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPFailActivity extends BaseOpActivity implements Activity_onBackPressed__stub,
        Activity_onCreate_androidosBundle_stub {
    /**
     * Static, so it is shared by every instance and outlives a single activity; setCurrentTask
     * fills it and finishThis clears it.
     */
    private static OPayTask mTask;
    // Hot patch redirect; when set, patched code may replace a method body.
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays 0 when the intent has no extras or no "error_code" key, since Bundle.getInt defaults
     * to 0.
     */
    private int error_code;
    private String error_msg;

    public OPFailActivity() {
        this(proxyConstructor());
    }

    private OPFailActivity(ConstructorCode code) {
        super();
        if (code != null) {
            code.afterSuper(this);
        }
    }

    // Asks the hot patch for the constructor before the superclass constructor runs.
    private static ConstructorCode proxyConstructor() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            return PatchProxy.proxy(redirect, "0");
        }
        return null;
    }

    /**
     * Static forwarder into finishThis that takes the activity as an argument; a patch can take
     * over the call and skip finishing.
     */
    static void callFinishThis(OPFailActivity activity) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null
                && PatchProxy.proxy(activity, null, redirect, "5", OPFailActivity.class, void.class).isSupported) {
            return;
        }
        activity.finishThis();
    }

    /**
     * Real onCreate body: super.onCreate, then the layout, then the status bar color, then
     * initData, whose later steps look up views in this layout.
     */
    private void __onCreate_stub_private(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "4", Bundle.class, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_fail_layout);
        ImmersiveModeUtil.updateStatusBarColor(getWindow(), Color.parseColor("#1677FF"), false);
        initData();
    }

    private void initData() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "8", void.class).isSupported) {
            return;
        }
        // Marks the engine as not running as soon as the failure screen starts, before extras are
        // read or anything is logged.
        OfflinePayEngine.getInstance().setRunningState(false);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The message read here is replaced on every branch of handleErrorStr, so without a
            // patch only the code decides the text shown.
            error_code = bundle.getInt("error_code");
            error_msg = bundle.getString("error_msg");
        }

        // The trace is sent once per task: the logger is set to null after upload, so a later
        // failure screen for the same task skips this block.
        if (mTask != null && mTask.getLogger() != null) {
            JSONObject logObj = new JSONObject();
            logObj.put("action", "payEnd");
            logObj.put("code", "1001");
            logObj.put("errorCode", String.valueOf(error_code));

            Bundle arguments = mTask.getPayDetails();
            // Without pay details the trace carries only action, code and errorCode; missing keys
            // inside the details become empty strings.
            if (arguments != null) {
                logObj.put("pid", arguments.getString("pid", ""));
                logObj.put("flightNumber", arguments.getString("flightNo", ""));
                logObj.put("merchantName", SceneAndPidAdapter.getInstance().getMerchantName());
                logObj.put("orderNumber", arguments.getString("orderNumber", ""));
                logObj.put("sceneId", SceneAndPidAdapter.getInstance().getSceneId());
            }
            mTask.getLogger().addTrace(logObj).upload();

            mTask.setLogger(null);
        }

        handleErrorStr();

    }

    private void handleErrorStr() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "7", void.class).isSupported) {
            return;
        }
        // Eight limit codes share the "limit" text, the expire code maps to "invalid", fingerprint
        // and face checks map to "verify", and every other code, including 0 from missing extras,
        // gets "default". Each lookup is keyed under "failDesc" and takes a local string resource
        // as the fallback.
        if (error_code == OPConstants.ERROR_CODE_OUT_OF_ORDER_COUNT || error_code == OPConstants.ERROR_CODE_OUT_OF_ORDER_AMOUNT_S || error_code == OPConstants.ERROR_CODE_OUT_OF_SINGLE || error_code == OPConstants.ERROR_CODE_OUT_OF_SINGLEDAY || error_code == OPConstants.ERROR_CODE_OUT_OF_SINGLE_S || error_code == OPConstants.ERROR_CODE_OUT_OF_SINGLEDAY_S || error_code == OPConstants.ERROR_CODE_OUT_OF_SINGLE_P || error_code == OPConstants.ERROR_CODE_OUT_OF_SINGLEDAY_P) {
            error_msg = SceneAndPidAdapter.getInstance().getSceneText("failDesc", "limit", getResources().getString(R.string.error_desc_limit));
        } else if (error_code == OPConstants.ERROR_CODE_EXPIRE) {
            error_msg = SceneAndPidAdapter.getInstance().getSceneText("failDesc", "invalid", getResources().getString(R.string.error_desc_invalid));
        } else if (error_code == OPConstants.ERROR_CODE_FINGER_VERIFY || error_code == OPConstants.ERROR_CODE_FACEID_VERIFY) {
            error_msg = SceneAndPidAdapter.getInstance().getSceneText("failDesc", "verify", getResources().getString(R.string.error_desc_verify));
        } else {
            error_msg = SceneAndPidAdapter.getInstance().getSceneText("failDesc", "default", getResources().getString(R.string.error_desc_default));
        }
        // View binding is started from here, so initView runs only after the message has been
        // chosen.
        initView();
    }

    private void initView() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "9", void.class).isSupported) {
            return;
        }
        TextView descView = findViewById(R.id.desc);
        // Falls back to the default resource when the scene text came back empty, so the
        // description is never blank.
        if (TextUtils.isEmpty(error_msg)) {
            error_msg = getResources().getString(R.string.error_desc_default);
        }
        descView.setText(error_msg);
        ((TextView) findViewById(R.id.ok)).setOnClickListener(new OPFailOkClickListener(this));
        ((Button) findViewById(R.id.back_to_home)).setOnClickListener(new OPFailBackHomeClickListener(this));
        // Debug builds also show a toast with the raw error code, which helps match the screen to
        // a code.
        if (CommonUtils.isDebug()) {
            DexAOPEntry.android_widget_Toast_show_proxy(AUToast.makeToast(this, 0, "错误码: " + error_code, 1));
        }
    }

    /**
     * Must be called before this activity is launched; otherwise initData logs nothing and
     * finishThis reports a null task.
     */
    public static void setCurrentTask(OPayTask task) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(task, null, redirect, "12", OPayTask.class, void.class).isSupported) {
            return;
        }
        mTask = task;
    }

    private void __onBackPressed_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        finishThis();
    }

    /**
     * The result is reported before finish(), and mTask is cleared afterwards so a later failure
     * screen does not reuse a task that has already finished.
     */
    final void finishThis() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "6", void.class).isSupported) {
            return;
        }
        TaskManager.getInstance().notifyTaskResult(mTask, OPConstants.PAY_FAIL_CODE, error_code);
        finish();
        mTask = null;
    }

    /**
     * Entry point from the back-press stub interface; it runs the same private path as a direct
     * back press.
     */
    public void __onBackPressed_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "1", void.class).isSupported) {
            return;
        }
        __onBackPressed_stub_private();
    }

    @Override
    public void __onCreate_stub(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "3", Bundle.class, void.class).isSupported) {
            return;
        }
        __onCreate_stub_private(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "10", void.class).isSupported) {
            return;
        }
        // Same routing as onCreate: subclasses run the private body directly, and only the exact
        // class goes through the DexAOPEntry back-press proxy.
        if (getClass() != OPFailActivity.class) {
            __onBackPressed_stub_private();
            return;
        }
        DexAOPEntry.android_app_Activity_onBackPressed_proxy(OPFailActivity.class, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "11", Bundle.class, void.class).isSupported) {
            return;
        }
        // Subclasses skip the DexAOPEntry proxy; only the exact class hands the class, the
        // instance and the bundle to DexAOPEntry.
        if (getClass() != OPFailActivity.class) {
            __onCreate_stub_private(savedInstanceState);
            return;
        }
        DexAOPEntry.android_app_Activity_onCreate_proxy(OPFailActivity.class, this, savedInstanceState);
    }
}
