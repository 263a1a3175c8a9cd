/*
 * Sends a list of dynamic ids to the server over RPC in a queued task and, depending on the
 * returned result code, rewrites or removes the per-user offline code data kept by
 * OfflineCodeStoreHelper. A lazily created shared instance holds an AtomicBoolean gate, so only
 * one report runs at a time through it. Calls with null ids, with reporting turned off in config,
 * or made while a report is in flight get false at once on the caller's thread. The data version
 * kept in shared preferences goes out with each request and is replaced by the one the server
 * returns, and outcomes reach the caller through ReportListener.
 */
package com.alipay.android.phone.offlinepay.manager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.offlinepay.RpcException;
import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.rpc.OPRpcRequest;
import com.alipay.android.phone.offlinepay.rpc.OPRpcResponse;
import com.alipay.android.phone.offlinepay.rpc.OPRpcServiceBiz;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 脱机码上报管理类
 * 
 *
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ReportManager {
    static final String TAG = ReportManager.class.getSimpleName();
    /**
     * True while no report is running: report turns it false with compareAndSet, and the queued
     * task sets it back to true when it ends.
     */
    AtomicBoolean       canReportData;

    // ///////////////////////////单例//////////////////////////
    private volatile static ReportManager instance;

    /**
     * Starts with the gate open; because the constructor is public, an instance built directly has
     * its own gate, separate from the one getInstance shares.
     */
    public ReportManager() {
        canReportData = new AtomicBoolean(true);
    }

    /**
     * 获取 ReportManager 单例
     */
    public static ReportManager getInstance() {
        // Double-checked locking: the volatile field lets this unlocked check see a fully built
        // object, and the second check inside the lock stops two threads that both saw null from
        // each making one.
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null)
                    instance = new ReportManager();
            }
        }
        return instance;
    }

    /**
     * 需要上报数据时调用
     * 
     * @param dynamicIds 上报的动态ids
     * @param listener 监听
     */
    public void report(final ArrayList<String> dynamicIds, final ReportListener listener) {
        OpLogcat.i(TAG, "start report");
        // Null ids fail before the config check and before the gate is touched, so they never
        // block a later report.
        if (dynamicIds == null) {
            callback(false, listener);
            return;
        }
        if (!ConfigServiceUtils.isReportEnable()) {
            OpLogcat.i(TAG, "report disabled");
            callback(false, listener);
            return;
        }
        // Only the caller that turns true into false goes on; while another report is in flight
        // this fails and nothing is queued.
        if (!canReportData.compareAndSet(true, false)) {
            OpLogcat.i(TAG, "report return");
            callback(false, listener);
            return;
        }
        // The gate closed in the check above, before the task is queued, so a second call
        // arriving during the RPC is turned away.

        Runnable reportTask = new Runnable() {

            @Override
            public void run() {
                APSharedPreferences sharedPreferences = CacheManager.getInstance().getSPManager();
                // Defaults to empty when no version has been stored yet.
                String dataVersion = sharedPreferences.getString("dataVersion", "");
                OPRpcServiceBiz opRpcServiceBiz = new OPRpcServiceBiz();
                OPRpcRequest opRpcRequest = new OPRpcRequest();
                opRpcRequest.dynamicIds = dynamicIds;
                String tid = CommonUtils.getTid();
                opRpcRequest.tid = tid;
                opRpcRequest.dataVersion = dataVersion;
                try {
                    // The RPC runs on this task's thread: an RpcException goes to the catch below,
                    // and a null or unsuccessful response goes to the else branch.
                    final OPRpcResponse response = opRpcServiceBiz.report(opRpcRequest);
                    if (response != null && response.success) {
                        OpLogcat.i(TAG, "start report success");
                        String offlinePayConfig = response.offlinePayConfig;
                        String offlineMerchantConfig = response.offlineMerchantConfig;
                        String offlineCertConfig = response.offlineCertConfig;
                        String sdkConfig = response.sdkConfig;
                        String newDataVersion = response.dataVersion;
                        int statusCode = response.resultCode;

                        //saveDataVersion
                        sharedPreferences.putString("dataVersion", newDataVersion);
                        sharedPreferences.commit();

                        // / update data
                        if (statusCode == 200000) {
                            JSONObject jData = new JSONObject();
                            jData.put("offlinePayConfig", offlinePayConfig);
                            jData.put("offlineMerchantConfig", offlineMerchantConfig);
                            jData.put("offlineCertConfig", offlineCertConfig);
                            jData.put("sdkConfig", sdkConfig);

                            final String data = jData.toJSONString();
                            String userId = CommonUtils.getUserId();
                            String key = OfflineCodeStoreHelper.generateStorageKey(userId);
                            OfflineCodeStoreHelper.removeOfflineCodeData(key);
                            OfflineCodeStoreHelper.setOfflineCodeData(key, data, false);
                        } else if (statusCode == 200002) {
                            String userId = CommonUtils.getUserId();
                            String key = OfflineCodeStoreHelper.generateStorageKey(userId);
                            OfflineCodeStoreHelper.removeOfflineCodeData(key);
                        }

                        // True for any successful response, whatever its status code.
                        callback(true, listener);
                    } else {
                        OpLogcat.i(TAG, "report rpc result fail");
                        callback(false, listener);
                    }
                } catch (RpcException exception) {
                    callback(false, listener);
                    canReportData.set(true);
                }
                // Reopens the gate after success, an unsuccessful response or an RpcException, so
                // the next report can start.
                canReportData.set(true);
            }
        };
        // Queued, so report returns before the RPC has run.
        AsyncTaskExecuteUtils.execute(reportTask);
    }

    /**
     * With a null listener the result is dropped.
     */
    final void callback(boolean result, ReportListener listener) {
        if (listener != null) {
            listener.onReportResult(result);
        }
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public interface ReportListener {
        void onReportResult(boolean reportSuccess);
    }
}
