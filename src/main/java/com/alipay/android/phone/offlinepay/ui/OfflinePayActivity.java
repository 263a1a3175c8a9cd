/*
 * Shows a slide-up payment confirmation panel for an offline payment order and drives it through
 * confirmation, identity verification and code generation. onCreate hides and sizes the panel,
 * reads the order fields from the launching intent, then fills the views and attaches listener
 * objects that are given this activity and can call its package-private methods. Those methods
 * show the confirm dialog, start verification with the task set through setCurrentTask, generate a
 * code from the cached offline data, and save the resulting credential under the current user. The
 * task is static, so it must be set before the page opens, and finishThis clears it.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.offlinepay.helper.GenerateCodeHelper;
import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.offlinepay.helper.SceneAndPidAdapter;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.log.OpLogger;
import com.alipay.android.phone.offlinepay.manager.CacheManager;
import com.alipay.android.phone.offlinepay.manager.CurrencyPayManager;
import com.alipay.android.phone.offlinepay.manager.OfflineDataCacheManager;
import com.alipay.android.phone.offlinepay.manager.VerifyManager;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.android.phone.offlinepay.model.Money;
import com.alipay.android.phone.offlinepay.model.OPayTask;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.OPScrollView;
import com.alipay.android.phone.offlinepay.view.PayInfoItemView;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.math.BigDecimal;

/**
 * 付款界面
 */
