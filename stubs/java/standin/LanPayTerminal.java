// Stand-in for the shop's LAN pay terminal (a device on the shop's network): an HTTP server on 127.0.0.1 answering access.htm and pay.htm, which also makes the local order code the terminal shows the buyer.
package standin;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.helper.CredentialDataHelper;
import com.alipay.android.phone.offlinepay.helper.MerchantConfigHelper;
import com.alipay.android.phone.offlinepay.util.DecryptUtils;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The terminal of one merchant (pid): a root SM2 key pair, whose public key the merchant config
 * holds, and a device key pair certified by it. Its codes have the order-code layout that
 * ParseCodeHelper reads (big-endian):
 * <pre>
 * cert:      int head, byte version, byte format (2 = UTF-8), byte keyId, byte function,
 *            byte len + device public key, byte len + root signature over the bytes before it
 * user info: byte 0, byte 0, int tplId (1000, as createOrder), int length, TLV entries
 * expiry:    long, ms
 * signature: byte len + device signature over everything before it
 * </pre>
 * The module calls http://lan-pay.example/offlinepay/...; the JVM's -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT send that to this server started on PORT.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class LanPayTerminal {
    private static final String TAG = "LanPayTerminal";
    private static final byte KEY_ID = 1;

    private final long pid;
    private final String[] rootKey = DecryptUtils.generateKey();
    private final String[] deviceKey = DecryptUtils.generateKey();
    private final byte[] cert;
    private HttpServer server;
    // When set, access.htm answers a code carrying another accessToken than the one asked for.
    private volatile boolean answerWrongAccessToken;
    // What pay.htm received: the dynamicToken, the answer and, when taken, the orderNumber.
    private final List<JSONObject> payments = new CopyOnWriteArrayList<JSONObject>();

    public LanPayTerminal(long pid) {
        this.pid = pid;
        byte[] devicePublicKey = Base64.getDecoder().decode(deviceKey[0]);
        ByteBuffer signed = ByteBuffer.allocate(9 + devicePublicKey.length);
        signed.putInt(0).put((byte) 1).put((byte) 2).put(KEY_ID).put((byte) 1);
        signed.put((byte) devicePublicKey.length).put(devicePublicKey);
        cert = appendSignature(signed.array(), rootKey[1]);
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        Log.i(TAG, "started on 127.0.0.1:" + port + " for pid " + pid);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public void setAnswerWrongAccessToken(boolean wrong) {
        answerWrongAccessToken = wrong;
    }

    public List<JSONObject> getPayments() {
        return payments;
    }

    private void serve(HttpExchange exchange) throws IOException {
        // A proxied request carries an absolute URI; URI reads path and query from it as well.
        URI uri = exchange.getRequestURI();
        Log.i(TAG, "GET " + uri);
        String body;
        if (uri.getPath().endsWith("/access.htm")) {
            String accToken = query(uri, "accToken");
            body = makeAccessCode(answerWrongAccessToken ? accToken + "0" : accToken);
        } else {
            body = pay(query(uri, "dynamicToken"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String query(URI uri, String name) throws IOException {
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    /**
     * Takes a credential that parses (CredentialDataHelper), carries a valid user signature and is
     * made out to this pid.
     */
    private String pay(String dynamicToken) {
        JSONObject payment = new JSONObject(true);
        payment.put("dynamicToken", dynamicToken);
        String resultCode = "PAY_FAIL";
        try {
            CredentialDataHelper helper = new CredentialDataHelper(Base64.getDecoder().decode(dynamicToken));
            Bundle info = helper.parseCredentialCode() && helper.verifyUserSignature() ? helper.buildCredentialVerifyResult() : null;
            if (info != null && String.valueOf(pid).equals(info.getString("pid"))) {
                resultCode = "SUCCESS";
                payment.put("orderNumber", info.getString("orderNumber"));
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "not a credential", e);
        }
        JSONObject result = new JSONObject(true);
        result.put("success", "SUCCESS".equals(resultCode));
        result.put("resultCode", resultCode);
        payment.put("result", result);
        payments.add(payment);
        Log.i(TAG, "pay: " + result);
        return result.toJSONString();
    }

    /**
     * The terminal code access.htm answers: pid, accessToken (tag 51), submitTimeout in seconds (tag 52).
     */
    private String makeAccessCode(String accessToken) {
        ByteBuffer entries = ByteBuffer.allocate(1024);
        entries.put((byte) 2).put((byte) 8).putLong(pid);
        putString(entries, 51, accessToken);
        entries.put((byte) 52).put((byte) 4).putInt(30);
        return makeCode(entries, System.currentTimeMillis() + 5 * 60 * 1000L);
    }

    /**
     * The local order code the terminal shows the buyer, valid for 30 minutes: orderNumber (tag 1),
     * pid (2), productName (6), orderAmount in cents (7), orderCreateTime (8), isLocal = 1 (50).
     */
    public String makeLocalOrderCode(long amountCent, String productName, String orderNumber) {
        long now = System.currentTimeMillis();
        ByteBuffer entries = ByteBuffer.allocate(1024);
        putString(entries, 1, orderNumber);
        entries.put((byte) 2).put((byte) 8).putLong(pid);
        putString(entries, 6, productName);
        entries.put((byte) 7).put((byte) 8).putLong(amountCent);
        entries.put((byte) 8).put((byte) 8).putLong(now);
        entries.put((byte) 50).put((byte) 1).put((byte) 1);
        return makeCode(entries, now + 30 * 60 * 1000L);
    }

    private static void putString(ByteBuffer entries, int tag, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        entries.put((byte) tag).put((byte) bytes.length).put(bytes);
    }

    private String makeCode(ByteBuffer entries, long expireTime) {
        ByteBuffer body = ByteBuffer.allocate(cert.length + 10 + entries.position() + 8);
        body.put(cert).put((byte) 0).put((byte) 0).putInt(1000).putInt(entries.position());
        body.put(entries.array(), 0, entries.position()).putLong(expireTime);
        return Base64.getEncoder().encodeToString(appendSignature(body.array(), deviceKey[1]));
    }

    // data, then byte len + the SM2 signature over data by the private key (Base64).
    private static byte[] appendSignature(byte[] data, String privateKey) {
        byte[] signature = DecryptUtils.sm2Sign(Base64.getDecoder().decode(privateKey), data);
        return ByteBuffer.allocate(data.length + 1 + signature.length).put(data).put((byte) signature.length).put(signature).array();
    }

    public void publishRootKey() {
        publishRootKey(String.valueOf(pid), rootKey[0]);
    }

    /**
     * Puts a merchant's root public key (key id 1) into the merchant config as the module reads it,
     * OP_MERCHANT_CONFIG {pid: {pKey: {keyId: key}}}, and has the module read it again.
     */
    public static void publishRootKey(String pid, String rootPublicKey) {
        JSONObject merchants = JSON.parseObject(ConfigServiceUtils.getConfigByKey("OP_MERCHANT_CONFIG"));
        if (merchants == null) {
            merchants = new JSONObject();
        }
        JSONObject keys = new JSONObject();
        keys.put(String.valueOf(KEY_ID), rootPublicKey);
        JSONObject pidConfig = new JSONObject();
        pidConfig.put("pKey", keys);
        merchants.put(pid, pidConfig);
        ConfigService.setConfig("OP_MERCHANT_CONFIG", merchants.toJSONString());
        MerchantConfigHelper.getInstance().init();
    }
}
