/*
 * A ProtectionException with a fixed no-token message, a null second argument and the given
 * creation time.
 */
package com.welrorel.protection.exceptions;

public class TokenTimeoutException extends ProtectionException {

    public TokenTimeoutException(long createdMillis) {
        super("No token within the time-out", null, createdMillis);
    }
}
