// Stand-in for the wallet framework's task-schedule service: hands out a thread pool that runs the tasks.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class TaskScheduleService {
    private final ThreadPoolExecutor mUrgentExecutor;

    public TaskScheduleService() {
        mUrgentExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "urgent-task");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        mUrgentExecutor.allowCoreThreadTimeOut(true);
    }

    public ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        return mUrgentExecutor;
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public enum ScheduleType {
        URGENT
    }
}
