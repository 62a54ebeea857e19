/*
 * Lets callers catch every SDK failure in one clause; subclasses only fix the message.
 */
package com.welrorel.protection.exceptions;

/**
 * Base of the SDK's checked failures; createdMillis is when the failure happened.
 */
public class ProtectionException extends Exception {

    public final long createdMillis;

    public ProtectionException(String message, Throwable cause, long createdMillis) {
        super(message, cause);
        this.createdMillis = createdMillis;
    }
}
