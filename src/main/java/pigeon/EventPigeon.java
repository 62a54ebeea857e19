/*
 * Receives BizEvent messages from Dart on one BasicMessageChannel and hands them to an EventApi
 * implementation. On the wire, a BizEvent is the byte 128 followed by the list [type, attributes,
 * platform]. EventApiCodec writes and reads that form and passes every other value to
 * StandardMessageCodec. setup installs a handler that takes the first argument, calls sendBizEvent
 * and replies with a list. That list holds null on success, or wrapError's code, message and
 * details on failure.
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
import java.util.Map;

/** Written in the layout of the classes Pigeon generates. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class EventPigeon {
  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class BizEvent {
    /**
     * Starts null until a setter runs. Every setter rejects null with IllegalStateException, and
     * both build and fromList go through the setters.
     */
    private @NonNull String type;

    public @NonNull String getType() {
      return type;
    }

    public void setType(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"type\" is null.");
      }
      this.type = setterArg;
    }

    private @NonNull Map<String, Object> attributes;

    public @NonNull Map<String, Object> getAttributes() {
      return attributes;
    }

    public void setAttributes(@NonNull Map<String, Object> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"attributes\" is null.");
      }
      this.attributes = setterArg;
    }

    private @NonNull Long platform;

    public @NonNull Long getPlatform() {
      return platform;
    }

    public void setPlatform(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"platform\" is null.");
      }
      this.platform = setterArg;
    }

    public static final class Builder {

      private @Nullable String type;

      public @NonNull Builder setType(@NonNull String setterArg) {
        this.type = setterArg;
        return this;
      }

      private @Nullable Map<String, Object> attributes;

      public @NonNull Builder setAttributes(@NonNull Map<String, Object> setterArg) {
        this.attributes = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      /**
       * Builder fields are nullable and unchecked, so a missing type, attributes or platform
       * surfaces here as IllegalStateException from the setters.
       */
      public @NonNull BizEvent build() {
        BizEvent pigeonReturn = new BizEvent();
        pigeonReturn.setType(type);
        pigeonReturn.setAttributes(attributes);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // List positions are the wire layout: fromList reads type at 0, attributes at 1 and platform
      // at 2, so both methods must change together.
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(type);
      toListResult.add(attributes);
      toListResult.add(platform);
      return toListResult;
    }

    public static @NonNull BizEvent fromList(@NonNull ArrayList<Object> list) {
      BizEvent pigeonResult = new BizEvent();
      Object type = list.get(0);
      // A type that is not a String throws ClassCastException, and a null one throws
      // IllegalStateException from the setter.
      pigeonResult.setType((String) type);
      Object attributes = list.get(1);
      pigeonResult.setAttributes((Map<String, Object>) attributes);
      Object platform = list.get(2);
      // StandardMessageCodec decodes integers that fit in 32 bits as Integer and larger ones as
      // Long, so both are accepted; the ternary widens an Integer such as 2 to 2L. A null platform
      // still reaches setPlatform and throws.
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      return pigeonResult;
    }
  }

  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // The result always has three entries. A FlutterError keeps its code, message and details. Any
    // other Throwable gives its toString as code, its class's simple name as message, and its
    // cause plus stack trace as details.
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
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

    public FlutterError(
        @NonNull String code, @Nullable String message, @Nullable Object details) {
      // The message goes to RuntimeException so wrapError can read it back with getMessage.
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  public static class EventApiCodec extends StandardMessageCodec {
    /**
     * Single shared codec; the private constructor keeps other instances from being made.
     */
    public static final EventApiCodec INSTANCE = new EventApiCodec();

    private EventApiCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        // Tag 128 must equal the byte writeValue emits; the list after it is decoded by the
        // standard codec and then turned into a BizEvent.
        case (byte) 128:
          return BizEvent.fromList((ArrayList<Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof BizEvent) {
        // Writes the tag, then recurses with the field list, which the standard codec encodes.
        stream.write(128);
        writeValue(stream, ((BizEvent) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface EventApi {

    void sendBizEvent(@NonNull BizEvent event);

    /** The codec used by EventApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      return EventApiCodec.INSTANCE;
    }
    /**
     * Sets up an instance of `EventApi` to handle messages through the `binaryMessenger`. Pass in
     * `null` for `api` to remove the handler.
     */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable EventApi api) {
      {
        // The channel name and codec must match the Dart side exactly for messages to arrive.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.EventApi.sendBizEvent", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                // The message is the argument list; its first entry is the event, already decoded
                // by EventApiCodec.
                ArrayList<Object> args = (ArrayList<Object>) message;
                BizEvent eventArg = (BizEvent) args.get(0);
                // Any Throwable from the handler becomes an error reply, so Dart always gets
                // exactly one answer.
                try {
                  api.sendBizEvent(eventArg);
                  // A void method signals success with a one-element list holding null.
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  wrapped = wrapError(exception);
                }
                reply.reply(wrapped);
              });
        } else {
          // A null handler unregisters the channel.
          channel.setMessageHandler(null);
        }
      }
    }
  }
}
