/*
 * Checks the order list in two ways. Started through the app with the openOrderList action and
 * nothing stored, it must show only its empty view. An adapter built by hand with two rows must
 * show the default product icon after one view holder is bound to row 0 and then to row 1, so
 * nothing from row 0's binding stays on the reused view.
 */
package host;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.android.phone.offlinepay.ui.CredentialItemAdapter;
import com.alipay.android.phone.offlinepay.ui.CredentialListActivity;
import com.alipay.mobile.framework.MpaasClassInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The order list, from the micro-app, and its rows. */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private final Host host = new Host();

    @Test
    public void withNothingStoredTheListShowsItsEmptyView() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "openOrderList");
        // No login broadcast comes first, so no credentials are stored.
        host.startApp(bundle);
        assertEquals(CredentialListActivity.class, host.top().getClass());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.no_credential_view).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.credential_list_view).getVisibility());
    }

    @Test
    public void aRowBoundAgainShowsItsOwnCredentialsIcon() {
        ArrayList<CredentialItemModel> items = new ArrayList<>();
        for (String scene : new String[]{"HEMA_OFFLINE", "AIRPLANE_OFFLINE"}) {
            CredentialItemModel item = new CredentialItemModel();
            item.sceneId = scene;
            item.orderAmount = "100";
            items.add(item);
        }
        CredentialItemAdapter adapter = new CredentialItemAdapter(items);
        // The parent is a plain FrameLayout, and view type 0 is the only type used.
        CredentialItemAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host.app), 0);
        adapter.onBindViewHolder(holder, 0);
        // Binding the same holder twice mimics the list recycling a row's view for another item.
        adapter.onBindViewHolder(holder, 1);
        ImageView icon = holder.itemView.findViewById(R.id.item_icon);
        // The Robolectric shadow gives the resource id the drawable was created from.
        assertEquals(R.drawable.default_product_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
