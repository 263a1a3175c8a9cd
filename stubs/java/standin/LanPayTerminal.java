// Stand-in for the shop's LAN pay terminal (a device on the shop's network): an HTTP server on 127.0.0.1 answering access.htm and pay.htm, which also makes the local order code the terminal shows the buyer.
package standin;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.helper.CredentialDataHelper;
import com.alipay.android.phone.offlinepay.helper.MerchantConfigHelper;
import com.alipay.android.phone.offlinepay.util.DecryptUtils;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The terminal of one merchant (pid). It holds a merchant root SM2 key pair and a device key
 * pair; its certificate is the device public key signed by the root key. Every code it makes has
 * the order-code layout that ParseCodeHelper reads:
 * <pre>
 * cert:      int head, byte version, byte format (2 = UTF-8), byte keyId, byte function,
 *            byte len + device public key (64 bytes X||Y),
 *            byte len + root signature over the 9 + 64 bytes before it
 * user info: byte 0, byte 0, int tplId (1000), int length, TLV entries (tag, len, value)
 * expiry:    long, ms
 * signature: byte len + device signature over everything before it
 * </pre>
 * Numbers are big-endian. The root public key reaches the module through the merchant config
 * ({pid: {pKey: {keyId: root public key}}}), see {@link #publishRootKey()}.
 *
 * The module calls http://lan-pay.example/offlinepay/...; start the JVM with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT and start this server on PORT. Requests then
 * arrive in proxy form (absolute URI); the handler reads path and query the same either way.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class LanPayTerminal {
    private static final String TAG = "LanPayTerminal";

    // ParseCodeHelper only logs head, version and function; format 2 selects UTF-8.
    private static final int CODE_HEAD = 0;
    private static final byte VERSION = 1;
    private static final byte FORMAT_UTF8 = 2;
    private static final byte FUNCTION = 1;
    // Template 1000, as createOrder writes it (scene AIRPLANE_OFFLINE). The access code uses the
    // same template and pid as the order codes, so parsing it leaves SceneAndPidAdapter as the
    // order set it.
    private static final int TPL_ID = 1000;

    private static final byte TAG_ORDER_NUMBER = 1;
    private static final byte TAG_PID = 2;
    private static final byte TAG_PRODUCT_NAME = 6;
    private static final byte TAG_ORDER_AMOUNT = 7;
    private static final byte TAG_ORDER_CREATE_TIME = 8;
    private static final byte TAG_IS_LOCAL = 50;
    private static final byte TAG_ACCESS_TOKEN = 51;
    private static final byte TAG_SUBMIT_TIMEOUT = 52;

    public static final String ACCESS_PATH = "/offlinepay/access.htm";
    public static final String PAY_PATH = "/offlinepay/pay.htm";

    private final long pid;
    private final byte keyId;
    private final byte[] rootPublicKey;
    private final byte[] rootPrivateKey;
    private final byte[] devicePublicKey;
    private final byte[] devicePrivateKey;
    private final byte[] cert;

    // Seconds, written as tag 52 into the access code; the module waits that long for pay.htm.
    private volatile int submitTimeoutSeconds = 30;
    // How long the access code stays valid.
    private volatile long accessCodeValidMs = 5 * 60 * 1000L;
    // When set, access.htm answers a code carrying another token than the one asked for.
    private volatile boolean answerWrongAccessToken;

    private final List<String> accessTokens = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> dynamicTokens = Collections.synchronizedList(new ArrayList<String>());
    private volatile String lastPayResult;
    private volatile JSONObject lastPayment;

    private HttpServer server;

    /**
     * A terminal with fresh root and device key pairs.
     */
    public LanPayTerminal(long pid) {
        this(pid, (byte) 1, newKeyPair(), newKeyPair());
    }

    /**
     * rootKey and deviceKey as DecryptUtils.generateKey gives them: {public, private}, Base64.
     */
    public LanPayTerminal(long pid, byte keyId, String[] rootKey, String[] deviceKey) {
        this.pid = pid;
        this.keyId = keyId;
        this.rootPublicKey = decode(rootKey[0]);
        this.rootPrivateKey = decode(rootKey[1]);
        this.devicePublicKey = decode(deviceKey[0]);
        this.devicePrivateKey = decode(deviceKey[1]);
        this.cert = makeCert();
    }

    /**
     * The terminal whose identity (pid, keyId, key pairs) is kept in the given JSON file; a missing
     * file is made with fresh keys for the given pid. Codes made in one run then still verify in
     * the next.
     */
    public static LanPayTerminal open(File identityFile, long pid) throws IOException {
        if (identityFile.isFile()) {
            JSONObject id = JSON.parseObject(new String(Files.readAllBytes(identityFile.toPath()), StandardCharsets.UTF_8));
            return new LanPayTerminal(id.getLongValue("pid"), id.getByteValue("keyId"),
                    new String[]{id.getString("rootPublicKey"), id.getString("rootPrivateKey")},
                    new String[]{id.getString("devicePublicKey"), id.getString("devicePrivateKey")});
        }
        LanPayTerminal terminal = new LanPayTerminal(pid);
        JSONObject id = new JSONObject(true);
        id.put("pid", terminal.pid);
        id.put("keyId", terminal.keyId);
        id.put("rootPublicKey", encode(terminal.rootPublicKey));
        id.put("rootPrivateKey", encode(terminal.rootPrivateKey));
        id.put("devicePublicKey", encode(terminal.devicePublicKey));
        id.put("devicePrivateKey", encode(terminal.devicePrivateKey));
        File dir = identityFile.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        Files.write(identityFile.toPath(), id.toJSONString().getBytes(StandardCharsets.UTF_8));
        return terminal;
    }

    private static String[] newKeyPair() {
        String[] key = DecryptUtils.generateKey();
        if (key == null) {
            throw new IllegalStateException("SM2 key generation failed");
        }
        return key;
    }

    // ---------- the server ----------

    /**
     * Starts on 127.0.0.1:port (0 picks a free port, see getPort).
     */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started on port " + getPort());
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        s.start();
        server = s;
        Log.i(TAG, "started on 127.0.0.1:" + getPort() + " for pid " + pid);
    }

    /**
     * Starts on the port the JVM's http.proxyPort names, so the module's requests reach it.
     */
    public void start() throws IOException {
        Integer port = Integer.getInteger("http.proxyPort");
        if (port == null || !"127.0.0.1".equals(System.getProperty("http.proxyHost"))) {
            throw new IllegalStateException("start the JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT");
        }
        start(port);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            Log.i(TAG, "stopped");
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // A proxied request carries an absolute URI (http://lan-pay.example/...), a direct
            // one only the path; URI reads path and query from both.
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            Log.i(TAG, exchange.getRequestMethod() + " " + path);
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "");
            } else if (ACCESS_PATH.equals(path)) {
                String accToken = query.get("accToken");
                if (accToken == null || accToken.isEmpty()) {
                    send(exchange, 400, "text/plain", "");
                    return;
                }
                accessTokens.add(accToken);
                String token = answerWrongAccessToken ? otherToken(accToken) : accToken;
                send(exchange, 200, "text/plain", makeAccessCode(token));
            } else if (PAY_PATH.equals(path)) {
                String dynamicToken = query.get("dynamicToken");
                String result = pay(dynamicToken);
                send(exchange, 200, "application/json", result);
            } else {
                send(exchange, 404, "text/plain", "");
            }
        } catch (Throwable e) {
            Log.e(TAG, "request failed", e);
            send(exchange, 500, "text/plain", "");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String otherToken(String token) {
        Random random = new Random();
        String other = token;
        while (other.equalsIgnoreCase(token)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < Math.max(token.length(), 1); i++) {
                sb.append((char) ('0' + random.nextInt(10)));
            }
            other = sb.toString();
        }
        return other;
    }

    /**
     * Takes a payment credential: it must parse as the module's credential
     * (CredentialDataHelper), carry a valid user signature and be made out to this pid.
     */
    private String pay(String dynamicToken) {
        dynamicTokens.add(dynamicToken == null ? "" : dynamicToken);
        JSONObject payment = new JSONObject(true);
        payment.put("dynamicToken", dynamicToken);
        String failure = null;
        byte[] credential = null;
        if (dynamicToken == null || dynamicToken.isEmpty()) {
            failure = "no dynamicToken";
        } else {
            try {
                // A '+' sent unescaped arrives as a space after query decoding.
                credential = Base64.getDecoder().decode(dynamicToken.replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                failure = "dynamicToken is not Base64";
            }
        }
        if (failure == null) {
            CredentialDataHelper helper = new CredentialDataHelper(credential);
            Bundle info = null;
            if (!helper.parseCredentialCode()) {
                failure = "not a payment credential";
            } else if (!helper.verifyUserSignature()) {
                failure = "user signature does not verify";
            } else if ((info = helper.buildCredentialVerifyResult()) == null) {
                failure = "user info does not parse";
            } else if (!String.valueOf(pid).equals(info.getString("pid"))) {
                failure = "credential for pid " + info.getString("pid");
            } else {
                payment.put("orderNumber", info.getString("orderNumber"));
                payment.put("orderAmount", info.getString("orderAmount"));
                payment.put("productName", info.getString("productName"));
                payment.put("createTime", info.getString("createTime"));
            }
        }
        JSONObject result = new JSONObject(true);
        if (failure == null) {
            result.put("success", true);
            result.put("resultCode", "SUCCESS");
        } else {
            result.put("success", false);
            result.put("resultCode", "PAY_FAIL");
            result.put("resultDesc", failure);
        }
        payment.put("result", result);
        lastPayment = payment;
        lastPayResult = result.toJSONString();
        Log.i(TAG, "pay: " + lastPayResult);
        return lastPayResult;
    }

    // ---------- codes ----------

    /**
     * The certificate: head, version, format, keyId, function, device public key, root signature.
     */
    private byte[] makeCert() {
        ByteBuffer signed = ByteBuffer.allocate(9 + devicePublicKey.length);
        signed.putInt(CODE_HEAD);
        signed.put(VERSION);
        signed.put(FORMAT_UTF8);
        signed.put(keyId);
        signed.put(FUNCTION);
        signed.put((byte) devicePublicKey.length);
        signed.put(devicePublicKey);
        byte[] rootSign = sign(rootPrivateKey, signed.array());
        ByteBuffer certBuff = ByteBuffer.allocate(signed.capacity() + 1 + rootSign.length);
        certBuff.put(signed.array());
        certBuff.put((byte) rootSign.length);
        certBuff.put(rootSign);
        return certBuff.array();
    }

    /**
     * cert, user info block, expiry, then the device signature over all of it; Base64 NO_WRAP.
     */
    private String makeCode(byte[] entries, long expireTime) {
        ByteBuffer body = ByteBuffer.allocate(cert.length + 10 + entries.length + 8);
        body.put(cert);
        body.put((byte) 0);
        body.put((byte) 0);
        body.putInt(TPL_ID);
        body.putInt(entries.length);
        body.put(entries);
        body.putLong(expireTime);
        byte[] deviceSign = sign(devicePrivateKey, body.array());
        ByteBuffer code = ByteBuffer.allocate(body.capacity() + 1 + deviceSign.length);
        code.put(body.array());
        code.put((byte) deviceSign.length);
        code.put(deviceSign);
        return encode(code.array());
    }

    /**
     * The terminal code access.htm answers: pid, accessToken (tag 51), submitTimeout in seconds
     * (tag 52).
     */
    public String makeAccessCode(String accessToken) {
        Entries entries = new Entries();
        entries.putLong(TAG_PID, pid);
        entries.putString(TAG_ACCESS_TOKEN, accessToken);
        entries.putInt(TAG_SUBMIT_TIMEOUT, submitTimeoutSeconds);
        return makeCode(entries.toArray(), System.currentTimeMillis() + accessCodeValidMs);
    }

    /**
     * The local order code the terminal shows the buyer: pid, orderNumber, productName,
     * orderAmount (cents), orderCreateTime (now) and isLocal = 1 (tag 50); valid for validMs.
     */
    public String makeLocalOrderCode(long amountCent, String productName, String orderNumber, long validMs) {
        long now = System.currentTimeMillis();
        Entries entries = new Entries();
        if (orderNumber != null && !orderNumber.isEmpty()) {
            entries.putString(TAG_ORDER_NUMBER, orderNumber);
        }
        entries.putLong(TAG_PID, pid);
        if (productName != null && !productName.isEmpty()) {
            entries.putString(TAG_PRODUCT_NAME, productName);
        }
        entries.putLong(TAG_ORDER_AMOUNT, amountCent);
        entries.putLong(TAG_ORDER_CREATE_TIME, now);
        entries.putByte(TAG_IS_LOCAL, (byte) 1);
        return makeCode(entries.toArray(), now + validMs);
    }

    /**
     * As above, valid for 30 minutes.
     */
    public String makeLocalOrderCode(long amountCent, String productName, String orderNumber) {
        return makeLocalOrderCode(amountCent, productName, orderNumber, 30 * 60 * 1000L);
    }

    private static byte[] sign(byte[] privateKey, byte[] data) {
        byte[] signature = DecryptUtils.sm2Sign(privateKey, data);
        if (signature == null || signature.length == 0 || signature.length > 255) {
            throw new IllegalStateException("SM2 signing failed");
        }
        return signature;
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    private static class Entries {
        private final ByteBuffer buffer = ByteBuffer.allocate(1024);

        void putString(byte tag, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            if (bytes.length > 255) {
                throw new IllegalArgumentException("tag " + tag + " longer than 255 bytes");
            }
            buffer.put(tag);
            buffer.put((byte) bytes.length);
            buffer.put(bytes);
        }

        void putLong(byte tag, long value) {
            buffer.put(tag);
            buffer.put((byte) 8);
            buffer.putLong(value);
        }

        void putInt(byte tag, int value) {
            buffer.put(tag);
            buffer.put((byte) 4);
            buffer.putInt(value);
        }

        void putByte(byte tag, byte value) {
            buffer.put(tag);
            buffer.put((byte) 1);
            buffer.put(value);
        }

        byte[] toArray() {
            byte[] bytes = new byte[buffer.position()];
            System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
            return bytes;
        }
    }

    // ---------- the merchant config ----------

    /**
     * Puts this terminal's root public key into the remote config as the module reads it
     * (MerchantConfigHelper): {pid: {pKey: {keyId: root public key}}}, merged into the config key
     * that OP_MERCHANT_CONFIG_LIST names last (else OP_MERCHANT_CONFIG), keeping the other pids
     * and this pid's other keys. Then the module's merchant config is read again.
     */
    public void publishRootKey() {
        String configKey = "OP_MERCHANT_CONFIG";
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        List<String> keys = null;
        try {
            keys = JSON.parseArray(configService.getConfig("OP_MERCHANT_CONFIG_LIST"), String.class);
        } catch (Throwable e) {
            Log.w(TAG, "OP_MERCHANT_CONFIG_LIST does not parse", e);
        }
        if (keys != null) {
            if (keys.isEmpty()) {
                // An empty list makes the module read no key at all.
                keys = new ArrayList<String>(keys);
                keys.add(configKey);
                ConfigService.setConfig("OP_MERCHANT_CONFIG_LIST", JSON.toJSONString(keys));
            } else {
                // Later keys win when the module merges them.
                configKey = keys.get(keys.size() - 1);
            }
        }
        JSONObject merchants = null;
        try {
            merchants = JSON.parseObject(configService.getConfig(configKey));
        } catch (Throwable e) {
            Log.w(TAG, configKey + " does not parse, replaced", e);
        }
        if (merchants == null) {
            merchants = new JSONObject(true);
        }
        JSONObject pidObj = merchants.getJSONObject(String.valueOf(pid));
        if (pidObj == null) {
            pidObj = new JSONObject(true);
            merchants.put(String.valueOf(pid), pidObj);
        }
        JSONObject pKey = pidObj.getJSONObject("pKey");
        if (pKey == null) {
            pKey = new JSONObject(true);
            pidObj.put("pKey", pKey);
        }
        // ParseCodeHelper looks the key id up as String.valueOf(byte).
        pKey.put(String.valueOf(keyId), encode(rootPublicKey));
        ConfigService.setConfig(configKey, merchants.toJSONString());
        Log.i(TAG, "root key of pid " + pid + " published under " + configKey);
        try {
            MerchantConfigHelper.getInstance().init();
        } catch (Throwable e) {
            Log.w(TAG, "merchant config not reloaded", e);
        }
    }

    // ---------- settings and what it received ----------

    public void setAnswerWrongAccessToken(boolean wrong) {
        answerWrongAccessToken = wrong;
    }

    public void setSubmitTimeoutSeconds(int seconds) {
        submitTimeoutSeconds = seconds;
    }

    public void setAccessCodeValidMs(long validMs) {
        accessCodeValidMs = validMs;
    }

    public List<String> getAccessTokens() {
        synchronized (accessTokens) {
            return new ArrayList<String>(accessTokens);
        }
    }

    public List<String> getDynamicTokens() {
        synchronized (dynamicTokens) {
            return new ArrayList<String>(dynamicTokens);
        }
    }

    /**
     * The JSON pay.htm answered last, or null.
     */
    public String getLastPayResult() {
        return lastPayResult;
    }

    /**
     * The last payment: dynamicToken, result and, when accepted, orderNumber, orderAmount,
     * productName, createTime from the credential.
     */
    public JSONObject getLastPayment() {
        return lastPayment;
    }

    public void clearReceived() {
        accessTokens.clear();
        dynamicTokens.clear();
        lastPayResult = null;
        lastPayment = null;
    }

    public long getPid() {
        return pid;
    }

    public byte getKeyId() {
        return keyId;
    }

    public String getRootPublicKey() {
        return encode(rootPublicKey);
    }

    /**
     * The device certificate (Base64), as createOrder takes it in "cert".
     */
    public String getCert() {
        return encode(cert);
    }

    /**
     * The device private key (Base64), as createOrder takes it in "privateKey".
     */
    public String getDevicePrivateKey() {
        return encode(devicePrivateKey);
    }

    private static byte[] decode(String base64) {
        return Base64.getDecoder().decode(base64);
    }

    private static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
