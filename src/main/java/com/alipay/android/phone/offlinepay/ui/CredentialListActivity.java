/*
 * Shows the stored offline order credentials of the current user as a list, or an empty-state view
 * when there are none. onCreate sends the exact class through DexAOPEntry and subclasses straight
 * to __onCreate_stub_private, which inflates the layout and calls initView. initView sets the
 * title and asks OfflineCodeStoreHelper for the stored string under a key built from the user id,
 * passing a CredentialListDataCallback that holds this activity. updateUI, reachable through the
 * static callUpdateUI, turns that comma-separated string into models and picks which view to show.
 * Every method first offers the call to changeQuickRedirect and returns early when the patch
 * reports it handled it.
 */
package com.alipay.android.phone.offlinepay.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.dexaop.DexAOPEntry;
import com.alipay.dexaop.stub.android.app.Activity_onCreate_androidosBundle_stub;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.ConstructorCode;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.antui.basic.AUTitleBar;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class CredentialListActivity extends BaseOpActivity implements Activity_onCreate_androidosBundle_stub {
    // Hot patch redirect; when set, patched code may replace a method body.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Delegates to the private constructor so proxyConstructor runs before super(); any
     * patch-supplied ConstructorCode then gets afterSuper once the base activity is built.
     */
    public CredentialListActivity() {
        this(proxyConstructor());
    }

    private CredentialListActivity(ConstructorCode code) {
        super();
        if (code != null) {
            code.afterSuper(this);
        }
    }

    // Asks the hot patch for the constructor before the superclass constructor runs.
    private static ConstructorCode proxyConstructor() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            return PatchProxy.proxy(redirect, "1");
        }
        return null;
    }

    /**
     * Static forwarder into updateUI that takes the activity as an argument; it returns without
     * touching the views when a patch handles the call.
     */
    static void callUpdateUI(CredentialListActivity activity, String data) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            Object[] args = new Object[]{activity, data, CredentialListActivity.class, String.class, void.class};
            if (PatchProxy.proxy(args, null, redirect, "4").isSupported) {
                return;
            }
        }
        activity.updateUI(data);
    }

    /**
     * Real onCreate body: super.onCreate must run before setContentView, and the layout must be
     * set before initView, because initView looks up the title bar by id.
     */
    private void __onCreate_stub_private(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "3", Bundle.class, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credential_list_layout);
        initView();
    }

    private static final String TAG = CredentialListActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private RelativeLayout noCredentialView;
    private CredentialItemAdapter mAdapter;

    private void initView() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(this, redirect, "6", void.class).isSupported) {
            return;
        }
        AUTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(getResources().getString(R.string.offline_order));

        // Nothing is listed here; the list or the empty view becomes visible only when updateUI
        // runs with the stored string.
        OfflineCodeStoreHelper.getOfflineOrderCode(
                OfflineCodeStoreHelper.generateOrderCodeKey(CommonUtils.getUserId()),
                new CredentialListDataCallback(this));

    }

    final void updateUI(final String data) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(data, this, redirect, "8", String.class, void.class).isSupported) {
            return;
        }
        // Views are looked up on each updateUI call rather than in initView, so this method works
        // whenever it runs after the layout is set.
        mRecyclerView = findViewById(R.id.credential_list_view);
        noCredentialView = findViewById(R.id.no_credential_view);
        ArrayList<CredentialItemModel> credentialItemModels = getCredentialList(data);
        // getCredentialList returns a non-null list unless a patch replaces it, so an empty result
        // is the usual way to reach the empty-state branch.
        if (credentialItemModels != null && credentialItemModels.size() > 0) {
            mAdapter = new CredentialItemAdapter(credentialItemModels);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mAdapter);
            // The RecyclerView needs both an adapter and a layout manager before it can lay out
            // any rows.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        } else {
            // Only the empty view's visibility is changed; the RecyclerView keeps whatever
            // visibility the layout gives it.
            noCredentialView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<CredentialItemModel> getCredentialList(String data) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null) {
            PatchProxyResult result = PatchProxy.proxy(data, this, redirect, "5", String.class, ArrayList.class);
            if (result.isSupported) {
                return (ArrayList<CredentialItemModel>) result.result;
            }
        }

        // Example: "A,B" splits into two strings; if B decodes to null or to a model with an empty
        // codeValue it is dropped, leaving one item. String.split discards trailing empty strings,
        // so "A," also yields one string. Null or empty data returns an empty list.
        ArrayList<CredentialItemModel> credentialItemModels = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            OpLogcat.i(TAG, "credentials 为空");
        } else {

            String[] allCredential = data.split(",");
            for (String base64Str : allCredential) {
                CredentialItemModel credentialItemModel = CredentialItemModel.createFromBase64Str(base64Str);
                if (credentialItemModel != null && !TextUtils.isEmpty(credentialItemModel.codeValue)) {
                    credentialItemModels.add(credentialItemModel);
                }
            }
        }
        return credentialItemModels;
    }

    /**
     * Entry point from the stub interface; it runs the same private body as the direct onCreate
     * path.
     */
    @Override
    public void __onCreate_stub(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "2", Bundle.class, void.class).isSupported) {
            return;
        }
        __onCreate_stub_private(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (redirect != null && PatchProxy.proxy(savedInstanceState, this, redirect, "7", Bundle.class, void.class).isSupported) {
            return;
        }
        // Subclasses skip the DexAOPEntry proxy and run the body directly; only the exact class
        // hands the class, the instance and the bundle to DexAOPEntry.
        if (getClass() != CredentialListActivity.class) {
            __onCreate_stub_private(savedInstanceState);
            return;
        }
        DexAOPEntry.android_app_Activity_onCreate_proxy(CredentialListActivity.class, this, savedInstanceState);
    }

}