@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayActivity extends BaseOpActivity {

    /**
     * Panel that holds the page content; it is kept hidden until the window first gains focus,
     * then slid up into view.
     */
    private OPScrollView mWrapper;
    /** 人民币的分值 **/
    String rmbCentMoney;
    /** 当前币种 **/
    String currency;
    /** 金额，标记由分决定 **/
    String money;
    String orderInfo;
    Bundle mBundle;
    private String pay_channel;
    private String limit;
    String verify_type;
    /**
     * Static, so it is shared by every instance and must be set through setCurrentTask before this
     * page is created; it is null after finishThis.
     */
    static OPayTask mTask;
    private String showAmount;
    
    /**
     * Evaluated when each page is made, so the key carries the user id that is current then.
     */
    private final String KEY_HAS_CONFIRMED = "hasConfirmed_" + CommonUtils.getUserId();
    
    /** log、日志 **/
    static final String TAG = OfflinePayActivity.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViewHeight, because that method looks up the wrapper
        // view in it.
        setContentView(R.layout.op_pay_layout);
        initViewHeight();
        // initData must run before initView, which reads money, currency, orderInfo, showAmount
        // and limit.
        initData();
        initView();
    }

    /** 页面初始化 **/
    @SuppressWarnings("deprecation")
    private void initView() {
        // 微应用上下文
        final MicroApplicationContext microContext = LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext();
        // 关闭按钮
        ((ImageView)findViewById(R.id.closeImg)).setOnClickListener(new OfflinePayCloseClickListener(this));
        // 页面标题
        ((TextView)findViewById(R.id.title)).setText(SceneAndPidAdapter.getInstance().getSceneText(
            "homeDesc", "title",
            getResources().getString(R.string.online_pay)));
        // 金额
        TextView tvAmount = (TextView)findViewById(R.id.casher);
        try {
            String alipayNumberTtfPath = AUIconView.getAlipayNumberTtfPath();
            // If the font asset cannot be loaded, the error is only logged and the amount keeps
            // the default typeface.
            Typeface typeface = Typeface.createFromAsset(getAssets(), alipayNumberTtfPath);
            tvAmount.setTypeface(typeface);
        } catch (Exception exception) {
            OpLogcat.e(TAG, "failed to load typeface: " + exception.getMessage());
        }
        Money aMoney = new Money();
        // money is read as a count of cents, as the field comment says, and Money turns it into
        // the amount shown.
        aMoney.setCent(CommonUtils.parseLong(money));
        // 金额显示
        BigDecimal tmpMoney = aMoney.getAmount();
        tvAmount.setText(String.valueOf(tmpMoney));
        // 如果不是人民币，显示对应标识
        if (!CurrencyPayManager.isRmb(currency)) {
            TextView tvMoneyIcon = (TextView)findViewById(R.id.money_icon);
            String symbol = CurrencyPayManager.getSymbolForCurrency(currency);
            tvMoneyIcon.setText(symbol);
            OpLogcat.d(TAG, "symbol=" + symbol);
            PayInfoItemView orderAmountView = (PayInfoItemView)findViewById(R.id.amount_with_currency);
            // The order amount row shows the amount text followed directly by the currency code,
            // with no space between them.
            orderAmountView.setText(getString(R.string.order_amount_title), tmpMoney + currency);
            PayInfoItemView payRateView = (PayInfoItemView)findViewById(R.id.pay_rate_info);
            payRateView.setText(getString(R.string.pay_rate_title), getString(R.string.pay_rate_msg));
        }
        // 商品
        ((TextView)findViewById(R.id.order_info_tv)).setText(orderInfo);
        // 付款方式
        ((TextView)findViewById(R.id.pay_channel_iv)).setText(SceneAndPidAdapter.getInstance()
            .getSceneText("homeDesc", "payChannel",
                getResources().getString(R.string.online_pay)));
        // 如果需要显示额度，则显示
        TextView payLimitDesc = (TextView)findViewById(R.id.pay_limit);
        TextView payLimitTextView = (TextView)findViewById(R.id.pay_limit_iv);
        View limitDividerLine = findViewById(R.id.devide_line_info3);
        // Only "Y", in any letter case, shows the limit; null or any other value hides the label,
        // the value and the divider above.
        if ("Y".equalsIgnoreCase(showAmount)) {
            payLimitDesc.setText(SceneAndPidAdapter.getInstance().getSceneText(
                "homeDesc", "balance",
                getResources().getString(R.string.offline_pay_limit)));
            payLimitTextView.setText(String.format("¥%s", limit));
            payLimitTextView.setVisibility(View.VISIBLE);
        } else {
        	payLimitDesc.setVisibility(View.GONE);
        	payLimitTextView.setVisibility(View.GONE);
        	limitDividerLine.setVisibility(View.GONE);
        }
        
        // 协议
        TextView link = (TextView)findViewById(R.id.protocol_link);
        link.setText(SceneAndPidAdapter.getInstance().getSceneText(
            "homeDesc", "protocol",
            getResources().getString(R.string.protocol_text)));
        link.setOnClickListener(new OfflinePayProtocolClickListener(this, microContext));
        // 帮助按钮
        ((ImageView)findViewById(R.id.help_icon)).setOnClickListener(new OfflinePayHelpClickListener(this));
        // 确认按钮
        Button button = (Button)findViewById(R.id.confirm);
        APSharedPreferences sPManager = CacheManager.getInstance().getSPManager();
        // The flag is false until confirmToPay has run once for the key's user, so first visits
        // get the "btnNormal" text and later visits get "btnChanged" with the pay-at-once default.
        boolean hasConfirm = sPManager.getBoolean(KEY_HAS_CONFIRMED, false);
        button.setText(SceneAndPidAdapter.getInstance().getSceneText(
            "homeDesc", hasConfirm ? "btnChanged"
                : "btnNormal",
            getResources().getString(hasConfirm ? R.string.pay_at_once : R.string.confirm_btn_text)));
        button.setOnClickListener(new OfflinePayButtonClickListener(this));
    }

    /** 二次确认付款 **/
    final void confirmToPay() {
        final MicroApplicationContext microContext = LauncherApplicationAgent.getInstance()
            .getMicroApplicationContext();
        
        APSharedPreferences spManager = CacheManager.getInstance().getSPManager();
        // The flag is written and committed only on the first confirmation, which avoids a storage
        // commit on every later payment.
        if(!spManager.getBoolean(KEY_HAS_CONFIRMED, false)) {
            spManager.putBoolean(KEY_HAS_CONFIRMED, true);
            spManager.commit();
        }
        
        // 获取交易日志
        final OpLogger logger = mTask == null ? null : mTask.getLogger();
        if (logger != null) {
            JSONObject object = new JSONObject();
            object.put("action", "viStart");
            logger.addTrace(object);
        }
        
        // 核身逻辑
        VerifyManager.getInstance().startVerify(mTask, this, verify_type,
            new OfflinePayVerifyListener(this, microContext, logger));
    }
    
    /** 生成凭证、生成二维码  **/
    final void generateCodeImg(Bundle aBundle) {
        GenerateCodeHelper.getInstance().startGenerateCode(
            OfflineDataCacheManager.getInstance().getOfflineDataJO(), aBundle,
            new OfflinePayGenCodeListener(this, aBundle));
    }
    
    /** 把凭证保存到本地存储 **/
    final void storeCredential(String innerCode, String hemaCode, Bundle aBundle) {
        // 存储，存到当前用户的名下
        CredentialItemModel model = new CredentialItemModel();
        model.sceneId = SceneAndPidAdapter.getInstance().getSceneId();
        model.codeValue = innerCode;
        model.displayCode = hemaCode;
        model.ts = System.currentTimeMillis();
        model.productName = orderInfo;
        model.orderAmount = money;
        model.currency = currency;
        if (aBundle != null) {
            model.orderNo = aBundle.getString("orderNumber");
        }
        // The key is built from the current user id, so credentials are kept per user.
        String key = OfflineCodeStoreHelper.generateOrderCodeKey(CommonUtils.getUserId());
        // 存储原始字符串，Base64后，以半角逗号分割
        String addStr = model.toBase64Str() + ",";
        OfflineCodeStoreHelper.saveSpendCodeData(key, addStr, true);
    }

    /** 帮助弹框 **/
    final void showDialog() {
        AUNoticeDialog dialog = new AUNoticeDialog(this, SceneAndPidAdapter.getInstance().getSceneText(
            "homeDesc", "helpTitle",
            getResources().getString(R.string.help_alert_title)), SceneAndPidAdapter.getInstance()
            .getSceneText("homeDesc", "helpContent",
                getResources().getString(R.string.help_alert_content)), SceneAndPidAdapter.getInstance()
            .getSceneText("homeDesc", "helpBtn",
                getResources().getString(R.string.i_see)), "", false);
        dialog.setPositiveListener(new OfflinePayHelpPositiveListener(this));
        dialog.setNegativeListener(new OfflinePayHelpNegativeListener(this));
        dialog.show();
    }

    /** 弹出付款确认弹框 **/
    final void showConfirmDialog() {
        // 根据场景选择确认文案
        String confirmTipText = null;
        // The scene id is compared without regard to case, and a null scene id takes the else
        // branch.
        if ("HEMA_OFFLINE".equalsIgnoreCase(SceneAndPidAdapter.getInstance().getSceneId())) {
            confirmTipText = getResources().getString(R.string.offline_pay_confirm);
        } else {
            confirmTipText = getResources().getString(R.string.air_pay_confirm);
        }

        // 二次确认
        AUNoticeDialog dialog = new AUNoticeDialog(this,
            confirmTipText,
            getResources().getString(R.string.offline_pay_confirm_desc),
            getResources().getString(R.string.confirm_to_pay),
            getResources().getString(R.string.think_again), false);
        dialog.setPositiveListener(new OfflinePayConfirmPositiveListener(this));
        dialog.setNegativeListener(new OfflinePayConfirmNegativeListener(this));
        dialog.show();
    }

    /** 结束当前页面 **/
    final void finishThis() {
        // The static task is cleared before finishing so that a later page cannot reuse this
        // payment's task.
        mTask = null;
        finish();
    }
    
    /** 设置页面高度 **/
    private void initViewHeight() {
        mWrapper = (OPScrollView)findViewById(R.id.wrapper);
        if (mWrapper != null) {
            mWrapper.setVisibility(View.GONE);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenHeight = displayMetrics.heightPixels;
        // The height is two thirds of the screen, but never below 440 dp. For example, a 1920 px
        // screen gives 1280 px; if 440 dp converts to 1320 px, the panel gets 1320 px.
        int mViewReckonedHeight = (mScreenHeight * 2) / 3;
        int minHeight = CommonUtils.dip2px(this, 440f);
        if (mWrapper != null) {
            ViewGroup.LayoutParams layoutParams = mWrapper.getLayoutParams();
            int mViewHeight = Math.max(mViewReckonedHeight, minHeight);
            OpLogcat.d(TAG, "mScreenHeight: " + mScreenHeight + ", mViewReckonedHeight: " + mViewReckonedHeight + ", minHeight: "
                    + minHeight + ", mViewHeight: " + mViewHeight);
            layoutParams.height = mViewHeight;
            mWrapper.setLayoutParams(layoutParams);
        }

    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once the panel is visible, this returns early, so the slide-up is scheduled only by the
        // first focus gain that finds it hidden.
        if (mWrapper == null || mWrapper.getVisibility() == View.VISIBLE) {
            OpLogcat.d(TAG, "already visible");
            return;
        }

        if (hasFocus) {
            // The animation task is posted on the decor view with a 100 ms delay, after the window
            // has focus, and is given this activity.
            getWindow().getDecorView().postDelayed(new OfflinePayAnimationTask(this), 100);
        }
    }
    
    final void startAnimationUp() {
        OpLogcat.d(TAG, "animation up");
        // The panel is made visible before the animation starts, which also makes
        // onWindowFocusChanged skip any further runs.
        mWrapper.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_up);
        animation.setAnimationListener(new OfflinePayAnimationListener(this));
        mWrapper.startAnimation(animation);
    }
    
    /** 初始化数据 **/
    private void initData() {
        // With no extras, every order field stays null and initView shows them as they are.
        mBundle = getIntent().getExtras();
        // 获取参数
        if (mBundle != null) {
            rmbCentMoney = mBundle.getString("rmbCentMoney");
            currency = mBundle.getString("currency");
            money = mBundle.getString("money");
            orderInfo = mBundle.getString("orderinfo");
            pay_channel = mBundle.getString("pay_channel");
            limit = mBundle.getString("limit");
            verify_type = mBundle.getString("verify_type");
            showAmount = mBundle.getString("showAmount");
            
        }
        OpLogcat.i(TAG, "pay_channel: " + pay_channel);
    }
    
    /** 设置当前服务操作 **/
    public static void setCurrentTask(OPayTask task) {
        // This is static so the caller can set it before starting the page; it replaces any task
        // still held from an earlier page.
        mTask = task;
    }

    /** 返回键不做处理 **/
    @Override
    public void onBackPressed() {
    }

}
