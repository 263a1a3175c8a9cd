// Stand-in for the wallet framework's activity micro-app: the host drives its lifecycle; while it runs it is the top running app and keeps its activities.
package com.alipay.mobile.framework.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public abstract class ActivityApplication {
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private Application mApplication;

    private final Application.ActivityLifecycleCallbacks mActivityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (mActivities) {
                mActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (mActivities) {
                if (mActivities.remove(activity)) {
                    mActivities.add(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (mActivities) {
                mActivities.remove(activity);
            }
        }
    };

    public void create(Bundle bundle) {
        mApplication = LauncherApplicationAgent.getInstance().getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(mActivityCallbacks);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().onAppCreated(this);
        onCreate(bundle);
    }

    public void start() {
        onStart();
    }

    public void restart(Bundle bundle) {
        onRestart(bundle);
    }

    public void destroy(Bundle bundle) {
        onDestroy(bundle);
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().onAppDestroyed(this);
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityCallbacks);
        }
        synchronized (mActivities) {
            mActivities.clear();
        }
    }

    /**
     * The activity created (or resumed) last while this app runs, or null.
     */
    public Activity getTopActivity() {
        synchronized (mActivities) {
            return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }
    }

    public abstract String getEntryClassName();

    protected abstract void onCreate(Bundle bundle);

    protected abstract void onStart();

    protected abstract void onRestart(Bundle bundle);

    protected abstract void onStop();

    protected abstract void onDestroy(Bundle bundle);
}
