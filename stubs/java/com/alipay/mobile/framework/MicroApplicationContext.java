// Stand-in for the wallet framework's micro-application context: finds the host services, knows the running micro-apps and starts activities.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.app.helper.PayHelperServcie;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TimeService;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class MicroApplicationContext {
    private final Map<String, Object> mServices = new HashMap<String, Object>();
    private final Map<String, Object> mExtServices = new HashMap<String, Object>();
    private final List<ActivityApplication> mRunningApps = new ArrayList<ActivityApplication>();

    MicroApplicationContext() {
        mServices.put(RpcService.class.getName(), new RpcService());
        mServices.put(ConfigService.class.getName(), new ConfigService());
        mServices.put(TimeService.class.getName(), new TimeService());
        mServices.put(TaskScheduleService.class.getName(), new TaskScheduleService());
        mServices.put(LongLinkSyncService.class.getName(), new LongLinkSyncService());
        mExtServices.put(PayHelperServcie.class.getName(), new PayHelperServcie());
    }

    public Object findServiceByInterface(String className) {
        return mServices.get(className);
    }

    public Object getExtServiceByInterface(String className) {
        return mExtServices.get(className);
    }

    /**
     * Called by ActivityApplication.create: the created app becomes the top running app.
     */
    public synchronized void onAppCreated(ActivityApplication app) {
        mRunningApps.remove(app);
        mRunningApps.add(app);
    }

    /**
     * Called by ActivityApplication.destroy: the app no longer runs.
     */
    public synchronized void onAppDestroyed(ActivityApplication app) {
        mRunningApps.remove(app);
    }

    public synchronized ActivityApplication findTopRunningApp() {
        return mRunningApps.isEmpty() ? null : mRunningApps.get(mRunningApps.size() - 1);
    }

    public ActivityApplication getTopApplication() {
        return findTopRunningApp();
    }

    /**
     * Starts the activity from the app's top activity, or else from the Application as a new task.
     */
    public void startActivity(ActivityApplication app, Intent intent) {
        Activity topActivity = app == null ? null : app.getTopActivity();
        if (topActivity != null) {
            topActivity.startActivity(intent);
            return;
        }
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
