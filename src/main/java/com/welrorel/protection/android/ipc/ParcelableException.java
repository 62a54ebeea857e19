/*
 * Carries an exception kind, message, creation time and optional cause across a Parcel, and turns
 * it back into the library's checked failures on the receiving side. fromThrowable builds a chain
 * from any Throwable. writeToParcel and CREATOR move that chain between processes. throwException
 * then maps the kind to InternalFailureException or NetworkFailureException, rebuilding causes as
 * plain Exceptions through toException. A received object carries at most one level of cause,
 * because only the outer object and its direct cause are written.
 */
package com.welrorel.protection.android.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrorel.protection.exceptions.InternalFailureException;
import com.welrorel.protection.exceptions.NetworkFailureException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public
class ParcelableException implements Parcelable {

    private final ExceptionKind exception;
    private final String message;
    private final ParcelableException cause;
    /**
     * Milliseconds derived from System.nanoTime, not wall-clock time.
     */
    private final long createdMillis;

    public ParcelableException(ExceptionKind exception, String message, ParcelableException cause, long createdMillis) {
        this.exception = exception;
        this.message = message;
        this.cause = cause;
        this.createdMillis = createdMillis;
    }

    /**
     * Returns null for null and otherwise recurses down getCause(). A Throwable with two nested
     * causes therefore yields three linked objects, each tagged FallbackException whatever the
     * original type.
     */
    public static ParcelableException fromThrowable(Throwable e) {
        if (e == null) {
            return null;
        }

        ParcelableException cause = null;
        if (e.getCause() != null) {
            cause = fromThrowable(e.getCause());
        }

        long createdMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        return new ParcelableException(ExceptionKind.FallbackException, e.getMessage(), cause, createdMillis);
    }

    /**
     * Converts the argument rather than this object, recursing through its causes; kinds and
     * timestamps are dropped, and only messages and nesting survive.
     */
    public Exception toException(ParcelableException parcelable) {
        Throwable cause;
        if (parcelable.cause != null) {
            cause = toException(parcelable.cause);
        } else {
            cause = null;
        }
        return new Exception(parcelable.message, cause);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void throwException() throws InternalFailureException, NetworkFailureException {
        switch (this.exception) {
            case InternalException: {
                // The outer message is not used; only the cause chain is wrapped, with this
                // object's timestamp.
                throw new InternalFailureException(toException(this.cause), this.createdMillis);
            }
            case NetworkException: {
                // The direct cause's message becomes an IOException, and that cause's own cause,
                // if any, becomes the IOException's cause.
                final ParcelableException cause = this.cause.cause;
                final Throwable previousCause = cause != null ? toException(cause) : null;
                throw new NetworkFailureException(new IOException(this.cause.message, previousCause), this.createdMillis);
            }
            case FallbackException: {
                // Prefers the direct cause's timestamp when one is present, else this object's.
                long millis = this.cause != null ? this.cause.createdMillis : this.createdMillis;
                throw new InternalFailureException(toException(this), millis);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the reads in createFromParcel: code, message, time, then a 0/1
        // flag and, when it is 1, the cause's code, message and time.
        dest.writeInt(this.exception.code);
        dest.writeString(this.message);
        dest.writeLong(this.createdMillis);
        dest.writeInt((this.cause == null) ? 0 : 1);
        if (this.cause != null) {
            dest.writeInt(this.cause.exception.code);
            dest.writeString(this.cause.message);
            dest.writeLong(this.cause.createdMillis);
        }
    }

    public static final Creator<ParcelableException> CREATOR = new Creator<ParcelableException>() {
        @Override
        public ParcelableException createFromParcel(Parcel source) {
            // Indexes VALUES by the written code, which works because each code equals its
            // constant's declaration position, 0 to 3.
            ExceptionKind kind = ExceptionKind.VALUES[source.readInt()];
            String message = source.readString();
            long createdMillis = source.readLong();
            ParcelableException cause = null;
            if (source.readInt() == 1) {
                ExceptionKind causeKind = ExceptionKind.VALUES[source.readInt()];
                String causeMessage = source.readString();
                long causeCreatedMillis = source.readLong();

                // The rebuilt cause has no cause of its own.
                cause = new ParcelableException(causeKind, causeMessage, null, causeCreatedMillis);
            }

            return new ParcelableException(kind, message, cause, createdMillis);
        }

        @Override
        public ParcelableException[] newArray(int size) {
            return new ParcelableException[size];
        }
    };

    public enum ExceptionKind {
        NetworkException(0),
        InternalException(1),
        IoException(2),
        FallbackException(3);
        public final int code;
        public static final ExceptionKind[] VALUES = ExceptionKind.values();

        ExceptionKind(int code) {
            this.code = code;
        }
    }
}
