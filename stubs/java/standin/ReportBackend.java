// Stand-in for the offline-pay report backend (the servers behind OPRpcService.report and
// ClientLoggerService.reportLog, and the sender of AIR-PAY long-link pushes): it issues each user
// an SM2 key pair and a certificate signed by its own institution key, and keeps what it received.
package standin;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.BytesUtils;
import com.alipay.android.phone.offlinepay.core.AirpayPbRequestPB;
import com.alipay.android.phone.offlinepay.core.AirpayPbResultPB;
import com.alipay.android.phone.offlinepay.core.LogResult;
import com.alipay.android.phone.offlinepay.service.ClientLoggerService;
import com.alipay.android.phone.offlinepay.service.OPRpcService;
import com.alipay.android.phone.offlinepay.util.DecryptUtils;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class ReportBackend implements OPRpcService, ClientLoggerService {
    private static final String TAG = "ReportBackend";
    /** Result codes the module handles: new data, (200001) no change, delete. */
    public static final int CODE_NEW_DATA = 200000;
    public static final int CODE_NO_CHANGE = 200001;
    public static final int CODE_DELETE = 200002;
    public static final String SYNC_BIZ = "AIR-PAY";

    private static final int CERT_HEADER = 0x4F504331; // "OPC1"
    private static final byte CERT_VERSION = 1;
    private static final byte FORMAT_UTF8 = 0;
    private static final byte ALG_SM2 = 1;

    private final JSONObject mSettings = defaultSettings();
    private String[] mInstKey;
    private long mCertSerial;
    private long mLastVersion;
    private int mPushCount;
    /** Per user: the data last issued (dataVersion plus the four config strings), or deleted. */
    private final Map<String, JSONObject> mIssued = new HashMap<String, JSONObject>();
    private final List<String> mReports = new ArrayList<String>();
    private final List<String> mDynamicIds = new ArrayList<String>();
    private final List<JSONObject> mLogs = new ArrayList<JSONObject>();
    private final List<String> mPushes = new ArrayList<String>();

    /**
     * Makes a fresh backend (new institution key, nothing received) and puts it behind
     * RpcService.getRpcProxy for both RPC interfaces.
     */
    public static ReportBackend register() {
        ReportBackend backend = new ReportBackend();
        RpcService.setBackend(OPRpcService.class, backend);
        RpcService.setBackend(ClientLoggerService.class, backend);
        return backend;
    }

    /**
     * The offlinePayConfig fields and cert settings (publicId, validDays). Mutable: a change
     * applies to data issued after it.
     */
    public JSONObject settings() {
        return mSettings;
    }

    private static JSONObject defaultSettings() {
        JSONObject s = new JSONObject();
        s.put("publicId", 1);
        s.put("validDays", 7);
        s.put("amount", 100000L);
        JSONObject show = new JSONObject();
        show.put("showAmount", "Y");
        s.put("showConfig", show);
        JSONObject scene = new JSONObject();
        scene.put("AIRPLANE_OFFLINE", 100000L);
        scene.put("HEMA_OFFLINE", 50000L);
        s.put("sceneAmountConfig", scene);
        JSONObject sec = new JSONObject();
        sec.put("none", limit(20000L, 50000L));
        sec.put("touchId", limit(100000L, 200000L));
        s.put("secConfig", sec);
        JSONObject rates = new JSONObject();
        rates.put("USD", "7.10");
        rates.put("HKD", "0.91");
        s.put("payRateMap", rates);
        s.put("certId", "110101199001010011");
        s.put("userName", "张三");
        return s;
    }

    private static JSONObject limit(long orderLimit, long dayLimit) {
        JSONObject o = new JSONObject();
        o.put("orderLimit", orderLimit);
        o.put("dayLimit", dayLimit);
        return o;
    }

    // ---------------------------------------------------------------- RPC

    @Override
    public synchronized AirpayPbResultPB report(AirpayPbRequestPB req) {
        String userId = CommonUtils.getUserId();
        List<String> ids = req.dynamicIds == null ? new ArrayList<String>() : req.dynamicIds;
        mDynamicIds.addAll(ids);
        AirpayPbResultPB res = new AirpayPbResultPB();
        res.success = Boolean.TRUE;
        if (userId.length() == 0) {
            res.success = Boolean.FALSE;
            res.resultCode = 1001;
            res.resultMsg = "用户未登录";
        } else {
            JSONObject issued = mIssued.get(userId);
            if (issued != null && issued.getString("dataVersion").equals(req.dataVersion)) {
                res.resultCode = CODE_NO_CHANGE;
                res.dataVersion = req.dataVersion;
            } else {
                try {
                    issued = issue(userId);
                    fill(res, issued);
                } catch (Throwable e) {
                    Log.e(TAG, "issue failed", e);
                    res.success = Boolean.FALSE;
                    res.resultCode = 3001;
                    res.resultMsg = "签发失败";
                }
            }
        }
        mReports.add("report user=" + userId + " tid=" + req.tid + " dataVersion=" + req.dataVersion
                + " dynamicIds=" + ids.size() + " -> " + res.resultCode + " dataVersion=" + res.dataVersion);
        Log.i(TAG, mReports.get(mReports.size() - 1));
        return res;
    }

    @Override
    public synchronized LogResult reportLog(String bizType, String content) {
        LogResult result = new LogResult();
        JSONArray parsed = null;
        try {
            parsed = JSON.parseArray(content);
        } catch (Exception e) {
            Log.w(TAG, "log not parsed: " + e.getMessage());
        }
        if (parsed == null) {
            result.resultMsg = "日志格式错误";
            return result;
        }
        JSONObject log = new JSONObject();
        log.put("bizType", bizType);
        log.put("content", parsed);
        mLogs.add(log);
        result.success = true;
        result.resultCode = 1000;
        Log.i(TAG, "reportLog " + bizType + ": " + parsed.size() + " upload(s)");
        return result;
    }

    // ---------------------------------------------------------------- issuing

    /** A new dataVersion: epoch seconds, strictly rising. */
    private long nextVersion() {
        mLastVersion = Math.max(System.currentTimeMillis() / 1000, mLastVersion + 1);
        return mLastVersion;
    }

    /** A new dataVersion, a new user key pair and certificate. */
    private JSONObject issue(String userId) throws Exception {
        long version = nextVersion();
        String[] userKey = DecryptUtils.generateKey();
        if (userKey == null) {
            throw new IllegalStateException("SM2 key generation failed");
        }
        byte publicId = mSettings.getByteValue("publicId");
        long now = System.currentTimeMillis();
        long validMs = mSettings.getLongValue("validDays") * 24L * 3600L * 1000L;

        JSONObject cert = new JSONObject();
        cert.put("expDate", now + validMs);
        cert.put("userCertStr", Base64.getEncoder().encodeToString(
                buildUserCert(userId, publicId, Base64.getDecoder().decode(userKey[0]), now, validMs / 1000)));
        cert.put("userPriKey", userKey[1]);

        JSONObject sdk = new JSONObject();
        JSONObject instPkey = new JSONObject();
        instPkey.put(String.valueOf(publicId), institutionKey()[0]);
        sdk.put("instPkey", instPkey);

        JSONObject pay = new JSONObject();
        for (String key : new String[]{"amount", "showConfig", "sceneAmountConfig", "payRateMap", "certId",
                "userName"}) {
            pay.put(key, mSettings.get(key));
        }
        Object sec = mSettings.get("secConfig");
        pay.put("secConfig", sec instanceof String ? sec : JSON.toJSONString(sec));
        pay.put("certIdMd5", BytesUtils.bytesToStringNoSpace(MessageDigest.getInstance("MD5").digest(
                mSettings.getString("certId").getBytes(StandardCharsets.UTF_8))).toLowerCase());

        JSONObject data = new JSONObject();
        data.put("dataVersion", String.valueOf(version));
        data.put("offlineCertConfig", cert.toJSONString());
        data.put("sdkConfig", sdk.toJSONString());
        data.put("offlinePayConfig", pay.toJSONString());
        data.put("offlineMerchantConfig", "{}");
        mIssued.put(userId, data);
        return data;
    }

    /**
     * The layout CredentialDataHelper.parseCredentialCode reads up to the auth signature: header,
     * version, format, publicId, algId, userIndex, MD5(userId), authTime, validTime, then the
     * length-prefixed user public key; the institution key signs those bytes, and the signature
     * follows with its length byte.
     */
    private byte[] buildUserCert(String userId, byte publicId, byte[] userPub, long authTime, long validSec)
            throws Exception {
        ByteBuffer signed = ByteBuffer.allocate(45 + userPub.length);
        signed.putInt(CERT_HEADER);
        signed.put(CERT_VERSION);
        signed.put(FORMAT_UTF8);
        signed.put(publicId);
        signed.put(ALG_SM2);
        signed.putLong(++mCertSerial);
        signed.put(MessageDigest.getInstance("MD5").digest(userId.getBytes(StandardCharsets.UTF_8)));
        signed.putLong(authTime);
        signed.putInt((int) validSec);
        signed.put((byte) userPub.length);
        signed.put(userPub);
        byte[] sign = DecryptUtils.sm2Sign(Base64.getDecoder().decode(institutionKey()[1]), signed.array());
        if (sign == null) {
            throw new IllegalStateException("SM2 sign failed");
        }
        ByteBuffer cert = ByteBuffer.allocate(signed.capacity() + 1 + sign.length);
        cert.put(signed.array());
        cert.put((byte) sign.length);
        cert.put(sign);
        return cert.array();
    }

    /** {Base64 public X||Y, Base64 private scalar}, made on first use. */
    private String[] institutionKey() {
        if (mInstKey == null) {
            mInstKey = DecryptUtils.generateKey();
            if (mInstKey == null) {
                throw new IllegalStateException("SM2 key generation failed");
            }
        }
        return mInstKey;
    }

    private static void fill(AirpayPbResultPB res, JSONObject data) {
        res.resultCode = CODE_NEW_DATA;
        res.dataVersion = data.getString("dataVersion");
        res.offlineCertConfig = data.getString("offlineCertConfig");
        res.sdkConfig = data.getString("sdkConfig");
        res.offlinePayConfig = data.getString("offlinePayConfig");
        res.offlineMerchantConfig = data.getString("offlineMerchantConfig");
    }

    // ---------------------------------------------------------------- sync pushes

    /**
     * Issues the logged-in user new data (newer dataVersion, new key pair and cert) and pushes it
     * with 200000. Returns false when issuing fails or no callback is registered.
     */
    public synchronized boolean pushNewData() {
        JSONObject data;
        try {
            data = issue(CommonUtils.getUserId());
        } catch (Throwable e) {
            Log.e(TAG, "issue failed", e);
            return false;
        }
        JSONObject payload = new JSONObject();
        payload.put("success", true);
        payload.put("resultCode", CODE_NEW_DATA);
        payload.putAll(data);
        return push(payload);
    }

    /** Revokes the logged-in user's data: pushes 200002 with a newer dataVersion. */
    public synchronized boolean pushDelete() {
        long version = nextVersion();
        JSONObject deleted = new JSONObject();
        deleted.put("dataVersion", String.valueOf(version));
        mIssued.put(CommonUtils.getUserId(), deleted);
        JSONObject payload = new JSONObject();
        payload.put("success", true);
        payload.put("resultCode", CODE_DELETE);
        payload.put("dataVersion", String.valueOf(version));
        return push(payload);
    }

    /**
     * Sends one AIR-PAY message whose msgData is a JSON array with the payload (fields of an
     * OPRpcResponse) as the string "pl" of its element, to the callback registered with the
     * long-link sync service. Returns false when no callback is registered.
     */
    private boolean push(JSONObject payload) {
        SyncMessage message = new SyncMessage();
        message.biz = SYNC_BIZ;
        message.userId = CommonUtils.getUserId();
        message.id = "airpay-" + (++mPushCount);
        JSONObject item = new JSONObject();
        item.put("pl", payload.toJSONString());
        JSONArray msgData = new JSONArray();
        msgData.add(item);
        message.msgData = msgData.toJSONString();
        boolean delivered = syncService().deliverMessage(message);
        mPushes.add("push id=" + message.id + " code=" + payload.getIntValue("resultCode") + " dataVersion="
                + payload.getString("dataVersion") + " delivered=" + delivered);
        Log.i(TAG, mPushes.get(mPushes.size() - 1));
        return delivered;
    }

    private static LongLinkSyncService syncService() {
        return (LongLinkSyncService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(LongLinkSyncService.class.getName());
    }

    // ---------------------------------------------------------------- state for the host

    /** The data last issued to the user (dataVersion and the four config strings), or null. */
    public synchronized JSONObject issuedTo(String userId) {
        JSONObject data = mIssued.get(userId);
        return data == null ? null : new JSONObject(data);
    }

    public synchronized List<String> getReceivedDynamicIds() {
        return new ArrayList<String>(mDynamicIds);
    }

    /** Each kept log: {bizType, content: the parsed JSON array}. */
    public synchronized List<JSONObject> getReceivedLogs() {
        return new ArrayList<JSONObject>(mLogs);
    }

    /** What the backend received and sent, and the sync acknowledgements, one item a line. */
    public synchronized String describe() {
        StringBuilder sb = new StringBuilder();
        for (String line : mReports) {
            sb.append("backend ").append(line).append('\n');
        }
        for (String id : mDynamicIds) {
            sb.append("backend dynamicId ").append(id).append('\n');
        }
        for (JSONObject log : mLogs) {
            sb.append("backend log ").append(log.getString("bizType")).append(": ")
                    .append(log.getJSONArray("content").toJSONString()).append('\n');
        }
        for (String line : mPushes) {
            sb.append("backend ").append(line).append('\n');
        }
        for (SyncMessage ack : syncService().getReceivedMessages()) {
            sb.append("sync ack id=").append(ack.id).append(" biz=").append(ack.biz).append(" user=")
                    .append(ack.userId).append('\n');
        }
        return sb.toString();
    }
}
