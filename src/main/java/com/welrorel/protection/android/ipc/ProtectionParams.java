/*
 * Carries a client's request to the service in a PARAMS bundle; TokenHandler reads only host, as
 * the URL it fetches.
 */
package com.welrorel.protection.android.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a client asks the service for: a token from this server, for this key.
 */
public
class ProtectionParams implements Parcelable {

    public final String host;
    public final String key;
    public final boolean biometrics;

    public ProtectionParams(String host, String key, boolean biometrics) {
        this.host = host;
        this.key = key;
        this.biometrics = biometrics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(key);
        // Written as 1 or 0 and read back with == 1, so any other int becomes false.
        dest.writeInt(biometrics ? 1 : 0);
    }

    public static final Creator<ProtectionParams> CREATOR = new Creator<ProtectionParams>() {
        @Override
        public ProtectionParams createFromParcel(Parcel source) {
            // Reads must follow writeToParcel's order: host, key, biometrics; both Strings read
            // alike, so a swap would go unnoticed.
            return new ProtectionParams(source.readString(), source.readString(), source.readInt() == 1);
        }

        @Override
        public ProtectionParams[] newArray(int size) {
            return new ProtectionParams[size];
        }
    };
}
