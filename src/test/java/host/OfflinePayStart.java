/*
 * Runs a scripted session of the offline pay module from the command line. main stores its
 * arguments as a JSON array in the start.args system property and runs this class through
 * JUnitCore, so the steps execute inside Robolectric's runner. run reads the steps back, fills
 * earlier results into each one, dispatches on the text before the first colon and prints any
 * result. After each step it settles the host and prints the top screen, any dialog and the
 * visible texts. The merchant and the LAN terminal carry from step to step, so merchant must come
 * before order, and lan:start before lan:stop or lan:order.
 */
package host;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.pipeline.OfflinePayPipeline;
import com.alipay.mobile.framework.MpaasClassInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import standin.LanPayTerminal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: sets the host stand-ins going under Robolectric, hands each step given on the command
 * line to its entry, and prints what comes back. Steps run in order in one process:
 * app:{json bundle}, h5:{json param}, broadcast:ACTION, pipeline, push[:200002] (the backend's
 * sync push), uploadLog, click:LABEL (a view's text or id name), back, merchant:PID (keys,
 * certificate and config, by the module's H5 calls), order:AMOUNT:PRODUCT (createOrder for that
 * merchant), lan:start|stop|order:AMOUNT:PRODUCT (the LAN pay terminal), stored. "$name" in a step is replaced by the field of that name from an earlier result.
 */
@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
@RunWith(RobolectricTestRunner.class)
public class OfflinePayStart {

    public static void main(String[] args) {
        // The runner passes the test no arguments, so they travel through a system property as
        // JSON.
        System.setProperty("start.args", JSON.toJSONString(args));
        Result result = JUnitCore.runClasses(OfflinePayStart.class);
        for (Failure failure : result.getFailures()) {
            // Only failures are printed; the exit status is 0 when every test passed and 1
            // otherwise.
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Host host = new Host();
        Map<String, Object> vars = new HashMap<>();
        JSONObject merchant = null;
        LanPayTerminal terminal = null;
        // With the property unset the list is empty, and only the bridge results are printed.
        List<String> steps = JSON.parseArray(System.getProperty("start.args", "[]"), String.class);
        for (String step : steps) {
            // Replacement is plain text in HashMap order, so a name that is a prefix of another,
            // say $code and $codeX, may replace part of the longer one first.
            for (Map.Entry<String, Object> var : vars.entrySet()) {
                step = step.replace("$" + var.getKey(), String.valueOf(var.getValue()));
            }
            System.out.println("== " + step);
            // Splits on the first colon only, so h5:{"a":"b"} keeps its JSON colons in arg; a step
            // without a colon gets an empty arg.
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            JSONObject result = null;
            switch (parts[0]) {
                case "app":
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, Object> entry : JSON.parseObject(arg).entrySet()) {
                        // Every value is stored in its string form, so numbers and booleans reach
                        // the app as text.
                        bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    host.startApp(bundle);
                    break;
                case "h5":
                    result = host.h5(JSON.parseObject(arg));
                    break;
                case "broadcast":
                    host.broadcast(arg);
                    break;
                case "pipeline":
                    new OfflinePayPipeline().run();
                    host.settle();
                    break;
                case "uploadLog":
                    OfflinePayEngine.getInstance().uploadLog();
                    host.settle();
                    break;
                case "click":
                    host.click(arg);
                    break;
                case "back":
                    host.back();
                    break;
                case "merchant":
                    merchant = host.merchant(arg);
                    result = merchant;
                    break;
                case "push":
                    // Prints what the backend reports as delivered; any argument other than
                    // 200002, including none, sends new data.
                    System.out.println("delivered: " + ("200002".equals(arg) ? host.backend.pushDelete() : host.backend.pushNewData()));
                    host.settle();
                    break;
                case "stored":
                    JSONObject stored = host.stored();
                    JSONObject data = stored.getJSONObject("offlineData");
                    System.out.println("stored: dataVersion " + stored.getString("dataVersion") + ", sections "
                            + (data == null ? "none" : data.keySet()) + ", last credential " + stored.getString("credential"));
                    // Saves the last credential as $credential for later steps, for example an h5
                    // step with action credentialVerify.
                    vars.put("credential", stored.getString("credential"));
                    System.out.println(host.backend.describe());
                    break;
                case "lan":
                    // lan:order:800:name splits into order, 800 and name; start and stop ignore
                    // anything after them.
                    String[] lan = arg.split(":", 3);
                    if ("start".equals(lan[0])) {
                        // Must precede lan:stop and lan:order, which both use this terminal.
                        terminal = host.lanTerminal(2088102L);
                    } else if ("stop".equals(lan[0])) {
                        terminal.stop();
                    } else {
                        // System.nanoTime gives each local order in the run its own number.
                        result = Host.param("code", terminal.makeLocalOrderCode(Long.parseLong(lan[1]), lan[2], "LAN" + System.nanoTime()));
                    }
                    break;
                case "order":
                    String[] order = arg.split(":", 2);
                    // Uses the merchant from the latest merchant step; an order before any
                    // merchant step passes null.
                    result = Host.param("code", host.order(merchant, Long.parseLong(order[0]), order[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            if (result != null) {
                System.out.println("result: " + result.toJSONString());
                // Every field of a result becomes a variable, so a later field of the same name
                // overwrites the earlier one.
                vars.putAll(result);
            }
            // Settled after every step, so the screen line shows the state after queued work has
            // run.
            host.settle();
            System.out.println("screen: " + (host.top() == null ? "-" : host.top().getClass().getSimpleName())
                    + (host.dialog() == null ? "" : " + dialog") + " " + host.texts());
        }
        // The bridge results of the whole run, in the order they arrived.
        for (JSONObject bridge : host.bridgeResults) {
            System.out.println("bridge: " + bridge.toJSONString());
        }
        // Only a terminal that some step started is stopped here.
        if (terminal != null) {
            terminal.stop();
        }
    }
}
