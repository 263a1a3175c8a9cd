// Stand-in for the wallet framework's launcher agent: hands out the running Application and the micro-application context.
package com.alipay.mobile.framework;

import android.app.Application;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent sInstance = new LauncherApplicationAgent();

    private final MicroApplicationContext mMicroApplicationContext = new MicroApplicationContext();
    private volatile Application mApplication;

    public static LauncherApplicationAgent getInstance() {
        return sInstance;
    }

    /**
     * Set by the host start: the Application the module runs in.
     */
    public void setApplicationContext(Application application) {
        mApplication = application;
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mMicroApplicationContext;
    }
}
