/*
 * Sends Runnables to framework background executors. Plain and delayed tasks go to the shared
 * AsyncTaskExecutor under named groups. Urgent tasks go to the URGENT executor of
 * TaskScheduleService, looked up through the micro-application context. A null runnable is dropped
 * silently by both execute methods.
 */
package com.alipay.android.phone.offlinepay.utils;

import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.mobile.common.task.AsyncTaskExecutor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class AsyncTaskExecuteUtils {
    public static void execute(Runnable runnable) {
        if (runnable != null) {
            AsyncTaskExecutor.getInstance().execute(runnable, "offlinePay");
        }
    }

    public static void execute(Runnable runnable, long delayMs) {
        if (runnable != null) {
            // A delay of exactly zero runs the task at once instead of scheduling it. Any other
            // value, negative included, is passed to schedule as is.
            if (delayMs == 0) {
                execute(runnable);
            } else {
                AsyncTaskExecutor.getInstance().schedule(runnable, "offlinePayDelayed", delayMs, TimeUnit.MILLISECONDS);
            }
        }
    }

    public static void runBackgroundUrgent(Runnable urgent) {
        // Any failure, such as a missing service or a rejected task, is logged and swallowed, so
        // the runnable may never run and the caller is not told.
        try {
            ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName())).acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(urgent);
        } catch (Exception e) {
            OpLogcat.e("AsyncTaskExecuteUtils", "execute background task failed :", e);
        }
    }
}
