/*
 * Drives the offline-pay module inside a Robolectric sandbox through a Host fixture, whose backend
 * issues offline data, pushes sync messages and records the logs and codes it receives. Each test
 * fires one entry point: a broadcast, the pipeline, a sync push, a log upload, the periodic-report
 * check or checkAndReport. It then calls await, which steps the host until the expected state
 * appears in the stored preferences or the backend's records. CacheManager's preferences and
 * ConfigService outlive a single test, so the Before hook resets dataVersion and the After hook
 * restores the report interval.
 */
package host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.LoginReceiver;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.offlinepay.log.OpLogger;
import com.alipay.android.phone.offlinepay.manager.CacheManager;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.android.phone.offlinepay.pipeline.OfflinePayPipeline;
import com.alipay.android.phone.offlinepay.receiver.BackToFrontReceiver;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.android.phone.offlinepay.utils.ConfigServiceUtils;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reporting and refreshing the offline data, sync pushes, log upload. */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * JUnit builds a new instance for each test, so this reads the interval before that test's
     * body can change it; resetConfig writes it back.
     */
    private final String interval = ConfigServiceUtils.getConfigByKey("OP_REPORT_INTERVAL");

    /**
     * Each test gets fresh files, but CacheManager keeps the preferences of the sandbox's first
     * test: start each one without a dataVersion, as the code reads a missing one ("0").
     */
    @Before
    public void noDataVersion() {
        // This must come before setDataVersion, because the stores are reached through this
        // agent's application context, and the context is new in each test.
        LauncherApplicationAgent.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
        setDataVersion("0");
    }

    @After
    public void resetConfig() {
        // Without this, the "300" set in the periodic-report test could still be in force for
        // later tests in the same sandbox.
        ConfigService.setConfig("OP_REPORT_INTERVAL", interval);
    }

    @Test
    public void loginBroadcastStoresTheIssuedCertAndItIsUsable() {
        Host host = new Host();
        // The login broadcast alone must lead to a report and to storage of what the backend
        // issued; nothing else is called.
        host.broadcast(LoginReceiver.LOGIN_SUCCESS);
        assertIssuedDataStored(host);
        // The answer is code 0 once the issued data is stored.
        assertEquals("usable true, code 0", usability(host));
    }

    @Test
    public void foregroundBroadcastReportsWhenNoDataIsStored() {
        Host host = new Host();
        // The Before hook left dataVersion at "0", which the module reads as no data, so coming to
        // the foreground triggers a report.
        host.broadcast(BackToFrontReceiver.BROUGHT_TO_FOREGROUND);
        assertIssuedDataStored(host);
    }

    @Test
    public void pipelineReportsWhenNoDataIsStored() {
        Host host = new Host();
        // The pipeline is run directly, without a broadcast, and must still report and store the
        // issued data.
        new OfflinePayPipeline().run();
        assertIssuedDataStored(host);
    }

    @Test
    public void syncPushOfNewerDataReplacesTheStoredDataAnd200002DeletesIt() {
        Host host = new Host();
        // As at client start: the engine registers the sync callback when it is made.
        OfflinePayEngine.getInstance();
        // The first push already stores data, although nothing was stored before it.
        assertTrue(host.backend.pushNewData());
        JSONObject first = assertIssuedDataStored(host);
        // Ack counts are taken relative to this point, because the sync service's list may already
        // hold acks from the first push.
        int acks = acks().size();

        assertTrue(host.backend.pushNewData());
        JSONObject second = assertIssuedDataStored(host);
        // The newer push must replace both the cert and the dataVersion, and the version must
        // grow.
        assertNotEquals(cert(first), cert(second));
        assertTrue(second.getLongValue("dataVersion") > first.getLongValue("dataVersion"));
        assertEquals(acks + 1, acks().size());
        // Acks are appended, so the one at the old size is the ack for the second push.
        SyncMessage ack = acks().get(acks);
        assertEquals("AIR-PAY", ack.biz);
        assertEquals(CommonUtils.getUserId(), ack.userId);

        // The delete push removes offlineData and sends one more ack, so the count is acks + 2.
        assertTrue(host.backend.pushDelete());
        // With the data gone, checkUsable answers false with code 201, compared with true and code
        // 0 after login.
        assertNull(host.stored().get("offlineData"));
        assertEquals(acks + 2, acks().size());
        assertEquals("usable false, code 201", usability(host));
    }

    @Test
    public void uploadLogSendsTheStoredTraceAndRemovesIt() {
        final Host host = new Host();
        // The key is built from the biz type and the user id, the same pair the logger is created
        // with below.
        final String logKey = OfflineCodeStoreHelper.generateLoggerKey("AIRPAY-VOUCH-VERIFY", CommonUtils.getUserId());
        // upload() here only has to leave the trace in local storage: the test waits for the key
        // to appear before it asks the engine to send anything.
        new OpLogger("AIRPAY-VOUCH-VERIFY").addTrace(Host.param("action", "credentialVerify", "result", "true")).upload();
        await(host, () -> OfflineCodeStoreHelper.getDataString(logKey) != null);

        OfflinePayEngine.getInstance().uploadLog();
        // The engine sends the stored trace and then deletes the key, so waiting for null also
        // waits for the send.
        await(host, () -> OfflineCodeStoreHelper.getDataString(logKey) == null);
        List<JSONObject> logs = host.backend.getReceivedLogs();
        assertEquals(1, logs.size());
        assertEquals("AIRPAY-VOUCH-VERIFY", logs.get(0).getString("bizType"));
        // content holds one array per stored upload. In the first array, element 0 carries the
        // userId and element 1 is the trace added above.
        JSONArray upload = logs.get(0).getJSONArray("content").getJSONArray(0);
        assertEquals(CommonUtils.getUserId(), upload.getJSONObject(0).getString("userId"));
        assertEquals("credentialVerify", upload.getJSONObject(1).getString("action"));

        // With the key already removed, a second upload has nothing to send. The settle gives any
        // stray send 300 ms to show up, and the count must stay 1.
        OfflinePayEngine.getInstance().uploadLog();
        host.settle(300);
        assertEquals(1, host.backend.getReceivedLogs().size());
    }

    @Test
    public void periodicReportIsNeededWhenTheDataVersionIsOlderThanTheInterval() {
        // The Host is made only for its setup effects and is not used afterwards.
        new Host();
        // dataVersion is compared in seconds since the epoch, hence the division of the
        // milliseconds by 1000.
        long now = System.currentTimeMillis() / 1000;
        // At dataVersion "0" the data counts as very old, so a report is needed.
        assertTrue(OfflinePayEngine.getInstance().needPeriodicReport());
        setDataVersion(String.valueOf(now - 700));
        // The asserts pin the default interval between 500 and 700 seconds. Data 700 s old needs a
        // report and data 500 s old does not; once the interval is 300, the 500 s old data needs
        // one again.
        assertTrue(OfflinePayEngine.getInstance().needPeriodicReport());
        setDataVersion(String.valueOf(now - 500));
        assertFalse(OfflinePayEngine.getInstance().needPeriodicReport());
        ConfigService.setConfig("OP_REPORT_INTERVAL", "300");
        assertTrue(OfflinePayEngine.getInstance().needPeriodicReport());
    }

    @Test
    public void reportSendsExactlyTheUnreportedCodesAndMarksTheKeptOnesUploaded() {
        Host host = new Host();
        // Order codes are stored per user under this key.
        String key = OfflineCodeStoreHelper.generateOrderCodeKey(CommonUtils.getUserId());
        // Each item() ends in a comma, so the three items form one comma-separated list. Only
        // "hema-sent" has an upload time, one hour (3600000 ms) ago.
        OfflineCodeStoreHelper.saveSpendCodeData(key, item("HEMA_OFFLINE", "hema-new", 0)
                + item("HEMA_OFFLINE", "hema-sent", System.currentTimeMillis() - 3600000)
                + item("AIRPLANE_OFFLINE", "plane-new", 0), false);

        // TRUE because unreported codes were found and sent.
        assertEquals(Boolean.TRUE, checkAndReport(host));
        // Only the items with uploadTime 0 are sent, in their stored order.
        assertEquals(Arrays.asList("hema-new", "plane-new"), host.backend.getReceivedDynamicIds());
        // Only HEMA_OFFLINE items stay stored, all marked uploaded; the others go once reported.
        List<String> kept = new ArrayList<String>();
        // String.split drops the trailing empty string left by the last comma, so each piece is
        // one item.
        for (String stored : OfflineCodeStoreHelper.getDataString(key).split(",")) {
            CredentialItemModel model = CredentialItemModel.createFromBase64Str(stored);
            assertTrue(model.hasUploaded);
            kept.add(model.codeValue);
        }
        // plane-new was dropped after being reported, and the stored order of the kept items is
        // unchanged.
        assertEquals(Arrays.asList("hema-new", "hema-sent"), kept);
        // The run began at dataVersion "0", which needs a report, yet after a successful report
        // none is needed.
        assertFalse(OfflinePayEngine.getInstance().needPeriodicReport());

        // With nothing left unreported the answer is FALSE and the backend receives no new ids.
        assertEquals(Boolean.FALSE, checkAndReport(host));
        assertEquals(2, host.backend.getReceivedDynamicIds().size());
    }

    /** A credential item as OfflinePayActivity stores it; uploadTime 0 means not yet reported. */
    private static String item(String sceneId, String codeValue, long uploadTime) {
        CredentialItemModel model = new CredentialItemModel();
        model.sceneId = sceneId;
        model.codeValue = codeValue;
        // Only the upload time varies between items; ts is simply the current time.
        model.ts = System.currentTimeMillis();
        // hasUploaded follows uploadTime, so 0 gives false and the hour-old time gives true.
        model.hasUploaded = uploadTime > 0;
        model.uploadTime = uploadTime;
        return model.toBase64Str() + ",";
    }

    /** Runs the host until the backend's last issued data is stored; returns that data. */
    private static JSONObject assertIssuedDataStored(final Host host) {
        // The wait ends only when the backend has issued data and the stored dataVersion equals
        // the issued one.
        await(host, () -> {
            JSONObject issued = host.backend.issuedTo(CommonUtils.getUserId());
            JSONObject stored = host.stored();
            return issued != null && stored.get("offlineData") != null
                    && issued.getString("dataVersion").equals(stored.getString("dataVersion"));
        });
        // await returns quietly on timeout, so the state is read again and asserted with messages
        // that say which part is missing.
        JSONObject issued = host.backend.issuedTo(CommonUtils.getUserId());
        JSONObject stored = host.stored();
        assertNotNull("nothing issued", issued);
        assertNotNull("nothing stored", stored.get("offlineData"));
        assertEquals(issued.getString("dataVersion"), stored.getString("dataVersion"));
        // The versions are checked first, then the cert string inside offlineCertConfig, stored
        // against issued.
        assertEquals(cert(issued), cert(stored.getJSONObject("offlineData")));
        return issued;
    }

    private static String cert(JSONObject data) {
        return data.getJSONObject("offlineCertConfig").getString("userCertStr");
    }

    private static String usability(Host host) {
        final AtomicReference<String> result = new AtomicReference<String>();
        // The callback may arrive on another thread, hence the AtomicReference. Folding usable and
        // code into one string lets a test check both with a single assertEquals.
        OfflinePayEngine.getInstance().checkUsable((usable, code, data) -> result.set("usable " + usable + ", code " + code));
        await(host, () -> result.get() != null);
        return result.get();
    }

    /**
     * The result is null when no answer arrives within five seconds, which then fails the caller's
     * assertEquals.
     */
    private static Boolean checkAndReport(Host host) {
        final AtomicReference<Boolean> reported = new AtomicReference<Boolean>();
        // null in the reference means no answer yet, so a FALSE answer still ends the wait.
        OfflinePayEngine.getInstance().checkAndReport(reported::set);
        await(host, () -> reported.get() != null);
        return reported.get();
    }

    private static List<SyncMessage> acks() {
        // These are the messages the module sent back through the sync service found in the
        // framework context; the tests read them as acks.
        return ((LongLinkSyncService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(LongLinkSyncService.class.getName())).getReceivedMessages();
    }

    private static void setDataVersion(String version) {
        // This writes the key the module reads as the data version, in seconds, and commits it at
        // once so the next check sees it.
        CacheManager.getInstance().getSPManager().putString("dataVersion", version);
        CacheManager.getInstance().getSPManager().commit();
    }

    /** Runs the main looper and the background work until done, for at most five seconds. */
    private static void await(Host host, BooleanSupplier done) {
        // 50 steps of 100 ms give the five-second limit. The loop stops early once done is true
        // and never fails on its own.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            host.settle(100);
        }
    }
}
