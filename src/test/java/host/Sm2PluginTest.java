/*
 * Exercises the H5 SM2 actions through Host.h5, which takes an action map and returns the JSON
 * answer. A newly created key pair signs base64 data, and the signature verifies only for the same
 * data and the same key. A request missing a needed field is answered with errorCode 101.
 */
package host;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static host.Host.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The H5 SM2 actions over the offline-decrypt library. */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
@RunWith(RobolectricTestRunner.class)
public class Sm2PluginTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host();

    private static String base64(String text) {
        // The actions take data as base64 of the UTF-8 bytes; NO_WRAP keeps line breaks out of the
        // value.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private JSONObject verify(JSONObject key, String data, String signature) {
        // Only the publicKey of a create-key answer is used here, so the same helper can verify
        // against any key pair.
        return host.h5(param("action", "sm2Verify", "data", data, "publicKey", key.getString("publicKey"),
                "signature", signature));
    }

    @Test
    public void createdKeySignsAndOnlyTheSignedDataVerifies() {
        JSONObject key = host.h5(param("action", "sm2CreateKey"));
        assertTrue(key.getBooleanValue("success"));
        // Decoded, the public key is 64 bytes, two 32-byte coordinates with no prefix byte, and
        // the private key is 32 bytes.
        assertEquals(64, Base64.decode(key.getString("publicKey"), Base64.NO_WRAP).length);
        assertEquals(32, Base64.decode(key.getString("privateKey"), Base64.NO_WRAP).length);

        JSONObject sign = host.h5(param("action", "sm2Sign", "data", base64("订单 1200"),
                "privateKey", key.getString("privateKey")));
        // The signature comes back in the answer's "data" field.
        assertTrue(sign.getBooleanValue("success"));

        assertTrue(verify(key, base64("订单 1200"), sign.getString("data")).getBooleanValue("success"));
        // Changing one character of the signed text ("1200" to "1201") makes verify fail.
        assertFalse(verify(key, base64("订单 1201"), sign.getString("data")).getBooleanValue("success"));
        JSONObject otherKey = host.h5(param("action", "sm2CreateKey"));
        // The right data with another pair's public key must fail too.
        assertFalse(verify(otherKey, base64("订单 1200"), sign.getString("data")).getBooleanValue("success"));
    }

    @Test
    public void missingFieldsAnswerErrorCode101() {
        // Signing without privateKey gives errorCode 101.
        JSONObject sign = host.h5(param("action", "sm2Sign", "data", base64("x")));
        assertFalse(sign.getBooleanValue("success"));
        assertEquals(101, sign.getIntValue("errorCode"));
        // Verify without a signature gives the same errorCode 101.
        JSONObject verify = host.h5(param("action", "sm2Verify", "data", base64("x"), "publicKey", "AAAA"));
        assertEquals(101, verify.getIntValue("errorCode"));
    }
}
