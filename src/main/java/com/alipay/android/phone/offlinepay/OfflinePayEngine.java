/*
 * Entry point for offline payment: a lazily created shared engine turns each payment code into a
 * task queued on TaskManager, and refuses a new one while its running flag is set. It also reads
 * the current user's stored credential codes, reports those not yet uploaded through
 * ReportManager, and rewrites storage when the report succeeds. It uploads stored trace logs per
 * scene as well. Public entry methods lock on the engine, and construction registers sync through
 * SyncHelper, which exit removes.
 */
package com.alipay.android.phone.offlinepay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.callback.OPCheckResultListener;
import com.alipay.android.phone.offlinepay.callback.OPResultListener;
import com.alipay.android.phone.offlinepay.callback.OPUsableListener;
import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.offlinepay.helper.SyncHelper;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.log.OpLogger;
import com.alipay.android.phone.offlinepay.manager.CacheManager;
import com.alipay.android.phone.offlinepay.manager.ReportManager;
import com.alipay.android.phone.offlinepay.manager.TaskManager;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.android.phone.offlinepay.model.OPayTask;
import com.alipay.android.phone.offlinepay.rpc.ClientLoggerServiceBiz;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class OfflinePayEngine {
    static final String TAG = OfflinePayEngine.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built engine to
     * other threads.
     */
    private static volatile OfflinePayEngine instance;
    /**
     * Set by startWithCode when a task is queued; in this class only setRunningState clears it, so
     * until then every payment start fails with the engine-running error.
     */
    private AtomicBoolean isEngineRunning;

    /**
     * Public, so direct construction bypasses the shared instance and calls SyncHelper.initSync
     * again.
     */
    public OfflinePayEngine() {
        this.isEngineRunning = new AtomicBoolean(false);
        init();
    }

    private void init() {
        SyncHelper.initSync();
    }

    public static OfflinePayEngine getInstance() {
        if (instance == null) {
            synchronized (OfflinePayEngine.class) {
                if (instance == null) {
                    instance = new OfflinePayEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Tags the start type as "native"; the lock is reentrant, so the nested call takes it again
     * without blocking.
     */
    public void startWithCode(String code, OPResultListener listener) {
        synchronized (this) {
            startWithCode("native", code, listener);
        }
    }

    /**
     * Reports result code "1001" with the numeric error as a string, and uploads a payEnd trace on
     * the same logger that already holds the payStart trace, so both go up together. The listener
     * may be null; the logger may not.
     */
    private void sendErrorResult(OPResultListener listener, OpLogger logger, int errorCode) {
        if (listener != null) {
            listener.onComplete("1001", String.valueOf(errorCode));
        }
        JSONObject result = new JSONObject();
        result.put("action", "payEnd");
        result.put("code", "1001");
        result.put("errorCode", String.valueOf(errorCode));
        logger.addTrace(result).upload();
    }

    public void setRunningState(boolean isRunning) {
        this.isEngineRunning.set(isRunning);
    }

    /**
     * The running flag is checked and set under the same lock, so two concurrent starts cannot
     * both queue a task.
     */
    public void startWithCode(String startType, String code, OPResultListener listener) {
        synchronized (this) {
            OpLogcat.i(TAG, "startWithCode, code: " + code);
            // The logger travels with the task, so later traces of this payment join the payStart
            // entry.
            OpLogger logger = new OpLogger("AIRPAY-PAY");
            JSONObject statLog = new JSONObject();
            statLog.put("action", "payStart");
            statLog.put("startType", startType);
            logger.addTrace(statLog);
            if (this.isEngineRunning.get()) {
                OpLogcat.i(TAG, "engine is running");
                sendErrorResult(listener, logger, OPConstants.ERROR_CODE_ENGINE_IS_RUNNING);
                return;
            }
            this.isEngineRunning.set(true);
            OPayTask task = new OPayTask();
            task.setCode(code);
            task.setLogger(logger);
            task.setListener(listener);
            TaskManager.getInstance().addTaskInstance(task);
        }
    }

    public void checkUsable(OPUsableListener listener) {
        synchronized (this) {
            OfflinePayController.getInstance().startCheckUsable(listener);
        }
    }

    /**
     * Reads the current user's stored order codes, reports the codes not yet uploaded, and tells
     * the listener whether the report succeeded; with no such codes the listener gets false and
     * nothing is sent. The listener may be null.
     */
    public void checkAndReport(final OPCheckResultListener listener) {
        synchronized (this) {
            String key = OfflineCodeStoreHelper.generateOrderCodeKey(CommonUtils.getUserId());
            OfflineCodeStoreHelper.getOfflineOrderCode(key, new OfflineCodeStoreHelper.DataStrCallback() {
                @Override
                public void onResult(final String codeDataStr) {
                    ArrayList<String> strList = OfflinePayEngine.this.getCodeList(codeDataStr);
                    if (strList.size() > 0) {
                        OpLogcat.i(OfflinePayEngine.TAG, "have data");
                        ReportManager.getInstance().report(strList, new ReportManager.ReportListener() {
                            @Override
                            public void onReportResult(boolean isSuccess) {
                                OpLogcat.i(OfflinePayEngine.TAG, "have data get report result:" + isSuccess);
                                if (isSuccess) {
                                    // Passes the snapshot read before reporting, so storage is
                                    // rewritten from that list.
                                    OfflinePayEngine.this.onUploadSuccess(codeDataStr);
                                }
                                if (listener != null) {
                                    listener.hasReported(isSuccess);
                                }
                            }
                        });
                    } else if (listener != null) {
                        listener.hasReported(false);
                    }
                }
            });
        }
    }

    // Marks the reported codes as uploaded and keeps uploaded ones for one more day
    final void onUploadSuccess(String codeDataStr) {
        // Clears the stored entry before saving the filtered list back under the same key; if
        // codeDataStr is empty the data is removed and nothing is written.
        String storageKey = OfflineCodeStoreHelper.generateOrderCodeKey(CommonUtils.getUserId());
        OfflineCodeStoreHelper.removeOfflineCodeData(storageKey);
        if (!TextUtils.isEmpty(codeDataStr)) {
            StringBuilder sb = new StringBuilder();
            for (String str : codeDataStr.split(",")) {
                CredentialItemModel model = CredentialItemModel.createFromBase64Str(str);
                // Drops entries that fail to decode, lack a code value, or belong to any scene
                // other than HEMA_OFFLINE, compared case-insensitively.
                if (!(model == null || TextUtils.isEmpty(model.codeValue) || !"HEMA_OFFLINE".equalsIgnoreCase(model.sceneId))) {
                    // Entries not yet uploaded are kept and stamped with the current time;
                    // uploaded ones are kept only while their age in milliseconds is within
                    // CREDENTIAL_CODE_STORE_PERIOD. For example, with the period at 1000, an entry
                    // uploaded 1500 ms ago is dropped.
                    if (!model.hasUploaded || System.currentTimeMillis() - model.uploadTime <= OPConstants.CREDENTIAL_CODE_STORE_PERIOD) {
                        if (!model.hasUploaded) {
                            model.hasUploaded = true;
                            model.uploadTime = System.currentTimeMillis();
                        }
                        // Each kept entry is followed by a comma, so the saved string ends with
                        // one; split(",") ignores that trailing empty piece when it is read back.
                        sb.append(model.toBase64Str()).append(",");
                    }
                }
            }
            OfflineCodeStoreHelper.saveSpendCodeData(storageKey, sb.toString(), false);
        }
    }

    /**
     * Decodes the comma-separated Base64 entries and returns the code values of those not yet
     * uploaded; unlike onUploadSuccess it does not filter by scene. Empty or null input gives an
     * empty list.
     */
    final ArrayList<String> getCodeList(String codeDataStr) {
        ArrayList<String> list = new ArrayList();
        if (!TextUtils.isEmpty(codeDataStr)) {
            for (String str : codeDataStr.split(",")) {
                CredentialItemModel model = CredentialItemModel.createFromBase64Str(str);
                if (!(model == null || TextUtils.isEmpty(model.codeValue) || model.hasUploaded)) {
                    list.add(model.codeValue);
                }
            }
        }
        return list;
    }

    /**
     * True once more than the interval has passed since the stored dataVersion, both taken in
     * seconds; a missing version counts as 0 and a missing OP_REPORT_INTERVAL config as 600. For
     * example, version 1000 and interval 600 give true once the current time passes 1600 seconds.
     */
    public boolean needPeriodicReport() {
        String versionStr = CacheManager.getInstance().getSPManager().getString("dataVersion", "0");
        String intervalConfig = ConfigServiceUtils.getConfigByKey("OP_REPORT_INTERVAL");
        long version = CommonUtils.parseLong(versionStr);
        long timeInterval = CommonUtils.parseLong(TextUtils.isEmpty(intervalConfig) ? "600" : intervalConfig);
        return timeInterval + version < System.currentTimeMillis() / 1000;
    }

    /**
     * Uploads stored traces for the payment scene and the voucher-verify scene, each independently
     * of the other.
     */
    public void uploadLog() {
        synchronized (this) {
            OpLogcat.i(TAG, "uploadLog run ");
            uploadByScene("AIRPAY-PAY");
            uploadByScene("AIRPAY-VOUCH-VERIFY");
        }
    }

    /**
     * A scene's stored logs are removed only when reportLog returns true, so a failed upload
     * leaves them for the next call.
     */
    private void uploadByScene(final String scene) {
        final String storageKey = OfflineCodeStoreHelper.generateLoggerKey(scene, CommonUtils.getUserId());
        OfflineCodeStoreHelper.getOfflineCodeData(storageKey, new OfflineCodeStoreHelper.DataStrCallback() {
            @Override
            public void onResult(String logData) {
                if (TextUtils.isEmpty(logData)) {
                    OpLogcat.i(OfflinePayEngine.TAG, scene + " 无埋点数据 ");
                } else if (ClientLoggerServiceBiz.reportLog(scene, logData)) {
                    OpLogcat.i(OfflinePayEngine.TAG, scene + " 上传成功 ");
                    OfflineCodeStoreHelper.removeOfflineCodeData(storageKey);
                }
            }
        }, true);
    }

    /**
     * Undoes the SyncHelper.initSync registration made at construction; the shared instance itself
     * stays.
     */
    public void exit() {
        SyncHelper.removeSync();
    }
}
