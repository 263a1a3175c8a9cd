// Stand-in for the wallet framework's behaviour-event log: send() writes the event to android.util.Log.
package com.alipay.mobile.common.logging.api.antevent;

import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.LinkedHashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public class AntEvent {
    private final String mEventId;
    private final String mBizType;
    private final int mLoggerLevel;
    private final Map<String, String> mExtParams;

    AntEvent(String eventId, String bizType, int loggerLevel, Map<String, String> extParams) {
        mEventId = eventId;
        mBizType = bizType;
        mLoggerLevel = loggerLevel;
        mExtParams = extParams;
    }

    public void send() {
        Log.i("AntEvent", "eventId=" + mEventId + ", bizType=" + mBizType + ", level=" + mLoggerLevel + ", ext="
                + mExtParams);
    }

    @MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
    public static class Builder {
        private String mEventId;
        private String mBizType;
        private int mLoggerLevel;
        private final Map<String, String> mExtParams = new LinkedHashMap<String, String>();

        public Builder setEventID(String eventId) {
            mEventId = eventId;
            return this;
        }

        public Builder setBizType(String bizType) {
            mBizType = bizType;
            return this;
        }

        public Builder setLoggerLevel(int loggerLevel) {
            mLoggerLevel = loggerLevel;
            return this;
        }

        public Builder addExtParam(String key, String value) {
            mExtParams.put(key, value);
            return this;
        }

        public AntEvent build() {
            return new AntEvent(mEventId, mBizType, mLoggerLevel, new LinkedHashMap<String, String>(mExtParams));
        }
    }
}
