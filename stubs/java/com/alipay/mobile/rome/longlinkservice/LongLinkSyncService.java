// Stand-in for the long-link sync service: keeps one callback per business type, delivers the messages the host pushes and records the acknowledged ones.
package com.alipay.mobile.rome.longlinkservice;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class LongLinkSyncService {
    private final Map<String, ISyncCallback> mCallbacks = new ConcurrentHashMap<String, ISyncCallback>();
    private final List<SyncMessage> mReceivedMessages = new ArrayList<SyncMessage>();

    public void registerBizCallback(String biz, ISyncCallback callback) {
        mCallbacks.put(biz, callback);
    }

    public void unregisterBizCallback(String biz) {
        mCallbacks.remove(biz);
    }

    public void reportMsgReceived(String userId, String biz, String id) {
        SyncMessage message = new SyncMessage();
        message.userId = userId;
        message.biz = biz;
        message.id = id;
        synchronized (mReceivedMessages) {
            mReceivedMessages.add(message);
        }
    }

    /**
     * For the host: hands the message to the callback registered for its biz, on this thread.
     * Returns false when no callback is registered for it.
     */
    public boolean deliverMessage(SyncMessage message) {
        ISyncCallback callback = message.biz == null ? null : mCallbacks.get(message.biz);
        if (callback == null) {
            return false;
        }
        callback.onReceiveMessage(message);
        return true;
    }

    /**
     * For the host: the messages acknowledged through reportMsgReceived (userId, biz and id set), oldest first.
     */
    public List<SyncMessage> getReceivedMessages() {
        synchronized (mReceivedMessages) {
            return new ArrayList<SyncMessage>(mReceivedMessages);
        }
    }
}
