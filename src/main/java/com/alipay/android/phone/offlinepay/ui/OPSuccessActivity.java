/*
 * Shows the result page after an offline payment-code payment succeeds. It displays the amount, a
 * currency symbol for non-RMB payments, the order info, scene-configured texts and the cached
 * credential code image. Creation runs in a fixed order: the payment engine is marked not running,
 * money, currency and order_info are read from the intent extras, a single payEnd trace is
 * uploaded through the shared task's logger, and then the views are filled. Screen brightness goes
 * up on resume and down on pause. Pressing back opens a confirmation dialog instead of closing the
 * page, and finishThis clears the shared task before finishing.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.helper.SceneAndPidAdapter;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.manager.BrightnessManager;
import com.alipay.android.phone.offlinepay.manager.CurrencyPayManager;
import com.alipay.android.phone.offlinepay.manager.OfflineDataCacheManager;
import com.alipay.android.phone.offlinepay.model.Money;
import com.alipay.android.phone.offlinepay.model.OPayTask;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.app.Activity_onBackPressed__stub;
import com.alipay.dexaop.stub.android.app.Activity_onCreate_androidosBundle_stub;
import com.alipay.dexaop.stub.android.app.Activity_onPause__stub;
import com.alipay.dexaop.stub.android.app.Activity_onResume__stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.framework.ImmersiveModeUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 付款码 - 支付成功结果页面
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OPSuccessActivity extends BaseOpActivity implements Activity_onBackPressed__stub,
        Activity_onCreate_androidosBundle_stub, Activity_onPause__stub, Activity_onResume__stub {
    /**
     * Patch hook shared by every method here. While it is null, each method runs its own body.
     * When it is set and the proxy reports isSupported for a method's identifier, that method
     * returns at once and its body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = OPSuccessActivity.class.getSimpleName();

    /**
     * Filled in initView with the bitmap cached by OfflineDataCacheManager, if one exists.
     */
    private ImageView    codeImg;
    /**
     * Read from the "money" intent extra in initData. initView parses it as a count of cents
     * before display.
     */
    private String       money;
    /**
     * Decides in initView whether the layout's default currency symbol is replaced.
     */
    private String       currency;
    private String       order_info;
    /**
     * Holds the intent extras. If there are no extras, money, currency and order_info all stay
     * null.
     */
    private Bundle       bundle;
    private Bitmap       bitmap;
    /**
     * Created as the last step of onCreate. onPause and onResume check it for null because a patch
     * hook can skip the body that creates it.
     */
    private BrightnessManager brightnessManager;

    /**
     * Shared by every instance and set from outside through setCurrentTask. initData reads it for
     * the closing trace, OPSuccessDialogPositiveListener passes it to TaskManager, and finishThis clears it.
     */
    static OPayTask mTask;

    public OPSuccessActivity() {
        super();
        // 补丁钩子只能在父类构造完成后执行
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // A null ConstructorCode means there is nothing to run after the superclass
            // constructor.
            ConstructorCode code = PatchProxy.proxy(redirect, "1");
            if (code != null) {
                code.afterSuper(this);
            }
        }
    }

    // 子类直接执行，本类交由 DexAOP 代理分发
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "17", Bundle.class, void.class).isSupported) {
            return;
        }
        // Subclasses run the body directly. Only this exact class hands the call, with this
        // instance, to the DexAOP proxy.
        if (getClass() != OPSuccessActivity.class) {
            __onCreate_stub_private(savedInstanceState);
            return;
        }
        DexAOPEntry.android_app_Activity_onCreate_proxy(OPSuccessActivity.class, this, savedInstanceState);
    }

    /**
     * Entry required by the implemented stub interface. It adds its own hook check and then runs
     * the same private body.
     */
    @Override
    public void __onCreate_stub(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "4", Bundle.class, void.class).isSupported) {
            return;
        }
        __onCreate_stub_private(savedInstanceState);
    }

    private void __onCreate_stub_private(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "5", Bundle.class, void.class).isSupported) {
            return;
        }
        // Order matters here. setContentView must come before initView, which looks up views from
        // this layout. initData must also come before initView, which reads the money, currency
        // and order_info fields that initData fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success_layout);
        ImmersiveModeUtil.updateStatusBarColor(getWindow(), Color.parseColor("#1677FF"), false);
        initData();
        initView();
        brightnessManager = new BrightnessManager(getWindow());
    }

    @Override
    protected void onPause() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "18", void.class).isSupported) {
            return;
        }
        // Same split as onCreate: subclasses run the body directly, and this exact class goes
        // through the DexAOP pause proxy.
        if (getClass() != OPSuccessActivity.class) {
            __onPause_stub_private();
            return;
        }
        DexAOPEntry.android_app_Activity_onPause_proxy(OPSuccessActivity.class, this);
    }

    @Override
    public void __onPause_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "6", void.class).isSupported) {
            return;
        }
        __onPause_stub_private();
    }

    private void __onPause_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "7", void.class).isSupported) {
            return;
        }
        // Brightness is lowered after the superclass pause, so the brighter screen only lasts
        // while the page is in front.
        super.onPause();
        if (brightnessManager != null) {
            brightnessManager.brightnessDown();
        }
    }

    @Override
    protected void onResume() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "19", void.class).isSupported) {
            return;
        }
        // Same split as onCreate, using the resume proxy.
        if (getClass() != OPSuccessActivity.class) {
            __onResume_stub_private();
            return;
        }
        DexAOPEntry.android_app_Activity_onResume_proxy(OPSuccessActivity.class, this);
    }

    @Override
    public void __onResume_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "8", void.class).isSupported) {
            return;
        }
        __onResume_stub_private();
    }

    private void __onResume_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "9", void.class).isSupported) {
            return;
        }
        // Brightness is raised on every resume, not only the first, to match the lowering done on
        // each pause.
        super.onResume();
        if (brightnessManager != null) {
            brightnessManager.brightnessUp();
        }
    }

    private void initView() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "15", void.class).isSupported) {
            return;
        }

        TextView cashBoard = (TextView) findViewById(R.id.cash_num);

        String alipayNumberTfPath;
        // If the number font cannot be loaded, the error is logged and the amount label keeps its
        // default typeface.
        try {
            alipayNumberTfPath = AUIconView.getAlipayNumberTtfPath();
            Typeface typeface = Typeface.createFromAsset(getAssets(), alipayNumberTfPath);
            cashBoard.setTypeface(typeface);
        } catch (Exception e) {
            OpLogcat.e(TAG, "failed to load typeface: " + e.getMessage());
        }

        Money m = new Money();
        // The money extra is treated as cents and handed to Money. The label shows String.valueOf
        // of Money's getAmount, not the raw extra.
        m.setCent(CommonUtils.parseLong(money));
        cashBoard.setText(String.valueOf(m.getAmount()));
        //非人民币时显示对应的货币符号
        if (!CurrencyPayManager.isRmb(currency)) {
            TextView symbolTv = (TextView) findViewById(R.id.money_icon);
            String symbol = CurrencyPayManager.getSymbolForCurrency(currency);
            symbolTv.setText(symbol);
            OpLogcat.d(TAG, "symbol="+symbol);

        }
        TextView orderTv = (TextView) findViewById(R.id.order_info_value);
        orderTv.setText(order_info);
        
        TextView pay_result = (TextView) findViewById(R.id.pay_result_channel_value);
        // Each label text comes from the scene config under the "successDesc" section with its own
        // key, and a local string resource is supplied alongside it.
        pay_result.setText(SceneAndPidAdapter.getInstance().getSceneText("successDesc", "payChannel", this.getResources().getString(R.string.online_pay)));
            
        TextView payAlertInfo = (TextView) findViewById(R.id.alert_info);
        payAlertInfo.setText(SceneAndPidAdapter.getInstance().getSceneText("successDesc", "tipContent", this.getResources().getString(R.string.text_to_sell)));
        
        codeImg = (ImageView) findViewById(R.id.qrcode);

        bitmap = OfflineDataCacheManager.getInstance().getCredentialCodeImg();
        // With no cached image, the ImageView keeps whatever the layout gives it.
        if (bitmap != null) {
            codeImg.setImageBitmap(bitmap);
        }

        Button ok = (Button) findViewById(R.id.ok);
        ok.setText(SceneAndPidAdapter.getInstance().getSceneText("successDesc", "btnTitle", this.getResources().getString(R.string.button_to_sell)));
        // Both click listeners receive this activity.
        ok.setOnClickListener(new OPSuccessOkClickListener(this));
        TextView finishTextView = (TextView)findViewById(R.id.finish);
        finishTextView.setOnClickListener(new OPSuccessFinishClickListener(this));
    }

    final void showDialog(){
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "21", void.class).isSupported) {
            return;
        }
        // The dialog takes title, content, confirm-button and cancel-button texts, each looked up
        // under "successDesc" with a string resource supplied, plus a final false flag.
        AUNoticeDialog dialog = new AUNoticeDialog(this, SceneAndPidAdapter.getInstance().getSceneText("successDesc", "alertTitle", this.getResources().getString(R.string.scan_code_alert)), SceneAndPidAdapter.getInstance().getSceneText("successDesc", "alertContent", this.getResources().getString(R.string.scan_code_desc)), 
                SceneAndPidAdapter.getInstance().getSceneText("successDesc", "alertConfirmTitle", this.getResources().getString(R.string.confirm_scan_code)),
        		SceneAndPidAdapter.getInstance().getSceneText("successDesc", "alertCancelTitle", this.getResources().getString(R.string.go_scan_code)), false);
        dialog.setPositiveListener(new OPSuccessDialogPositiveListener(this));
        dialog.setNegativeListener(new OPSuccessDialogNegativeListener(this));
        // The dialog is shown through the DexAOP proxy rather than by calling show on it directly.
        DexAOPEntry.android_app_Dialog_show_proxy(dialog);
    }
    
    private void initData() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "14", void.class).isSupported) {
            return;
        }
        //结束运行状态
        OfflinePayEngine.getInstance().setRunningState(false);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            money = bundle.getString("money");
            currency = bundle.getString("currency");
            order_info = bundle.getString("order_info");
        }
        // 关闭埋点
        if (mTask != null && mTask.getLogger() != null) {
            JSONObject kv = new JSONObject();
            // Fixed success values. Code "1000" matches the result code that OPSuccessDialogPositiveListener
            // passes to notifyTaskResult.
            kv.put("action", "payEnd");
            kv.put("code", "1000");
            kv.put("errorCode", "0");
            
            // This local bundle shadows the field. It holds the task's pay details, not the intent
            // extras.
            Bundle bundle = mTask.getPayDetails();
            // Without pay details, only the three fixed values are uploaded.
            if (bundle != null) {
                // A missing pid, flightNo or orderNumber is sent as an empty string, not left out.
                String pid = bundle.getString("pid", "");                
                kv.put("pid", pid);
                kv.put("flightNumber", bundle.getString("flightNo", ""));
                kv.put("merchantName", SceneAndPidAdapter.getInstance().getMerchantName());
                kv.put("orderNumber", bundle.getString("orderNumber", ""));
                kv.put("sceneId", SceneAndPidAdapter.getInstance().getSceneId());
            }
            
            
            mTask.getLogger().addTrace(kv).upload();
            mTask.setLogger(null);
        }
    }

    /**
     * Must be called before the activity is created. initData reads mTask during onCreate, so a
     * task set later gets no closing trace from this page.
     */
    public static void setCurrentTask(OPayTask task) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(task, null, redirect, "20", OPayTask.class, void.class).isSupported) {
            return;
        }
        mTask = task;
    }

    @Override
    public void onBackPressed() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "16", void.class).isSupported) {
            return;
        }
        // Same split as the other lifecycle methods, using the back-press proxy.
        if (getClass() != OPSuccessActivity.class) {
            __onBackPressed_stub_private();
            return;
        }
        DexAOPEntry.android_app_Activity_onBackPressed_proxy(OPSuccessActivity.class, this);
    }

    public void __onBackPressed_stub() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "2", void.class).isSupported) {
            return;
        }
        __onBackPressed_stub_private();
    }

    private void __onBackPressed_stub_private() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "3", void.class).isSupported) {
            return;
        }
        // super.onBackPressed is never called, so pressing back opens the confirmation dialog
        // rather than closing the page.
        showDialog();
    }

    final void finishThis() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "13", void.class).isSupported) {
            return;
        }
        // The shared task is cleared before finishing, so a later page does not pick up this
        // payment's task.
        mTask = null;
        this.finish();
    }
}
