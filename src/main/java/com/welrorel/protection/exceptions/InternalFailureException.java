/*
 * Wraps an unexpected cause under the fixed message 'Internal failure', together with its
 * timestamp.
 */
package com.welrorel.protection.exceptions;

public class InternalFailureException extends ProtectionException {

    public InternalFailureException(Throwable cause, long createdMillis) {
        super("Internal failure", cause, createdMillis);
    }
}
