// Stand-in for the wallet framework's background task executor: runs tasks on background threads, delayed ones on a scheduled pool.
package com.alipay.mobile.common.task;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class AsyncTaskExecutor {
    private static final AsyncTaskExecutor sInstance = new AsyncTaskExecutor();

    private final ScheduledThreadPoolExecutor mExecutor;

    private AsyncTaskExecutor() {
        mExecutor = new ScheduledThreadPoolExecutor(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "async-task");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static AsyncTaskExecutor getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable, String threadName) {
        mExecutor.execute(runnable);
    }

    public void schedule(Runnable runnable, String threadName, long delay, TimeUnit unit) {
        mExecutor.schedule(runnable, delay, unit);
    }
}
