/*
 * Defines the messages and channel wiring that carry settings calls from Dart to an Android-side
 * SettingsApi implementation. AutoStartConfiguration, PrivacyOptions and StartConfiguration each
 * flatten to a positional list with toList and are rebuilt with fromList. SettingsApiCodec puts a
 * type byte before each list so StandardMessageCodec can carry the three classes.
 * SettingsApi.setup registers one BasicMessageChannel per method on the given BinaryMessenger.
 * Each handler decodes the argument list, calls the implementation and replies with a one-element
 * list holding the result, or with wrapError's three-element list if the call throws; passing null
 * instead removes all seven handlers.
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

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public class SettingsPigeon {
  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class AutoStartConfiguration {
    /**
     * Declared non-null, but it stays null on a fresh instance until setAutoStart runs; build and
     * fromList always call that setter.
     */
    private @NonNull Boolean autoStart;

    public @NonNull Boolean getAutoStart() {
      return autoStart;
    }

    /**
     * This explicit null check is the only enforcement of the non-null contract, so a null here
     * fails at once instead of later in toList or a getter.
     */
    public void setAutoStart(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"autoStart\" is null.");
      }
      this.autoStart = setterArg;
    }

    private @NonNull Boolean webRequest;

    public @NonNull Boolean getWebRequest() {
      return webRequest;
    }

    public void setWebRequest(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"webRequest\" is null.");
      }
      this.webRequest = setterArg;
    }

    private @NonNull Boolean logLevel;

    public @NonNull Boolean getLogLevel() {
      return logLevel;
    }

    public void setLogLevel(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"logLevel\" is null.");
      }
      this.logLevel = setterArg;
    }

    private @NonNull Boolean crashReporting;

    public @NonNull Boolean getCrashReporting() {
      return crashReporting;
    }

    public void setCrashReporting(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"crashReporting\" is null.");
      }
      this.crashReporting = setterArg;
    }

    /**
     * Stores every value as nullable and checks nothing when a setter is called, so an unset or
     * null value only shows up when build runs.
     */
    public static final class Builder {

      private @Nullable Boolean autoStart;

      public @NonNull Builder setAutoStart(@NonNull Boolean setterArg) {
        this.autoStart = setterArg;
        return this;
      }

      private @Nullable Boolean webRequest;

      public @NonNull Builder setWebRequest(@NonNull Boolean setterArg) {
        this.webRequest = setterArg;
        return this;
      }

      private @Nullable Boolean logLevel;

      public @NonNull Builder setLogLevel(@NonNull Boolean setterArg) {
        this.logLevel = setterArg;
        return this;
      }

      private @Nullable Boolean crashReporting;

      public @NonNull Builder setCrashReporting(@NonNull Boolean setterArg) {
        this.crashReporting = setterArg;
        return this;
      }

      /**
       * Copies values through the checking setters, so build throws IllegalStateException for the
       * first null field in the order autoStart, webRequest, logLevel, crashReporting.
       */
      public @NonNull AutoStartConfiguration build() {
        AutoStartConfiguration pigeonReturn = new AutoStartConfiguration();
        pigeonReturn.setAutoStart(autoStart);
        pigeonReturn.setWebRequest(webRequest);
        pigeonReturn.setLogLevel(logLevel);
        pigeonReturn.setCrashReporting(crashReporting);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // This add order is the wire layout: index 0 autoStart, 1 webRequest, 2 logLevel, 3
      // crashReporting. fromList reads the same indices, so both methods must change together.
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(autoStart);
      toListResult.add(webRequest);
      toListResult.add(logLevel);
      toListResult.add(crashReporting);
      return toListResult;
    }

    /**
     * Needs at least four entries. A shorter list makes get throw IndexOutOfBoundsException, a
     * null entry makes the setter throw IllegalStateException, and a non-Boolean entry fails the
     * cast with ClassCastException.
     */
    public static @NonNull AutoStartConfiguration fromList(@NonNull ArrayList<Object> list) {
      AutoStartConfiguration pigeonResult = new AutoStartConfiguration();
      Object autoStart = list.get(0);
      pigeonResult.setAutoStart((Boolean) autoStart);
      Object webRequest = list.get(1);
      pigeonResult.setWebRequest((Boolean) webRequest);
      Object logLevel = list.get(2);
      pigeonResult.setLogLevel((Boolean) logLevel);
      Object crashReporting = list.get(3);
      pigeonResult.setCrashReporting((Boolean) crashReporting);
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class PrivacyOptions {
    /**
     * Held as Long even though the decoded value may arrive as Integer; fromList widens it.
     */
    private @NonNull Long dataCollectionLevel;

    public @NonNull Long getDataCollectionLevel() {
      return dataCollectionLevel;
    }

    public void setDataCollectionLevel(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"dataCollectionLevel\" is null.");
      }
      this.dataCollectionLevel = setterArg;
    }

    private @NonNull Boolean crashReportingOptIn;

    public @NonNull Boolean getCrashReportingOptIn() {
      return crashReportingOptIn;
    }

    public void setCrashReportingOptIn(@NonNull Boolean setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"crashReportingOptIn\" is null.");
      }
      this.crashReportingOptIn = setterArg;
    }

    public static final class Builder {

      /**
       * Null until setDataCollectionLevel is called; build then rejects it through the object's
       * checking setter.
       */
      private @Nullable Long dataCollectionLevel;

      public @NonNull Builder setDataCollectionLevel(@NonNull Long setterArg) {
        this.dataCollectionLevel = setterArg;
        return this;
      }

      private @Nullable Boolean crashReportingOptIn;

      public @NonNull Builder setCrashReportingOptIn(@NonNull Boolean setterArg) {
        this.crashReportingOptIn = setterArg;
        return this;
      }

      /**
       * Throws IllegalStateException if either dataCollectionLevel or crashReportingOptIn was
       * never set, checking dataCollectionLevel first.
       */
      public @NonNull PrivacyOptions build() {
        PrivacyOptions pigeonReturn = new PrivacyOptions();
        pigeonReturn.setDataCollectionLevel(dataCollectionLevel);
        pigeonReturn.setCrashReportingOptIn(crashReportingOptIn);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Layout is index 0 dataCollectionLevel, index 1 crashReportingOptIn, matching the indices
      // fromList reads.
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(dataCollectionLevel);
      toListResult.add(crashReportingOptIn);
      return toListResult;
    }

    public static @NonNull PrivacyOptions fromList(@NonNull ArrayList<Object> list) {
      PrivacyOptions pigeonResult = new PrivacyOptions();
      Object dataCollectionLevel = list.get(0);
      // StandardMessageCodec decodes numbers that fit in 32 bits as Integer, so both numeric types
      // are accepted. For example, an Integer 2 goes through the conditional's numeric promotion
      // and arrives at the setter as Long 2. A null entry is passed through and rejected by the
      // setter.
      pigeonResult.setDataCollectionLevel(
          (dataCollectionLevel == null)
              ? null
              : ((dataCollectionLevel instanceof Integer)
                  ? (Integer) dataCollectionLevel
                  : (Long) dataCollectionLevel));
      // A missing or non-Boolean entry here fails the same way as in the other fromList methods.
      Object crashReportingOptIn = list.get(1);
      pigeonResult.setCrashReportingOptIn((Boolean) crashReportingOptIn);
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class StartConfiguration {
    /**
     * beaconUrl and applicationId are the only required fields of this class; the other four
     * accept null.
     */
    private @NonNull String beaconUrl;

    public @NonNull String getBeaconUrl() {
      return beaconUrl;
    }

    public void setBeaconUrl(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"beaconUrl\" is null.");
      }
      this.beaconUrl = setterArg;
    }

    private @NonNull String applicationId;

    public @NonNull String getApplicationId() {
      return applicationId;
    }

    public void setApplicationId(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"applicationId\" is null.");
      }
      this.applicationId = setterArg;
    }

    /**
     * Optional: the setter accepts null, and a null value goes onto the wire as a null list entry.
     */
    private @Nullable Boolean userOptIn;

    public @Nullable Boolean getUserOptIn() {
      return userOptIn;
    }

    public void setUserOptIn(@Nullable Boolean setterArg) {
      this.userOptIn = setterArg;
    }

    private @Nullable Boolean crashReporting;

    public @Nullable Boolean getCrashReporting() {
      return crashReporting;
    }

    public void setCrashReporting(@Nullable Boolean setterArg) {
      this.crashReporting = setterArg;
    }

    private @Nullable String logLevel;

    public @Nullable String getLogLevel() {
      return logLevel;
    }

    public void setLogLevel(@Nullable String setterArg) {
      this.logLevel = setterArg;
    }

    private @Nullable Boolean certificateValidation;

    public @Nullable Boolean getCertificateValidation() {
      return certificateValidation;
    }

    public void setCertificateValidation(@Nullable Boolean setterArg) {
      this.certificateValidation = setterArg;
    }

    /**
     * Only beaconUrl and applicationId must be set before build. The four optional values may be
     * left unset and stay null on the built object.
     */
    public static final class Builder {

      private @Nullable String beaconUrl;

      public @NonNull Builder setBeaconUrl(@NonNull String setterArg) {
        this.beaconUrl = setterArg;
        return this;
      }

      private @Nullable String applicationId;

      public @NonNull Builder setApplicationId(@NonNull String setterArg) {
        this.applicationId = setterArg;
        return this;
      }

      private @Nullable Boolean userOptIn;

      public @NonNull Builder setUserOptIn(@Nullable Boolean setterArg) {
        this.userOptIn = setterArg;
        return this;
      }

      private @Nullable Boolean crashReporting;

      public @NonNull Builder setCrashReporting(@Nullable Boolean setterArg) {
        this.crashReporting = setterArg;
        return this;
      }

      private @Nullable String logLevel;

      public @NonNull Builder setLogLevel(@Nullable String setterArg) {
        this.logLevel = setterArg;
        return this;
      }

      private @Nullable Boolean certificateValidation;

      public @NonNull Builder setCertificateValidation(@Nullable Boolean setterArg) {
        this.certificateValidation = setterArg;
        return this;
      }

      /**
       * Throws IllegalStateException if beaconUrl or applicationId is null, checking beaconUrl
       * first; the four optional setters never throw.
       */
      public @NonNull StartConfiguration build() {
        StartConfiguration pigeonReturn = new StartConfiguration();
        pigeonReturn.setBeaconUrl(beaconUrl);
        pigeonReturn.setApplicationId(applicationId);
        pigeonReturn.setUserOptIn(userOptIn);
        pigeonReturn.setCrashReporting(crashReporting);
        pigeonReturn.setLogLevel(logLevel);
        pigeonReturn.setCertificateValidation(certificateValidation);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      // Layout is 0 beaconUrl, 1 applicationId, 2 userOptIn, 3 crashReporting, 4 logLevel, 5
      // certificateValidation; fromList depends on this exact order.
      ArrayList<Object> toListResult = new ArrayList<Object>(6);
      toListResult.add(beaconUrl);
      toListResult.add(applicationId);
      toListResult.add(userOptIn);
      toListResult.add(crashReporting);
      toListResult.add(logLevel);
      toListResult.add(certificateValidation);
      return toListResult;
    }

    /**
     * Needs six entries. Nulls at indices 2 to 5 are kept, while a null at index 0 or 1 makes the
     * setter throw.
     */
    public static @NonNull StartConfiguration fromList(@NonNull ArrayList<Object> list) {
      StartConfiguration pigeonResult = new StartConfiguration();
      Object beaconUrl = list.get(0);
      pigeonResult.setBeaconUrl((String) beaconUrl);
      Object applicationId = list.get(1);
      pigeonResult.setApplicationId((String) applicationId);
      Object userOptIn = list.get(2);
      pigeonResult.setUserOptIn((Boolean) userOptIn);
      Object crashReporting = list.get(3);
      pigeonResult.setCrashReporting((Boolean) crashReporting);
      Object logLevel = list.get(4);
      pigeonResult.setLogLevel((String) logLevel);
      Object certificateValidation = list.get(5);
      pigeonResult.setCertificateValidation((Boolean) certificateValidation);
      return pigeonResult;
    }
  }

  // Turns any Throwable into the three-entry error reply that the channel handlers send in place
  // of a result.
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    // A FlutterError supplies its own code, message and details, so the receiver gets exactly what
    // the implementation chose to report.
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // Any other Throwable is described by its text, class name and cause plus stack trace. For
      // example, IllegalStateException("x") yields "java.lang.IllegalStateException: x", then
      // "IllegalStateException", then "Cause: null, Stacktrace: ...".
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
     * The message is passed to RuntimeException, so getMessage returns it, and wrapError sends it
     * as the second entry.
     */
    public FlutterError(
        @NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  // Extends the standard codec with three extra type bytes, one per message class. Each byte is
  // followed by that object's toList list.
  public static class SettingsApiCodec extends StandardMessageCodec {
    /**
     * One shared instance, and the constructor is private, so getCodec and every channel in setup
     * use the same codec.
     */
    public static final SettingsApiCodec INSTANCE = new SettingsApiCodec();

    private SettingsApiCodec() {}

    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // Each case reads the following value as a list and rebuilds the object with fromList. Any
      // fromList failure, such as a missing required field, comes out of decoding as an exception.
      switch (type) {
        case (byte) 128:
          return AutoStartConfiguration.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return PrivacyOptions.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return StartConfiguration.fromList((ArrayList<Object>) readValue(buffer));
        // Type bytes other than 128, 129 and 130 are left to StandardMessageCodec, so standard
        // values like strings, numbers and lists still decode.
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    /**
     * Mirrors readValueOfType: each custom class is written as its type byte followed by its list.
     * The byte must equal the matching case there, or the receiver rebuilds the wrong class.
     */
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof AutoStartConfiguration) {
        stream.write(128);
        // This recursive writeValue call encodes the list and its entries, which may themselves be
        // custom objects.
        writeValue(stream, ((AutoStartConfiguration) value).toList());
      } else if (value instanceof PrivacyOptions) {
        stream.write(129);
        writeValue(stream, ((PrivacyOptions) value).toList());
      } else if (value instanceof StartConfiguration) {
        stream.write(130);
        writeValue(stream, ((StartConfiguration) value).toList());
      } else {
        // Values that are none of the three classes, including the lists and nulls used for
        // replies, use the standard encoding.
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  @SuppressWarnings("UnusedReturnValue")
  public interface SettingsApi {

    /**
     * The platform argument arrives as a Number and is converted with longValue before this call;
     * a null platform is passed on as null.
     */
    void setGpsLocation(
        @NonNull String latitude, @NonNull String longitude, @NonNull Long platform);

    void applyPrivacyOptions(@NonNull PrivacyOptions privacyOptions, @NonNull Long platform);

    /**
     * The returned object goes back to the caller as the only entry of the reply list and is
     * encoded with type byte 129.
     */
    @NonNull
    PrivacyOptions getPrivacyOptions(@NonNull Long platform);

    void identifyUser(@NonNull String userId, @NonNull Long platform);

    /**
     * The argument has already been rebuilt by the codec from type byte 130, so it reaches here as
     * a StartConfiguration.
     */
    void start(@NonNull StartConfiguration startConfiguration);

    void endVisit(@NonNull Long platform);

    /**
     * Takes no arguments; the result is encoded with type byte 128.
     */
    @NonNull
    AutoStartConfiguration getAutoStartConfiguration();

    /** The codec used by SettingsApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      // Returns the shared codec; every channel setup creates uses this same codec.
      return SettingsApiCodec.INSTANCE;
    }
    /**
     * Sets up an instance of `SettingsApi` to handle messages through the `binaryMessenger`. Pass
     * in `null` for `api` to remove the handler.
     */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable SettingsApi api) {
      {
        // The channel name is "dev.flutter.pigeon.SettingsApi." followed by the method name, and
        // the sending side must use the same name for the message to reach this handler.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.SettingsApi.setGpsLocation", getCodec());
        // Registering replaces any earlier handler on the same name, so calling setup again with a
        // new api swaps every handler.
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                String latitudeArg = (String) args.get(0);
                String longitudeArg = (String) args.get(1);
                // Read as Number because the codec may hand back Integer or Long for the same
                // value; longValue gives a Long either way.
                Number platformArg = (Number) args.get(2);
                try {
                  api.setGpsLocation(
                      latitudeArg,
                      longitudeArg,
                      platformArg == null ? null : platformArg.longValue());
                  // Void methods reply with a one-element list holding null, which marks success;
                  // errors reply with three entries instead.
                  wrapped.add(0, null);
                } catch (Throwable exception) {
                  // The whole success list is replaced, so the reply never mixes a result with
                  // error entries.
                  wrapped = wrapError(exception);
                }
                // Exactly one reply is sent per message, whether the call returned or threw.
                reply.reply(wrapped);
              });
        } else {
          // With a null api the name has no handler, so messages sent to it get no answer from
          // this side.
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.SettingsApi.applyPrivacyOptions", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The codec has already turned type byte 129 into a PrivacyOptions, so this cast
                // works on a decoded object, not on a raw list.
                PrivacyOptions privacyOptionsArg = (PrivacyOptions) args.get(0);
                Number platformArg = (Number) args.get(1);
                try {
                  api.applyPrivacyOptions(
                      privacyOptionsArg, platformArg == null ? null : platformArg.longValue());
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
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.SettingsApi.getPrivacyOptions", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                Number platformArg = (Number) args.get(0);
                try {
                  PrivacyOptions output =
                      api.getPrivacyOptions(platformArg == null ? null : platformArg.longValue());
                  // The returned PrivacyOptions becomes entry 0 and is encoded through the codec's
                  // PrivacyOptions branch.
                  wrapped.add(0, output);
                } catch (Throwable exception) {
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
                binaryMessenger, "dev.flutter.pigeon.SettingsApi.identifyUser", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                String userIdArg = (String) args.get(0);
                Number platformArg = (Number) args.get(1);
                try {
                  // userId is passed through unchecked, so a null userId reaches the
                  // implementation despite the non-null declaration.
                  api.identifyUser(userIdArg, platformArg == null ? null : platformArg.longValue());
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
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.SettingsApi.start", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The single argument is the StartConfiguration rebuilt from type byte 130; its
                // required fields were already checked during decoding.
                StartConfiguration startConfigurationArg = (StartConfiguration) args.get(0);
                try {
                  api.start(startConfigurationArg);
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
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.SettingsApi.endVisit", getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<Object>();
                ArrayList<Object> args = (ArrayList<Object>) message;
                Number platformArg = (Number) args.get(0);
                try {
                  // endVisit carries only the platform value, at index 0.
                  api.endVisit(platformArg == null ? null : platformArg.longValue());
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
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.SettingsApi.getAutoStartConfiguration",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                // This handler never reads the incoming message, since getAutoStartConfiguration
                // takes no arguments.
                ArrayList<Object> wrapped = new ArrayList<Object>();
                try {
                  // The result is sent as entry 0, and the codec's AutoStartConfiguration branch
                  // encodes it with type byte 128.
                  AutoStartConfiguration output = api.getAutoStartConfiguration();
                  wrapped.add(0, output);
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
