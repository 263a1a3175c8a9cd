/*
 * Drives full offline payments under Robolectric against the host's backend. Most tests log in,
 * set up merchant 2088101 and make an order code with createOrder, then pay it from the app or by
 * H5 through the pay sheet, the confirm dialog and the success or fail screen. h5Pay counts bridge
 * results before and after each pay, so a test reads only the result its own pay added. qrText
 * decodes the shown QR code with ZXing, so the credential can be verified, tampered with and found
 * again through the order list. Other tests call code generation directly and cover limits, bad
 * codes, fingerprint, the help and protocol pages, and a second start.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.airpay.offlinepay.R;
import com.alipay.android.phone.offlinepay.helper.GenerateCodeHelper;
import com.alipay.android.phone.offlinepay.helper.MoneyHelper;
import com.alipay.android.phone.offlinepay.ui.CredentialListActivity;
import com.alipay.android.phone.offlinepay.ui.OPFailActivity;
import com.alipay.android.phone.offlinepay.ui.OPSuccessActivity;
import com.alipay.android.phone.offlinepay.ui.OfflinePayActivity;
import com.alipay.android.phone.offlinepay.ui.OfflineProtocolActivity;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static host.Host.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order code made by createOrder paid to a QR code, by the micro-app and by H5; the order list, the credential check and the protocol page. */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final Host host = new Host();
    private JSONObject merchant;

    /** Logged in (the backend's offline data stored) and a merchant set up. */
    private void loggedInMerchant() {
        host.broadcast("com.alipay.security.login");
        // Lets the login's work finish before the merchant calls.
        host.settle(2000);
        merchant = host.merchant("2088101");
    }

    private void startApp(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        host.startApp(bundle);
    }

    /** The pay sheet's confirm, then the confirm dialog's: the credential is made. */
    private void confirm() {
        host.click("confirm");
        host.click(host.app.getString(R.string.confirm_to_pay));
    }

    /** The success page's button, then the dialog's "merchant scanned": the task ends with 1000. */
    private void scanned() {
        host.click("ok");
        host.click(host.app.getString(R.string.confirm_scan_code));
    }

    /** The QR code on top, read back. */
    private String qrText() throws Exception {
        ImageView view = host.top().findViewById(R.id.qrcode);
        // Expects the view to hold a BitmapDrawable; anything else throws ClassCastException and
        // fails the test.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // ARGB pixels row by row, the form RGBLuminanceSource reads; a stride equal to the width
        // packs the rows without gaps.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes; a
        // missing or unreadable code throws and fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** H5 pay of the code through the screens the test drives; returns the bridge's end result. */
    private JSONObject h5Pay(String code, Runnable screens) {
        // Counting first lets a test that pays more than once read only this pay's result.
        int before = host.bridgeResults.size();
        host.h5(param("code", code));
        screens.run();
        host.settle();
        // Exactly one new result: the pay must end the bridge call once, neither zero times nor
        // twice.
        assertEquals(before + 1, host.bridgeResults.size());
        return host.bridgeResults.get(before);
    }

    /** No log line holds the text. */
    private static void notLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log line itself is the failure message, so a failure shows which line holds the
            // text.
            assertFalse(item.msg, item.msg.contains(text));
        }
    }

    /** GenerateCodeHelper's answer (success, error code, code) for the offline data and order. */
    private static Object[] generate(JSONObject offlineData, Bundle order) {
        // Filled by the callback and read right after the call, so the answer holds values only if
        // the helper calls back before returning; otherwise it stays null.
        final Object[] answer = new Object[3];
        GenerateCodeHelper.getInstance().startGenerateCode(offlineData, order, new GenerateCodeHelper.GenCodeCallBackListener() {
            @Override
            public void callBackCodeResponse(boolean success, int errorCode, String code) {
                answer[0] = success;
                answer[1] = errorCode;
                answer[2] = code;
            }
        });
        return answer;
    }

    private JSONObject failsWith(String code) {
        return h5Pay(code, new Runnable() {
            @Override
            public void run() {
                // The fail screen must be on top before its ok button ends the task.
                assertEquals(OPFailActivity.class, host.top().getClass());
                host.click("ok");
            }
        });
    }

    @Test
    public void orderCodeIsPaidToAQrCodeListedAndVerified() throws Exception {
        loggedInMerchant();
        String code = host.order(merchant, 1200, "咖啡");
        startApp(code);
        assertEquals(OfflinePayActivity.class, host.top().getClass());
        // 1200 appears on the sheet as 12.00, beside the product name.
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("12.00", "咖啡", "¥1000.00")));

        confirm();
        assertEquals(OPSuccessActivity.class, host.top().getClass());
        String credential = qrText();
        assertEquals(1200, MoneyHelper.getSpendAmount("none"));
        // Neither the user's private key nor the credential reaches the log.
        notLogged(host.stored().getJSONObject("offlineData").getJSONObject("offlineCertConfig").getString("userPriKey"));
        notLogged(credential);
        scanned();
        // After the scan dialog the activity is gone or finishing.
        assertTrue(host.top() == null || host.top().isFinishing());

        // The credential checks out with its order fields; one changed byte does not.
        JSONObject verified = host.h5(param("action", "credentialVerify", "code", credential));
        assertTrue(verified.toJSONString(), verified.getBooleanValue("success"));
        assertEquals("1200", verified.getString("orderAmount"));
        assertEquals("2088101", verified.getString("pid"));
        assertEquals("咖啡", verified.getString("productName"));
        assertEquals("0", verified.getString("viType"));
        // Flipping the low bit of the middle byte keeps the length and the Base64 form valid, so
        // any rejection comes from the content.
        byte[] tampered = Base64.decode(credential, Base64.NO_WRAP);
        tampered[tampered.length / 2] ^= 1;
        assertFalse(host.h5(param("action", "credentialVerify", "code",
                Base64.encodeToString(tampered, Base64.NO_WRAP))).getBooleanValue("success"));

        // The order list shows it, and a tap rebuilds its QR code.
        Bundle bundle = new Bundle();
        bundle.putString("action", "openOrderList");
        host.startApp(bundle);
        assertEquals(CredentialListActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("咖啡"));
        // Taps the row by its product name.
        host.click("咖啡");
        assertEquals(OPSuccessActivity.class, host.top().getClass());
        // The rebuilt QR code reads back as the same credential string.
        assertEquals(credential, qrText());
    }

    @Test
    public void codeGenerationAnswersOrdersWithoutNumberAndShortCertificates() {
        host.broadcast("com.alipay.security.login");
        host.settle(2000);
        JSONObject offlineData = host.stored().getJSONObject("offlineData");
        Bundle order = new Bundle();
        order.putString("pid", "2088101");
        order.putString("money", "100");
        order.putString("verify_product", "none");
        // No order number: the display code ends in the length mark of an empty one.
        String code = (String) generate(offlineData, order)[2];
        // The helper's display code for it must end with a space.
        assertTrue(GenerateCodeHelper.getInstance().generateHemaCode(code).endsWith(" "));
        // A certificate too short to read its charset from: error 6004, not silence.
        JSONObject shortCert = new JSONObject(offlineData);
        shortCert.put("offlineCertConfig", param("userCertStr", "AAAA", "userPriKey", "AAAA"));
        // Index 1 is the error code the callback gave.
        assertEquals(6004, generate(shortCert, order)[1]);
    }

    @Test
    public void h5PayEndsWith1000AndCloseWith1002() {
        loggedInMerchant();
        // Confirm, then scan: the full path, ending the bridge call with 1000 and errorCode 0.
        JSONObject paid = h5Pay(host.order(merchant, 800, "面包"), new Runnable() {
            @Override
            public void run() {
                confirm();
                scanned();
            }
        });
        assertEquals("1000", paid.getString("code"));
        assertEquals("0", paid.getString("errorCode"));

        // A second order of the same amount; closing the sheet instead ends with 1002.
        JSONObject closed = h5Pay(host.order(merchant, 800, "面包"), new Runnable() {
            @Override
            public void run() {
                host.click("closeImg");
            }
        });
        assertEquals("1002", closed.getString("code"));
    }

    @Test
    public void fingerprintVerifiesWhenPreferredAndAvailable() {
        loggedInMerchant();
        // commit writes the preference synchronously, before the app starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("OfflinePayFpUsable", true).commit();
        startApp(host.order(merchant, 1500, "果汁"));
        // With the preference set, the sheet's confirm leads straight to success without the
        // confirm dialog, and the spend is counted under touchId rather than none.
        host.click("confirm");
        assertEquals(OPSuccessActivity.class, host.top().getClass());
        assertEquals(1500, MoneyHelper.getSpendAmount("touchId"));
    }

    @Test
    public void helpIconAndProtocolLinkOpenTheirPages() {
        loggedInMerchant();
        startApp(host.order(merchant, 100, "水"));
        host.click("help_icon");
        assertTrue(host.texts().contains(host.app.getString(R.string.help_alert_title)));
        host.click(host.app.getString(R.string.i_see));
        host.click("protocol_link");
        assertEquals(OfflineProtocolActivity.class, host.top().getClass());
        WebView web = host.top().findViewById(R.id.myweb);
        // The protocol page loads an HTML file from the app's assets.
        assertEquals("file:///android_asset/op_cashier_protocol.html", shadowOf(web).getLastLoadedUrl());
        host.back();
        host.click("closeImg");
    }

    @Test
    public void badOrderCodesEndOnTheFailScreenWithTheirCodes() {
        // AAAA, sent before any login, fails with error code 201.
        assertEquals("201", failsWith("AAAA").getString("errorCode"));
        loggedInMerchant();
        JSONObject expired = Host.orderParam(merchant, 100, "水");
        // The expiry is one second in the past, yet createOrder still makes the code; the pay then
        // fails on it with 1001/103.
        expired.put("orderExpTime", System.currentTimeMillis() - 1000);
        // The H5 createOrder call returns the order code under data.
        String expiredCode = host.h5(expired).getString("data");
        JSONObject result = h5Pay(expiredCode, new Runnable() {
            @Override
            public void run() {
                assertTrue(host.texts().contains(host.app.getString(R.string.error_desc_invalid)));
                host.click("ok");
            }
        });
        assertEquals("1001", result.getString("code"));
        assertEquals("103", result.getString("errorCode"));

        byte[] badDevice = Base64.decode(host.order(merchant, 100, "水"), Base64.NO_WRAP);
        // Flipping a bit five bytes from the end makes the pay fail with 108.
        badDevice[badDevice.length - 5] ^= 1;
        assertEquals("108", failsWith(Base64.encodeToString(badDevice, Base64.NO_WRAP)).getString("errorCode"));
        String firstMerchantCode = host.order(merchant, 100, "水");
        // Setting up the same merchant again makes its earlier codes fail with 107.
        host.merchant("2088101");
        assertEquals("107", failsWith(firstMerchantCode).getString("errorCode"));
    }

    @Test
    public void limitsStopOrdersOverThem() {
        // An order limit of 20000 and a day limit of 30000 for none, set before login so the
        // stored data carries them.
        host.backend.settings().put("secConfig", param("none", param("orderLimit", 20000L, "dayLimit", 30000L)));
        loggedInMerchant();
        // 100001 fails with 102, and 20001, one over the order limit, fails with 104.
        assertEquals("102", failsWith(host.order(merchant, 100001, "大单")).getString("errorCode"));
        assertEquals("104", failsWith(host.order(merchant, 20001, "单笔")).getString("errorCode"));
        h5Pay(host.order(merchant, 20000, "一"), new Runnable() {
            @Override
            public void run() {
                confirm();
                scanned();
            }
        });
        // After 20000 is paid, 15000 fits the order limit, but 20000 + 15000 = 35000 passes the
        // 30000 day limit, giving 105.
        assertEquals("105", failsWith(host.order(merchant, 15000, "二")).getString("errorCode"));
    }

    @Test
    public void aSecondStartWhileOneRunsGets111() {
        loggedInMerchant();
        String code = host.order(merchant, 100, "水");
        // The sheet stays open, so this payment is still running.
        host.h5(param("code", code));
        assertEquals(OfflinePayActivity.class, host.top().getClass());
        // The second start answers straight back with 1001/111.
        JSONObject second = host.h5(param("code", code));
        assertNotNull(second);
        assertEquals("1001", second.getString("code"));
        assertEquals("111", second.getString("errorCode"));
        // Closing the first sheet ends the open payment.
        host.click("closeImg");
    }
}
