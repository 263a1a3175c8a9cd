/*
 * Close button listener on the pay page: it reports the cancel code for the task in the static
 * OfflinePayActivity.mTask and then finishes the page.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.view.View;

import com.alipay.android.phone.offlinepay.manager.TaskManager;
import com.alipay.android.phone.offlinepay.utils.OPConstants;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName="android-phone-securitycommon-offlinepay", ExportJarName="unknown", Level="product", Product="核身")
public class OfflinePayCloseClickListener implements View.OnClickListener {

    /**
     * The page that is finished; the task reported comes from the static field, not from this
     * page.
     */
    final OfflinePayActivity activity;

    public OfflinePayCloseClickListener(OfflinePayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reports result 1002 for the current task before closing. finishThis then clears mTask.
        TaskManager.getInstance().notifyTaskResult(OfflinePayActivity.mTask, OPConstants.PAY_CANCEL_CODE, 0);
        activity.finishThis();
    }

}
