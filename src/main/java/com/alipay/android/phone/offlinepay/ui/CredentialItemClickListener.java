/*
 * Handles a tap on a credential row. It picks the string to encode, builds a QR bitmap from it,
 * and opens OPSuccessActivity with the order's amount, product name and currency as intent extras.
 * The row's scene id and the bitmap are handed over through the SceneAndPidAdapter and
 * OfflineDataCacheManager singletons rather than the intent, so anything reading them after the
 * launch sees this row's values. onClick either runs the private body directly or routes an exact
 * instance through the DexAOP click proxy. Every method first offers its call to a patch.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.offlinepay.helper.CodeImageBuilder;
import com.alipay.android.phone.offlinepay.helper.SceneAndPidAdapter;
import com.alipay.android.phone.offlinepay.manager.OfflineDataCacheManager;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Click handler for one credential row. It holds the adapter, the row's model and its holder.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CredentialItemClickListener implements android.view.View.OnClickListener,com.alipay.dexaop.stub.android.view.View.OnClickListener_onClick_androidviewView_stub{
    // hot-patch hook: when set, a patch may replace the body of each method
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Adapter the row belongs to. The click body reads only the model and the holder.
     */
    final CredentialItemAdapter adapter;
    /**
     * Data of the tapped row. Its code values, scene id, amount, product name and currency are
     * read at the moment of each click, not copied at construction.
     */
    final CredentialItemModel credentialItemModel;
    /**
     * Row holder. Its itemView supplies the Context that the Intent is built with.
     */
    final CredentialItemAdapter.ViewHolder holder;

    public CredentialItemClickListener(CredentialItemAdapter adapter, CredentialItemModel credentialItemModel, CredentialItemAdapter.ViewHolder holder) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // A patched constructor supplies the three final fields itself, since each must be
            // assigned exactly once on every path.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{adapter, credentialItemModel, holder});
            if (code != null) {
                this.adapter = (CredentialItemAdapter) code.getFieldValue(0);
                this.credentialItemModel = (CredentialItemModel) code.getFieldValue(1);
                this.holder = (CredentialItemAdapter.ViewHolder) code.getFieldValue(2);
                code.afterSuper(this);
                return;
            }
        }
        this.adapter = adapter;
        this.credentialItemModel = credentialItemModel;
        this.holder = holder;
    }

    /**
     * The clicked view is not read; everything comes from the model and holder fields.
     */
    private void __onClick_stub_private(View v) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(v, this, redirect, "2", View.class, void.class).isSupported) {
            return;
        }
        // codeValue is what the QR image encodes by default.
        String code = credentialItemModel.codeValue;
        // hema qr code differs from other black codes
        if (!TextUtils.isEmpty(credentialItemModel.sceneId) && "HEMA_OFFLINE".equalsIgnoreCase(credentialItemModel.sceneId)) {
            // For HEMA_OFFLINE, with case ignored, displayCode is encoded instead.
            code = credentialItemModel.displayCode;
        }

        // The image is built on the click thread before the activity starts, with a requested QR
        // width of 240.
        Bitmap bitmap = new CodeImageBuilder(code, true).setQrcodeWidth(240).build();

        // By here code is codeValue unless the scene id matched. For example, sceneId
        // "hema_offline" selects displayCode, while a null or empty sceneId keeps codeValue. The
        // isEmpty test comes first, and equalsIgnoreCase on the literal also returns false for
        // null.
        Intent intent = new Intent(holder.itemView.getContext(), OPSuccessActivity.class);
        // money is the raw orderAmount string, not the formatted amount shown in the row.
        intent.putExtra("money", credentialItemModel.orderAmount);
        // The product name travels under the key order_info, which differs from the field name.
        intent.putExtra("order_info", credentialItemModel.productName);
        // Currency is passed as the model's raw string, next to the raw amount.
        intent.putExtra("currency", credentialItemModel.currency);
        // The scene id and bitmap go into shared singletons rather than the intent. Both must be
        // set before startActivity below, and a later tap overwrites them.
        SceneAndPidAdapter.getInstance().setSceneId(credentialItemModel.sceneId);
        // The bitmap was built for this tap's code. It is stored only after the scene id is set,
        // and both are stored before the launch.
        OfflineDataCacheManager.getInstance().setCredentialCodeImg(bitmap);

        // Launched through the framework with the top running app as owner, not through the row's
        // view context.
        MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // The activity is started through the framework's context with the top running app found
        // at click time. The row's own Context only served to build the Intent.
        microApplicationContext.startActivity(microApplicationContext.findTopRunningApp(), intent);
    }

    /**
     * Callback entry for the DexAOP proxy. It forwards to the private click body.
     */
    public void __onClick_stub(View v) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(v, this, redirect, "1", View.class, void.class).isSupported) {
            return;
        }
        __onClick_stub_private(v);
    }

    @Override
    public void onClick(View v) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // Each layer offers the call under its own index: "3" here in onClick, "1" in
        // __onClick_stub and "2" in the private body. A patch can therefore replace any one layer.
        if (redirect != null && PatchProxy.proxy(v, this, redirect, "3", View.class, void.class).isSupported) {
            return;
        }
        // subclasses run directly; only this exact class goes through the DexAOP proxy
        if (getClass() != CredentialItemClickListener.class) {
            __onClick_stub_private(v);
            return;
        }
        // No DexAOPCenter.sFlag test is made here, unlike run in the task classes. Without a
        // patch, an exact instance is always handed to the click proxy together with its class and
        // the view.
        DexAOPEntry.android_view_View_OnClickListener_onClick_proxy(CredentialItemClickListener.class, this, v);
    }
}
