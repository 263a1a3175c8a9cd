/*
 * Records a completed offline payment locally in two places. localPay first lowers the cached
 * offline limit, meaning the overall amount and, when present, the scene's amount. It writes the
 * changed offline data back to the cache and to offline-code storage. It then adds the paid cents
 * to per-day spend tallies in shared preferences: one for the account, and optionally one for a
 * scene and one for a mini-app. getSpendAmount and storeSpendAmount share one key layout and one
 * value format, a JSON object keyed by today's yyyy-MM-dd date, so a tally read today comes back
 * as 0 once the date has changed.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.manager.CacheManager;
import com.alipay.android.phone.offlinepay.manager.OfflineDataCacheManager;
import com.alipay.android.phone.offlinepay.model.Money;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统计本地各场景已支付数据
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "\u6838\u8eab")
public class MoneyHelper {
    /**
     * Patch redirect checked at the top of every method here; while it is null each method runs
     * its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private  static final String TAG = MoneyHelper.class.getSimpleName();

    /**
     * When a redirect is installed and supplies constructor code, that code runs after super and
     * the constructor returns; otherwise nothing happens.
     */
    public MoneyHelper() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            ConstructorCode code = PatchProxy.proxy(redirect, "1");
            if (code != null) {
                code.afterSuper(this);
                return;
            }
        }
    }

    /**
     * Passes empty scene and mini-app ids, so only the overall limit and the account tally change.
     */
    public static void localPay(Money payMoney, String alipayAccount) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{payMoney, alipayAccount, Money.class, String.class, void.class}, null, changeQuickRedirect, "4").isSupported) {
            return;
        }
        localPay(payMoney, alipayAccount, "", "");
    }

    public static void localPay(Money payMoney, String alipayAccount, String sceneId, String tinyAppId) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{payMoney, alipayAccount, sceneId, tinyAppId, Money.class, String.class, String.class, String.class, void.class}, null, changeQuickRedirect, "5").isSupported) {
            return;
        }
        // payMoney is dereferenced here, so a null amount throws before any limit or tally is
        // changed.
        OpLogcat.d(TAG, "localPay: payMoney=" + payMoney.getCent());

        // 更新总额度
        updateLimitAmount(payMoney, sceneId);

        // 更新累计额度
        // 1、 更新支付宝账号的累计额度
        {
            // Read-add-write of the account tally, keyed account_userId: with 3000 cents already
            // spent today and 1200 paid, 4200 is stored.
            long spentAmount = MoneyHelper.getSpendAmount(alipayAccount);
            Money spent = new Money();
            spent.setCent(spentAmount);
            MoneyHelper.storeSpendAmount(alipayAccount, spent.add(payMoney).getCent(), "", "");
        }

        // 2、 更新场景id的累计额度
        if(!TextUtils.isEmpty(sceneId)) {
            // The scene tally lives under its own key sceneId_account_userId, so one payment is
            // counted both here and in the account tally.
            long spentAmount = MoneyHelper.getSpendAmount(alipayAccount, sceneId, "");
            Money spent = new Money();
            spent.setCent(spentAmount);
            MoneyHelper.storeSpendAmount(alipayAccount, spent.add(payMoney).getCent(), sceneId, "");
        }

        // 3、 更新小程序id的累计额度
        if(!TextUtils.isEmpty(tinyAppId)) {
            // Mini-app id is passed with an empty scene id so the key becomes
            // tinyAppId_account_userId; with both ids set, the payment lands in three tallies.
            long spentAmount = MoneyHelper.getSpendAmount(alipayAccount, "", tinyAppId);
            Money spent = new Money();
            spent.setCent(spentAmount);
            MoneyHelper.storeSpendAmount(alipayAccount, spent.add(payMoney).getCent(), "", tinyAppId);
        }
    }

    /**
     * 更新离线额度：
     * 1. 总额度扣减本次支付金额
     * 2. sceneId 不为空且存在对应场景额度时，场景额度同样扣减本次支付金额
     */
    private static void updateLimitAmount(Money payMoney, String sceneId) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{payMoney, sceneId, Money.class, String.class, void.class}, null, changeQuickRedirect, "7").isSupported) {
            return;
        }
        // With no cached offline data or no offlinePayConfig the limit is left as is, but localPay
        // still updates the tallies afterwards.
        JSONObject userOfflineData = OfflineDataCacheManager.getInstance().getOfflineDataJO();
        if (userOfflineData != null) {
            JSONObject securityConfigInfo = userOfflineData.getJSONObject("offlinePayConfig");
            if (securityConfigInfo != null) {
                // 免密额度
                long originalAmount = securityConfigInfo.getLongValue("amount");
                OpLogcat.i(TAG, "amount: " + originalAmount);
                Money amount = new Money();
                amount.setCent(originalAmount);
                // getLongValue above yields 0 for a missing amount; the new limit comes from
                // Money.subtract, e.g. a stored 50000 with a 1200 payment is written back as
                // 48800.
                Money updateAmount = amount.subtract(payMoney);
                OpLogcat.i(TAG, "amount更新为: " + updateAmount.getCent());
                securityConfigInfo.put("amount", updateAmount.getCent());

                // 场景额度
                if (!TextUtils.isEmpty(sceneId)) {
                    JSONObject sceneAmountConfig = securityConfigInfo.getJSONObject("sceneAmountConfig");
                    if (sceneAmountConfig != null) {
                        // getLong gives null for an unknown scene, and only then is the scene
                        // limit left unchanged; a known scene is reduced by the same payment.
                        Long originalSceneAmount = sceneAmountConfig.getLong(sceneId);
                        if (originalSceneAmount != null) {
                            OpLogcat.i(TAG, "sceneAmount: " + originalSceneAmount);
                            Money sceneAmount = new Money();
                            sceneAmount.setCent(originalSceneAmount);
                            Money updateSceneAmount = sceneAmount.subtract(payMoney);
                            OpLogcat.i(TAG, "sceneId: " + sceneId + ", sceneAmount更新为: " + updateSceneAmount.getCent());
                            sceneAmountConfig.put(sceneId, updateSceneAmount.getCent());
                            securityConfigInfo.put("sceneAmountConfig", sceneAmountConfig);
                        }
                    }
                }

                // The edited config is stored back under offlinePayConfig as a JSON string,
                // replacing the object read at the start.
                userOfflineData.put("offlinePayConfig", securityConfigInfo.toJSONString());

                // The cache is updated before persisting, so readers of OfflineDataCacheManager
                // see the lowered limit right away.
                OfflineDataCacheManager.getInstance().putOfflineData(userOfflineData);

                String storageKey = OfflineCodeStoreHelper.generateStorageKey(CommonUtils.getUserId());
                // Existing storage for the current user is removed and then rewritten with the
                // whole updated offline data, keeping the persisted copy in step with the cache.
                OfflineCodeStoreHelper.removeOfflineCodeData(storageKey);
                OfflineCodeStoreHelper.setOfflineCodeData(storageKey, userOfflineData.toJSONString(), true);
            }
        }
    }

    /**
     * Reads the account-wide tally by delegating with empty scene and mini-app ids.
     */
    public static long getSpendAmount(String alipayAccount) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(alipayAccount, null, changeQuickRedirect, "2", String.class, long.class);
            if (proxyResult.isSupported) {
                return ((Long) proxyResult.result).longValue();
            }
        }
        String sceneId = "";
        String tinyAppId = "";
        return getSpendAmount(alipayAccount, sceneId, tinyAppId);
    }

    public static long getSpendAmount(String alipayAccount, String sceneId, String tinyAppId) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{alipayAccount, sceneId, tinyAppId, String.class, String.class, String.class, long.class}, null, changeQuickRedirect, "3");
            if (proxyResult.isSupported) {
                return ((Long) proxyResult.result).longValue();
            }
        }
        APSharedPreferences sharedPreferences = CacheManager.getInstance().getSPManager();
        // Key is an optional prefix plus account_userId; sceneId wins when both ids are set, e.g.
        // scene S, account A, user U gives S_A_U. This layout must stay identical to
        // storeSpendAmount's.
        StringBuilder key = new StringBuilder();
        if (!TextUtils.isEmpty(sceneId)) {     // 优先使用场景ID
            key.append(sceneId).append("_");
        } else if (!TextUtils.isEmpty(tinyAppId)) {
            key.append(tinyAppId).append("_");
        }
        key.append(alipayAccount).append("_").append(CommonUtils.getUserId());
        String spendAmount = sharedPreferences.getString(key.toString(), "");
        long amount = 0L;
        // The date comes from the device clock in the default time zone; only the entry for that
        // date is ever returned.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        JSONObject spendAmountJO = JSON.parseObject(spendAmount);
        // With no stored object, or no entry for today, the tally is 0.
        if (spendAmountJO != null && spendAmountJO.getLong(date) != null) {
            amount = spendAmountJO.getLong(date);
        }
        return amount;
    }

    /**
     * Stores the given total as-is, not a delta; callers pass the old tally plus the payment.
     */
    private static void storeSpendAmount(String alipayAccount, long spendAmount, String sceneId, String tinyAppId) {
        if (changeQuickRedirect != null && PatchProxy.proxy(new Object[]{alipayAccount, spendAmount, sceneId, tinyAppId, String.class, long.class, String.class, String.class, void.class}, null, changeQuickRedirect, "6").isSupported) {
            return;
        }
        APSharedPreferences sharedPreferences = CacheManager.getInstance().getSPManager();
        StringBuilder key = new StringBuilder();
        if (!TextUtils.isEmpty(sceneId)) {     // 优先使用场景ID
            key.append(sceneId).append("_");
        } else if (!TextUtils.isEmpty(tinyAppId)) {
            key.append(tinyAppId).append("_");
        }
        key.append(alipayAccount).append("_").append(CommonUtils.getUserId());
        String spendAmounts = sharedPreferences.getString(key.toString(), "");
        // Same date format as getSpendAmount, so a value written now is read back today.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        JSONObject spendAmountJO = JSON.parseObject(spendAmounts);
        // When today's entry is missing the whole object is replaced, so the first write on a new
        // day drops the entries of earlier days.
        if (spendAmountJO == null || spendAmountJO.getLong(date) == null) {
            spendAmountJO = new JSONObject();
        }
        spendAmountJO.put(date, Long.valueOf(spendAmount));
        sharedPreferences.putString(key.toString(), spendAmountJO.toJSONString());
        sharedPreferences.commit();
    }

}
