/*
 * Prefixes the IOException's message; a cause without a message gives 'Network failure: null'.
 */
package com.welrorel.protection.exceptions;

import java.io.IOException;

public class NetworkFailureException extends ProtectionException {

    public NetworkFailureException(IOException cause, long createdMillis) {
        super("Network failure: " + cause.getMessage(), cause, createdMillis);
    }
}
