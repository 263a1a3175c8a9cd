package host;

import android.os.Bundle;
import android.view.View;

import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.ui.CredentialListActivity;
import com.alipay.mobile.framework.MpaasClassInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job 3: the order list, from the micro-app. */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private final Host host = new Host();

    @Test
    public void withNothingStoredTheListShowsItsEmptyView() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "openOrderList");
        host.startApp(bundle);
        assertEquals(CredentialListActivity.class, host.top().getClass());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.no_credential_view).getVisibility());
        assertEquals(View.GONE, host.top().findViewById(R.id.credential_list_view).getVisibility());
    }
}
