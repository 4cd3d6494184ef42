/*
 * Carries the outcome of one security key operation in final fields: a status code, the output
 * data, the key version, a unique id, a public key hash and an update flag. It can be written to
 * and read from a Parcel.
 */
package com.vivo.seckeysdk.platform.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class VivoSecurityKeyResult implements Parcelable {
    public final int resultCode;
    public final byte[] operateData;
    public final int keyVersion;
    public final String uniqueId;
    public final byte[] publicKeyHash;
    public final int needUpdateKey;

    /**
     * Status-only result, as used for the proxy's -201 and -1000 codes: data, id and hash are
     * null, and keyVersion and needUpdateKey are -1.
     */
    public VivoSecurityKeyResult(int code) {
        resultCode = code;
        operateData = null;
        keyVersion = -1;
        uniqueId = null;
        publicKeyHash = null;
        needUpdateKey = -1;
    }

    public VivoSecurityKeyResult(int code, byte[] data, int version, String id, byte[] hash,
                                 int needUpdate) {
        resultCode = code;
        operateData = data;
        keyVersion = version;
        uniqueId = id;
        publicKeyHash = hash;
        needUpdateKey = needUpdate;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    protected VivoSecurityKeyResult(Parcel in) {
        resultCode = in.readInt();
        operateData = in.createByteArray();
        keyVersion = in.readInt();
        uniqueId = in.readString();
        publicKeyHash = in.createByteArray();
        needUpdateKey = in.readInt();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel is ignored and nothing is written.
        if (dest != null) {
            dest.writeInt(resultCode);
            dest.writeByteArray(operateData);
            dest.writeInt(keyVersion);
            dest.writeString(uniqueId);
            dest.writeByteArray(publicKeyHash);
            dest.writeInt(needUpdateKey);
        }
    }

    public static final Creator<VivoSecurityKeyResult> CREATOR =
            new Creator<VivoSecurityKeyResult>() {
                @Override
                public VivoSecurityKeyResult createFromParcel(Parcel in) {
                    return new VivoSecurityKeyResult(in);
                }

                @Override
                public VivoSecurityKeyResult[] newArray(int size) {
                    return new VivoSecurityKeyResult[size];
                }
            };
}
