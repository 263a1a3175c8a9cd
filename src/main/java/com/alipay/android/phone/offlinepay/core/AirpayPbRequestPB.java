/*
 * Wire protobuf message for the report request, carrying tid at tag 1, a repeated list of dynamic
 * ids at tag 2, and dataVersion at tag 3. OPRpcServiceBizBase assigns these public fields directly
 * before the call. fillTagValue sets one field by its tag number and returns this, so calls can
 * chain. equals compares all three fields. hashCode caches its result in the hashCode field
 * inherited from Message.
 */
package com.alipay.android.phone.offlinepay.core;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product", Product = "核身")
public final class AirpayPbRequestPB extends Message {

	public static final String DEFAULT_TID = "";
	public static final List<String> DEFAULT_DYNAMICIDS = Collections
			.emptyList();
	public static final String DEFAULT_DATAVERSION = "";

	public static final int TAG_TID = 1;
	public static final int TAG_DYNAMICIDS = 2;
	public static final int TAG_DATAVERSION = 3;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public String tid;

	@ProtoField(tag = 2, label = Message.Label.REPEATED, type = Message.Datatype.STRING)
	public List<String> dynamicIds;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public String dataVersion;

	public AirpayPbRequestPB(AirpayPbRequestPB other) {
		super();
		// A null source leaves every field null.
		if (other == null)
			return;
		this.tid = other.tid;
		this.dynamicIds = (List) copyOf(other.dynamicIds);
		this.dataVersion = other.dataVersion;
	}

	public AirpayPbRequestPB() {
	}

	public final AirpayPbRequestPB fillTagValue(int tag, Object value) {
		switch (tag) {
		case 1:
			this.tid = ((String) value);
			break;
		case 2:
			// The list is stored through immutableCopyOf; the casts throw ClassCastException when
			// a value has the wrong type, and a tag other than 1 to 3 is ignored.
			this.dynamicIds = ((List) immutableCopyOf((List) value));
			break;
		case 3:
			this.dataVersion = ((String) value);
		}
		return this;
	}

	@Override
	public final boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof AirpayPbRequestPB))
			return false;
		AirpayPbRequestPB o = (AirpayPbRequestPB) other;
		return (equals(this.tid, o.tid))
				&& (equals(this.dynamicIds, o.dynamicIds))
				&& (equals(this.dataVersion, o.dataVersion));
	}

	@Override
	public final int hashCode() {
		// Zero means not yet computed; the cache is written once, and later field assignments do
		// not update it.
		int result = this.hashCode;
		if (result == 0) {
			result = this.tid != null ? this.tid.hashCode() : 0;
			// A null list adds 1, not 0. Example: with all three fields null, tid gives 0, then
			// 0*37+1=1, then 1*37+0=37, so the hash is 37.
			result = result * 37 + (this.dynamicIds != null ? this.dynamicIds.hashCode() : 1);
			result = result * 37 + (this.dataVersion != null ? this.dataVersion.hashCode() : 0);
			this.hashCode = result;
		}
		return result;
	}
}
