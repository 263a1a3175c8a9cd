/*
 * Drives a LAN order payment end to end under Robolectric. Setup logs in and starts a terminal for
 * a merchant id, and each test turns a local order code from that terminal into an H5 pay. The
 * shared helper walks the pay sheet and the confirm dialog, then waits on the submit screen for
 * its result. The success test checks the success layout, the spend total rising by the amount,
 * and the one payment the terminal recorded. The two failure tests make the terminal unreachable
 * or make it answer with a wrong access token, then share one check of the net-error screen, the
 * unchanged spend and the bridge's 1001/114 result.
 */
package host;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.helper.MoneyHelper;
import com.alipay.android.phone.offlinepay.ui.CredentialSubmitActivity;
import com.alipay.mobile.framework.MpaasClassInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.LanPayTerminal;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A local (LAN) order code paid by H5, its credential submitted to the LAN pay terminal stand-in. */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
@RunWith(RobolectricTestRunner.class)
public class LanPayTest {
    /**
     * JUnit makes a new LanPayTest for each test method, so each test gets its own Host and its
     * own bridge results.
     */
    private final Host host = new Host();
    private LanPayTerminal terminal;
    // Spent before the test: the module's spend cache outlives a test in its static singletons.
    private long spent;

    /** Logged in (offline data stored), the terminal serving with its root key in the config. */
    @Before
    public void loggedInWithTerminal() {
        host.broadcast("com.alipay.security.login");
        terminal = host.lanTerminal(2088102L);
        // Read after login so the success test can compare against the cache as it stands and
        // expect exactly this plus 800.
        spent = MoneyHelper.getSpendAmount("none");
    }

    @After
    public void stopTerminal() {
        // In the unreachable test this is the terminal's second stop.
        terminal.stop();
    }

    /** Pay sheet, confirm dialog, then the submit screen once its loading view is gone. */
    private void payUpToTheSubmitResult(String orderNumber) {
        // The 800 comes back as the display text 8.00 and as 800 added to the spend.
        host.h5(Host.param("code", terminal.makeLocalOrderCode(800, "面包", orderNumber)));
        host.click("confirm");
        host.click(host.app.getString(R.string.confirm_to_pay));
        assertEquals(CredentialSubmitActivity.class, host.top().getClass());
        // Polls up to 20 settle(500) rounds while the loading view stays VISIBLE; if it never
        // leaves, the loop just ends and the next assertions fail.
        for (int i = 0; i < 20 && host.top().findViewById(R.id.loading_view).getVisibility() == View.VISIBLE; i++) {
            host.settle(500);
        }
    }

    /** The fail part with the net error; its button ends the task with 1001/114. */
    private void failsWithTheNetError() {
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.fail_layout).getVisibility());
        assertTrue(host.texts().toString(), host.texts().contains(host.app.getString(R.string.net_error_desc)));
        // An unchanged spend shows that the failed submit was not counted.
        assertEquals(spent, MoneyHelper.getSpendAmount("none"));
        host.click("fail_btn");
        assertEquals(1, host.bridgeResults.size());
        assertEquals("1001", host.bridgeResults.get(0).getString("code"));
        assertEquals("114", host.bridgeResults.get(0).getString("errorCode"));
    }

    @Test
    public void localOrderIsPaidThroughTheTerminal() {
        payUpToTheSubmitResult("LAN1");
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.success_layout).getVisibility());
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("8.00", "面包")));
        assertEquals(spent + 800, MoneyHelper.getSpendAmount("none"));
        assertEquals(1, terminal.getPayments().size());
        JSONObject payment = terminal.getPayments().get(0);
        assertEquals("LAN1", payment.getString("orderNumber"));
        assertEquals("SUCCESS", payment.getJSONObject("result").getString("resultCode"));
        host.click("success_btn");
        assertEquals(1, host.bridgeResults.size());
        assertEquals("1000", host.bridgeResults.get(0).getString("code"));
        assertEquals("0", host.bridgeResults.get(0).getString("errorCode"));
    }

    @Test
    public void terminalUnreachableEndsWithTheNetError() {
        // The terminal is stopped before paying, so the order code is still made from the stopped
        // terminal object and only the submit finds nothing to reach.
        terminal.stop();
        payUpToTheSubmitResult("LAN2");
        failsWithTheNetError();
    }

    @Test
    public void wrongAccessTokenEndsWithTheNetError() {
        terminal.setAnswerWrongAccessToken(true);
        payUpToTheSubmitResult("LAN3");
        // No payment is kept: the wrong token ends the flow before the terminal records one.
        assertEquals(0, terminal.getPayments().size());
        failsWithTheNetError();
    }
}
