package host;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.offlinepay.OfflinePayEngine;
import com.alipay.android.phone.offlinepay.pipeline.OfflinePayPipeline;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: sets the host stand-ins going under Robolectric, hands each step given on the command
 * line to its entry, and prints what comes back. Steps run in order in one process:
 * app:{json bundle}, h5:{json param}, broadcast:ACTION, pipeline, push[:200002], uploadLog,
 * click:LABEL, back, merchant:PID, order:AMOUNT:PRODUCT, lan:start|stop|order:AMOUNT:PRODUCT,
 * stored. "$name" in a step is replaced by the field of that name from an earlier result.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePayStart {

    public static void main(String[] args) {
        System.setProperty("start.args", JSON.toJSONString(args));
        Result result = JUnitCore.runClasses(OfflinePayStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        Host host = new Host();
        Map<String, Object> vars = new HashMap<>();
        JSONObject merchant = null;
        List<String> steps = JSON.parseArray(System.getProperty("start.args", "[]"), String.class);
        for (String step : steps) {
            for (Map.Entry<String, Object> var : vars.entrySet()) {
                step = step.replace("$" + var.getKey(), String.valueOf(var.getValue()));
            }
            System.out.println("== " + step);
            String[] parts = step.split(":", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            JSONObject result = null;
            switch (parts[0]) {
                case "app":
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, Object> entry : JSON.parseObject(arg).entrySet()) {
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
                case "order":
                    String[] order = arg.split(":", 2);
                    result = Host.param("code", host.order(merchant, Long.parseLong(order[0]), order[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            if (result != null) {
                System.out.println("result: " + result.toJSONString());
                vars.putAll(result);
            }
            host.settle();
            System.out.println("screen: " + (host.top() == null ? "-" : host.top().getClass().getSimpleName())
                    + (host.dialog() == null ? "" : " + dialog") + " " + host.texts());
        }
        for (JSONObject bridge : host.bridgeResults) {
            System.out.println("bridge: " + bridge.toJSONString());
        }
    }
}
