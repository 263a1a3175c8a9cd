/*
 * Registers a callback with the long-link sync service under the "AIR-PAY" business type and turns
 * pushed messages into stored offline-pay config. From each message, the "pl" payload of the last
 * array element is parsed into an OPRpcResponse. A successful response whose dataVersion is not
 * below the locally stored one records that version, then, depending on resultCode, either
 * replaces the user's stored config bundle or removes it. The listener, if set, then receives the
 * response, and a finally block acknowledges the message to the service. initSync must run before
 * messages can arrive; all state sits in static fields shared by every caller.
 */
package com.alipay.android.phone.offlinepay.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.manager.CacheManager;
import com.alipay.android.phone.offlinepay.rpc.OPRpcResponse;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

/**
 * 同步推送
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class SyncHelper {

    static final String TAG = SyncHelper.class.getSimpleName();

    /**
     * Kept so that the callback's acknowledgement and removeSync can reach the same service.
     */
    static LongLinkSyncService mSyncService;

    private static ISyncCallback mSyncCallback;
    
    private static final String BIZ_TYPE_OFFLINE = "AIR-PAY";

    /**
     * Single slot: a later setSyncCallBackListener replaces the earlier listener.
     */
    static SyncCallBackListener mSyncCallbackListener;

    public SyncHelper() {
    }

    public static void setSyncCallBackListener(SyncCallBackListener listener) {
        mSyncCallbackListener = listener;
    }
    
    /**
     * 初始化长链推送
     */
    public static void initSync() {
        OpLogcat.i(TAG, "initSync");
        // Catching Throwable keeps a failed service lookup or registration from reaching the
        // caller; it is only logged.
        try{
            initSyncCallback();
        } catch (Throwable e){
            OpLogcat.w(TAG, "initSyncCallback exp: ", e);
        }
    }

    /**
     * 初始化监听回调
     */
    private static void initSyncCallback() {
        mSyncService = (LongLinkSyncService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(LongLinkSyncService.class.getName());
        // If the service is not found, no callback is registered and pushed messages are never
        // handled.
        if (mSyncService != null) {
            OpLogcat.i(TAG, "initSync1");
            mSyncCallback = new ISyncCallback() {
                @Override
                public void onReceiveMessage(SyncMessage syncMessage) {
                    OpLogcat.i(TAG, "SyncHelper receive syncMessage");
                    try {
                        if (!TextUtils.isEmpty(syncMessage.msgData)) {
                            JSONArray ja = JSON.parseArray(syncMessage.msgData);
                            // Only the last element of the array is read. An empty array gives
                            // index -1, which throws and ends up in the catch below.
                            String payloadString = ja.getJSONObject(ja.size() - 1).getString("pl");
                            OpLogcat.i(TAG, "sync message:" + payloadString);
                            OPRpcResponse syncResponse = JSON.parseObject(payloadString, OPRpcResponse.class);
                            if (syncResponse != null && syncResponse.success) {
                                OpLogcat.i(TAG, "sync success");
                                APSharedPreferences preferences = CacheManager.getInstance().getSPManager();
                                // The stored version defaults to "0". Example: stored 5 and server
                                // 4 returns early, with no store and no listener call; stored 5
                                // and server 5 carries on, because equal versions are accepted.
                                long dataVersion = CommonUtils.parseLong(preferences.getString("dataVersion", "0"));
                                String syncDataVersion = syncResponse.dataVersion;
                                long serverDataVersion = CommonUtils.parseLong(syncDataVersion);
                                if (serverDataVersion < dataVersion) {
                                    OpLogcat.i(TAG, "Sync 落后于本地数据");
                                    return;
                                }

                                int resultCode = syncResponse.resultCode;

                                // The version is saved before resultCode is checked, so codes
                                // other than the two below still advance it.
                                preferences.putString("dataVersion", syncDataVersion);
                                preferences.commit();
                                if (resultCode == 200000) {

                                    // Bundles the four config sections under fixed keys into one
                                    // JSON string stored under the user's key.
                                    JSONObject totalConfigObject = new JSONObject();
                                    totalConfigObject.put("offlinePayConfig", syncResponse.offlinePayConfig);
                                    totalConfigObject.put("offlineMerchantConfig", syncResponse.offlineMerchantConfig);
                                    totalConfigObject.put("offlineCertConfig", syncResponse.offlineCertConfig);
                                    totalConfigObject.put("sdkConfig", syncResponse.sdkConfig);

                                    String storeData = totalConfigObject.toJSONString();
                                    String key = OfflineCodeStoreHelper.generateStorageKey(CommonUtils.getUserId());
                                    // The old entry for this user is removed before the new bundle
                                    // is written under the same key.
                                    OfflineCodeStoreHelper.removeOfflineCodeData(key);
                                    OfflineCodeStoreHelper.setOfflineCodeData(key,storeData,true);
                                } else if (resultCode == 200002) {
                                    String key = OfflineCodeStoreHelper.generateStorageKey(CommonUtils.getUserId());
                                    OfflineCodeStoreHelper.removeOfflineCodeData(key);
                                }
                            }

                            // Reached for unsuccessful or null responses too, but not after the
                            // early version return above.
                            if (mSyncCallbackListener != null) {
                                mSyncCallbackListener.callBackSyncResponse(syncResponse);
                            }

                        }
                    } catch (Exception e) {
                        // Parse errors and missing fields are logged with the message text only;
                        // the finally block still acknowledges the message by userId, biz and id.
                        OpLogcat.e(TAG, "onReceiveMessage error:" + e.getMessage());
                    } finally {
                        //要收到sync消息后回复
                        mSyncService.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);
                    }
                }

                @Override
                public void onReceiveCommand(SyncCommand syncCommand) {
                }
            };
            // Registered under the same business type that removeSync uses to unregister.
            mSyncService.registerBizCallback(BIZ_TYPE_OFFLINE, mSyncCallback);
        }
    }

    /**
     * 销毁回调
     */
    public static void removeSync() {
        // Does nothing if no callback was registered. Clearing mSyncCallback makes a second call a
        // no-op, while mSyncService is kept.
        if (mSyncService != null && mSyncCallback != null) {
            mSyncService.unregisterBizCallback(BIZ_TYPE_OFFLINE);
            mSyncCallback = null;
        }
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public interface SyncCallBackListener {
        void callBackSyncResponse(OPRpcResponse response);
    }
}
