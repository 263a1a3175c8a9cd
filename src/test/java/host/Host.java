/*
 * Drives the offline-pay module under Robolectric. Building a host resets the launcher and the
 * engine and registers the H5 plugin; its methods then act as the wallet would. Each action
 * (startApp, h5, broadcast, click, back) ends by settling. Settling advances the main looper in 50
 * ms steps and sleeps for background threads. It also keeps an activity stack in step with the
 * pages the module starts and finishes. Reads such as top, dialog, screen and texts look at that
 * stack and the latest showing dialog, so they reflect state as of the last settle.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.H5Plugin.OfflinePayPlugin;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.app.OfflinePayApp;
import com.alipay.android.phone.offlinepay.helper.OfflineCodeStoreHelper;
import com.alipay.android.phone.offlinepay.manager.CacheManager;
import com.alipay.android.phone.offlinepay.model.CredentialItemModel;
import com.alipay.android.phone.offlinepay.utils.CommonUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;

import org.robolectric.Robolectric;
import standin.LanPayTerminal;
import standin.ReportBackend;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet app's part, as far as the module needs it: it launches the micro-app, hands H5 events
 * to the plugin, sends broadcasts, and acts as the activity manager (starts what the module asks
 * for, drops what finishes). Both the start and the tests drive the module through it.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class Host {
    /**
     * The Robolectric application; started intents are read from it and broadcasts go through it.
     */
    public final Application app;
    /**
     * Registered once per host, after the plugin has been prepared.
     */
    public final ReportBackend backend;
    /**
     * Results may be added on whatever thread the plugin answers on; a copy-on-write list lets h5
     * poll its size meanwhile.
     */
    public final List<JSONObject> bridgeResults = new CopyOnWriteArrayList<>();
    /**
     * Controllers in start order with the top last; only manageActivities changes it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final OfflinePayPlugin plugin = new OfflinePayPlugin();
    /**
     * Filled by plugin.onPrepare; h5 checks it before dispatching.
     */
    private final H5EventFilter filter = new H5EventFilter();

    public Host() {
        app = RuntimeEnvironment.getApplication();
        // The context must be set before the loop below, which reads the micro application
        // context.
        LauncherApplicationAgent.getInstance().setApplicationContext(app);
        // A new host starts with no micro-app running (an earlier one in this JVM is gone).
        ActivityApplication running;
        // Each pass destroys the current top app; the loop ends only when findTopRunningApp
        // returns null.
        while ((running = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp()) != null) {
            running.destroy(null);
        }
        // Reset along with the apps so the engine's state matches the now empty app list.
        OfflinePayEngine.getInstance().setRunningState(false);
        // The container registers the plugin for the actions it names.
        plugin.onPrepare(filter);
        backend = ReportBackend.register();
    }

    /** Launches the micro-app with the bundle, as the wallet does. */
    public void startApp(Bundle bundle) {
        // A fresh app object for each call: create takes the wallet's bundle, start follows, and
        // settle lets its first page appear.
        OfflinePayApp microApp = new OfflinePayApp();
        microApp.create(bundle);
        microApp.start();
        settle();
    }

    /** Hands an H5 event of action offlinePay to the plugin; returns the bridge result, if any. */
    public JSONObject h5(JSONObject param) {
        // Size before dispatch; a result counts as new only if the list grows beyond this.
        int before = bridgeResults.size();
        // Without a registered offlinePay action nothing is sent, so the wait below runs its full
        // length and null is returned.
        if (filter.hasAction("offlinePay")) {
            plugin.interceptEvent(new H5Event("offlinePay", param), new H5BridgeContext() {
                @Override
                public void sendBridgeResult(JSONObject result) {
                    bridgeResults.add(result);
                }
            });
        }
        // Up to 50 rounds of settle(100), about 5 s of looper time and real sleep, stopping at the
        // first new result.
        for (int i = 0; i < 50 && bridgeResults.size() == before; i++) {
            settle(100);
        }
        // The latest result is returned; if two arrived, the earlier one is only in bridgeResults.
        return bridgeResults.size() > before ? bridgeResults.get(bridgeResults.size() - 1) : null;
    }

    /**
     * A merchant as the module's own H5 calls make one: a root and a device key pair, the device
     * certificate that createOrder takes (head, version, format 2 = UTF-8, key id 1, function, the
     * device public key, the root's signature over those bytes), and the root public key in the
     * remote config for the pid. Returns cert and privateKey (the device's) for createOrder.
     */
    public JSONObject merchant(String pid) {
        // Both key pairs come from the module's own sm2CreateKey action, so the keys are in the
        // module's own format.
        JSONObject root = h5(param("action", "sm2CreateKey"));
        JSONObject device = h5(param("action", "sm2CreateKey"));
        byte[] devicePub = Base64.decode(device.getString("publicKey"), Base64.NO_WRAP);
        // Nine header bytes: a 4-byte zero int, four single bytes 1, 2, 1, 1 and a one-byte key
        // length. A 65-byte key would give a 74-byte buffer.
        ByteBuffer signed = ByteBuffer.allocate(9 + devicePub.length);
        signed.putInt(0).put((byte) 1).put((byte) 2).put((byte) 1).put((byte) 1);
        // The length goes into one byte, so the key must fit in 255 bytes.
        signed.put((byte) devicePub.length).put(devicePub);
        // The root's private key signs the whole header-plus-key array.
        JSONObject sign = h5(param("action", "sm2Sign", "privateKey", root.getString("privateKey"),
                "data", Base64.encodeToString(signed.array(), Base64.NO_WRAP)));
        byte[] rootSign = Base64.decode(sign.getString("data"), Base64.NO_WRAP);
        // cert is the signed bytes, one length byte and the root signature. A 74-byte body with a
        // 72-byte signature gives 75 + 72 = 147 bytes.
        ByteBuffer cert = ByteBuffer.allocate(signed.capacity() + 1 + rootSign.length);
        cert.put(signed.array()).put((byte) rootSign.length).put(rootSign);
        // Publishing the root public key for the pid is what lets a certificate signed by this
        // root be checked against the config.
        LanPayTerminal.publishRootKey(pid, root.getString("publicKey"));
        // The returned object feeds orderParam directly as its starting keys.
        return param("cert", Base64.encodeToString(cert.array(), Base64.NO_WRAP),
                "privateKey", device.getString("privateKey"), "pid", pid);
    }

    /** createOrder for the merchant: an order code of the amount in cents, valid for ten minutes. */
    public String order(JSONObject merchant, long amount, String productName) {
        // If the bridge gives no result, h5 returns null and this call throws a
        // NullPointerException.
        return h5(orderParam(merchant, amount, productName)).getString("data");
    }

    public static JSONObject orderParam(JSONObject merchant, long amount, String productName) {
        // Starts from the merchant's cert, privateKey and pid and adds the createOrder fields.
        JSONObject param = new JSONObject(merchant);
        param.put("action", "createOrder");
        param.put("orderAmount", amount);
        param.put("productName", productName);
        // nanoTime keeps each order number distinct within a run.
        param.put("orderNumber", "NO" + System.nanoTime());
        param.put("orderCreateTime", System.currentTimeMillis());
        // 600000 ms after creation, which is ten minutes.
        param.put("orderExpTime", System.currentTimeMillis() + 600000);
        return param;
    }

    /** The LAN pay terminal of a merchant, its root key in the config, serving on the proxy port. */
    public LanPayTerminal lanTerminal(long pid) {
        // One terminal per pid; its root key is published before it starts serving.
        LanPayTerminal terminal = new LanPayTerminal(pid);
        terminal.publishRootKey();
        try {
            // The port comes from the http.proxyPort system property.
            terminal.start(Integer.getInteger("http.proxyPort"));
        } catch (IOException e) {
            // IOException is wrapped, so callers need no checked handling.
            throw new IllegalStateException(e);
        }
        return terminal;
    }

    /** What the module has stored: the offline data, its dataVersion and the last credential. */
    public JSONObject stored() {
        final JSONObject stored = new JSONObject();
        // The offline data arrives through a callback; only what that callback has put by the time
        // this returns is included.
        OfflineCodeStoreHelper.getOfflineCodeData(OfflineCodeStoreHelper.generateStorageKey(CommonUtils.getUserId()),
                new OfflineCodeStoreHelper.DataJOCallback() {
                    @Override
                    public void onResult(JSONObject data) {
                        stored.put("offlineData", data);
                    }
                }, false);
        // Gives "0" when no dataVersion is saved.
        stored.put("dataVersion", CacheManager.getInstance().getSPManager().getString("dataVersion", "0"));
        String items = OfflineCodeStoreHelper.getDataString(OfflineCodeStoreHelper.generateOrderCodeKey(CommonUtils.getUserId()));
        // Items are comma-separated, and the last one is taken and decoded to its codeValue;
        // "a,b,c" yields the code of c. An absent or empty string leaves credential unset.
        if (items != null && !items.isEmpty()) {
            String[] list = items.split(",");
            stored.put("credential", CredentialItemModel.createFromBase64Str(list[list.length - 1]).codeValue);
        }
        return stored;
    }

    /**
     * Pairs alternate key and value. Keys must be Strings and the count even, or the cast or
     * pairs[i + 1] fails.
     */
    public static JSONObject param(Object... pairs) {
        JSONObject param = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            param.put((String) pairs[i], pairs[i + 1]);
        }
        return param;
    }

    public void broadcast(String action) {
        // The broadcast is sent and then settled, so receivers and any pages they start have run
        // by the time this returns.
        app.sendBroadcast(new Intent(action));
        settle();
    }

    /** Runs the main looper and the module's background work for about a second. */
    public void settle() {
        settle(1000);
    }

    public void settle(long millis) {
        // 1000 ms gives 20 steps, each advancing the main looper 50 ms and sleeping 50 ms of real
        // time; a 300 ms postDelayed runs in the sixth step.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Done every step, so a page started or finished by one step's tasks is on the stack
            // before the next step runs.
            manageActivities();
            try {
                // The real sleep lets the module's background threads make progress between looper
                // steps.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the method stops early, skipping the final
                // idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs whatever is due at the current looper time, then syncs the stack once more.
        shadowOf(Looper.getMainLooper()).idle();
        manageActivities();
    }

    private void manageActivities() {
        // Walks from the top down so removing index i does not shift the entries still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                stack.remove(i);
                controller.pause().stop().destroy();
                // After the removal, i equals the size only if the finished page was on top. Then
                // the page below is resumed and gets focus again. A finished page lower down
                // leaves the top alone.
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).resume().windowFocusChanged(true);
                }
            }
        }
        Intent next;
        // New intents are pushed only after finished pages are dropped. Each one pauses the
        // current top, in the order the pages were started.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(launch(next));
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch(Intent intent) {
        try {
            // The class name comes from the intent's component, so only explicit intents can be
            // launched.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs the lifecycle through resume, and focus is then given as a shown window
            // would get it.
            return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        // Null when no page is on the stack.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Dialog dialog() {
        // Only the most recent dialog is checked; an older dialog still showing under it is not
        // found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The window on top: a showing dialog, else the top activity's. */
    public View screen() {
        Dialog dialog = dialog();
        if (dialog != null) {
            // A showing dialog takes precedence over the top activity's window.
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /** Clicks the shown view whose text or id name is the label, or the clickable view holding it. */
    public void click(String label) {
        View view = find(screen(), label);
        // Climbs from the match to the first clickable ancestor; if none is clickable, the topmost
        // view is clicked.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            // The message lists the shown texts to make a missing label easy to spot.
            throw new IllegalStateException("nothing to click: " + label + " in " + texts());
        }
        view.performClick();
        // Settling after the click lets any page or dialog it opens appear before the next call.
        settle();
    }

    public void back() {
        if (dialog() != null) {
            // A showing dialog gets the back press; otherwise the top activity does.
            dialog().onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
    }

    private View find(View view, String label) {
        // Hidden views and everything under them are skipped.
        if (view == null || !view.isShown()) {
            return null;
        }
        // Only ids above 0x7f000000 are looked up by entry name, which leaves out framework ids;
        // the view matches when that entry name equals the label.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000 && label.equals(view.getResources().getResourceEntryName(view.getId()))) {
            return view;
        }
        // Text must equal the label exactly, including case.
        if (view instanceof TextView && label.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first, and the first match in child order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on the window on top, in view order; an image shows as [image WxH]. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(screen(), texts);
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (view == null || !view.isShown()) {
            return;
        }
        // A non-empty TextView adds its text; otherwise an ImageView with a bitmap adds its size,
        // such as "[image 240x240]" for a 240-pixel square. Children are visited in either case.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            texts.add("[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
