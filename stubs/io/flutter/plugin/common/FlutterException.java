// Stand-in for the Flutter embedding (host program, not on any registry).
package io.flutter.plugin.common;

/** An error reply of a method call. */
public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    public FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
