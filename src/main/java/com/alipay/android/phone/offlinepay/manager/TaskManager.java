/*
 * Tracks the offline pay tasks in progress and drives their start and end. addTaskInstance pushes
 * a task onto a stack and hands it to OfflinePayController under this instance's lock.
 * notifyTaskResult, under the same lock, clears the engine's running flag, tells the task's
 * listener, sends a payEnd trace through its logger and then calls onTaskOver. onTaskOver drops
 * cached offline data, takes the task off the stack and, one second later on the main looper,
 * queues a background upload of the engine log.
 */
package com.alipay.android.phone.offlinepay.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.OfflinePayController;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.helper.SceneAndPidAdapter;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.model.OPayTask;
import com.alipay.android.phone.offlinepay.utils.AsyncTaskExecuteUtils;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 
 * 脱机码任务管理
 * 
 *
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class TaskManager {

    // ///////////////////////////单例//////////////////////////
    private volatile static TaskManager instance;
    static final String TAG = TaskManager.class.getSimpleName();
    /**
     * Tasks started and not yet ended; used as a list, with push to add and remove(Object) to drop
     * the first equal element.
     */
    private Stack<OPayTask> mTaskList;

    public TaskManager() {
        this.mTaskList = new Stack();
    }

    /**
     * 获取 TaskManager 单例
     */
    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null)
                    instance = new TaskManager();
            }
        }
        return instance;
    }

    public void addTaskInstance(OPayTask task) {
        // Push and start share one lock, so a notifyTaskResult from another thread waits until
        // startOfflinePay returns.
        synchronized (this) {
            this.mTaskList.push(task);
            handleTask(task);
        }
    }

    private void handleTask(OPayTask task) {
        OpLogcat.i(TAG, "handleTask");
        OfflinePayController.getInstance().startOfflinePay(task);
    }

    public void cleanAllTask() {
        try {
            // 通知结束时任务会从列表中移除，故遍历副本
            List<OPayTask> copyList = new ArrayList<>(this.mTaskList);
            for (OPayTask op : copyList) {
                // An exception from one task's notification ends the loop for the rest and is only
                // logged.
                notifyTaskResult(op, OPConstants.PAY_FAIL_CODE, OPConstants.ERROR_CODE_INTERNAL);
            }
        } catch (Exception exception) {
            OpLogcat.e(TAG, exception.getMessage());
        }
    }

    public void notifyTaskResult(OPayTask task, int code, int errorCode) {
        synchronized (this) {
            // Cleared even when the task is null.
            OfflinePayEngine.getInstance().setRunningState(false);
            if (task == null) {
                // A null task skips listener and trace but still gets the cache clearing and
                // delayed log upload.
                onTaskOver(task, code, errorCode);
                return;
            }
            if (task.getListener() != null) {
                // Both codes are sent as decimal strings, e.g. 3 becomes "3".
                task.getListener().onComplete(String.valueOf(code), String.valueOf(errorCode));
            }
            if (task.getLogger() != null) {
                JSONObject extParam = new JSONObject();
                extParam.put("action", "payEnd");
                extParam.put("code", String.valueOf(code));
                extParam.put("errorCode", String.valueOf(errorCode));
                Bundle payDetails = task.getPayDetails();
                // Without pay details the trace holds only action, code and errorCode.
                if (payDetails != null) {
                    extParam.put("pid", payDetails.getString("pid", ""));
                    extParam.put("flightNumber", payDetails.getString("flightNo", ""));
                    extParam.put("merchantName", SceneAndPidAdapter.getInstance().getMerchantName());
                    extParam.put("orderNumber", payDetails.getString("orderNumber", ""));
                    extParam.put("sceneId", SceneAndPidAdapter.getInstance().getSceneId());
                }
                task.getLogger().addTrace(extParam).upload();
                // With the logger cleared, a second notifyTaskResult for the same task sends no
                // second trace, though its listener is called again.
                task.setLogger(null);
            }
            onTaskOver(task, code, errorCode);
        }
    }

    public void onTaskOver(OPayTask task, int code, int errorCode) {
        // Runs for every ended task, including a null one.
        OfflineDataCacheManager.getInstance().destroyInstance();//清除缓存的数据

        // do delayed task
        OpLogcat.i(TAG, "onTaskOver, code=" + code + ", errorCode=" + errorCode);
        // 从任务队列里面删除 
        if (task != null) {
            this.mTaskList.remove(task);
        }

        // The delayed runnable only queues the upload, so the log upload itself runs off the main
        // thread, and any Throwable from it is logged rather than thrown.
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable taskRunnable = new Runnable() {

            @Override
            public void run() {
                Runnable uploadTask = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            OfflinePayEngine.getInstance().uploadLog();
                        } catch (Throwable throwable) {
                            OpLogcat.e(TAG, "uploadLog failed: ", throwable);
                        }
                    }
                };
                AsyncTaskExecuteUtils.execute(uploadTask);
            }
        };
        mHandler.postDelayed(taskRunnable, 1000);
    }
}
