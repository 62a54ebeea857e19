// Stand-in for the Flutter embedding (host program, not on any registry). A call is the method name
// then the arguments; a reply envelope is 0 then the value, or 1 then code, message and details.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    public ByteBuffer encodeMethodCall(MethodCall call) {
        // Sent as one two-item list here; Flutter's codec writes the name and the arguments as two
        // values one after the other.
        return codec.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        List<?> call = (List<?>) codec.decodeMessage(message);
        return new MethodCall((String) call.get(0), call.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        // Here a list whose first item is the Integer 0; Flutter's envelope starts with a raw zero
        // byte, and an error envelope with a raw one byte.
        return codec.encodeMessage(Arrays.asList(0, result));
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return codec.encodeMessage(Arrays.asList(1, code, message, details));
    }

    /** The success value; an error envelope is thrown as a FlutterException. */
    public Object decodeEnvelope(ByteBuffer envelope) {
        List<?> list = (List<?>) codec.decodeMessage(envelope);
        if (((Number) list.get(0)).intValue() == 0) {
            return list.get(1);
        }
        throw new FlutterException((String) list.get(1), (String) list.get(2), list.get(3));
    }
}
