/*
 * Defines four report records (error action, error stacktrace, crash, crash with exception) and
 * the Android side of a Flutter message channel that receives them. Each record turns into a
 * positional list with toList and back with fromList. ErrorApiCodec writes a record as a one-byte
 * tag (128 to 131) followed by that list, and reverses this on read. It hands every other value to
 * StandardMessageCodec. ErrorApi.setup registers one BasicMessageChannel per report method on the
 * given messenger, and each handler passes the decoded record to the matching ErrorApi method. It
 * then replies with [null] on success, or with the three-element list from errorToList on failure.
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

/**
 * Message types and channels for reporting errors and crashes from Flutter.
 */
public class ErrorPigeon {
  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class DTErrorAction {
    /**
     * A fresh instance from the no-argument constructor leaves every field null, and only the
     * setters reject null. So a getter can return null until its setter has run. Builder.build and
     * fromList both go through the setters, which keeps their results fully populated.
     */
    private @NonNull String errorName;

    public @NonNull String getErrorName() {
      return errorName;
    }

    public void setErrorName(@NonNull String setterArg) {
      // Rejecting null here, rather than later at use, makes a missing value from a Builder or a
      // decoded list fail at construction time with the field named in the message.
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"errorName\" is null.");
      }
      this.errorName = setterArg;
    }

    private @NonNull Long errorCode;

    public @NonNull Long getErrorCode() {
      return errorCode;
    }

    /**
     * errorCode is held as a Long even when the sender's number fits in 32 bits, because fromList
     * widens Integer values before calling this setter.
     */
    public void setErrorCode(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"errorCode\" is null.");
      }
      this.errorCode = setterArg;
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

      /**
       * Builder fields start null, and the Builder's setters accept anything. Leaving one unset
       * passes no check until build, where the record's setter throws IllegalStateException.
       */
      private @Nullable String errorName;

      public @NonNull Builder setErrorName(@NonNull String setterArg) {
        this.errorName = setterArg;
        return this;
      }

      private @Nullable Long errorCode;

      public @NonNull Builder setErrorCode(@NonNull Long setterArg) {
        this.errorCode = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      /**
       * Setters run in the order errorName, errorCode, platform. With several fields unset, the
       * exception therefore names errorName first.
       */
      public @NonNull DTErrorAction build() {
        DTErrorAction pigeonReturn = new DTErrorAction();
        pigeonReturn.setErrorName(errorName);
        pigeonReturn.setErrorCode(errorCode);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // The index order here is the wire layout and must stay in step with fromList. Reordering or
      // inserting a field shifts every later index on both sides.
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(errorName);
      toListResult.add(errorCode);
      toListResult.add(platform);
      return toListResult;
    }

    /**
     * Reads positions 0 to 2 by index. A list shorter than three throws IndexOutOfBoundsException,
     * and a non-String at position 0 throws ClassCastException.
     */
    public static @NonNull DTErrorAction fromList(@NonNull ArrayList<Object> list) {
      DTErrorAction pigeonResult = new DTErrorAction();
      Object errorName = list.get(0);
      pigeonResult.setErrorName((String) errorName);
      Object errorCode = list.get(1);
      // The standard codec decodes small integers as Integer and larger ones as Long. The inner
      // conditional promotes both branches to long, so Integer 7 ends up as Long 7. A null value
      // reaches the setter and throws IllegalStateException.
      pigeonResult.setErrorCode(
          (errorCode == null)
              ? null
              : ((errorCode instanceof Integer) ? (Integer) errorCode : (Long) errorCode));
      // Same Integer-or-Long widening as errorCode. A Long 5000000000 passes through unchanged,
      // and an Integer 2 becomes Long 2.
      Object platform = list.get(2);
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class ErrorStacktrace {
    /**
     * As with DTErrorAction, all five fields stay null until their setters run. Builder.build and
     * fromList set every one of them.
     */
    private @NonNull String name;

    public @NonNull String getName() {
      return name;
    }

    public void setName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"name\" is null.");
      }
      this.name = setterArg;
    }

    private @NonNull String value;

    public @NonNull String getValue() {
      return value;
    }

    public void setValue(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"value\" is null.");
      }
      this.value = setterArg;
    }

    private @NonNull String reason;

    public @NonNull String getReason() {
      return reason;
    }

    public void setReason(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"reason\" is null.");
      }
      this.reason = setterArg;
    }

    private @NonNull String stacktrace;

    public @NonNull String getStacktrace() {
      return stacktrace;
    }

    public void setStacktrace(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"stacktrace\" is null.");
      }
      this.stacktrace = setterArg;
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

    /**
     * Builder fields are nullable and unchecked. build copies them through the record's setters,
     * so any field left unset fails there.
     */
    public static final class Builder {

      private @Nullable String name;

      public @NonNull Builder setName(@NonNull String setterArg) {
        this.name = setterArg;
        return this;
      }

      private @Nullable String value;

      public @NonNull Builder setValue(@NonNull String setterArg) {
        this.value = setterArg;
        return this;
      }

      private @Nullable String reason;

      public @NonNull Builder setReason(@NonNull String setterArg) {
        this.reason = setterArg;
        return this;
      }

      private @Nullable String stacktrace;

      public @NonNull Builder setStacktrace(@NonNull String setterArg) {
        this.stacktrace = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      public @NonNull ErrorStacktrace build() {
        ErrorStacktrace pigeonReturn = new ErrorStacktrace();
        pigeonReturn.setName(name);
        pigeonReturn.setValue(value);
        pigeonReturn.setReason(reason);
        pigeonReturn.setStacktrace(stacktrace);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Layout is name, value, reason, stacktrace, platform at indices 0 to 4. fromList depends on
      // exactly this order.
      ArrayList<Object> toListResult = new ArrayList<Object>(5);
      toListResult.add(name);
      toListResult.add(value);
      toListResult.add(reason);
      toListResult.add(stacktrace);
      toListResult.add(platform);
      return toListResult;
    }

    /**
     * Expects at least five elements. The four Strings are cast directly, so a non-String at
     * indices 0 to 3 throws ClassCastException, and a null throws IllegalStateException from the
     * setter.
     */
    public static @NonNull ErrorStacktrace fromList(@NonNull ArrayList<Object> list) {
      ErrorStacktrace pigeonResult = new ErrorStacktrace();
      Object name = list.get(0);
      pigeonResult.setName((String) name);
      Object value = list.get(1);
      pigeonResult.setValue((String) value);
      Object reason = list.get(2);
      pigeonResult.setReason((String) reason);
      Object stacktrace = list.get(3);
      pigeonResult.setStacktrace((String) stacktrace);
      Object platform = list.get(4);
      // platform sits at index 4 here, not 2 as in DTErrorAction. The Integer values are still
      // widened to Long.
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class Crash {
    /**
     * Same null-until-set rule as the other records. Builder.build and fromList fill all four
     * fields through the checking setters.
     */
    private @NonNull String errorValue;

    public @NonNull String getErrorValue() {
      return errorValue;
    }

    public void setErrorValue(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"errorValue\" is null.");
      }
      this.errorValue = setterArg;
    }

    private @NonNull String reason;

    public @NonNull String getReason() {
      return reason;
    }

    public void setReason(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"reason\" is null.");
      }
      this.reason = setterArg;
    }

    private @NonNull String stacktrace;

    public @NonNull String getStacktrace() {
      return stacktrace;
    }

    public void setStacktrace(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"stacktrace\" is null.");
      }
      this.stacktrace = setterArg;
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

      private @Nullable String errorValue;

      public @NonNull Builder setErrorValue(@NonNull String setterArg) {
        this.errorValue = setterArg;
        return this;
      }

      private @Nullable String reason;

      public @NonNull Builder setReason(@NonNull String setterArg) {
        this.reason = setterArg;
        return this;
      }

      private @Nullable String stacktrace;

      public @NonNull Builder setStacktrace(@NonNull String setterArg) {
        this.stacktrace = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      /**
       * Order of checks is errorValue, reason, stacktrace, platform. The first unset field among
       * these is the one reported.
       */
      public @NonNull Crash build() {
        Crash pigeonReturn = new Crash();
        pigeonReturn.setErrorValue(errorValue);
        pigeonReturn.setReason(reason);
        pigeonReturn.setStacktrace(stacktrace);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Four slots: errorValue, reason, stacktrace, platform. Crash has no name field, so platform
      // is at index 3.
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(errorValue);
      toListResult.add(reason);
      toListResult.add(stacktrace);
      toListResult.add(platform);
      return toListResult;
    }

    /**
     * Reads indices 0 to 3 in the same order toList writes them.
     */
    public static @NonNull Crash fromList(@NonNull ArrayList<Object> list) {
      Crash pigeonResult = new Crash();
      Object errorValue = list.get(0);
      pigeonResult.setErrorValue((String) errorValue);
      Object reason = list.get(1);
      pigeonResult.setReason((String) reason);
      Object stacktrace = list.get(2);
      pigeonResult.setStacktrace((String) stacktrace);
      Object platform = list.get(3);
      // Integer-to-Long widening as in the other records. For example, an Integer 1 is stored as
      // Long 1.
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class CrashException {
    /**
     * Holds the same fields as Crash plus isNative, with crashName taking the place of errorValue.
     */
    private @NonNull String crashName;

    public @NonNull String getCrashName() {
      return crashName;
    }

    public void setCrashName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"crashName\" is null.");
      }
      this.crashName = setterArg;
    }

    private @NonNull String reason;

    public @NonNull String getReason() {
      return reason;
    }

    public void setReason(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"reason\" is null.");
      }
      this.reason = setterArg;
    }

    private @NonNull String stacktrace;

    public @NonNull String getStacktrace() {
      return stacktrace;
    }

    public void setStacktrace(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"stacktrace\" is null.");
      }
      this.stacktrace = setterArg;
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

    /**
     * A boxed Boolean, so it can be null before its setter runs. The setter still rejects null.
     */
    private @NonNull Boolean isNative;

    public @NonNull Boolean getIsNative() {
      return isNative;
    }

    public void setIsNative(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isNative\" is null.");
      }
      this.isNative = setterArg;
    }

    public static final class Builder {

      private @Nullable String crashName;

      public @NonNull Builder setCrashName(@NonNull String setterArg) {
        this.crashName = setterArg;
        return this;
      }

      private @Nullable String reason;

      public @NonNull Builder setReason(@NonNull String setterArg) {
        this.reason = setterArg;
        return this;
      }

      private @Nullable String stacktrace;

      public @NonNull Builder setStacktrace(@NonNull String setterArg) {
        this.stacktrace = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      private @Nullable Boolean isNative;

      public @NonNull Builder setIsNative(@NonNull Boolean setterArg) {
        this.isNative = setterArg;
        return this;
      }

      /**
       * Five checks in field order. A Builder that never received setIsNative fails last, after
       * the other four pass.
       */
      public @NonNull CrashException build() {
        CrashException pigeonReturn = new CrashException();
        pigeonReturn.setCrashName(crashName);
        pigeonReturn.setReason(reason);
        pigeonReturn.setStacktrace(stacktrace);
        pigeonReturn.setPlatform(platform);
        pigeonReturn.setIsNative(isNative);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Layout: crashName, reason, stacktrace, platform, isNative. isNative is the only
      // non-String, non-Long element in any of the four records.
      ArrayList<Object> toListResult = new ArrayList<Object>(5);
      toListResult.add(crashName);
      toListResult.add(reason);
      toListResult.add(stacktrace);
      toListResult.add(platform);
      toListResult.add(isNative);
      return toListResult;
    }

    /**
     * Reads indices 0 to 4. platform at index 3 is widened to Long, and isNative at index 4 is
     * cast straight to Boolean.
     */
    public static @NonNull CrashException fromList(@NonNull ArrayList<Object> list) {
      CrashException pigeonResult = new CrashException();
      Object crashName = list.get(0);
      pigeonResult.setCrashName((String) crashName);
      Object reason = list.get(1);
      pigeonResult.setReason((String) reason);
      Object stacktrace = list.get(2);
      pigeonResult.setStacktrace((String) stacktrace);
      Object platform = list.get(3);
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      Object isNative = list.get(4);
      // Unlike platform, no numeric conversion is needed. A value that is not a Boolean throws
      // ClassCastException, and null throws IllegalStateException from the setter.
      pigeonResult.setIsNative((Boolean) isNative);
      return pigeonResult;
    }
  }

  /**
   * Lets an ErrorApi implementation choose the code, message and details sent back. errorToList
   * copies these three fields as they are, instead of deriving them from the exception.
   */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final Object details;

    /**
     * The message goes to RuntimeException, so errorToList reads it back through getMessage.
     */
    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  /**
   * Always returns three elements. For a FlutterError they are [code, message, details]. For
   * anything else, for example new IllegalStateException("x") with no cause, they are
   * ["java.lang.IllegalStateException: x", "IllegalStateException", "Cause: null, Stacktrace:
   * ..."].
   */
  public static ArrayList<Object> errorToList(Throwable error) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    if (error instanceof FlutterError) {
      FlutterError flutterError = (FlutterError) error;
      errorList.add(flutterError.code);
      errorList.add(flutterError.getMessage());
      errorList.add(flutterError.details);
    } else {
      // toString gives the class name plus message, and the simple class name fills the message
      // slot. This keeps the same three-slot shape as a FlutterError.
      errorList.add(error.toString());
      errorList.add(error.getClass().getSimpleName());
      // String concatenation prints a missing cause as the text "null". Log.getStackTraceString
      // supplies the full trace of the exception.
      errorList.add(
          "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    }
    return errorList;
  }

  /**
   * A single shared instance through INSTANCE, since the constructor is private. Each channel in
   * setup obtains it through getCodec, so all four use the same tag mapping.
   */
  public static class ErrorApiCodec extends StandardMessageCodec {
    public static final ErrorApiCodec INSTANCE = new ErrorApiCodec();

    private ErrorApiCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // The tags must match those written in writeValue. They sit above the type bytes that
      // StandardMessageCodec uses for its own values, so the default branch never sees them.
      switch (type) {
        case (byte) 128:
          // readValue decodes the nested list with this same codec. The list's Strings, numbers
          // and Booleans then come back as standard values before fromList reads them.
          return Crash.fromList((ArrayList<Object>) readValue(buffer));

        case (byte) 129:
          return CrashException.fromList((ArrayList<Object>) readValue(buffer));

        case (byte) 130:
          return DTErrorAction.fromList((ArrayList<Object>) readValue(buffer));

        case (byte) 131:
          return ErrorStacktrace.fromList((ArrayList<Object>) readValue(buffer));

        default:
          // Any tag not listed here, including all standard types, is decoded by
          // StandardMessageCodec.
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      // The four record classes are unrelated final classes, so the order of these instanceof
      // checks does not change which branch is taken.
      if (value instanceof Crash) {
        // write keeps only the low eight bits, so 128 goes out as byte 0x80. readValueOfType
        // receives it as a signed byte, which is why its cases compare against (byte) 128.
        stream.write(128);
        // Recursing with the record's list writes a standard list after the tag. The list's
        // elements are then encoded by the superclass branch.
        writeValue(stream, ((Crash) value).toList());
      } else if (value instanceof CrashException) {
        stream.write(129);
        writeValue(stream, ((CrashException) value).toList());
      } else if (value instanceof DTErrorAction) {
        stream.write(130);
        writeValue(stream, ((DTErrorAction) value).toList());
      } else if (value instanceof ErrorStacktrace) {
        stream.write(131);
        writeValue(stream, ((ErrorStacktrace) value).toList());
      } else {
        // Lists, Strings, numbers, Booleans and null reach StandardMessageCodec here, including
        // the reply lists built in setup.
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface ErrorApi {
    /**
     * Each method returns void. A successful call is therefore answered with [null], and any
     * exception it throws becomes the reply through errorToList.
     */
    void reportError(@NonNull DTErrorAction errorAction);

    void reportErrorStacktrace(@NonNull ErrorStacktrace errorStacktrace);

    void reportCrash(@NonNull Crash crash);

    void reportCrashWithException(@NonNull CrashException crashException);

    /** The codec used by ErrorApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      // Both ends of each channel must decode with this codec, or the tagged records would not be
      // recognised.
      return ErrorApiCodec.INSTANCE;
    }
    /**
     * Sets up an instance of `ErrorApi` to handle messages from the `binaryMessenger`.
     */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable ErrorApi api) {
        {
          // Messages are routed by this channel name. A handler set here receives only messages
          // sent under exactly this string.
          BasicMessageChannel<Object> channel =
              new BasicMessageChannel<>(
                  binaryMessenger, "dev.flutter.pigeon.ErrorApi.reportError", getCodec());
          // Calling setup with a null api removes the handlers from all four channels instead of
          // installing new ones.
          if (api != null) {
            channel.setMessageHandler(
                (message, reply) -> {
                  // On success the reply is a one-element list holding null. On failure the whole
                  // list is replaced by errorToList's three elements.
                  ArrayList<Object> wrapped = new ArrayList<Object>();
                  ArrayList<Object> args = (ArrayList<Object>) message;
                  // The codec has already turned the tagged first argument into a DTErrorAction,
                  // so the cast expects tag 130 in the message.
                  DTErrorAction errorActionArg = (DTErrorAction) args.get(0);
                  try {
                    api.reportError(errorActionArg);
                    wrapped.add(0, null);
                  } catch (Throwable exception) {
                    wrapped = errorToList(exception);
                  }
                  // Both paths reach this line, so each incoming message receives exactly one
                  // reply once the api call returns or throws.
                  reply.reply(wrapped);
                });
          } else {
            // Clearing the handler stops this channel from delivering messages to any earlier api
            // instance.
            channel.setMessageHandler(null);
          }
        }
        {
          // Same pattern as reportError. Here the first argument is an ErrorStacktrace decoded
          // from tag 131.
          BasicMessageChannel<Object> channel =
              new BasicMessageChannel<>(
                  binaryMessenger, "dev.flutter.pigeon.ErrorApi.reportErrorStacktrace", getCodec());
          if (api != null) {
            channel.setMessageHandler(
                (message, reply) -> {
                  ArrayList<Object> wrapped = new ArrayList<Object>();
                  ArrayList<Object> args = (ArrayList<Object>) message;
                  ErrorStacktrace errorStacktraceArg = (ErrorStacktrace) args.get(0);
                  try {
                    api.reportErrorStacktrace(errorStacktraceArg);
                    wrapped.add(0, null);
                  } catch (Throwable exception) {
                    // A failure in reportErrorStacktrace is reported back in the same three-slot
                    // shape that errorToList builds for the other channels.
                    wrapped = errorToList(exception);
                  }
                  reply.reply(wrapped);
                });
          } else {
            channel.setMessageHandler(null);
          }
        }
        {
          // Handles Crash records, written with tag 128, under their own channel name.
          BasicMessageChannel<Object> channel =
              new BasicMessageChannel<>(
                  binaryMessenger, "dev.flutter.pigeon.ErrorApi.reportCrash", getCodec());
          if (api != null) {
            channel.setMessageHandler(
                (message, reply) -> {
                  ArrayList<Object> wrapped = new ArrayList<Object>();
                  ArrayList<Object> args = (ArrayList<Object>) message;
                  Crash crashArg = (Crash) args.get(0);
                  try {
                    api.reportCrash(crashArg);
                    wrapped.add(0, null);
                  } catch (Throwable exception) {
                    // An exception from reportCrash becomes the reply instead of escaping the
                    // handler.
                    wrapped = errorToList(exception);
                  }
                  reply.reply(wrapped);
                });
          } else {
            channel.setMessageHandler(null);
          }
        }
        {
          // Last of the four channels. It carries CrashException records tagged 129, including the
          // isNative flag.
          BasicMessageChannel<Object> channel =
              new BasicMessageChannel<>(
                  binaryMessenger, "dev.flutter.pigeon.ErrorApi.reportCrashWithException", getCodec());
          if (api != null) {
            channel.setMessageHandler(
                (message, reply) -> {
                  ArrayList<Object> wrapped = new ArrayList<Object>();
                  ArrayList<Object> args = (ArrayList<Object>) message;
                  // The first argument is a CrashException, which the codec builds through
                  // fromList, so its fields have already passed the setters' null checks.
                  CrashException crashExceptionArg = (CrashException) args.get(0);
                  try {
                    api.reportCrashWithException(crashExceptionArg);
                    wrapped.add(0, null);
                  } catch (Throwable exception) {
                    wrapped = errorToList(exception);
                  }
                  // As on the other channels, this replies with [null] or the error list, once per
                  // message.
                  reply.reply(wrapped);
                });
          } else {
            // With a null api, this channel is cleared along with the other three.
            channel.setMessageHandler(null);
          }
        }
    }
  }
}
