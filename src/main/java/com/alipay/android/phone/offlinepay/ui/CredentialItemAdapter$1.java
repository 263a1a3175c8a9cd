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
public class CredentialItemAdapter$1 implements android.view.View.OnClickListener,com.alipay.dexaop.stub.android.view.View.OnClickListener_onClick_androidviewView_stub{
    // hot-patch hook: when set, a patch may replace the body of each method
    public static ChangeQuickRedirect changeQuickRedirect;
    final /* synthetic */ CredentialItemAdapter this$0;
    final /* synthetic */ CredentialItemModel val$credentialItemModel;
    final /* synthetic */ CredentialItemAdapter.ViewHolder val$holder;

    public CredentialItemAdapter$1(CredentialItemAdapter this$0, CredentialItemModel val$credentialItemModel, CredentialItemAdapter.ViewHolder val$holder) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            // A patched constructor supplies the three final fields itself, since each must be
            // assigned exactly once on every path.
            ConstructorCode code = PatchProxy.proxy(redirect, "0", new Object[]{this$0, val$credentialItemModel, val$holder});
            if (code != null) {
                this.this$0 = (CredentialItemAdapter) code.getFieldValue(0);
                this.val$credentialItemModel = (CredentialItemModel) code.getFieldValue(1);
                this.val$holder = (CredentialItemAdapter.ViewHolder) code.getFieldValue(2);
                code.afterSuper(this);
                return;
            }
        }
        this.this$0 = this$0;
        this.val$credentialItemModel = val$credentialItemModel;
        this.val$holder = val$holder;
    }

    private void __onClick_stub_private(View v) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(v, this, redirect, "2", View.class, void.class).isSupported) {
            return;
        }
        // codeValue is what the QR image encodes by default.
        String code = val$credentialItemModel.codeValue;
        // hema qr code differs from other black codes
        if (!TextUtils.isEmpty(val$credentialItemModel.sceneId) && "HEMA_OFFLINE".equalsIgnoreCase(val$credentialItemModel.sceneId)) {
            // For HEMA_OFFLINE, with case ignored, displayCode is encoded instead.
            code = val$credentialItemModel.displayCode;
        }

        // The image is built on the click thread before the activity starts, with a requested QR
        // width of 240.
        Bitmap bitmap = new CodeImageBuilder(code, true).setQrcodeWidth(240).build();

        Intent intent = new Intent(val$holder.itemView.getContext(), OPSuccessActivity.class);
        // money is the raw orderAmount string, not the formatted amount shown in the row.
        intent.putExtra("money", val$credentialItemModel.orderAmount);
        intent.putExtra("order_info", val$credentialItemModel.productName);
        intent.putExtra("currency", val$credentialItemModel.currency);
        // The scene id and bitmap go into shared singletons rather than the intent. Both must be
        // set before startActivity below, and a later tap overwrites them.
        SceneAndPidAdapter.getInstance().setSceneId(val$credentialItemModel.sceneId);
        OfflineDataCacheManager.getInstance().setCredentialCodeImg(bitmap);

        // Launched through the framework with the top running app as owner, not through the row's
        // view context.
        MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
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
        if (redirect != null && PatchProxy.proxy(v, this, redirect, "3", View.class, void.class).isSupported) {
            return;
        }
        // subclasses run directly; only this exact class goes through the DexAOP proxy
        if (((Object) this).getClass() != CredentialItemAdapter$1.class) {
            __onClick_stub_private(v);
            return;
        }
        DexAOPEntry.android_view_View_OnClickListener_onClick_proxy(CredentialItemAdapter$1.class, this, v);
    }
}
