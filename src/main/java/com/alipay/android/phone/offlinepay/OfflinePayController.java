/*
 * Drives an offline payment from a scanned code to a result screen. startOfflinePay first runs
 * startCheckUsable on a background executor, which loads the current user's stored offline data
 * and validates its certificate entry. The outcome is posted to the main thread: a failure opens
 * the fail screen, and a success hands the task's code to ParseCodeHelper through startCodeParse.
 * A parsed code either shows the success screen at once or goes through startPayVerify, which
 * picks a verify type, converts the amount to RMB cents, checks several limit layers and opens the
 * pay screen. submitCredentialByLan is a separate path that fetches an access code over HTTP,
 * matches its token against a random one and then submits a dynamic token, reporting JSON through
 * a listener. The singleton shares a main-looper Handler and the canCheckData flag, which allows
 * only one usability check at a time.
 */
package com.alipay.android.phone.offlinepay;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alipay.android.phone.offlinepay.callback.OPUsableListener;
import com.alipay.android.phone.offlinepay.callback.SubmitByLanResultListener;
import com.alipay.android.phone.offlinepay.helper.CodeImageBuilder;
import com.alipay.android.phone.offlinepay.helper.MerchantConfigHelper;
import com.alipay.android.phone.offlinepay.helper.MoneyHelper;
import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.offlinepay.helper.ParseCodeHelper;
import com.alipay.android.phone.offlinepay.helper.SceneAndPidAdapter;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.manager.CurrencyPayManager;
import com.alipay.android.phone.offlinepay.manager.OfflineDataCacheManager;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.android.phone.offlinepay.model.Money;
import com.alipay.android.phone.offlinepay.model.OPayTask;
import com.alipay.android.phone.offlinepay.model.PayLimitEntity;
import com.alipay.android.phone.offlinepay.ui.CredentialListActivity;
import com.alipay.android.phone.offlinepay.ui.OPFailActivity;
import com.alipay.android.phone.offlinepay.ui.OPSuccessActivity;
import com.alipay.android.phone.offlinepay.ui.OfflinePayActivity;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.android.phone.offlinepay.utils.HttpRequestHelper;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.android.phone.seauthenticator.iotauth.authmanager.AuthenticatorManager;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OfflinePayController {
    /**
     * TYPE_PID and TYPE_SCENE tag checkSecLimit calls so that it returns merchant- or
     * scene-specific error codes; any other type string gets the generic codes.
     */
    private static final String TYPE_PID = "pid";
    private static final String TYPE_SCENE = "scene";
    /**
     * volatile is required by the double-checked locking in getInstance, so that a thread reading
     * a non-null instance also sees its constructor's writes.
     */
    private static volatile OfflinePayController instance;
    /**
     * When non-null, each method first offers its call to PatchProxy with a string index; if the
     * returned result reports isSupported, that result stands in for the body that follows.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    static final String TAG = OfflinePayController.class.getSimpleName();
    /**
     * Bound to the main looper in the constructor; runOnUiThread uses it, so results that arrive
     * on worker threads are handed to UI code on the main thread.
     */
    private Handler mHandler;
    
    /**
     * Starts true. startCheckUsable clears it while a check is in flight, and every exit of the
     * stored-data callback sets it back. A second call made in between fails at once with
     * ERROR_CODE_INTERNAL instead of starting a parallel read.
     */
    AtomicBoolean canCheckData;

    public OfflinePayController() {
        // If the redirect supplies constructor code, that code runs after super and the field
        // initialisation below is skipped.
        if (changeQuickRedirect != null) {
            ConstructorCode code = PatchProxy.proxy(changeQuickRedirect, "1");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
        mHandler = new Handler(Looper.getMainLooper());
        canCheckData = new AtomicBoolean(true);
    }

    public static OfflinePayController getInstance() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(null, changeQuickRedirect, "16", OfflinePayController.class);
            if (proxyResult.isSupported) {
                return (OfflinePayController) proxyResult.result;
            }
        }
        // The unsynchronised check keeps the common path lock-free. The second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (OfflinePayController.class) {
                if (instance == null) {
                    instance = new OfflinePayController();
                }
            }
        }
        return instance;
    }

    public void startOfflinePay(final OPayTask task) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(task, this, changeQuickRedirect, "23", OPayTask.class, Void.TYPE).isSupported) {
            // The check runs on the singleton even when this method is called on another instance,
            // so the one shared canCheckData flag guards every caller.
            getInstance().startCheckUsable(new OPUsableListener() {
                @Override
                public void onComplete(final boolean usable, final int errorCode, final JSONObject config) {
                    // config is the stored data object that most check outcomes pass along,
                    // including some failures. It is cached and MerchantConfigHelper is
                    // re-initialised before the UI step, so that startPayVerify later reads this
                    // data from OfflineDataCacheManager. A null config, as on the busy or
                    // missing-data paths, leaves the previous cache in place.
                    if (config != null) {
                        OpLogcat.i(OfflinePayController.TAG, "Config 数据: " + config.keySet());
                        OfflineDataCacheManager.getInstance().putOfflineData(config);
                        MerchantConfigHelper.getInstance().init();
                    }
                    // The listener is called from the storage callback that the check starts on a
                    // background executor. Both branches launch activities, so the decision is
                    // posted to the main thread instead of running inline.
                    Runnable resultRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!usable) {
                                OpLogcat.i(OfflinePayController.TAG, "startOfflinePay fail, 本地证书不可用");
                                startPayFailActivity(errorCode, "", task);
                                return;
                            }
                            OpLogcat.i(OfflinePayController.TAG, "startOfflinePay ok!");
                            startCodeParse(task);
                        }
                    };
                    DexAOPEntry.java_lang_Runnable_newInstance_Created(resultRunnable);
                    runOnUiThread(resultRunnable);
                }
            });
        }
    }

    /**
     * Appends an action/code trace to the task's logger. A null task, or a task without a logger,
     * makes this a no-op, so callers never need to check first.
     */
    final void logBehavior(OPayTask task, String action, String resultCode) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.proxy(new Object[]{task, action, resultCode, OPayTask.class, String.class, String.class, Void.TYPE}, this, changeQuickRedirect, "18").isSupported) {
                return;
            }
        }
        if (task != null && task.getLogger() != null) {
            JSONObject trace = new JSONObject();
            trace.put("action", action);
            trace.put("code", resultCode);
            task.getLogger().addTrace(trace);
        }
    }

    /**
     * requestWithTimeout returns the response body directly, so this method waits on the network
     * in the caller's thread. Every exit path below calls listener.onResult exactly once with a
     * JSON string, and failures always use the same success=false / SUBMIT_RES_ACCESS_ERROR shape.
     */
    public void submitCredentialByLan(final OPayTask task, final String dynamicToken, final SubmitByLanResultListener listener) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.proxy(new Object[]{task, dynamicToken, listener, OPayTask.class, String.class, SubmitByLanResultListener.class, Void.TYPE}, this, changeQuickRedirect, "28").isSupported) {
                return;
            }
        }
        // A 64-character random string drawn from NUMBER_RANGE. It is sent as accToken and must
        // come back inside the parsed access code, which ties the reply to this particular
        // request.
        final String accToken = CommonUtils.generateRandomString(64, OPConstants.NUMBER_RANGE);
        String requestUrl = Uri.parse("http://lan-pay.example/offlinepay/access.htm").buildUpon().appendQueryParameter("accToken", accToken).toString();
        // The access timeout comes from config, with 20000 ms passed in as the default.
        int requestTimeout = ConfigServiceUtils.getAirpayLanAccessTimeoutMs(20000);
        String accTokenCode = HttpRequestHelper.requestWithTimeout(requestUrl, requestTimeout);
        // A null or empty body means the access request produced nothing usable, so the pay
        // request is never attempted.
        if (TextUtils.isEmpty(accTokenCode)) {
            OpLogcat.w(TAG, "accTokenCode is null");
            logBehavior(task, "lanAccess", OPConstants.ACCESS_HTTP_ERROR);
            JSONObject resultObj = new JSONObject();
            resultObj.put("success", false);
            resultObj.put("resultCode", OPConstants.SUBMIT_RES_ACCESS_ERROR);
            listener.onResult(resultObj.toJSONString());
            return;
        }
        // The access response is itself a code, decoded by the same ParseCodeHelper used for
        // payment codes. On success its bundle carries accessToken and submitTimeout.
        ParseCodeHelper.startParseCode(accTokenCode, new ParseCodeHelper.ParseCodeCallBackListener() {
            @Override
            public void callBackCodeResponse(boolean success, int resultCode, Bundle bundle) {
                if (success) {
                    OpLogcat.i(OfflinePayController.TAG, "parse accTokenCode success");
                    String accessToken = bundle.getString("accessToken");
                    // submitTimeout is in seconds and is multiplied by 1000 for the submit
                    // request; if the key is absent, Bundle.getInt yields 0.
                    int submitTimeout = bundle.getInt("submitTimeout");
                    // The comparison ignores case. A mismatch means the parsed code was not issued
                    // for this accToken, and the dynamic token is then never sent.
                    if (!accToken.equalsIgnoreCase(accessToken)) {
                        OpLogcat.i(OfflinePayController.TAG, "accToken 校验失败，accToken: " + accToken + ", accessToken: " + accessToken);
                        logBehavior(task, "lanAccess", OPConstants.ACCESS_TOKEN_COMPARE_ERROR);
                        JSONObject resultObj = new JSONObject();
                        resultObj.put("success", false);
                        resultObj.put("resultCode", OPConstants.SUBMIT_RES_ACCESS_ERROR);
                        listener.onResult(resultObj.toJSONString());
                        return;
                    }
                    logBehavior(task, "lanAccess", OPConstants.ACCESS_SUCCESS);
                    String submitResult = HttpRequestHelper.requestWithTimeout(Uri.parse("http://lan-pay.example/offlinepay/pay.htm").buildUpon().appendQueryParameter("dynamicToken", dynamicToken).toString(), submitTimeout * 1000);
                    OpLogcat.i(OfflinePayController.TAG, "submitResult: " + submitResult);
                    // fastjson returns null for a null or empty body, and the empty fallback
                    // object lets getString yield null for the trace instead of failing. The
                    // listener receives the raw submitResult string, not the parsed object.
                    JSONObject submitResultObj = JSON.parseObject(submitResult);
                    if (submitResultObj == null) {
                        submitResultObj = new JSONObject();
                    }
                    String submitResultCode = submitResultObj.getString("resultCode");
                    logBehavior(task, "lanPay", submitResultCode);
                    listener.onResult(submitResult);
                    return;
                }
                OpLogcat.i(OfflinePayController.TAG, "parse accTokenCode error: " + resultCode);
                // Root and device verification failures get their own trace codes, and every other
                // parse failure is traced as a generic parse error. The listener sees the same
                // SUBMIT_RES_ACCESS_ERROR in all three cases.
                switch (resultCode) {
                    case OPConstants.ERROR_CODE_ROOT_VERIFY:
                        logBehavior(task, "lanAccess", OPConstants.ACCESS_ROOT_VERIFY_ERROR);
                        break;
                    case OPConstants.ERROR_CODE_DEVICE_VERIFY:
                        logBehavior(task, "lanAccess", OPConstants.ACCESS_DEVICE_VERIFY_ERROR);
                        break;
                    default:
                        logBehavior(task, "lanAccess", OPConstants.ACCESS_CODE_PARSE_ERROR);
                        break;
                }
                JSONObject resultObj = new JSONObject();
                resultObj.put("success", false);
                resultObj.put("resultCode", OPConstants.SUBMIT_RES_ACCESS_ERROR);
                listener.onResult(resultObj.toJSONString());
            }
        });
    }

    final void runOnUiThread(Runnable runnable) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(runnable, this, changeQuickRedirect, "19", Runnable.class, Void.TYPE).isSupported) {
            Handler handler = mHandler;
            DexAOPEntry.hanlerPostProxy(handler, runnable);
        }
    }

    /**
     * A successful parse with ORDER_NO_HAS_PAYED goes straight to the success screen, skipping
     * verification and limits. Any other successful parse stores the bundle on the task as pay
     * details before startPayVerify. A failed parse passes the parser's own result code, with an
     * empty description, to the fail screen.
     */
    final void startCodeParse(final OPayTask task) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(task, this, changeQuickRedirect, "21", OPayTask.class, Void.TYPE).isSupported) {
            ParseCodeHelper.startParseCode(task.getCode(), new ParseCodeHelper.ParseCodeCallBackListener() {
                @Override
                public void callBackCodeResponse(boolean success, int resultCode, Bundle bundle) {
                    if (success) {
                        OpLogcat.i(OfflinePayController.TAG, "Parse code:" + resultCode);
                        if (resultCode == OPConstants.ORDER_NO_HAS_PAYED) {
                            startPaySuccessActivity(bundle);
                            return;
                        } else {
                            task.setPayDetails(bundle);
                            startPayVerify(bundle, task);
                            return;
                        }
                    }
                    OpLogcat.i(OfflinePayController.TAG, "Parse error code:" + resultCode);
                    startPayFailActivity(resultCode, "", task);
                }
            });
        }
    }

    /**
     * Clears the engine's running state before leaving the pay flow. The intent is built on the
     * application context, which has no task of its own, hence FLAG_ACTIVITY_NEW_TASK.
     */
    public void startCredentialActivity() {
        if (changeQuickRedirect == null || !PatchProxy.proxy(this, changeQuickRedirect, "22", Void.TYPE).isSupported) {
            OpLogcat.i(TAG, "startCredentialActivity");
            OfflinePayEngine.getInstance().setRunningState(false);
            Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
            MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            Intent intent = new Intent(app, CredentialListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(context.findTopRunningApp(), intent);
        }
    }

    /**
     * Precondition: the bundle holds a CredentialItemModel under KEY_CREDENTIAL_ITEM. Its amount,
     * product name and currency become extras, and its code value is rendered as a QR bitmap of
     * width CREDENTIAL_CODE_WIDTH.
     */
    final void startPaySuccessActivity(Bundle bundle) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(bundle, this, changeQuickRedirect, "26", Bundle.class, Void.TYPE).isSupported) {
            OpLogcat.i(TAG, "startPaySuccessActivity");
            OfflinePayEngine.getInstance().setRunningState(false);
            Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
            MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            CredentialItemModel credential = (CredentialItemModel) bundle.getParcelable(OPConstants.KEY_CREDENTIAL_ITEM);
            String codeValue = credential.codeValue;
            // For one specific scene id, matched ignoring case, the QR image encodes displayCode
            // instead of codeValue.
            if (!TextUtils.isEmpty(credential.sceneId) && "HEMA_OFFLINE".equalsIgnoreCase(credential.sceneId)) {
                codeValue = credential.displayCode;
            }
            CodeImageBuilder builder = new CodeImageBuilder(codeValue, true);
            Bitmap qrCodeImage = builder.setQrcodeWidth(OPConstants.CREDENTIAL_CODE_WIDTH).build();
            Intent intent = new Intent(app, OPSuccessActivity.class);
            intent.putExtra("money", credential.orderAmount);
            intent.putExtra("order_info", credential.productName);
            intent.putExtra("currency", credential.currency);
            // The scene id is recorded on SceneAndPidAdapter, and the bitmap is handed over
            // through OfflineDataCacheManager rather than as an intent extra.
            SceneAndPidAdapter.getInstance().setSceneId(credential.sceneId);
            OfflineDataCacheManager.getInstance().setCredentialCodeImg(qrCodeImage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(context.findTopRunningApp(), intent);
        }
    }

    /**
     * The task travels to OPFailActivity through a static setter rather than the intent, so it is
     * set before startActivity. Only the code and the description go into extras.
     */
    final void startPayFailActivity(int resultCode, String resultDesc, OPayTask task) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(resultCode), resultDesc, task, Integer.TYPE, String.class, OPayTask.class, Void.TYPE}, this, changeQuickRedirect, "25").isSupported) {
                return;
            }
        }
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        OPFailActivity.setCurrentTask(task);
        Intent intent = new Intent(app, OPFailActivity.class);
        intent.putExtra("error_code", resultCode);
        intent.putExtra("error_msg", resultDesc);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(context.findTopRunningApp(), intent);
    }

    /**
     * Copies the parsed order fields from the bundle into extras for OfflinePayActivity and passes
     * the task through a static setter. pay_channel is always sent empty.
     */
    private void startPayActivity(String rmbCentMoney, String money, String limit, String verifyType, String showAmount, Bundle bundle, OPayTask task) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.proxy(new Object[]{rmbCentMoney, money, limit, verifyType, showAmount, bundle, task, String.class, String.class, String.class, String.class, String.class, Bundle.class, OPayTask.class, Void.TYPE}, this, changeQuickRedirect, "24").isSupported) {
                return;
            }
        }
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // isLocal is a byte flag where only 1 means true; a missing key reads as 0 and gives
        // false.
        task.setLocal(bundle.getByte("isLocal") == 1);
        OfflinePayActivity.setCurrentTask(task);
        Intent intent = new Intent(app, OfflinePayActivity.class);
        intent.putExtra("rmbCentMoney", rmbCentMoney);
        intent.putExtra("money", money);
        intent.putExtra("orderinfo", bundle.getString("productName"));
        intent.putExtra("pay_channel", "");
        intent.putExtra("limit", limit);
        intent.putExtra("verify_type", verifyType);
        intent.putExtra("showAmount", showAmount);
        intent.putExtra("pid", bundle.getString("pid"));
        intent.putExtra("format", bundle.getString("format"));
        intent.putExtra("format_val_byte", bundle.getByte("format_val_byte"));
        intent.putExtra("passengerType", bundle.getByte("passengerType"));
        intent.putExtra("passengerId", bundle.getString("passengerId"));
        intent.putExtra("orderNumber", bundle.getString("orderNumber"));
        intent.putExtra("buyerId", bundle.getString("buyerId"));
        intent.putExtra("currency", bundle.getString("currency"));
        intent.putExtra("deviceId", bundle.getString("deviceId"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(context.findTopRunningApp(), intent);
    }

    /**
     * Amounts already in RMB are returned unchanged. For other currencies, the cached rate string
     * for that currency scales the cent amount with BigDecimal. For example, 1000 cents at rate
     * "0.5" gives 500 RMB cents. A null or non-numeric rate makes the BigDecimal constructor
     * throw, which startPayVerify catches and reports as ERROR_CODE_CURRENCY_TO_RMB_FAIL.
     */
    private long cashValueToRmb(long cashValue, String currency) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{Long.valueOf(cashValue), currency, Long.TYPE, String.class, Long.TYPE}, this, changeQuickRedirect, "15");
            if (proxyResult.isSupported) {
                return ((Long) proxyResult.result).longValue();
            }
        }
        if (!CurrencyPayManager.isRmb(currency)) {
            String payRate = CurrencyPayManager.getPayRateCache(OfflineDataCacheManager.getInstance().getOfflineDataJO(), currency);
            OpLogcat.i(TAG, "cashValueToRmb, before: cashValue=" + cashValue + ", currency=" + currency + ", payRateStr=" + payRate);
            java.math.BigDecimal bigPayRate = new java.math.BigDecimal(payRate);
            Money cashValueMoney = new Money();
            cashValueMoney.setCent(cashValue);
            Money rmbCentCashValueMoney = cashValueMoney.multiply(bigPayRate, 2);
            long rmbCentCashValue = rmbCentCashValueMoney.getCent();
            OpLogcat.i(TAG, "cashValueToRmb, after: rmbCentCashValue=" + rmbCentCashValue + ", BigDecimal payRate=" + bigPayRate);
            return rmbCentCashValue;
        }
        return cashValue;
    }

    /**
     * Order of steps: choose the verify type, convert the order amount to RMB cents, read
     * offlinePayConfig from the cached data, run the limit checks, then open the pay screen. Every
     * failure ends in startPayFailActivity with a specific code.
     */
    final void startPayVerify(Bundle bundle, OPayTask task) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{bundle, task, Bundle.class, OPayTask.class, Void.TYPE}, this, changeQuickRedirect, "27").isSupported) {
            Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
            AuthenticatorManager authManager = AuthenticatorManager.getInstance(app);
            // verifyType stays "none" unless the offline auth status for type 1 equals 100 and the
            // stored OFFLINE_PAY_FP_USABLE preference is true; any exception from the check also
            // leaves "none". The string is later the key into secConfig, so it decides which limit
            // entity applies.
            String verifyType = "none";
            try {
                int fpStatus = authManager.getOfflineAuthStatus(app, 1);
                boolean isFpUsable = PreferenceManager.getDefaultSharedPreferences(app).getBoolean(OPConstants.OFFLINE_PAY_FP_USABLE, false);
                OpLogcat.i(TAG, "finger status: " + fpStatus + ", isFpUsable: " + isFpUsable);
                if (fpStatus == 100 && isFpUsable) {
                    verifyType = "touchId";
                }
            } catch (Exception e) {
                OpLogcat.e(TAG, "finger check crash: ", e);
            }
            JSONObject offlineDataJO = OfflineDataCacheManager.getInstance().getOfflineDataJO();
            String totalAmount = bundle.getString("orderAmount");
            // orderAmount is a string of cents in the order's own currency. Both this raw value
            // and its RMB conversion are kept, because limits use the RMB value while the money
            // extra keeps the original.
            long cashValue = CommonUtils.parseLong(totalAmount);
            long rmbCentCashValue;
            try {
                rmbCentCashValue = cashValueToRmb(cashValue, bundle.getString("currency"));
            } catch (Throwable e) {
                startPayFailActivity(OPConstants.ERROR_CODE_CURRENCY_TO_RMB_FAIL, "", task);
                OpLogcat.e(TAG, "cashValueToRmb exception: ", e);
                return;
            }
            if (offlineDataJO != null) {
                JSONObject offlinePayConfig = offlineDataJO.getJSONObject("offlinePayConfig");
                if (offlinePayConfig != null) {
                    JSONObject showConfig = offlinePayConfig.getJSONObject("showConfig");
                    // showAmount defaults to "N" only when showConfig is absent; a showConfig
                    // without the key gives null from getString.
                    String showAmount = "N";
                    if (showConfig != null) {
                        showAmount = showConfig.getString("showAmount");
                    }
                    // getLongValue gives 0 when amount is missing, so any positive payment then
                    // exceeds the overall limit in checkPayLimits. A negative amount stops here
                    // with ERROR_CODE_AMOUNT.
                    long amount = offlinePayConfig.getLongValue("amount");
                    OpLogcat.i(TAG, "amount: " + amount + ", showAmount: " + showAmount);
                    if (amount < 0) {
                        startPayFailActivity(OPConstants.ERROR_CODE_AMOUNT, "", task);
                        return;
                    }
                    Money perAmountMoney = new Money();
                    perAmountMoney.setCent(amount);
                    JSONObject sceneAmountConfig = offlinePayConfig.getJSONObject("sceneAmountConfig");
                    boolean checkSceneAmount = false;
                    long sceneAmount = 0;
                    Long sceneAmountL = null;
                    // The scene limit applies only when sceneAmountConfig has an entry keyed by
                    // the adapter's current scene id. Otherwise checkSceneAmount stays false, and
                    // the zero sceneAmount is never compared.
                    if (sceneAmountConfig != null && (sceneAmountL = sceneAmountConfig.getLong(SceneAndPidAdapter.getInstance().getSceneId())) != null) {
                        sceneAmount = sceneAmountL.longValue();
                        checkSceneAmount = true;
                    }
                    OpLogcat.i(TAG, "sceneAmount: " + sceneAmount);
                    Money sceneAmountMoney = new Money();
                    sceneAmountMoney.setCent(sceneAmount);
                    String configs = offlinePayConfig.getString("secConfig");
                    if (TextUtils.isEmpty(configs)) {
                        OpLogcat.i(TAG, "configs is null");
                        startPayFailActivity(OPConstants.ERROR_CODE_INTERNAL, "", task);
                        return;
                    }
                    // secConfig is a JSON string, not a nested object. It maps verify type names
                    // to PayLimitEntity and is parsed here for lookup by verifyType in
                    // checkPayLimits.
                    HashMap<String, PayLimitEntity> eConfig = (HashMap) JSON.parseObject(configs, new TypeReference<HashMap<String, PayLimitEntity>>() {
                    }, new Feature[0]);
                    // Limits are compared against the RMB-cent value, not against the
                    // original-currency cents.
                    int result = checkPayLimits(verifyType, perAmountMoney, sceneAmountMoney, eConfig, rmbCentCashValue, checkSceneAmount);
                    if (result != 0) {
                        OpLogcat.i(TAG, "result != 0");
                        startPayFailActivity(result, "", task);
                        return;
                    }
                    OpLogcat.i(TAG, "跳转订单支付页");
                    String rmbCentMoney = String.valueOf(rmbCentCashValue);
                    String money = String.valueOf(cashValue);
                    String limit = String.valueOf(perAmountMoney.getAmount());
                    // When a scene limit exists, the smaller of the two limits is shown. For
                    // example, with amount 20000 and sceneAmount 5000, the scene Money's getAmount
                    // becomes the limit extra. Both values come from getAmount, not getCent.
                    if (checkSceneAmount) {
                        // the smaller of the overall limit and the scene limit applies
                        limit = amount <= sceneAmount ? String.valueOf(perAmountMoney.getAmount()) : String.valueOf(sceneAmountMoney.getAmount());
                    }
                    startPayActivity(rmbCentMoney, money, limit, verifyType, showAmount, bundle, task);
                    return;
                }
                // A missing offlinePayConfig, like missing cached data below, ends with
                // ERROR_CODE_INTERNAL.
                startPayFailActivity(OPConstants.ERROR_CODE_INTERNAL, "", task);
                return;
            }
            startPayFailActivity(OPConstants.ERROR_CODE_INTERNAL, "", task);
        }
    }

    /**
     * Returns 0 when every layer passes, otherwise the first failing code. The layers run in this
     * order: overall amount, scene amount, the secConfig entry for verifyType, the scene entity,
     * then the merchant entity. A null eConfig, or no entry for verifyType, falls through to
     * ERROR_CODE_OUT_OF_SINGLE.
     */
    private int checkPayLimits(String verifyType, Money perAmountMoney, Money sceneAmountMoney, HashMap<String, PayLimitEntity> eConfig, long cashValue, boolean checkSceneAmount) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{verifyType, perAmountMoney, sceneAmountMoney, eConfig, Long.valueOf(cashValue), Boolean.valueOf(checkSceneAmount), String.class, Money.class, Money.class, HashMap.class, Long.TYPE, Boolean.TYPE, Integer.TYPE}, this, changeQuickRedirect, "17");
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        int result = OPConstants.ERROR_CODE_OUT_OF_SINGLE;
        if (eConfig == null) {
            OpLogcat.i(TAG, "eConfig == null");
        } else {
            PayLimitEntity orderPayLimitEntity = eConfig.get(verifyType);
            if (orderPayLimitEntity != null) {
                Money payAmount = new Money();
                payAmount.setCent(cashValue);
                OpLogcat.i(TAG, "payAmount: " + cashValue);
                if (payAmount.greaterThan(perAmountMoney)) {
                    OpLogcat.i(TAG, "超过总整体额度");
                    return 102;
                }
                OpLogcat.i(TAG, "checkSceneAmount: " + checkSceneAmount);
                if (checkSceneAmount && payAmount.greaterThan(sceneAmountMoney)) {
                    OpLogcat.i(TAG, "超过总场景额度");
                    return OPConstants.ERROR_CODE_OUT_OF_ORDER_AMOUNT_S;
                }
                // Amount already spent under this verify type. checkSecLimit adds the current
                // payment to it for the daily check. The empty type string selects the generic
                // error codes.
                long spentAmount = MoneyHelper.getSpendAmount(verifyType);
                OpLogcat.i(TAG, "spendAmount: " + spentAmount);
                int orderCheck = checkSecLimit("", orderPayLimitEntity.orderLimit, orderPayLimitEntity.dayLimit, cashValue, spentAmount);
                if (orderCheck != 0) {
                    return orderCheck;
                }
                // Scene and merchant layers are optional; a null entity from the adapter skips
                // that layer entirely.
                PayLimitEntity sceneEntity = SceneAndPidAdapter.getInstance().getScenePayLimit(verifyType);
                if (sceneEntity != null) {
                    long sceneSpentAmount = MoneyHelper.getSpendAmount(verifyType, SceneAndPidAdapter.getInstance().getSceneId(), "");
                    OpLogcat.i(TAG, "sceneSpendAmount: " + sceneSpentAmount);
                    int sceneCheck = checkSecLimit(TYPE_SCENE, sceneEntity.orderLimit, sceneEntity.dayLimit, cashValue, sceneSpentAmount);
                    OpLogcat.i(TAG, "scene维度校验结果: " + sceneCheck);
                    if (sceneCheck != 0) {
                        return sceneCheck;
                    }
                }
                PayLimitEntity merchantEntity = SceneAndPidAdapter.getInstance().getMerchantPayLimit(verifyType);
                if (merchantEntity != null) {
                    // Merchant spend is looked up by pid with an empty scene, mirroring the scene
                    // lookup above, which uses an empty pid.
                    long pidSpentAmount = MoneyHelper.getSpendAmount(verifyType, "", SceneAndPidAdapter.getInstance().getPid());
                    OpLogcat.i(TAG, "pidSpendAmount: " + pidSpentAmount);
                    int pidCheck = checkSecLimit(TYPE_PID, merchantEntity.orderLimit, merchantEntity.dayLimit, cashValue, pidSpentAmount);
                    OpLogcat.i(TAG, "pid维度校验结果: " + pidCheck);
                    if (pidCheck != 0) {
                        return pidCheck;
                    }
                    return 0;
                }
                return 0;
            }
            OpLogcat.i(TAG, "entity == null:" + verifyType);
        }
        return result;
    }

    /**
     * The per-order limit is checked first, and the daily limit only if that passes, so at most
     * one code is returned. type must be non-null because equals is called on it. For example,
     * with payment 3000, orderLimit 5000, dayLimit 10000 and spent 8000, the order check passes,
     * but 11000 exceeds 10000, so a single-day code is returned.
     */
    private int checkSecLimit(String type, long orderLimit, long dayLimit, long payAmount, long spendAmount) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type, Long.valueOf(orderLimit), Long.valueOf(dayLimit), Long.valueOf(payAmount), Long.valueOf(spendAmount), String.class, Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE}, this, changeQuickRedirect, "14");
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        OpLogcat.i(TAG, "checkSecLimit, type: " + type);
        Money payAmountMoney = new Money();
        payAmountMoney.setCent(payAmount);
        Money orderLimitMoney = new Money();
        orderLimitMoney.setCent(orderLimit);
        Money dayLimitMoney = new Money();
        dayLimitMoney.setCent(dayLimit);
        Money spendedMoney = new Money();
        spendedMoney.setCent(spendAmount);
        // Projected daily total: the amount already spent plus this payment.
        Money totalPayedLimitMoney = spendedMoney.add(payAmountMoney);
        int result = 0;
        if (payAmountMoney.greaterThan(orderLimitMoney)) {
            OpLogcat.i(TAG, "超过单笔限额");
            result = OPConstants.ERROR_CODE_OUT_OF_SINGLE;
            if (type.equals(TYPE_PID)) {
                result = OPConstants.ERROR_CODE_OUT_OF_SINGLE_P;
            } else if (type.equals(TYPE_SCENE)) {
                result = OPConstants.ERROR_CODE_OUT_OF_SINGLE_S;
            }
        } else if (totalPayedLimitMoney.greaterThan(dayLimitMoney)) {
            OpLogcat.i(TAG, "超过单日额度");
            result = OPConstants.ERROR_CODE_OUT_OF_SINGLEDAY;
            if (type.equals(TYPE_PID)) {
                result = OPConstants.ERROR_CODE_OUT_OF_SINGLEDAY_P;
            } else if (type.equals(TYPE_SCENE)) {
                result = OPConstants.ERROR_CODE_OUT_OF_SINGLEDAY_S;
            }
        }
        return result;
    }

    /**
     * The check is asynchronous. The listener is called on the storage callback's thread, or
     * immediately on the caller's thread when another check is already running.
     */
    public void startCheckUsable(final OPUsableListener listener) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(listener, this, changeQuickRedirect, "20", OPUsableListener.class, Void.TYPE).isSupported) {
            // This busy path reports failure without config, so startOfflinePay keeps its previous
            // cache and shows the fail screen.
            if (!canCheckData.get()) {
                OpLogcat.i(TAG, "report return");
                callBackResult(false, OPConstants.ERROR_CODE_INTERNAL, listener);
                return;
            }
            canCheckData.set(false);
            Runnable checkRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stored offline data is keyed by the current user id, so each user is checked
                    // against their own certificate entry.
                    OfflineCodeStoreHelper.getOfflineCodeData(OfflineCodeStoreHelper.generateStorageKey(CommonUtils.getUserId()), new OfflineCodeStoreHelper.DataJOCallback() {
                        @Override
                        public void onResult(JSONObject dataJO) {
                            // No stored data at all is an internal error, and no config is passed
                            // on.
                            if (dataJO == null) {
                                callBackResult(false, OPConstants.ERROR_CODE_INTERNAL, listener);
                                canCheckData.set(true);
                                return;
                            }
                            JSONObject offlineCertConfig = dataJO.getJSONObject("offlineCertConfig");
                            if (offlineCertConfig == null) {
                                callBackResult(false, OPConstants.ERROR_CODE_CERT_NOT_EXIST, listener, dataJO);
                                canCheckData.set(true);
                                return;
                            }
                            // Checks run in order: expiry against server time, then the
                            // certificate string, then the private key. The first failure reports
                            // its code together with dataJO; only when all pass is usable true.
                            long expDate = offlineCertConfig.getLong("expDate");
                            String userCertStr = offlineCertConfig.getString("userCertStr");
                            String userPriKey = offlineCertConfig.getString("userPriKey");
                            long currentTime = CommonUtils.getServerTime(false);
                            if (currentTime >= expDate) {
                                callBackResult(false, OPConstants.ERROR_CODE_CERT_EXCEED, listener, dataJO);
                            } else if (TextUtils.isEmpty(userCertStr)) {
                                callBackResult(false, OPConstants.ERROR_CODE_CERT_NOT_EXIST, listener, dataJO);
                            } else if (TextUtils.isEmpty(userPriKey)) {
                                callBackResult(false, OPConstants.ERROR_CODE_PRI_KEY_NOT_EXIST, listener, dataJO);
                            } else {
                                callBackResult(true, 0, listener, dataJO);
                            }
                            // The flag is reset only after the listener has returned, so a new
                            // check cannot start during the callback.
                            canCheckData.set(true);
                        }
                    }, false);
                }
            };
            DexAOPEntry.java_lang_Runnable_newInstance_Created(checkRunnable);
            AsyncTaskExecuteUtils.execute(checkRunnable);
        }
    }

    /**
     * Convenience overload for outcomes that have no data object to pass on; it forwards a null
     * config.
     */
    final void callBackResult(boolean usable, int errorCode, OPUsableListener listener) {
        if (changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{Boolean.valueOf(usable), Integer.valueOf(errorCode), listener, Boolean.TYPE, Integer.TYPE, OPUsableListener.class, Void.TYPE}, this, changeQuickRedirect, "12").isSupported) {
            callBackResult(usable, errorCode, listener, null);
        }
    }

    /**
     * A null listener is ignored, so the result is silently dropped.
     */
    final void callBackResult(boolean usable, int errorCode, OPUsableListener listener, JSONObject config) {
        if ((changeQuickRedirect == null || !PatchProxy.proxy(new Object[]{Boolean.valueOf(usable), Integer.valueOf(errorCode), listener, config, Boolean.TYPE, Integer.TYPE, OPUsableListener.class, JSONObject.class, Void.TYPE}, this, changeQuickRedirect, "13").isSupported) && listener != null) {
            listener.onComplete(usable, errorCode, config);
        }
    }
}
