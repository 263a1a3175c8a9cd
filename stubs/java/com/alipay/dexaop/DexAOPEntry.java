// Stand-in for the AOP framework's entry points: with no interceptor installed, each proxy does just what it names.
package com.alipay.dexaop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.alipay.dexaop.stub.android.app.Activity_onBackPressed__stub;
import com.alipay.dexaop.stub.android.app.Activity_onCreate_androidosBundle_stub;
import com.alipay.dexaop.stub.android.app.Activity_onNewIntent_androidcontentIntent_stub;
import com.alipay.dexaop.stub.android.app.Activity_onPause__stub;
import com.alipay.dexaop.stub.android.app.Activity_onResume__stub;
import com.alipay.dexaop.stub.android.content.BroadcastReceiver_onReceive_androidcontentContext;
import com.alipay.dexaop.stub.android.view.View;
import com.alipay.dexaop.stub.android.view.ViewGroup_onLayout_boolean$int$int$int$int_stub;
import com.alipay.dexaop.stub.java.lang.Runnable_run__stub;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.util.concurrent.Callable;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class DexAOPEntry {

    public static void android_app_Activity_onCreate_proxy(Class<?> clazz, Activity_onCreate_androidosBundle_stub activity,
            Bundle savedInstanceState) {
        activity.__onCreate_stub(savedInstanceState);
    }

    public static void android_app_Activity_onNewIntent_proxy(Class<?> clazz,
            Activity_onNewIntent_androidcontentIntent_stub activity, Intent intent) {
        activity.__onNewIntent_stub(intent);
    }

    public static void android_app_Activity_onPause_proxy(Class<?> clazz, Activity_onPause__stub activity) {
        activity.__onPause_stub();
    }

    public static void android_app_Activity_onResume_proxy(Class<?> clazz, Activity_onResume__stub activity) {
        activity.__onResume_stub();
    }

    public static void android_app_Activity_onBackPressed_proxy(Class<?> clazz, Activity_onBackPressed__stub activity) {
        activity.__onBackPressed_stub();
    }

    public static void android_view_View_OnClickListener_onClick_proxy(Class<?> clazz,
            View.OnClickListener_onClick_androidviewView_stub listener, android.view.View view) {
        listener.__onClick_stub(view);
    }

    public static void android_view_ViewGroup_onLayout_proxy(Class<?> clazz,
            ViewGroup_onLayout_boolean$int$int$int$int_stub viewGroup, boolean changed, int left, int top, int right,
            int bottom) {
        viewGroup.__onLayout_stub(changed, left, top, right, bottom);
    }

    public static void android_content_BroadcastReceiver_onReceive_proxy(Class<?> clazz,
            BroadcastReceiver_onReceive_androidcontentContext.androidcontentIntent_stub receiver, Context context,
            Intent intent) {
        receiver.__onReceive_stub(context, intent);
    }

    public static void java_lang_Runnable_run_proxy(Class<?> clazz, Runnable_run__stub runnable) {
        runnable.__run_stub();
    }

    public static void java_lang_Runnable_newInstance_Created(Runnable runnable) {
    }

    public static void juc_Callable_newInstance_Created(Callable<?> callable) {
    }

    public static boolean hanlerPostProxy(Handler handler, Runnable runnable) {
        return handler.post(runnable);
    }

    public static boolean java_io_File_delete_proxy_all(File file) {
        return file.delete();
    }

    public static File android_content_Context_getFilesDir_proxy(Context context) {
        return context.getFilesDir();
    }

    public static void android_app_Dialog_show_proxy(Dialog dialog) {
        dialog.show();
    }

    public static void android_widget_Toast_show_proxy(Toast toast) {
        toast.show();
    }
}
