/*
 * Carries one token across the IPC boundary; TokenHandler fills it with the server's lifetime and
 * the moment the token was fetched.
 */
package com.welrorel.protection.android.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A token as the service hands it over; createdAt and lifetime are milliseconds on the
 * SystemClock.elapsedRealtime clock.
 */
public
class ParcelableToken implements Parcelable {

    public final String token;
    /**
     * elapsedRealtime counts from boot and is the same in every process, so a client can compare
     * it with its own clock; e.g. createdAt 1000 and lifetime 60000 mean the token expires at
     * 61000.
     */
    public final long createdAt;
    public final long lifetime;

    public ParcelableToken(String token, long createdAt, long lifetime) {
        this.token = token;
        this.createdAt = createdAt;
        this.lifetime = lifetime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeLong(createdAt);
        dest.writeLong(lifetime);
    }

    public static final Creator<ParcelableToken> CREATOR = new Creator<ParcelableToken>() {
        @Override
        public ParcelableToken createFromParcel(Parcel source) {
            // Reads must follow writeToParcel's order: token, createdAt, lifetime.
            return new ParcelableToken(source.readString(), source.readLong(), source.readLong());
        }

        @Override
        public ParcelableToken[] newArray(int size) {
            return new ParcelableToken[size];
        }
    };
}
