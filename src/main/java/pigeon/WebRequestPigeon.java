/*
 * Carries web-request timing messages between the Dart side and the host. WebRequest holds six
 * required fields, and the codec writes it as type byte 128 followed by its field list. Two
 * handlers decode each message's argument list and call a WebRequestApi implementation. Each
 * handler replies [null] on success, or the three-slot list from wrapError on any throwable.
 * WebRequest values cross the channel only through WebRequestApiCodec, so both sides must use
 * getCodec for these channels.
 */
package pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** Written in the layout of the classes Pigeon generates. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class WebRequestPigeon {
  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class WebRequest {
    /**
     * Every field is set only through a setter that throws IllegalStateException on null, so build
     * and fromList fail rather than yield a WebRequest with a null field.
     */
    private @NonNull String requestTag;

    public @NonNull String getRequestTag() {
      return requestTag;
    }

    public void setRequestTag(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"requestTag\" is null.");
      }
      this.requestTag = setterArg;
    }

    private @NonNull String url;

    public @NonNull String getUrl() {
      return url;
    }

    public void setUrl(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"url\" is null.");
      }
      this.url = setterArg;
    }

    private @NonNull Long responseCode;

    public @NonNull Long getResponseCode() {
      return responseCode;
    }

    public void setResponseCode(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"responseCode\" is null.");
      }
      this.responseCode = setterArg;
    }

    private @NonNull String responseMessage;

    public @NonNull String getResponseMessage() {
      return responseMessage;
    }

    public void setResponseMessage(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"responseMessage\" is null.");
      }
      this.responseMessage = setterArg;
    }

    private @NonNull Long requestSize;

    public @NonNull Long getRequestSize() {
      return requestSize;
    }

    public void setRequestSize(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"requestSize\" is null.");
      }
      this.requestSize = setterArg;
    }

    private @NonNull Long responseSize;

    public @NonNull Long getResponseSize() {
      return responseSize;
    }

    public void setResponseSize(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"responseSize\" is null.");
      }
      this.responseSize = setterArg;
    }

    /**
     * Collects fields without checks. All six setters must be called before build, which passes
     * each value to the checking setter and throws IllegalStateException at the first one left
     * null.
     */
    public static final class Builder {

      private @Nullable String requestTag;

      public @NonNull Builder setRequestTag(@NonNull String setterArg) {
        this.requestTag = setterArg;
        return this;
      }

      private @Nullable String url;

      public @NonNull Builder setUrl(@NonNull String setterArg) {
        this.url = setterArg;
        return this;
      }

      private @Nullable Long responseCode;

      public @NonNull Builder setResponseCode(@NonNull Long setterArg) {
        this.responseCode = setterArg;
        return this;
      }

      private @Nullable String responseMessage;

      public @NonNull Builder setResponseMessage(@NonNull String setterArg) {
        this.responseMessage = setterArg;
        return this;
      }

      private @Nullable Long requestSize;

      public @NonNull Builder setRequestSize(@NonNull Long setterArg) {
        this.requestSize = setterArg;
        return this;
      }

      private @Nullable Long responseSize;

      public @NonNull Builder setResponseSize(@NonNull Long setterArg) {
        this.responseSize = setterArg;
        return this;
      }

      public @NonNull WebRequest build() {
        WebRequest pigeonReturn = new WebRequest();
        // Fields are checked in this order, so a Builder with nothing set fails on requestTag.
        pigeonReturn.setRequestTag(requestTag);
        pigeonReturn.setUrl(url);
        pigeonReturn.setResponseCode(responseCode);
        pigeonReturn.setResponseMessage(responseMessage);
        pigeonReturn.setRequestSize(requestSize);
        pigeonReturn.setResponseSize(responseSize);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Positions 0 to 5 are the wire format: fromList reads the same indices, so reordering only
      // one side swaps fields on the other.
      ArrayList<Object> toListResult = new ArrayList<Object>(6);
      toListResult.add(requestTag);
      toListResult.add(url);
      toListResult.add(responseCode);
      toListResult.add(responseMessage);
      toListResult.add(requestSize);
      toListResult.add(responseSize);
      return toListResult;
    }

    /**
     * Needs at least six elements: a shorter list throws IndexOutOfBoundsException, and a null
     * slot makes the matching setter throw.
     */
    public static @NonNull WebRequest fromList(@NonNull ArrayList<Object> list) {
      WebRequest pigeonResult = new WebRequest();
      Object requestTag = list.get(0);
      pigeonResult.setRequestTag((String) requestTag);
      Object url = list.get(1);
      pigeonResult.setUrl((String) url);
      Object responseCode = list.get(2);
      // StandardMessageCodec decodes an integer that fits in 32 bits as Integer, so 200 arrives as
      // Integer and is widened to 200L here; a larger value arrives as Long and is kept.
      pigeonResult.setResponseCode(
          (responseCode == null)
              ? null
              : ((responseCode instanceof Integer) ? (Integer) responseCode : (Long) responseCode));
      Object responseMessage = list.get(3);
      pigeonResult.setResponseMessage((String) responseMessage);
      Object requestSize = list.get(4);
      pigeonResult.setRequestSize(
          (requestSize == null)
              ? null
              : ((requestSize instanceof Integer) ? (Integer) requestSize : (Long) requestSize));
      Object responseSize = list.get(5);
      pigeonResult.setResponseSize(
          (responseSize == null)
              ? null
              : ((responseSize instanceof Integer) ? (Integer) responseSize : (Long) responseSize));
      return pigeonResult;
    }
  }

  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Error reply for a failed handler call, with three slots that the Dart side reads as code,
    // message and details.
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    // A FlutterError fills all three slots itself, so a handler can choose the code Dart sees.
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // For any other throwable the slots are its toString, then its simple class name, then its
      // cause and full stack trace as one string.
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      errorList.add(
          "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }

  /** Error class for passing custom error details to Flutter. */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final @NonNull String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final @Nullable Object details;

    /**
     * message is passed to RuntimeException, so getMessage returns it for wrapError's second slot.
     */
    public FlutterError(
        @NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  // Extends the standard codec with one custom type; StandardMessageCodec writes and reads every
  // other value unchanged.
  public static class WebRequestApiCodec extends StandardMessageCodec {
    public static final WebRequestApiCodec INSTANCE = new WebRequestApiCodec();

    private WebRequestApiCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        // 128 is the tag that writeValue puts before a WebRequest. The value after it is the field
        // list, read with the standard decoder and rebuilt by fromList.
        case (byte) 128:
          return WebRequest.fromList((ArrayList<Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof WebRequest) {
        // Writes the tag byte, then the six-field list through writeValue again, so its strings
        // and numbers take the standard path.
        stream.write(128);
        writeValue(stream, ((WebRequest) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface WebRequestApi {

    /**
     * Called with the start message's two arguments in order; if it throws, the handler sends an
     * error reply.
     */
    void startWebRequestTiming(@NonNull String requestTag, @NonNull String url);

    /**
     * Receives a WebRequest that the codec has already rebuilt from the message's first argument.
     */
    void stopWebRequestTiming(@NonNull WebRequest webRequest);

    /** The codec used by WebRequestApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return WebRequestApiCodec.INSTANCE;
    }
    /**
     * Sets up an instance of `WebRequestApi` to handle messages through the `binaryMessenger`.
     * Pass in `null` for `api` to remove the handler.
     */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable WebRequestApi api) {
      {
        // Each method gets its own channel and handler, and setup replaces any handler already on
        // that name.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.WebRequestApi.startWebRequestTiming",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                // The argument list is positional: [requestTag, url].
                ArrayList<Object> args = (ArrayList<Object>) message;
                String requestTagArg = (String) args.get(0);
                String urlArg = (String) args.get(1);
                try {
                  api.startWebRequestTiming(requestTagArg, urlArg);
                  // The method returns nothing, so success is the one-element list [null].
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  // Replaces the list instead of adding to it, so an error reply always has
                  // exactly three elements.
                  wrapped = wrapError(exception);
                }
                // The reply is sent only after the api call returns, within the same handler call
                // that received the message.
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.WebRequestApi.stopWebRequestTiming",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The codec has already turned the tagged value into a WebRequest, so this cast
                // holds when the Dart side used the same codec.
                WebRequest webRequestArg = (WebRequest) args.get(0);
                try {
                  api.stopWebRequestTiming(webRequestArg);
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }
}
