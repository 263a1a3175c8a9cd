/*
 * Wire protobuf message for the report reply, with fields at tags 1 to 8. It holds a success flag,
 * an int result code and a message, three config strings, a data version and an SDK config.
 * OPRpcServiceBizBase reads these fields and copies them into an OPRpcResponse. The copy
 * constructor copies all eight fields, and fillTagValue assigns one field by tag. equals compares
 * every field, and hashCode folds all eight with multiplier 37, then caches the result in the
 * inherited hashCode field.
 */
package com.alipay.android.phone.offlinepay.core;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public final class AirpayPbResultPB extends Message {

	public static final Boolean DEFAULT_SUCCESS = Boolean.valueOf(false);
	/**
	 * This is the same 101 that LogResult starts with. The DEFAULT_ constants are not assigned by
	 * this class, so its fields have no initializer and start null.
	 */
	public static final Integer DEFAULT_RESULTCODE = Integer.valueOf(101);
	public static final String DEFAULT_RESULTMSG = "";
	public static final String DEFAULT_OFFLINEPAYCONFIG = "";
	public static final String DEFAULT_OFFLINEMERCHANTCONFIG = "";
	public static final String DEFAULT_OFFLINECERTCONFIG = "";
	public static final String DEFAULT_DATAVERSION = "";
	public static final String DEFAULT_SDKCONFIG = "";

	public static final int TAG_SUCCESS = 1;
	public static final int TAG_RESULTCODE = 2;
	public static final int TAG_RESULTMSG = 3;
	public static final int TAG_OFFLINEPAYCONFIG = 4;
	public static final int TAG_OFFLINEMERCHANTCONFIG = 5;
	public static final int TAG_OFFLINECERTCONFIG = 6;
	public static final int TAG_DATAVERSION = 7;
	public static final int TAG_SDKCONFIG = 8;

	@ProtoField(tag = 1, type = Message.Datatype.BOOL)
	public Boolean success;

	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public Integer resultCode;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String resultMsg;

	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public String offlinePayConfig;

	@ProtoField(tag = 5, type = Message.Datatype.STRING)
	public String offlineMerchantConfig;

	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public String offlineCertConfig;

	@ProtoField(tag = 7, type = Message.Datatype.STRING)
	public String dataVersion;

	@ProtoField(tag = 8, type = Message.Datatype.STRING)
	public String sdkConfig;

	public AirpayPbResultPB(AirpayPbResultPB other) {
		super();
		// A null source leaves every field null.
		if (other == null)
			return;
		this.success = other.success;
		this.resultCode = other.resultCode;
		this.resultMsg = other.resultMsg;
		this.offlinePayConfig = other.offlinePayConfig;
		this.offlineMerchantConfig = other.offlineMerchantConfig;
		this.offlineCertConfig = other.offlineCertConfig;
		this.dataVersion = other.dataVersion;
		this.sdkConfig = other.sdkConfig;
	}

	public AirpayPbResultPB() {
	}

	/**
	 * Tag 1 expects a Boolean, tag 2 an Integer, and tags 3 to 8 a String. A value of another type
	 * throws ClassCastException. A tag outside 1 to 8 changes nothing, and the method still
	 * returns this.
	 */
	public final AirpayPbResultPB fillTagValue(int tag, Object value) {
		switch (tag) {
		case 1:
			this.success = ((Boolean) value);
			break;
		case 2:
			this.resultCode = ((Integer) value);
			break;
		case 3:
			this.resultMsg = ((String) value);
			break;
		case 4:
			this.offlinePayConfig = ((String) value);
			break;
		case 5:
			this.offlineMerchantConfig = ((String) value);
			break;
		case 6:
			this.offlineCertConfig = ((String) value);
			break;
		case 7:
			this.dataVersion = ((String) value);
			break;
		case 8:
			this.sdkConfig = ((String) value);
		}
		return this;
	}

	@Override
	public final boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof AirpayPbResultPB))
			return false;
		AirpayPbResultPB o = (AirpayPbResultPB) other;
		// Every field takes part, so two replies that differ only in sdkConfig are unequal.
		return (equals(this.success, o.success))
				&& (equals(this.resultCode, o.resultCode))
				&& (equals(this.resultMsg, o.resultMsg))
				&& (equals(this.offlinePayConfig, o.offlinePayConfig))
				&& (equals(this.offlineMerchantConfig, o.offlineMerchantConfig))
				&& (equals(this.offlineCertConfig, o.offlineCertConfig))
				&& (equals(this.dataVersion, o.dataVersion))
				&& (equals(this.sdkConfig, o.sdkConfig));
	}

	@Override
	public final int hashCode() {
		int result = this.hashCode;
		// Zero doubles as "not computed", so a reply whose fields hash to 0 is recomputed on every
		// call. Example: all fields null gives 0 at every step, so the result is 0 and is never
		// reused from the cache.
		if (result == 0) {
			result = this.success != null ? this.success.hashCode() : 0;
			// Unlike the request's list, a null field here adds 0. Repeated multiplication by 37
			// may wrap past the int range, which only changes the hash value.
			result = result * 37 + (this.resultCode != null ? this.resultCode.hashCode() : 0);
			result = result * 37 + (this.resultMsg != null ? this.resultMsg.hashCode() : 0);
			result = result * 37 + (this.offlinePayConfig != null ? this.offlinePayConfig.hashCode() : 0);
			result = result * 37 + (this.offlineMerchantConfig != null ? this.offlineMerchantConfig.hashCode() : 0);
			result = result * 37 + (this.offlineCertConfig != null ? this.offlineCertConfig.hashCode() : 0);
			result = result * 37 + (this.dataVersion != null ? this.dataVersion.hashCode() : 0);
			result = result * 37 + (this.sdkConfig != null ? this.sdkConfig.hashCode() : 0);
			this.hashCode = result;
		}
		return result;
	}
}
