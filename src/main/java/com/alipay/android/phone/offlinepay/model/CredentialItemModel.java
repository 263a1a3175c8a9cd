/*
 * Holds one credential record and turns it into two forms: an Android Parcel for passing between
 * components, and Base64-encoded fastjson JSON for string storage. The Parcel form depends on
 * writeToParcel and init using the same field order, so a new field must go at the same position
 * in both. The JSON form relies on fastjson mapping the public fields.
 */
package com.alipay.android.phone.offlinepay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.offlinepay.log.OpLogcat;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-securitycommon-offlinepay", ExportJarName = "unknown", Level = "product",
        Product = "核身")
public class CredentialItemModel implements Parcelable {

    /**
     * Parcelable unmarshalling goes through CREATOR, which hands the Parcel to the reading
     * constructor.
     */
    public final static Creator<CredentialItemModel> CREATOR = new Creator<CredentialItemModel>() {
        @Override
        public CredentialItemModel createFromParcel(Parcel source) {
            return new CredentialItemModel(source);
        }

        @Override
        public CredentialItemModel[] newArray(int size) {
            return new CredentialItemModel[size];
        }
    };
    private static final String TAG = CredentialItemModel.class.getSimpleName();

    public String sceneId;

    public String codeValue;

    public String displayCode;

    /**
     * 金额
     */
    public String orderAmount;

    /**
     * 标示具体是什么币种
     */
    public String currency;

    /**
     * 产品名
     */
    public String productName;

    public String orderNo;

    /**
     * 上次上传结果
     */
    public boolean hasUploaded;

    /**
     * 上传时间戳
     */
    public long uploadTime;

    public long ts;

    public CredentialItemModel(Parcel in) {
        init(in);
    }

    /**
     * The no-argument constructor lets fastjson create an instance before filling fields in
     * createFromBase64Str.
     */
    public CredentialItemModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sceneId);
        dest.writeString(this.codeValue);
        dest.writeString(this.displayCode);
        dest.writeString(this.orderAmount);
        dest.writeString(this.currency);
        dest.writeString(this.productName);
        dest.writeString(this.orderNo);
        // The boolean is stored as a byte, 1 or 0, and init restores it by comparing with 1.
        dest.writeByte(this.hasUploaded ? (byte) 1 : (byte) 0);
        dest.writeLong(this.uploadTime);
        dest.writeLong(this.ts);
    }

    private void init(Parcel in) {
        this.sceneId = in.readString();
        this.codeValue = in.readString();
        this.displayCode = in.readString();
        this.orderAmount = in.readString();
        this.currency = in.readString();
        this.productName = in.readString();
        this.orderNo = in.readString();
        this.hasUploaded = in.readByte() == 1;
        this.uploadTime = in.readLong();
        this.ts = in.readLong();
    }

    /**
     * getBytes and the decoding String constructor both use the platform default charset, so a
     * round trip holds on one device. NO_WRAP keeps the output on a single line.
     */
    public String toBase64Str() {
        return Base64.encodeToString(JSON.toJSONString(this)
                .getBytes(), Base64.NO_WRAP);
    }

    /**
     * Any Throwable (bad Base64, malformed JSON, null input) is logged and turned into null, so
     * callers must null-check the result.
     */
    public static CredentialItemModel createFromBase64Str(String base64Str) {
        try {
            return JSON.parseObject(new String(Base64.decode(base64Str, Base64.NO_WRAP)), CredentialItemModel.class);
        } catch (Throwable tr) {
            OpLogcat.e(TAG, "createFromBase64Str failed: ", tr);
            return null;
        }
    }

}
