/*
 * Bridges Flutter and Android for session, screen, screenshot, dimension, goal, touch-event and
 * configuration messages. Small data classes hold the values, and a codec turns each one into a
 * one-byte type tag followed by its field list. A setUp routine binds one message channel per
 * interface method to a host implementation. An incoming call is decoded by the codec, rebuilt
 * through fromList, and passed to the matching interface method; the result or a wrapped error
 * goes back as a list. Outgoing objects take the reverse path through toList and writeValue.
 * Calling setUp with null removes every handler it registered.
 */
package com.zalbetia.zalbetia_dxa;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts only as a namespace: every nested type is static, and the class itself holds no state or
 * methods of its own beyond wrapError.
 */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
public class Messages {

  /**
   * Error class for passing custom error details to Flutter via a thrown
   * PlatformException.
   */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final @NonNull String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final @Nullable Object details;

    /**
     * The message goes to RuntimeException, so getMessage returns it. wrapError reads code,
     * getMessage and details in that order to build the three-element error reply.
     */
    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  // Turns any Throwable into the three-element list sent back in place of a result. A FlutterError
  // keeps its own code, message and details. Any other exception is described by its toString, its
  // simple class name, and a text holding its cause and stack trace. Example: new
  // IllegalArgumentException("bad") with no cause gives ["java.lang.IllegalArgumentException:
  // bad", "IllegalArgumentException", "Cause: null, Stacktrace: ..."], because a null cause is
  // concatenated as the text "null".
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Capacity 3 matches the fixed shape of both branches. A success reply is a one-element list,
    // so the two shapes differ in length.
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // For non-FlutterError exceptions, the code slot carries the full toString, and the message
      // slot carries only the class name.
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      // Log.getStackTraceString renders the whole trace into one string, so the details slot can
      // hold a large text for deeply nested exceptions.
      errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }

  /**
   * Callback interface for returning a value in response to success or a error in response to
   * failure.
   */
  public interface Result<T> {
    /**
     * Called once with the value to send back. Each handler in setUp replies only when success or
     * error is invoked, so an implementation that calls neither leaves the caller without an
     * answer.
     */
    void success(@NonNull T result);
    /**
     * The Throwable is passed through wrapError, so a FlutterError keeps its code and details and
     * other exceptions are reduced to text.
     */
    void error(@NonNull Throwable error);
  }

  /**
   * Callback interface for returning nullable value in response to success or failure to support
   * platforms where exceptions aren't available.
   */
  public interface NullableResult<T> {
    /**
     * Same contract as Result, except that null is an accepted success value.
     */
    void success(@Nullable T result);
    void error(@NonNull Throwable error);
  }

  /**
   * Callback interface for returning void result in response to success or failure to support
   * platforms where exceptions aren't available.
   */
  public interface VoidResult {
    /**
     * Used by methods with no return value. The reply sent on success is a list holding a single
     * null.
     */
    void success();
    /**
     * Must be called instead of success, not after it, because each call produces its own reply.
     */
    void error(@NonNull Throwable error);
  }

  // Carries the seven session settings sent with initialize. All fields are required: the setters
  // reject null. toList and fromList use the fixed order account, property, consents, version,
  // crashReporterEnabled, mobileDataEnabled, enhancedLogs, and any change to that order must be
  // made in both methods together.
  public static final class SessionMessagePigeon {
    private @NonNull Long account;

    public void setAccount(@NonNull Long setterArg) {
      // Required fields are enforced at assignment time, so a null from fromList or from an unset
      // builder field fails here with IllegalStateException naming the field.
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"account\" is null.");
      }
      this.account = setterArg;
    }

    public @NonNull Long getAccount() {
      return account;
    }

    private @NonNull Long property;

    public void setProperty(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"property\" is null.");
      }
      this.property = setterArg;
    }

    public @NonNull Long getProperty() {
      return property;
    }

    private @NonNull Long consents;

    public void setConsents(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"consents\" is null.");
      }
      this.consents = setterArg;
    }

    public @NonNull Long getConsents() {
      return consents;
    }

    private @NonNull String version;

    public void setVersion(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"version\" is null.");
      }
      this.version = setterArg;
    }

    public @NonNull String getVersion() {
      return version;
    }

    private @NonNull Boolean crashReporterEnabled;

    public void setCrashReporterEnabled(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"crashReporterEnabled\" is null.");
      }
      this.crashReporterEnabled = setterArg;
    }

    public @NonNull Boolean getCrashReporterEnabled() {
      return crashReporterEnabled;
    }

    private @NonNull Boolean mobileDataEnabled;

    public void setMobileDataEnabled(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"mobileDataEnabled\" is null.");
      }
      this.mobileDataEnabled = setterArg;
    }

    public @NonNull Boolean getMobileDataEnabled() {
      return mobileDataEnabled;
    }

    private @NonNull Boolean enhancedLogs;

    public void setEnhancedLogs(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"enhancedLogs\" is null.");
      }
      this.enhancedLogs = setterArg;
    }

    public @NonNull Boolean getEnhancedLogs() {
      return enhancedLogs;
    }

    /**
     * Collects values in nullable fields so they can be set in any order. Nothing is checked until
     * build, which routes each value through the checking setters.
     */
    public static final class Builder {

      private @Nullable Long account;

      @CanIgnoreReturnValue
      public @NonNull Builder setAccount(@NonNull Long setterArg) {
        this.account = setterArg;
        return this;
      }

      private @Nullable Long property;

      @CanIgnoreReturnValue
      public @NonNull Builder setProperty(@NonNull Long setterArg) {
        this.property = setterArg;
        return this;
      }

      private @Nullable Long consents;

      @CanIgnoreReturnValue
      public @NonNull Builder setConsents(@NonNull Long setterArg) {
        this.consents = setterArg;
        return this;
      }

      private @Nullable String version;

      @CanIgnoreReturnValue
      public @NonNull Builder setVersion(@NonNull String setterArg) {
        this.version = setterArg;
        return this;
      }

      private @Nullable Boolean crashReporterEnabled;

      @CanIgnoreReturnValue
      public @NonNull Builder setCrashReporterEnabled(@NonNull Boolean setterArg) {
        this.crashReporterEnabled = setterArg;
        return this;
      }

      private @Nullable Boolean mobileDataEnabled;

      @CanIgnoreReturnValue
      public @NonNull Builder setMobileDataEnabled(@NonNull Boolean setterArg) {
        this.mobileDataEnabled = setterArg;
        return this;
      }

      private @Nullable Boolean enhancedLogs;

      @CanIgnoreReturnValue
      public @NonNull Builder setEnhancedLogs(@NonNull Boolean setterArg) {
        this.enhancedLogs = setterArg;
        return this;
      }

      /**
       * Throws IllegalStateException at the first required field still null, checked in setter
       * order. For example, if only account is set, setProperty fails first. No partial object is
       * returned.
       */
      public @NonNull SessionMessagePigeon build() {
        SessionMessagePigeon pigeonReturn = new SessionMessagePigeon();
        pigeonReturn.setAccount(account);
        pigeonReturn.setProperty(property);
        pigeonReturn.setConsents(consents);
        pigeonReturn.setVersion(version);
        pigeonReturn.setCrashReporterEnabled(crashReporterEnabled);
        pigeonReturn.setMobileDataEnabled(mobileDataEnabled);
        pigeonReturn.setEnhancedLogs(enhancedLogs);
        return pigeonReturn;
      }
    }

    /**
     * Index positions are the wire contract: account at 0 through enhancedLogs at 6. The codec
     * writes this list right after the tag byte.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(7);
      toListResult.add(account);
      toListResult.add(property);
      toListResult.add(consents);
      toListResult.add(version);
      toListResult.add(crashReporterEnabled);
      toListResult.add(mobileDataEnabled);
      toListResult.add(enhancedLogs);
      return toListResult;
    }

    /**
     * Reads by fixed index, so the list must hold at least seven entries. A shorter list throws
     * IndexOutOfBoundsException, and a null in any slot throws IllegalStateException from the
     * matching setter.
     */
    public static @NonNull SessionMessagePigeon fromList(@NonNull ArrayList<Object> list) {
      SessionMessagePigeon pigeonResult = new SessionMessagePigeon();
      Object account = list.get(0);
      // Whole numbers may arrive as Integer or Long. The inner conditional promotes both to long,
      // so an Integer 42 becomes Long 42L; any other numeric type fails the Long cast with
      // ClassCastException. The same pattern is used for every Long field in these classes.
      pigeonResult.setAccount((account == null) ? null : ((account instanceof Integer) ? (Integer)account : (Long)account));
      Object property = list.get(1);
      pigeonResult.setProperty((property == null) ? null : ((property instanceof Integer) ? (Integer)property : (Long)property));
      Object consents = list.get(2);
      pigeonResult.setConsents((consents == null) ? null : ((consents instanceof Integer) ? (Integer)consents : (Long)consents));
      // Plain casts: a value of another type throws ClassCastException before the setter runs.
      pigeonResult.setVersion((String) list.get(3));
      pigeonResult.setCrashReporterEnabled((Boolean) list.get(4));
      pigeonResult.setMobileDataEnabled((Boolean) list.get(5));
      pigeonResult.setEnhancedLogs((Boolean) list.get(6));
      return pigeonResult;
    }
  }

  // Argument of startScreen. It holds a required name, id, start time and background flag, in list
  // order 0 to 3.
  public static final class StartScreenMessagePigeon {
    private @NonNull String screenName;

    public void setScreenName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"screenName\" is null.");
      }
      this.screenName = setterArg;
    }

    public @NonNull String getScreenName() {
      return screenName;
    }

    private @NonNull Long screenId;

    public void setScreenId(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"screenId\" is null.");
      }
      this.screenId = setterArg;
    }

    public @NonNull Long getScreenId() {
      return screenId;
    }

    private @NonNull Long startTime;

    public void setStartTime(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"startTime\" is null.");
      }
      this.startTime = setterArg;
    }

    public @NonNull Long getStartTime() {
      return startTime;
    }

    private @NonNull Boolean isBackground;

    public void setIsBackground(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isBackground\" is null.");
      }
      this.isBackground = setterArg;
    }

    public @NonNull Boolean getIsBackground() {
      return isBackground;
    }

    public static final class Builder {

      private @Nullable String screenName;

      @CanIgnoreReturnValue
      public @NonNull Builder setScreenName(@NonNull String setterArg) {
        this.screenName = setterArg;
        return this;
      }

      private @Nullable Long screenId;

      @CanIgnoreReturnValue
      public @NonNull Builder setScreenId(@NonNull Long setterArg) {
        this.screenId = setterArg;
        return this;
      }

      private @Nullable Long startTime;

      @CanIgnoreReturnValue
      public @NonNull Builder setStartTime(@NonNull Long setterArg) {
        this.startTime = setterArg;
        return this;
      }

      private @Nullable Boolean isBackground;

      @CanIgnoreReturnValue
      public @NonNull Builder setIsBackground(@NonNull Boolean setterArg) {
        this.isBackground = setterArg;
        return this;
      }

      /**
       * Fails with IllegalStateException on the first of the four fields left unset.
       */
      public @NonNull StartScreenMessagePigeon build() {
        StartScreenMessagePigeon pigeonReturn = new StartScreenMessagePigeon();
        pigeonReturn.setScreenName(screenName);
        pigeonReturn.setScreenId(screenId);
        pigeonReturn.setStartTime(startTime);
        pigeonReturn.setIsBackground(isBackground);
        return pigeonReturn;
      }
    }

    /**
     * Order screenName, screenId, startTime, isBackground must match fromList index for index.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(screenName);
      toListResult.add(screenId);
      toListResult.add(startTime);
      toListResult.add(isBackground);
      return toListResult;
    }

    /**
     * Expects four entries. Numeric slots 1 and 2 accept Integer or Long, as in
     * SessionMessagePigeon.fromList.
     */
    public static @NonNull StartScreenMessagePigeon fromList(@NonNull ArrayList<Object> list) {
      StartScreenMessagePigeon pigeonResult = new StartScreenMessagePigeon();
      pigeonResult.setScreenName((String) list.get(0));
      Object screenId = list.get(1);
      pigeonResult.setScreenId((screenId == null) ? null : ((screenId instanceof Integer) ? (Integer)screenId : (Long)screenId));
      Object startTime = list.get(2);
      pigeonResult.setStartTime((startTime == null) ? null : ((startTime instanceof Integer) ? (Integer)startTime : (Long)startTime));
      pigeonResult.setIsBackground((Boolean) list.get(3));
      return pigeonResult;
    }
  }

  // Argument of endScreen. It has five required fields, and its list order puts the two time
  // values at indexes 2 and 3, between the id and the background flag.
  public static final class EndScreenMessagePigeon {
    private @NonNull String screenName;

    public void setScreenName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"screenName\" is null.");
      }
      this.screenName = setterArg;
    }

    public @NonNull String getScreenName() {
      return screenName;
    }

    private @NonNull Long screenId;

    public void setScreenId(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"screenId\" is null.");
      }
      this.screenId = setterArg;
    }

    public @NonNull Long getScreenId() {
      return screenId;
    }

    private @NonNull Long endTime;

    public void setEndTime(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"endTime\" is null.");
      }
      this.endTime = setterArg;
    }

    public @NonNull Long getEndTime() {
      return endTime;
    }

    private @NonNull Long screenRecordingEndTime;

    public void setScreenRecordingEndTime(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"screenRecordingEndTime\" is null.");
      }
      this.screenRecordingEndTime = setterArg;
    }

    public @NonNull Long getScreenRecordingEndTime() {
      return screenRecordingEndTime;
    }

    private @NonNull Boolean isBackground;

    public void setIsBackground(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isBackground\" is null.");
      }
      this.isBackground = setterArg;
    }

    public @NonNull Boolean getIsBackground() {
      return isBackground;
    }

    public static final class Builder {

      private @Nullable String screenName;

      @CanIgnoreReturnValue
      public @NonNull Builder setScreenName(@NonNull String setterArg) {
        this.screenName = setterArg;
        return this;
      }

      private @Nullable Long screenId;

      @CanIgnoreReturnValue
      public @NonNull Builder setScreenId(@NonNull Long setterArg) {
        this.screenId = setterArg;
        return this;
      }

      private @Nullable Long endTime;

      @CanIgnoreReturnValue
      public @NonNull Builder setEndTime(@NonNull Long setterArg) {
        this.endTime = setterArg;
        return this;
      }

      private @Nullable Long screenRecordingEndTime;

      @CanIgnoreReturnValue
      public @NonNull Builder setScreenRecordingEndTime(@NonNull Long setterArg) {
        this.screenRecordingEndTime = setterArg;
        return this;
      }

      private @Nullable Boolean isBackground;

      @CanIgnoreReturnValue
      public @NonNull Builder setIsBackground(@NonNull Boolean setterArg) {
        this.isBackground = setterArg;
        return this;
      }

      /**
       * Setter order decides which missing field is reported first: screenName, then screenId,
       * endTime, screenRecordingEndTime, isBackground.
       */
      public @NonNull EndScreenMessagePigeon build() {
        EndScreenMessagePigeon pigeonReturn = new EndScreenMessagePigeon();
        pigeonReturn.setScreenName(screenName);
        pigeonReturn.setScreenId(screenId);
        pigeonReturn.setEndTime(endTime);
        pigeonReturn.setScreenRecordingEndTime(screenRecordingEndTime);
        pigeonReturn.setIsBackground(isBackground);
        return pigeonReturn;
      }
    }

    /**
     * Five entries in the order fromList reads them back.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(5);
      toListResult.add(screenName);
      toListResult.add(screenId);
      toListResult.add(endTime);
      toListResult.add(screenRecordingEndTime);
      toListResult.add(isBackground);
      return toListResult;
    }

    /**
     * Requires five entries. A null in any slot, including the two time values, throws
     * IllegalStateException.
     */
    public static @NonNull EndScreenMessagePigeon fromList(@NonNull ArrayList<Object> list) {
      EndScreenMessagePigeon pigeonResult = new EndScreenMessagePigeon();
      pigeonResult.setScreenName((String) list.get(0));
      Object screenId = list.get(1);
      pigeonResult.setScreenId((screenId == null) ? null : ((screenId instanceof Integer) ? (Integer)screenId : (Long)screenId));
      Object endTime = list.get(2);
      pigeonResult.setEndTime((endTime == null) ? null : ((endTime instanceof Integer) ? (Integer)endTime : (Long)endTime));
      Object screenRecordingEndTime = list.get(3);
      // Same Integer-or-Long widening as the other numeric slots, so small values that arrive as
      // Integer still fit the Long field.
      pigeonResult.setScreenRecordingEndTime((screenRecordingEndTime == null) ? null : ((screenRecordingEndTime instanceof Integer) ? (Integer)screenRecordingEndTime : (Long)screenRecordingEndTime));
      pigeonResult.setIsBackground((Boolean) list.get(4));
      return pigeonResult;
    }
  }

  // Argument of saveScreenshot: raw image bytes plus the screen id, name, focus start time and a
  // placeholder flag, all required.
  public static final class ScreenshotMessagePigeon {
    private @NonNull byte[] screenshotData;

    /**
     * Stores the caller's array reference as given, so later writes to that array are visible
     * through getScreenshotData.
     */
    public void setScreenshotData(@NonNull byte[] setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"screenshotData\" is null.");
      }
      this.screenshotData = setterArg;
    }

    public @NonNull byte[] getScreenshotData() {
      return screenshotData;
    }

    private @NonNull Long screenId;

    public void setScreenId(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"screenId\" is null.");
      }
      this.screenId = setterArg;
    }

    public @NonNull Long getScreenId() {
      return screenId;
    }

    private @NonNull String screenName;

    public void setScreenName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"screenName\" is null.");
      }
      this.screenName = setterArg;
    }

    public @NonNull String getScreenName() {
      return screenName;
    }

    private @NonNull Long startFocusTime;

    public void setStartFocusTime(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"startFocusTime\" is null.");
      }
      this.startFocusTime = setterArg;
    }

    public @NonNull Long getStartFocusTime() {
      return startFocusTime;
    }

    private @NonNull Boolean isPlaceholder;

    public void setIsPlaceholder(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"isPlaceholder\" is null.");
      }
      this.isPlaceholder = setterArg;
    }

    public @NonNull Boolean getIsPlaceholder() {
      return isPlaceholder;
    }

    public static final class Builder {

      private @Nullable byte[] screenshotData;

      @CanIgnoreReturnValue
      public @NonNull Builder setScreenshotData(@NonNull byte[] setterArg) {
        this.screenshotData = setterArg;
        return this;
      }

      private @Nullable Long screenId;

      @CanIgnoreReturnValue
      public @NonNull Builder setScreenId(@NonNull Long setterArg) {
        this.screenId = setterArg;
        return this;
      }

      private @Nullable String screenName;

      @CanIgnoreReturnValue
      public @NonNull Builder setScreenName(@NonNull String setterArg) {
        this.screenName = setterArg;
        return this;
      }

      private @Nullable Long startFocusTime;

      @CanIgnoreReturnValue
      public @NonNull Builder setStartFocusTime(@NonNull Long setterArg) {
        this.startFocusTime = setterArg;
        return this;
      }

      private @Nullable Boolean isPlaceholder;

      @CanIgnoreReturnValue
      public @NonNull Builder setIsPlaceholder(@NonNull Boolean setterArg) {
        this.isPlaceholder = setterArg;
        return this;
      }

      /**
       * A missing byte array is reported first, because setScreenshotData runs before the other
       * setters.
       */
      public @NonNull ScreenshotMessagePigeon build() {
        ScreenshotMessagePigeon pigeonReturn = new ScreenshotMessagePigeon();
        pigeonReturn.setScreenshotData(screenshotData);
        pigeonReturn.setScreenId(screenId);
        pigeonReturn.setScreenName(screenName);
        pigeonReturn.setStartFocusTime(startFocusTime);
        pigeonReturn.setIsPlaceholder(isPlaceholder);
        return pigeonReturn;
      }
    }

    /**
     * The byte array sits at index 0. The codec encodes it with the standard byte-array handling
     * inherited from StandardMessageCodec.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(5);
      toListResult.add(screenshotData);
      toListResult.add(screenId);
      toListResult.add(screenName);
      toListResult.add(startFocusTime);
      toListResult.add(isPlaceholder);
      return toListResult;
    }

    /**
     * Slot 0 must already be a byte[] when this runs; any other type throws ClassCastException.
     */
    public static @NonNull ScreenshotMessagePigeon fromList(@NonNull ArrayList<Object> list) {
      ScreenshotMessagePigeon pigeonResult = new ScreenshotMessagePigeon();
      pigeonResult.setScreenshotData((byte[]) list.get(0));
      Object screenId = list.get(1);
      pigeonResult.setScreenId((screenId == null) ? null : ((screenId instanceof Integer) ? (Integer)screenId : (Long)screenId));
      pigeonResult.setScreenName((String) list.get(2));
      Object startFocusTime = list.get(3);
      pigeonResult.setStartFocusTime((startFocusTime == null) ? null : ((startFocusTime instanceof Integer) ? (Integer)startFocusTime : (Long)startFocusTime));
      pigeonResult.setIsPlaceholder((Boolean) list.get(4));
      return pigeonResult;
    }
  }

  // Argument of sendDimensionWithString: a required name and a required string value, in list
  // order name then value.
  public static final class DimensionStringMessagePigeon {
    private @NonNull String dimensionName;

    public void setDimensionName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"dimensionName\" is null.");
      }
      this.dimensionName = setterArg;
    }

    public @NonNull String getDimensionName() {
      return dimensionName;
    }

    private @NonNull String value;

    public void setValue(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"value\" is null.");
      }
      this.value = setterArg;
    }

    public @NonNull String getValue() {
      return value;
    }

    public static final class Builder {

      private @Nullable String dimensionName;

      @CanIgnoreReturnValue
      public @NonNull Builder setDimensionName(@NonNull String setterArg) {
        this.dimensionName = setterArg;
        return this;
      }

      private @Nullable String value;

      @CanIgnoreReturnValue
      public @NonNull Builder setValue(@NonNull String setterArg) {
        this.value = setterArg;
        return this;
      }

      public @NonNull DimensionStringMessagePigeon build() {
        DimensionStringMessagePigeon pigeonReturn = new DimensionStringMessagePigeon();
        pigeonReturn.setDimensionName(dimensionName);
        pigeonReturn.setValue(value);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(dimensionName);
      toListResult.add(value);
      return toListResult;
    }

    /**
     * Both slots are cast to String, and neither may be null.
     */
    public static @NonNull DimensionStringMessagePigeon fromList(@NonNull ArrayList<Object> list) {
      DimensionStringMessagePigeon pigeonResult = new DimensionStringMessagePigeon();
      pigeonResult.setDimensionName((String) list.get(0));
      pigeonResult.setValue((String) list.get(1));
      return pigeonResult;
    }
  }

  // Numeric counterpart of the string dimension. Its value is a required Double, so fractional
  // values are kept.
  public static final class DimensionNumberMessagePigeon {
    private @NonNull String dimensionName;

    public void setDimensionName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"dimensionName\" is null.");
      }
      this.dimensionName = setterArg;
    }

    public @NonNull String getDimensionName() {
      return dimensionName;
    }

    private @NonNull Double value;

    public void setValue(@NonNull Double setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"value\" is null.");
      }
      this.value = setterArg;
    }

    public @NonNull Double getValue() {
      return value;
    }

    public static final class Builder {

      private @Nullable String dimensionName;

      @CanIgnoreReturnValue
      public @NonNull Builder setDimensionName(@NonNull String setterArg) {
        this.dimensionName = setterArg;
        return this;
      }

      private @Nullable Double value;

      @CanIgnoreReturnValue
      public @NonNull Builder setValue(@NonNull Double setterArg) {
        this.value = setterArg;
        return this;
      }

      public @NonNull DimensionNumberMessagePigeon build() {
        DimensionNumberMessagePigeon pigeonReturn = new DimensionNumberMessagePigeon();
        pigeonReturn.setDimensionName(dimensionName);
        pigeonReturn.setValue(value);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(dimensionName);
      toListResult.add(value);
      return toListResult;
    }

    public static @NonNull DimensionNumberMessagePigeon fromList(@NonNull ArrayList<Object> list) {
      DimensionNumberMessagePigeon pigeonResult = new DimensionNumberMessagePigeon();
      pigeonResult.setDimensionName((String) list.get(0));
      // Unlike the Long fields, there is no Integer widening here: a slot holding an Integer would
      // throw ClassCastException, so the value must arrive as a Double.
      pigeonResult.setValue((Double) list.get(1));
      return pigeonResult;
    }
  }

  // Boolean counterpart of the string and number dimensions, with the same two-slot list layout.
  public static final class DimensionBoolMessagePigeon {
    private @NonNull String dimensionName;

    public void setDimensionName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"dimensionName\" is null.");
      }
      this.dimensionName = setterArg;
    }

    public @NonNull String getDimensionName() {
      return dimensionName;
    }

    private @NonNull Boolean value;

    public void setValue(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"value\" is null.");
      }
      this.value = setterArg;
    }

    public @NonNull Boolean getValue() {
      return value;
    }

    public static final class Builder {

      private @Nullable String dimensionName;

      @CanIgnoreReturnValue
      public @NonNull Builder setDimensionName(@NonNull String setterArg) {
        this.dimensionName = setterArg;
        return this;
      }

      private @Nullable Boolean value;

      @CanIgnoreReturnValue
      public @NonNull Builder setValue(@NonNull Boolean setterArg) {
        this.value = setterArg;
        return this;
      }

      public @NonNull DimensionBoolMessagePigeon build() {
        DimensionBoolMessagePigeon pigeonReturn = new DimensionBoolMessagePigeon();
        pigeonReturn.setDimensionName(dimensionName);
        pigeonReturn.setValue(value);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(dimensionName);
      toListResult.add(value);
      return toListResult;
    }

    public static @NonNull DimensionBoolMessagePigeon fromList(@NonNull ArrayList<Object> list) {
      DimensionBoolMessagePigeon pigeonResult = new DimensionBoolMessagePigeon();
      pigeonResult.setDimensionName((String) list.get(0));
      // A null in slot 1 throws IllegalStateException, because value is required in this class.
      pigeonResult.setValue((Boolean) list.get(1));
      return pigeonResult;
    }
  }

  // Argument of sendGoal. The goal name is required, but value may be null, so a goal can be sent
  // without an amount.
  public static final class GoalMessagePigeon {
    private @NonNull String goal;

    public void setGoal(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"goal\" is null.");
      }
      this.goal = setterArg;
    }

    public @NonNull String getGoal() {
      return goal;
    }

    private @Nullable Double value;

    /**
     * No null check here, unlike the required setters, so build and fromList accept a missing
     * value.
     */
    public void setValue(@Nullable Double setterArg) {
      this.value = setterArg;
    }

    public @Nullable Double getValue() {
      return value;
    }

    public static final class Builder {

      private @Nullable String goal;

      @CanIgnoreReturnValue
      public @NonNull Builder setGoal(@NonNull String setterArg) {
        this.goal = setterArg;
        return this;
      }

      private @Nullable Double value;

      @CanIgnoreReturnValue
      public @NonNull Builder setValue(@Nullable Double setterArg) {
        this.value = setterArg;
        return this;
      }

      public @NonNull GoalMessagePigeon build() {
        GoalMessagePigeon pigeonReturn = new GoalMessagePigeon();
        pigeonReturn.setGoal(goal);
        pigeonReturn.setValue(value);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(goal);
      toListResult.add(value);
      return toListResult;
    }

    public static @NonNull GoalMessagePigeon fromList(@NonNull ArrayList<Object> list) {
      GoalMessagePigeon pigeonResult = new GoalMessagePigeon();
      pigeonResult.setGoal((String) list.get(0));
      // A null passes through the cast and is stored as-is. A non-null value must be a Double, so
      // an Integer would throw ClassCastException.
      pigeonResult.setValue((Double) list.get(1));
      return pigeonResult;
    }
  }

  // Element type of TouchEventNativeClassPigeon.d. The fields y, cf and x are required Longs. pID,
  // oX, oY and sID are optional Longs. The list order is y, cf, x, pID, oX, oY, sID, which differs
  // from any alphabetical or x-before-y order, so indexes must be checked rather than assumed.
  public static final class TouchDetailNativeClassPigeon {
    private @NonNull Long y;

    public void setY(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"y\" is null.");
      }
      this.y = setterArg;
    }

    public @NonNull Long getY() {
      return y;
    }

    private @NonNull Long cf;

    public void setCf(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"cf\" is null.");
      }
      this.cf = setterArg;
    }

    public @NonNull Long getCf() {
      return cf;
    }

    private @NonNull Long x;

    public void setX(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"x\" is null.");
      }
      this.x = setterArg;
    }

    public @NonNull Long getX() {
      return x;
    }

    private @Nullable Long pID;

    /**
     * Optional fields skip the null check, so build leaves them null when unset.
     */
    public void setPID(@Nullable Long setterArg) {
      this.pID = setterArg;
    }

    public @Nullable Long getPID() {
      return pID;
    }

    private @Nullable Long oX;

    public void setOX(@Nullable Long setterArg) {
      this.oX = setterArg;
    }

    public @Nullable Long getOX() {
      return oX;
    }

    private @Nullable Long oY;

    public void setOY(@Nullable Long setterArg) {
      this.oY = setterArg;
    }

    public @Nullable Long getOY() {
      return oY;
    }

    private @Nullable Long sID;

    public void setSID(@Nullable Long setterArg) {
      this.sID = setterArg;
    }

    public @Nullable Long getSID() {
      return sID;
    }

    public static final class Builder {

      private @Nullable Long y;

      @CanIgnoreReturnValue
      public @NonNull Builder setY(@NonNull Long setterArg) {
        this.y = setterArg;
        return this;
      }

      private @Nullable Long cf;

      @CanIgnoreReturnValue
      public @NonNull Builder setCf(@NonNull Long setterArg) {
        this.cf = setterArg;
        return this;
      }

      private @Nullable Long x;

      @CanIgnoreReturnValue
      public @NonNull Builder setX(@NonNull Long setterArg) {
        this.x = setterArg;
        return this;
      }

      private @Nullable Long pID;

      @CanIgnoreReturnValue
      public @NonNull Builder setPID(@Nullable Long setterArg) {
        this.pID = setterArg;
        return this;
      }

      private @Nullable Long oX;

      @CanIgnoreReturnValue
      public @NonNull Builder setOX(@Nullable Long setterArg) {
        this.oX = setterArg;
        return this;
      }

      private @Nullable Long oY;

      @CanIgnoreReturnValue
      public @NonNull Builder setOY(@Nullable Long setterArg) {
        this.oY = setterArg;
        return this;
      }

      private @Nullable Long sID;

      @CanIgnoreReturnValue
      public @NonNull Builder setSID(@Nullable Long setterArg) {
        this.sID = setterArg;
        return this;
      }

      /**
       * Only setY, setCf and setX can throw here. Missing optional fields are stored as null.
       */
      public @NonNull TouchDetailNativeClassPigeon build() {
        TouchDetailNativeClassPigeon pigeonReturn = new TouchDetailNativeClassPigeon();
        pigeonReturn.setY(y);
        pigeonReturn.setCf(cf);
        pigeonReturn.setX(x);
        pigeonReturn.setPID(pID);
        pigeonReturn.setOX(oX);
        pigeonReturn.setOY(oY);
        pigeonReturn.setSID(sID);
        return pigeonReturn;
      }
    }

    /**
     * Nulls for unset optional fields are still added, so the list always has seven entries and
     * the indexes stay fixed.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(7);
      toListResult.add(y);
      toListResult.add(cf);
      toListResult.add(x);
      toListResult.add(pID);
      toListResult.add(oX);
      toListResult.add(oY);
      toListResult.add(sID);
      return toListResult;
    }

    /**
     * Each of the seven slots accepts Integer or Long. A null in slot 0, 1 or 2 throws, while
     * nulls in slots 3 to 6 are stored.
     */
    public static @NonNull TouchDetailNativeClassPigeon fromList(@NonNull ArrayList<Object> list) {
      TouchDetailNativeClassPigeon pigeonResult = new TouchDetailNativeClassPigeon();
      Object y = list.get(0);
      pigeonResult.setY((y == null) ? null : ((y instanceof Integer) ? (Integer)y : (Long)y));
      Object cf = list.get(1);
      pigeonResult.setCf((cf == null) ? null : ((cf instanceof Integer) ? (Integer)cf : (Long)cf));
      Object x = list.get(2);
      pigeonResult.setX((x == null) ? null : ((x instanceof Integer) ? (Integer)x : (Long)x));
      Object pID = list.get(3);
      pigeonResult.setPID((pID == null) ? null : ((pID instanceof Integer) ? (Integer)pID : (Long)pID));
      Object oX = list.get(4);
      pigeonResult.setOX((oX == null) ? null : ((oX instanceof Integer) ? (Integer)oX : (Long)oX));
      Object oY = list.get(5);
      pigeonResult.setOY((oY == null) ? null : ((oY instanceof Integer) ? (Integer)oY : (Long)oY));
      Object sID = list.get(6);
      pigeonResult.setSID((sID == null) ? null : ((sID instanceof Integer) ? (Integer)sID : (Long)sID));
      return pigeonResult;
    }
  }

  // Argument element of sendTouchEvents. It holds two required Longs, o and t, and a required list
  // d of TouchDetailNativeClassPigeon, in list order o, d, t.
  public static final class TouchEventNativeClassPigeon {
    private @NonNull Long o;

    public void setO(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"o\" is null.");
      }
      this.o = setterArg;
    }

    public @NonNull Long getO() {
      return o;
    }

    /**
     * Holds the list passed to the setter itself, not a copy. An empty list is accepted; only null
     * is rejected.
     */
    private @NonNull List<TouchDetailNativeClassPigeon> d;

    public void setD(@NonNull List<TouchDetailNativeClassPigeon> setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"d\" is null.");
      }
      this.d = setterArg;
    }

    public @NonNull List<TouchDetailNativeClassPigeon> getD() {
      return d;
    }

    private @NonNull Long t;

    public void setT(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"t\" is null.");
      }
      this.t = setterArg;
    }

    public @NonNull Long getT() {
      return t;
    }

    public static final class Builder {

      private @Nullable Long o;

      @CanIgnoreReturnValue
      public @NonNull Builder setO(@NonNull Long setterArg) {
        this.o = setterArg;
        return this;
      }

      private @Nullable List<TouchDetailNativeClassPigeon> d;

      @CanIgnoreReturnValue
      public @NonNull Builder setD(@NonNull List<TouchDetailNativeClassPigeon> setterArg) {
        this.d = setterArg;
        return this;
      }

      private @Nullable Long t;

      @CanIgnoreReturnValue
      public @NonNull Builder setT(@NonNull Long setterArg) {
        this.t = setterArg;
        return this;
      }

      /**
       * Only null is checked for d. Its elements are not validated here.
       */
      public @NonNull TouchEventNativeClassPigeon build() {
        TouchEventNativeClassPigeon pigeonReturn = new TouchEventNativeClassPigeon();
        pigeonReturn.setO(o);
        pigeonReturn.setD(d);
        pigeonReturn.setT(t);
        return pigeonReturn;
      }
    }

    /**
     * d is written as a nested list. StandardMessageCodec writes each list element through the
     * overridden writeValue, so every detail gets its own tag 137 and field list.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(o);
      toListResult.add(d);
      toListResult.add(t);
      return toListResult;
    }

    public static @NonNull TouchEventNativeClassPigeon fromList(@NonNull ArrayList<Object> list) {
      TouchEventNativeClassPigeon pigeonResult = new TouchEventNativeClassPigeon();
      Object o = list.get(0);
      pigeonResult.setO((o == null) ? null : ((o instanceof Integer) ? (Integer)o : (Long)o));
      // The cast is unchecked. The elements are TouchDetailNativeClassPigeon only because the
      // codec already rebuilt each tagged element while reading the nested list; a wrong element
      // type would surface later, on access.
      pigeonResult.setD((List<TouchDetailNativeClassPigeon>) list.get(1));
      Object t = list.get(2);
      pigeonResult.setT((t == null) ? null : ((t instanceof Integer) ? (Integer)t : (Long)t));
      return pigeonResult;
    }
  }

  // Result of initialize. All thirteen fields are nullable with no checks, so an empty builder
  // still builds. The list order runs from overrideUserConfig at 0 to nativeSDKVersion at 12, and
  // toList and fromList must stay in step.
  public static final class LiveConfigurationFromInitializePigeon {
    private @Nullable Boolean overrideUserConfig;

    public void setOverrideUserConfig(@Nullable Boolean setterArg) {
      this.overrideUserConfig = setterArg;
    }

    public @Nullable Boolean getOverrideUserConfig() {
      return overrideUserConfig;
    }

    private @Nullable List<String> blockedFlutterSDKVersions;

    public void setBlockedFlutterSDKVersions(@Nullable List<String> setterArg) {
      this.blockedFlutterSDKVersions = setterArg;
    }

    public @Nullable List<String> getBlockedFlutterSDKVersions() {
      return blockedFlutterSDKVersions;
    }

    private @Nullable List<String> blockedFlutterAppVersions;

    public void setBlockedFlutterAppVersions(@Nullable List<String> setterArg) {
      this.blockedFlutterAppVersions = setterArg;
    }

    public @Nullable List<String> getBlockedFlutterAppVersions() {
      return blockedFlutterAppVersions;
    }

    private @Nullable List<String> blockedNativeSDKVersions;

    public void setBlockedNativeSDKVersions(@Nullable List<String> setterArg) {
      this.blockedNativeSDKVersions = setterArg;
    }

    public @Nullable List<String> getBlockedNativeSDKVersions() {
      return blockedNativeSDKVersions;
    }

    private @Nullable String maskingColor;

    public void setMaskingColor(@Nullable String setterArg) {
      this.maskingColor = setterArg;
    }

    public @Nullable String getMaskingColor() {
      return maskingColor;
    }

    private @Nullable Boolean showLocalLogs;

    public void setShowLocalLogs(@Nullable Boolean setterArg) {
      this.showLocalLogs = setterArg;
    }

    public @Nullable Boolean getShowLocalLogs() {
      return showLocalLogs;
    }

    private @Nullable Boolean allowLocalLogs;

    public void setAllowLocalLogs(@Nullable Boolean setterArg) {
      this.allowLocalLogs = setterArg;
    }

    public @Nullable Boolean getAllowLocalLogs() {
      return allowLocalLogs;
    }

    private @Nullable Long imageQualityType;

    public void setImageQualityType(@Nullable Long setterArg) {
      this.imageQualityType = setterArg;
    }

    public @Nullable Long getImageQualityType() {
      return imageQualityType;
    }

    private @Nullable Long videoQualityType;

    public void setVideoQualityType(@Nullable Long setterArg) {
      this.videoQualityType = setterArg;
    }

    public @Nullable Long getVideoQualityType() {
      return videoQualityType;
    }

    private @Nullable List<String> disableScreenTracking;

    public void setDisableScreenTracking(@Nullable List<String> setterArg) {
      this.disableScreenTracking = setterArg;
    }

    public @Nullable List<String> getDisableScreenTracking() {
      return disableScreenTracking;
    }

    private @Nullable List<String> screensMasking;

    public void setScreensMasking(@Nullable List<String> setterArg) {
      this.screensMasking = setterArg;
    }

    public @Nullable List<String> getScreensMasking() {
      return screensMasking;
    }

    private @Nullable String appVersion;

    public void setAppVersion(@Nullable String setterArg) {
      this.appVersion = setterArg;
    }

    public @Nullable String getAppVersion() {
      return appVersion;
    }

    private @Nullable String nativeSDKVersion;

    public void setNativeSDKVersion(@Nullable String setterArg) {
      this.nativeSDKVersion = setterArg;
    }

    public @Nullable String getNativeSDKVersion() {
      return nativeSDKVersion;
    }

    public static final class Builder {

      private @Nullable Boolean overrideUserConfig;

      @CanIgnoreReturnValue
      public @NonNull Builder setOverrideUserConfig(@Nullable Boolean setterArg) {
        this.overrideUserConfig = setterArg;
        return this;
      }

      private @Nullable List<String> blockedFlutterSDKVersions;

      @CanIgnoreReturnValue
      public @NonNull Builder setBlockedFlutterSDKVersions(@Nullable List<String> setterArg) {
        this.blockedFlutterSDKVersions = setterArg;
        return this;
      }

      private @Nullable List<String> blockedFlutterAppVersions;

      @CanIgnoreReturnValue
      public @NonNull Builder setBlockedFlutterAppVersions(@Nullable List<String> setterArg) {
        this.blockedFlutterAppVersions = setterArg;
        return this;
      }

      private @Nullable List<String> blockedNativeSDKVersions;

      @CanIgnoreReturnValue
      public @NonNull Builder setBlockedNativeSDKVersions(@Nullable List<String> setterArg) {
        this.blockedNativeSDKVersions = setterArg;
        return this;
      }

      private @Nullable String maskingColor;

      @CanIgnoreReturnValue
      public @NonNull Builder setMaskingColor(@Nullable String setterArg) {
        this.maskingColor = setterArg;
        return this;
      }

      private @Nullable Boolean showLocalLogs;

      @CanIgnoreReturnValue
      public @NonNull Builder setShowLocalLogs(@Nullable Boolean setterArg) {
        this.showLocalLogs = setterArg;
        return this;
      }

      private @Nullable Boolean allowLocalLogs;

      @CanIgnoreReturnValue
      public @NonNull Builder setAllowLocalLogs(@Nullable Boolean setterArg) {
        this.allowLocalLogs = setterArg;
        return this;
      }

      private @Nullable Long imageQualityType;

      @CanIgnoreReturnValue
      public @NonNull Builder setImageQualityType(@Nullable Long setterArg) {
        this.imageQualityType = setterArg;
        return this;
      }

      private @Nullable Long videoQualityType;

      @CanIgnoreReturnValue
      public @NonNull Builder setVideoQualityType(@Nullable Long setterArg) {
        this.videoQualityType = setterArg;
        return this;
      }

      private @Nullable List<String> disableScreenTracking;

      @CanIgnoreReturnValue
      public @NonNull Builder setDisableScreenTracking(@Nullable List<String> setterArg) {
        this.disableScreenTracking = setterArg;
        return this;
      }

      private @Nullable List<String> screensMasking;

      @CanIgnoreReturnValue
      public @NonNull Builder setScreensMasking(@Nullable List<String> setterArg) {
        this.screensMasking = setterArg;
        return this;
      }

      private @Nullable String appVersion;

      @CanIgnoreReturnValue
      public @NonNull Builder setAppVersion(@Nullable String setterArg) {
        this.appVersion = setterArg;
        return this;
      }

      private @Nullable String nativeSDKVersion;

      @CanIgnoreReturnValue
      public @NonNull Builder setNativeSDKVersion(@Nullable String setterArg) {
        this.nativeSDKVersion = setterArg;
        return this;
      }

      /**
       * Never throws for missing values, because none of these setters check for null.
       */
      public @NonNull LiveConfigurationFromInitializePigeon build() {
        LiveConfigurationFromInitializePigeon pigeonReturn = new LiveConfigurationFromInitializePigeon();
        pigeonReturn.setOverrideUserConfig(overrideUserConfig);
        pigeonReturn.setBlockedFlutterSDKVersions(blockedFlutterSDKVersions);
        pigeonReturn.setBlockedFlutterAppVersions(blockedFlutterAppVersions);
        pigeonReturn.setBlockedNativeSDKVersions(blockedNativeSDKVersions);
        pigeonReturn.setMaskingColor(maskingColor);
        pigeonReturn.setShowLocalLogs(showLocalLogs);
        pigeonReturn.setAllowLocalLogs(allowLocalLogs);
        pigeonReturn.setImageQualityType(imageQualityType);
        pigeonReturn.setVideoQualityType(videoQualityType);
        pigeonReturn.setDisableScreenTracking(disableScreenTracking);
        pigeonReturn.setScreensMasking(screensMasking);
        pigeonReturn.setAppVersion(appVersion);
        pigeonReturn.setNativeSDKVersion(nativeSDKVersion);
        return pigeonReturn;
      }
    }

    /**
     * Thirteen fixed slots, with nulls kept in place so that later indexes do not shift.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(13);
      toListResult.add(overrideUserConfig);
      toListResult.add(blockedFlutterSDKVersions);
      toListResult.add(blockedFlutterAppVersions);
      toListResult.add(blockedNativeSDKVersions);
      toListResult.add(maskingColor);
      toListResult.add(showLocalLogs);
      toListResult.add(allowLocalLogs);
      toListResult.add(imageQualityType);
      toListResult.add(videoQualityType);
      toListResult.add(disableScreenTracking);
      toListResult.add(screensMasking);
      toListResult.add(appVersion);
      toListResult.add(nativeSDKVersion);
      return toListResult;
    }

    /**
     * Expects thirteen entries. The string lists are unchecked casts, so element types are not
     * verified here.
     */
    public static @NonNull LiveConfigurationFromInitializePigeon fromList(@NonNull ArrayList<Object> list) {
      LiveConfigurationFromInitializePigeon pigeonResult = new LiveConfigurationFromInitializePigeon();
      pigeonResult.setOverrideUserConfig((Boolean) list.get(0));
      pigeonResult.setBlockedFlutterSDKVersions((List<String>) list.get(1));
      pigeonResult.setBlockedFlutterAppVersions((List<String>) list.get(2));
      pigeonResult.setBlockedNativeSDKVersions((List<String>) list.get(3));
      pigeonResult.setMaskingColor((String) list.get(4));
      pigeonResult.setShowLocalLogs((Boolean) list.get(5));
      pigeonResult.setAllowLocalLogs((Boolean) list.get(6));
      Object imageQualityType = list.get(7);
      // The two quality values use the same Integer-or-Long widening as the other Long fields, and
      // null stays null.
      pigeonResult.setImageQualityType((imageQualityType == null) ? null : ((imageQualityType instanceof Integer) ? (Integer)imageQualityType : (Long)imageQualityType));
      Object videoQualityType = list.get(8);
      pigeonResult.setVideoQualityType((videoQualityType == null) ? null : ((videoQualityType instanceof Integer) ? (Integer)videoQualityType : (Long)videoQualityType));
      pigeonResult.setDisableScreenTracking((List<String>) list.get(9));
      pigeonResult.setScreensMasking((List<String>) list.get(10));
      pigeonResult.setAppVersion((String) list.get(11));
      pigeonResult.setNativeSDKVersion((String) list.get(12));
      return pigeonResult;
    }
  }
  // Implemented by the host to answer calls arriving over the channels that setUp binds. Methods
  // that take a Result or VoidResult reply asynchronously through that callback. Methods without a
  // callback reply as soon as they return or throw.
  public interface ZalbetiaDxaNativeApiPigeon {

    /** Initializes the native SDK session and returns its live configuration */
    void initialize(@NonNull SessionMessagePigeon session, @NonNull Result<LiveConfigurationFromInitializePigeon> result);

    /** Called when screen appears to log it on the native side */
    void startScreen(@NonNull StartScreenMessagePigeon message, @NonNull VoidResult result);

    /** Called when screen disappears to log it on the native side */
    void endScreen(@NonNull EndScreenMessagePigeon message, @NonNull VoidResult result);

    /** Send the consent to the native SDK side */
    void setConsents(@NonNull Long consents);

    /** Send the screenshot data to the native SDK side to save it */
    void saveScreenshot(@NonNull ScreenshotMessagePigeon message, @NonNull VoidResult result);

    /** Send the string dimension to the native SDK */
    void sendDimensionWithString(@NonNull DimensionStringMessagePigeon message);

    /** Send the numeric dimension to the native SDK */
    void sendDimensionWithNumber(@NonNull DimensionNumberMessagePigeon message);

    /** Send the bool dimension to the native SDK */
    void sendDimensionWithBool(@NonNull DimensionBoolMessagePigeon message);

    /** Send the goal to the native SDK */
    void sendGoal(@NonNull GoalMessagePigeon message);

    /** Send the Flutter side error to the native side */
    void sendError(@NonNull String message);

    /** Send the Wi-Fi only data setting to the native side */
    void sendDataOverWifiOnly(@NonNull Boolean data);

    /** Send the HTTP error to the native side */
    void sendHttpError(@NonNull Long message);

    /** Send the image quality to the native side */
    void sendImageQuality(@NonNull Long quality);

    /** Send the retention flag to the native side */
    void setRetention(@NonNull Boolean isRecording);

    /** Save logs on the native side */
    void saveLog(@NonNull String log);

    /** Send the touch events to the native side */
    void sendTouchEvents(@NonNull List<TouchEventNativeClassPigeon> events, @NonNull VoidResult result);

    /** Get Webview properties from the native side */
    void getWebViewProperties(@NonNull Result<String> result);

    /** Get the Session ID from the Native SDK */
    void getSessionId(@NonNull Result<String> result);

    /** Get the Session URL from the Native SDK */
    void getSessionUrl(@NonNull Result<String> result);

    /** The codec used by ZalbetiaDxaNativeApiPigeon. */
    static @NonNull MessageCodec<Object> getCodec() {
      // Returns the single shared codec, so every channel set up below encodes the custom types
      // with the same tags.
      return ZalbetiaDxaNativeApiPigeonCodec.INSTANCE;
    }

    /**
     * Sets up an instance of `ZalbetiaDxaNativeApiPigeon` to handle messages through the
     * `binaryMessenger`.
     */
    static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable ZalbetiaDxaNativeApiPigeon api) {
      {
        // Each block below repeats one pattern: a channel named for one interface method, using
        // the shared codec. The name string alone links this handler to calls sent on it.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.initialize"
                , getCodec()
                );
        // A null api registers nothing and clears any handler previously set on this channel name.
        if (api != null) {
          // The message is the decoded argument list. reply must be used once to answer the call.
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            // The codec has already turned tag 135 into a SessionMessagePigeon. Any other type at
            // index 0 throws ClassCastException inside the handler.
            ArrayList<Object> args = (ArrayList<Object>) message;
            SessionMessagePigeon sessionArg = (SessionMessagePigeon) args.get(0);
            // Captures wrapped and reply, so the answer can be sent later from whatever thread the
            // implementation completes on.
            Result<LiveConfigurationFromInitializePigeon> resultCallback =
                new Result<LiveConfigurationFromInitializePigeon>() {
                  public void success(LiveConfigurationFromInitializePigeon result) {
                    // The success reply is a one-element list holding the configuration, or null
                    // if the implementation passes null.
                    wrapped.add(0, result);
                    reply.reply(wrapped);
                  }

                  // Errors are sent as a fresh three-element list from wrapError; the captured
                  // wrapped list is left unused.
                  public void error(Throwable error) {
                    ArrayList<Object> wrappedError = wrapError(error);
                    reply.reply(wrappedError);
                  }
                };

            // No try block surrounds this call, so an exception thrown directly by initialize is
            // not turned into an error reply.
            api.initialize(sessionArg, resultCallback);
          });
        } else {
          // Clearing the handler lets a later setUp with null detach the implementation from every
          // channel.
          channel.setMessageHandler(null);
        }
      }
      {
        // Same asynchronous pattern as initialize, with tag 136 decoding the argument and no
        // result value.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.startScreen"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            StartScreenMessagePigeon messageArg = (StartScreenMessagePigeon) args.get(0);
            VoidResult resultCallback =
                new VoidResult() {
                  public void success() {
                    // VoidResult success sends [null], the one-element shape for a void result.
                    wrapped.add(0, null);
                    reply.reply(wrapped);
                  }

                  public void error(Throwable error) {
                    ArrayList<Object> wrappedError = wrapError(error);
                    reply.reply(wrappedError);
                  }
                };

            api.startScreen(messageArg, resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Asynchronous like startScreen. Its argument arrives decoded from tag 131.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.endScreen"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            EndScreenMessagePigeon messageArg = (EndScreenMessagePigeon) args.get(0);
            VoidResult resultCallback =
                new VoidResult() {
                  public void success() {
                    wrapped.add(0, null);
                    reply.reply(wrapped);
                  }

                  public void error(Throwable error) {
                    ArrayList<Object> wrappedError = wrapError(error);
                    reply.reply(wrappedError);
                  }
                };

            api.endScreen(messageArg, resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // First of the synchronous handlers: the reply is built right after the api call returns
        // or throws.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.setConsents"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            // Read as Number because small values can arrive as Integer. longValue widens it, for
            // example Integer 3 to 3L.
            Number consentsArg = (Number) args.get(0);
            // Any Throwable from the implementation is caught, so the caller gets an error list
            // instead of no reply.
            try {
              api.setConsents((consentsArg == null) ? null : consentsArg.longValue());
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              // Replaces wrapped with the error list, so exactly one of the two shapes reaches
              // reply.
              wrapped = wrapError(exception);
            }
            // Runs on both paths, so each call gets exactly one reply.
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
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.saveScreenshot"
                , getCodec()
                );
        // Asynchronous; the byte array inside the argument was decoded by the standard codec under
        // tag 134.
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            ScreenshotMessagePigeon messageArg = (ScreenshotMessagePigeon) args.get(0);
            VoidResult resultCallback =
                new VoidResult() {
                  public void success() {
                    wrapped.add(0, null);
                    reply.reply(wrapped);
                  }

                  public void error(Throwable error) {
                    ArrayList<Object> wrappedError = wrapError(error);
                    reply.reply(wrappedError);
                  }
                };

            api.saveScreenshot(messageArg, resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Synchronous; the dimension object is rebuilt from tag 130 before the handler runs.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.sendDimensionWithString"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            DimensionStringMessagePigeon dimensionArg = (DimensionStringMessagePigeon) args.get(0);
            try {
              api.sendDimensionWithString(dimensionArg);
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Synchronous; tag 129 yields the numeric dimension, whose value must have arrived as a
        // Double.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.sendDimensionWithNumber"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            DimensionNumberMessagePigeon dimensionArg = (DimensionNumberMessagePigeon) args.get(0);
            try {
              api.sendDimensionWithNumber(dimensionArg);
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Synchronous; tag 128 yields the boolean dimension.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.sendDimensionWithBool"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            DimensionBoolMessagePigeon dimensionArg = (DimensionBoolMessagePigeon) args.get(0);
            try {
              api.sendDimensionWithBool(dimensionArg);
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        // Synchronous; a goal with a null value is passed to the implementation unchanged.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.sendGoal"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            GoalMessagePigeon goalArg = (GoalMessagePigeon) args.get(0);
            try {
              api.sendGoal(goalArg);
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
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
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.sendError"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            // Plain String argument with no custom tag; a null here is passed straight to the
            // implementation.
            String messageArg = (String) args.get(0);
            try {
              api.sendError(messageArg);
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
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
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.sendDataOverWifiOnly"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            // A Boolean arrives through the standard codec types, so no custom tag is involved.
            Boolean dataArg = (Boolean) args.get(0);
            try {
              api.sendDataOverWifiOnly(dataArg);
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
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
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.sendHttpError"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            // Same Number-to-long widening as setConsents, so an Integer status code is accepted.
            Number messageArg = (Number) args.get(0);
            try {
              api.sendHttpError((messageArg == null) ? null : messageArg.longValue());
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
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
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.sendImageQuality"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            // The quality value is widened from Number, like the other numeric arguments.
            Number qualityArg = (Number) args.get(0);
            try {
              api.sendImageQuality((qualityArg == null) ? null : qualityArg.longValue());
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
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
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.setRetention"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            // The Boolean is passed as received, with no conversion.
            Boolean isRecordingArg = (Boolean) args.get(0);
            try {
              api.setRetention(isRecordingArg);
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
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
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.saveLog"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            // Plain String passed as received, with no custom tag.
            String logArg = (String) args.get(0);
            try {
              api.saveLog(logArg);
              wrapped.add(0, null);
            }
            catch (Throwable exception) {
              wrapped = wrapError(exception);
            }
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
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.sendTouchEvents"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            ArrayList<Object> wrapped = new ArrayList<>();
            ArrayList<Object> args = (ArrayList<Object>) message;
            // The outer list uses the standard list encoding. Each element was rebuilt from tag
            // 138, and its nested details from tag 137. The cast is unchecked.
            List<TouchEventNativeClassPigeon> eventsArg = (List<TouchEventNativeClassPigeon>) args.get(0);
            VoidResult resultCallback =
                new VoidResult() {
                  public void success() {
                    wrapped.add(0, null);
                    reply.reply(wrapped);
                  }

                  public void error(Throwable error) {
                    ArrayList<Object> wrappedError = wrapError(error);
                    reply.reply(wrappedError);
                  }
                };

            // Reply waits for the VoidResult, so a batch of events is acknowledged only when the
            // implementation signals completion.
            api.sendTouchEvents(eventsArg, resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.getWebViewProperties"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            // No arguments are read: the message is ignored, and only the callback's string or
            // error determines the reply.
            ArrayList<Object> wrapped = new ArrayList<>();
            Result<String> resultCallback =
                new Result<String>() {
                  public void success(String result) {
                    wrapped.add(0, result);
                    reply.reply(wrapped);
                  }

                  public void error(Throwable error) {
                    ArrayList<Object> wrappedError = wrapError(error);
                    reply.reply(wrappedError);
                  }
                };

            api.getWebViewProperties(resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.getSessionId"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            // Same shape as getWebViewProperties: no arguments, and the reply is [result] or an
            // error list.
            ArrayList<Object> wrapped = new ArrayList<>();
            Result<String> resultCallback =
                new Result<String>() {
                  public void success(String result) {
                    wrapped.add(0, result);
                    reply.reply(wrapped);
                  }

                  public void error(Throwable error) {
                    ArrayList<Object> wrappedError = wrapError(error);
                    reply.reply(wrappedError);
                  }
                };

            api.getSessionId(resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.zalbetia_dxa.ZalbetiaDxaNativeApiPigeon.getSessionUrl"
                , getCodec()
                );
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            // Like the other getters, it sends no reply until the implementation calls success or
            // error.
            ArrayList<Object> wrapped = new ArrayList<>();
            Result<String> resultCallback =
                new Result<String>() {
                  public void success(String result) {
                    wrapped.add(0, result);
                    reply.reply(wrapped);
                  }

                  public void error(Throwable error) {
                    ArrayList<Object> wrappedError = wrapError(error);
                    reply.reply(wrappedError);
                  }
                };

            api.getSessionUrl(resultCallback);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }
  }
  // Extends StandardMessageCodec with eleven custom types, each written as one tag byte from 128
  // to 138 followed by its field list. Values without a custom tag fall back to the standard
  // encoding. readValueOfType and writeValue must use the same tag for each class, or values are
  // rebuilt as the wrong type.
  public static class ZalbetiaDxaNativeApiPigeonCodec extends StandardMessageCodec {
    /**
     * Shared by every channel through getCodec.
     */
    public static final ZalbetiaDxaNativeApiPigeonCodec INSTANCE = new ZalbetiaDxaNativeApiPigeonCodec();

    /**
     * The private constructor keeps INSTANCE as the only codec object.
     */
    private ZalbetiaDxaNativeApiPigeonCodec() {}
    /**
     * Called after the type byte has been read. For a custom tag, readValue reads the next value,
     * the field list, and fromList rebuilds the object. Example: tag 132 followed by the list
     * ["g", null] gives a GoalMessagePigeon with goal "g" and no value.
     */
    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte)128:         
          // fromList receives the list only after readValue has fully decoded it, including any
          // nested custom values.
          return DimensionBoolMessagePigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)129:         
          return DimensionNumberMessagePigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)130:         
          return DimensionStringMessagePigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)131:         
          return EndScreenMessagePigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)132:         
          return GoalMessagePigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)133:         
          // The configuration list can contain nested string lists, which are decoded by the
          // standard list handling.
          return LiveConfigurationFromInitializePigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)134:         
          return ScreenshotMessagePigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)135:         
          return SessionMessagePigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)136:         
          return StartScreenMessagePigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)137:         
          return TouchDetailNativeClassPigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        case (byte)138:         
          // The details inside this list were decoded through this same method, each under tag
          // 137, before fromList sees them.
          return TouchEventNativeClassPigeon.fromList((ArrayList<Object>) readValue(buffer));
        
        // Tags below 128, and any unknown tag, go to the standard decoder, which handles strings,
        // numbers, lists, maps and byte arrays.
        default:
          return super.readValueOfType(type, buffer);
        
      }
    }
    /**
     * Checks each custom class in turn, writes its tag, then writes toList through this method
     * again so that nested custom values are tagged too. Example: a DimensionBoolMessagePigeon
     * becomes byte 128 followed by the encoded two-element list.
     */
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value)     {
      if (value instanceof DimensionBoolMessagePigeon) {
        // The tag byte must come before the list, because the reader takes the type first and then
        // calls readValue for the body.
        stream.write(128);
        writeValue(stream, ((DimensionBoolMessagePigeon) value).toList());
      } else 
      if (value instanceof DimensionNumberMessagePigeon) {
        stream.write(129);
        writeValue(stream, ((DimensionNumberMessagePigeon) value).toList());
      } else 
      if (value instanceof DimensionStringMessagePigeon) {
        stream.write(130);
        writeValue(stream, ((DimensionStringMessagePigeon) value).toList());
      } else 
      if (value instanceof EndScreenMessagePigeon) {
        stream.write(131);
        writeValue(stream, ((EndScreenMessagePigeon) value).toList());
      } else 
      if (value instanceof GoalMessagePigeon) {
        stream.write(132);
        writeValue(stream, ((GoalMessagePigeon) value).toList());
      } else 
      if (value instanceof LiveConfigurationFromInitializePigeon) {
        stream.write(133);
        writeValue(stream, ((LiveConfigurationFromInitializePigeon) value).toList());
      } else 
      if (value instanceof ScreenshotMessagePigeon) {
        stream.write(134);
        writeValue(stream, ((ScreenshotMessagePigeon) value).toList());
      } else 
      if (value instanceof SessionMessagePigeon) {
        stream.write(135);
        writeValue(stream, ((SessionMessagePigeon) value).toList());
      } else 
      if (value instanceof StartScreenMessagePigeon) {
        stream.write(136);
        writeValue(stream, ((StartScreenMessagePigeon) value).toList());
      } else 
      if (value instanceof TouchDetailNativeClassPigeon) {
        stream.write(137);
        writeValue(stream, ((TouchDetailNativeClassPigeon) value).toList());
      } else 
      if (value instanceof TouchEventNativeClassPigeon) {
        stream.write(138);
        // The list holds TouchDetailNativeClassPigeon elements, which re-enter this method and are
        // each written under tag 137.
        writeValue(stream, ((TouchEventNativeClassPigeon) value).toList());
      } else 
      {
        // Any other value, including null and lists of custom objects, uses the standard encoding,
        // which calls back into this method for each element.
        super.writeValue(stream, value);
      }
    }
  }

  /** Marks builder setters whose returned builder may be ignored; it has no effect on the code. */
  @Retention(RetentionPolicy.CLASS)
  @Target(ElementType.METHOD)
  public @interface CanIgnoreReturnValue {
  }
}
