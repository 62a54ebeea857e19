// Stand-in for the survey SDK (outside code, on no registry): the error its calls report.
package com.zalbetia.digital.mobilesdk;

public class MDExternalError {
    private final int errorCode;
    private final String message;

    public MDExternalError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
