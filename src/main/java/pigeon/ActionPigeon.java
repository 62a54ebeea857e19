/*
 * Receives calls from the Flutter side over platform message channels and passes them to a Java
 * ActionApi implementation. Five message classes (Action, ErrorInAction and the String, Int and
 * Double value variants) convert to and from a positional ArrayList through toList and fromList.
 * ActionApiCodec tags each class with a byte from 128 to 132 so it can be rebuilt on read.
 * ActionApi.setup registers one BasicMessageChannel per interface method, and each handler unpacks
 * the argument list, widens numbers to Long, calls the api and replies with a one-element list.
 * Any Throwable from the api is turned by wrapError into a three-element error list instead, and
 * calling setup with a null api removes every handler.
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
public class ActionPigeon {
  // Builds the error reply that is sent over a channel in place of a result. A FlutterError keeps
  // its own code, message and details. Any other Throwable is described by its toString, its
  // simple class name and a text with its cause and full stack trace, so the list always has
  // exactly three entries.
  @NonNull
  public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // For a Throwable that is not a FlutterError, its toString fills the code slot and its class
      // name fills the message slot.
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      // Log.getStackTraceString renders the whole trace as one string, so the details slot holds
      // plain text the standard codec can write rather than the Throwable itself.
      errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    return errorList;
  }

  // Unchecked exception an ActionApi method can throw to choose the code, message and details that
  // wrapError sends back. Because it is a RuntimeException, it passes through the interface
  // methods without a throws clause.
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final Object details;

    /**
     * The message goes to RuntimeException so getMessage returns it, while code and details are
     * stored as given. Details must be a value the codec can write, or writing the reply fails.
     */
    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class Action {
    /** The name of the action that was entered */
    private @NonNull String actionName;

    public @NonNull String getActionName() {
      return actionName;
    }

    /**
     * Required fields reject null with IllegalStateException. The same check guards every non-null
     * setter in these message classes, so both fromList and Builder.build fail at this point when
     * a required value is missing.
     */
    public void setActionName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"actionName\" is null.");
      }
      this.actionName = setterArg;
    }

    /** The key of the action that was entered. */
    private @NonNull Long newKey;

    public @NonNull Long getNewKey() {
      return newKey;
    }

    public void setNewKey(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"newKey\" is null.");
      }
      this.newKey = setterArg;
    }

    /** The key of the parent action. */
    private @Nullable Long parent;

    public @Nullable Long getParent() {
      return parent;
    }

    /**
     * parent is optional: null is stored as is and round-trips through toList and fromList as a
     * null list entry.
     */
    public void setParent(@Nullable Long setterArg) {
      this.parent = setterArg;
    }

    /**
     * platform is required in every message class here and is carried as a Long, like the keys.
     */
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
     * Collects fields without checking them, so the setters may be called in any order. All
     * validation is deferred to build.
     */
    public static final class Builder {

      private @Nullable String actionName;

      public @NonNull Builder setActionName(@NonNull String setterArg) {
        this.actionName = setterArg;
        return this;
      }

      private @Nullable Long newKey;

      public @NonNull Builder setNewKey(@NonNull Long setterArg) {
        this.newKey = setterArg;
        return this;
      }

      private @Nullable Long parent;

      public @NonNull Builder setParent(@Nullable Long setterArg) {
        this.parent = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      /**
       * Copies each field through the checked setters, so build throws IllegalStateException if
       * actionName, newKey or platform was never set. parent may stay null.
       */
      public @NonNull Action build() {
        Action pigeonReturn = new Action();
        pigeonReturn.setActionName(actionName);
        pigeonReturn.setNewKey(newKey);
        pigeonReturn.setParent(parent);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    /**
     * Field order here is the wire layout: index 0 is actionName, 1 newKey, 2 parent and 3
     * platform. fromList reads the same indices, so the two methods must change together.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(actionName);
      toListResult.add(newKey);
      toListResult.add(parent);
      toListResult.add(platform);
      return toListResult;
    }

    /**
     * Rebuilds an Action from the list the codec decoded after tag byte 128. The list must hold at
     * least four entries, or list.get throws IndexOutOfBoundsException. A wrong type at an index
     * fails its cast with ClassCastException.
     */
    public static @NonNull Action fromList(@NonNull ArrayList<Object> list) {
      Action pigeonResult = new Action();
      Object actionName = list.get(0);
      pigeonResult.setActionName((String) actionName);
      Object newKey = list.get(1);
      // A decoded number can be an Integer or a Long, so both are accepted. An Integer 42 is
      // unboxed and widened to long 42 by the conditional's numeric promotion, then boxed to Long
      // 42. A null stays null and is then rejected by setNewKey.
      pigeonResult.setNewKey(
          (newKey == null)
              ? null
              : ((newKey instanceof Integer) ? (Integer) newKey : (Long) newKey));
      Object parent = list.get(2);
      // parent gets the same widening, but here a null entry is accepted and left unset.
      pigeonResult.setParent(
          (parent == null)
              ? null
              : ((parent instanceof Integer) ? (Integer) parent : (Long) parent));
      Object platform = list.get(3);
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class ErrorInAction {
    /** The error code that will be reported. */
    private @Nullable Long errorCode;

    public @Nullable Long getErrorCode() {
      return errorCode;
    }

    /**
     * errorCode is optional, and null is kept as given.
     */
    public void setErrorCode(@Nullable Long setterArg) {
      this.errorCode = setterArg;
    }

    /** The name of the error that was reported. */
    private @Nullable String errorName;

    public @Nullable String getErrorName() {
      return errorName;
    }

    public void setErrorName(@Nullable String setterArg) {
      this.errorName = setterArg;
    }

    /**
     * Unlike errorCode and errorName, platform is required and is checked for null.
     */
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
     * As with Action.Builder, fields stay unchecked until build.
     */
    public static final class Builder {

      private @Nullable Long errorCode;

      public @NonNull Builder setErrorCode(@Nullable Long setterArg) {
        this.errorCode = setterArg;
        return this;
      }

      private @Nullable String errorName;

      public @NonNull Builder setErrorName(@Nullable String setterArg) {
        this.errorName = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      /**
       * Only setPlatform can throw here, because errorName and errorCode accept null. An
       * ErrorInAction built with just a platform is valid.
       */
      public @NonNull ErrorInAction build() {
        ErrorInAction pigeonReturn = new ErrorInAction();
        pigeonReturn.setErrorName(errorName);
        pigeonReturn.setErrorCode(errorCode);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    /**
     * Wire layout is errorName, errorCode, platform, which differs from the order the fields are
     * declared in. fromList reads this same order, so an edit to one must be mirrored in the
     * other.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(3);
      toListResult.add(errorName);
      toListResult.add(errorCode);
      toListResult.add(platform);
      return toListResult;
    }

    /**
     * Expects the three-entry list decoded after tag byte 130. Index 0 is cast to String and index
     * 1 is widened from Integer or Long to Long, and a null at either index is allowed.
     */
    public static @NonNull ErrorInAction fromList(@NonNull ArrayList<Object> list) {
      ErrorInAction pigeonResult = new ErrorInAction();
      Object errorName = list.get(0);
      pigeonResult.setErrorName((String) errorName);
      Object errorCode = list.get(1);
      pigeonResult.setErrorCode(
          (errorCode == null)
              ? null
              : ((errorCode instanceof Integer) ? (Integer) errorCode : (Long) errorCode));
      // platform gets the same Integer-to-Long widening and then the null check in setPlatform.
      Object platform = list.get(2);
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class StringValueAction {
    /** The name of the action that was entered */
    private @NonNull String actionName;

    public @NonNull String getActionName() {
      return actionName;
    }

    public void setActionName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"actionName\" is null.");
      }
      this.actionName = setterArg;
    }

    /**
     * key is required here and sits at index 1 of the list form.
     */
    private @NonNull Long key;

    public @NonNull Long getKey() {
      return key;
    }

    public void setKey(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"key\" is null.");
      }
      this.key = setterArg;
    }

    /** The value associated with the action */
    private @NonNull String value;

    public @NonNull String getValue() {
      return value;
    }

    /**
     * value is a required String. An empty string passes the null check.
     */
    public void setValue(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"value\" is null.");
      }
      this.value = setterArg;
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
     * Fields stay unchecked until build, as in the other builders.
     */
    public static final class Builder {

      private @Nullable String actionName;

      public @NonNull Builder setActionName(@NonNull String setterArg) {
        this.actionName = setterArg;
        return this;
      }

      private @Nullable Long key;

      public @NonNull Builder setKey(@NonNull Long setterArg) {
        this.key = setterArg;
        return this;
      }

      private @Nullable String value;

      public @NonNull Builder setValue(@NonNull String setterArg) {
        this.value = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      /**
       * All four fields are required, so build throws IllegalStateException unless each setter was
       * called with a non-null value.
       */
      public @NonNull StringValueAction build() {
        StringValueAction pigeonReturn = new StringValueAction();
        pigeonReturn.setActionName(actionName);
        pigeonReturn.setKey(key);
        pigeonReturn.setValue(value);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    /**
     * Wire layout is actionName, key, value, platform, and fromList reads indices 0 to 3 in this
     * order.
     */
    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(actionName);
      toListResult.add(key);
      toListResult.add(value);
      toListResult.add(platform);
      return toListResult;
    }

    /**
     * Decodes the list that follows tag byte 132. The two String entries are cast directly, while
     * the two numeric ones are widened, so an Integer 3 at index 1 becomes key 3L.
     */
    public static @NonNull StringValueAction fromList(@NonNull ArrayList<Object> list) {
      StringValueAction pigeonResult = new StringValueAction();
      Object actionName = list.get(0);
      pigeonResult.setActionName((String) actionName);
      Object key = list.get(1);
      pigeonResult.setKey(
          (key == null)
              ? null
              : ((key instanceof Integer) ? (Integer) key : (Long) key));
      Object value = list.get(2);
      pigeonResult.setValue((String) value);
      Object platform = list.get(3);
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class IntValueAction {
    /** The name of the action that was entered */
    private @NonNull String actionName;

    public @NonNull String getActionName() {
      return actionName;
    }

    public void setActionName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"actionName\" is null.");
      }
      this.actionName = setterArg;
    }

    private @NonNull Long key;

    public @NonNull Long getKey() {
      return key;
    }

    public void setKey(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"key\" is null.");
      }
      this.key = setterArg;
    }

    /** The value associated with the action */
    private @NonNull Long value;

    public @NonNull Long getValue() {
      return value;
    }

    /**
     * value holds a whole number as a Long, so it spans the full 64-bit range.
     */
    public void setValue(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"value\" is null.");
      }
      this.value = setterArg;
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

      private @Nullable String actionName;

      public @NonNull Builder setActionName(@NonNull String setterArg) {
        this.actionName = setterArg;
        return this;
      }

      private @Nullable Long key;

      public @NonNull Builder setKey(@NonNull Long setterArg) {
        this.key = setterArg;
        return this;
      }

      private @Nullable Long value;

      public @NonNull Builder setValue(@NonNull Long setterArg) {
        this.value = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      /**
       * The setters run in the order actionName, key, value, platform, so the first null among
       * them is the one reported in the IllegalStateException.
       */
      public @NonNull IntValueAction build() {
        IntValueAction pigeonReturn = new IntValueAction();
        pigeonReturn.setActionName(actionName);
        pigeonReturn.setKey(key);
        pigeonReturn.setValue(value);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(actionName);
      toListResult.add(key);
      toListResult.add(value);
      toListResult.add(platform);
      return toListResult;
    }

    /**
     * Decodes the list following tag byte 131. Indices 1, 2 and 3 each pass through the
     * Integer-or-Long widening, and then the setters reject any null.
     */
    public static @NonNull IntValueAction fromList(@NonNull ArrayList<Object> list) {
      IntValueAction pigeonResult = new IntValueAction();
      Object actionName = list.get(0);
      pigeonResult.setActionName((String) actionName);
      Object key = list.get(1);
      pigeonResult.setKey(
          (key == null)
              ? null
              : ((key instanceof Integer) ? (Integer) key : (Long) key));
      Object value = list.get(2);
      // value is widened like key, so an Integer 5 here becomes 5L.
      pigeonResult.setValue(
          (value == null)
              ? null
              : ((value instanceof Integer) ? (Integer) value : (Long) value));
      Object platform = list.get(3);
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class DoubleValueAction {
    /** The name of the action that was entered */
    private @NonNull String actionName;

    public @NonNull String getActionName() {
      return actionName;
    }

    public void setActionName(@NonNull String setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"actionName\" is null.");
      }
      this.actionName = setterArg;
    }

    private @NonNull Long key;

    public @NonNull Long getKey() {
      return key;
    }

    public void setKey(@NonNull Long setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"key\" is null.");
      }
      this.key = setterArg;
    }

    /** The value associated with the action */
    private @NonNull Double value;

    public @NonNull Double getValue() {
      return value;
    }

    /**
     * value is required and holds a Double.
     */
    public void setValue(@NonNull Double setterArg) {
      if (setterArg == null) {
        throw new IllegalStateException("Nonnull field \"value\" is null.");
      }
      this.value = setterArg;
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

      private @Nullable String actionName;

      public @NonNull Builder setActionName(@NonNull String setterArg) {
        this.actionName = setterArg;
        return this;
      }

      private @Nullable Long key;

      public @NonNull Builder setKey(@NonNull Long setterArg) {
        this.key = setterArg;
        return this;
      }

      private @Nullable Double value;

      public @NonNull Builder setValue(@NonNull Double setterArg) {
        this.value = setterArg;
        return this;
      }

      private @Nullable Long platform;

      public @NonNull Builder setPlatform(@NonNull Long setterArg) {
        this.platform = setterArg;
        return this;
      }

      /**
       * All four fields are required, and a missing one makes build throw IllegalStateException.
       */
      public @NonNull DoubleValueAction build() {
        DoubleValueAction pigeonReturn = new DoubleValueAction();
        pigeonReturn.setActionName(actionName);
        pigeonReturn.setKey(key);
        pigeonReturn.setValue(value);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    @NonNull
    public ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(4);
      toListResult.add(actionName);
      toListResult.add(key);
      toListResult.add(value);
      toListResult.add(platform);
      return toListResult;
    }

    /**
     * Decodes the list following tag byte 129, widening key and platform from Integer or Long.
     */
    public static @NonNull DoubleValueAction fromList(@NonNull ArrayList<Object> list) {
      DoubleValueAction pigeonResult = new DoubleValueAction();
      Object actionName = list.get(0);
      pigeonResult.setActionName((String) actionName);
      Object key = list.get(1);
      pigeonResult.setKey(
          (key == null)
              ? null
              : ((key instanceof Integer) ? (Integer) key : (Long) key));
      Object value = list.get(2);
      // value is cast straight to Double with no Integer branch, so the entry must already decode
      // as a Double. A null reaches setValue and is rejected there.
      pigeonResult.setValue((Double) value);
      Object platform = list.get(3);
      pigeonResult.setPlatform(
          (platform == null)
              ? null
              : ((platform instanceof Integer) ? (Integer) platform : (Long) platform));
      return pigeonResult;
    }
  }

  // Extends the standard codec with the five message classes. Each is written as one tag byte
  // followed by its toList list, and read back by decoding that list and passing it to the
  // matching fromList. All other values are handled by StandardMessageCodec unchanged.
  public static class ActionApiCodec extends StandardMessageCodec {
    /**
     * Single shared instance. getCodec returns it for every channel in setup, so reading and
     * writing always use the same tag table.
     */
    public static final ActionApiCodec INSTANCE = new ActionApiCodec();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private ActionApiCodec() {}

    /**
     * Called by the base codec after it has read a type byte. readValue then decodes the nested
     * list that follows the tag.
     */
    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // Each case must match the byte that writeValue writes for the same class; for example, 129
      // means DoubleValueAction on both sides.
      switch (type) {
        case (byte) 128:
          return Action.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return DoubleValueAction.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return ErrorInAction.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 131:
          return IntValueAction.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 132:
          return StringValueAction.fromList((ArrayList<Object>) readValue(buffer));
        default:
          // Type bytes not listed here fall back to the standard codec's own handling.
          return super.readValueOfType(type, buffer);
      }
    }

    /**
     * Chooses a tag from the runtime class, writes it, then calls writeValue again with the list
     * form. That list matches no branch, so it reaches the base codec, and any message object
     * nested inside it is tagged again by this same method.
     */
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof Action) {
        stream.write(128);
        writeValue(stream, ((Action) value).toList());
      } else if (value instanceof DoubleValueAction) {
        stream.write(129);
        writeValue(stream, ((DoubleValueAction) value).toList());
      } else if (value instanceof ErrorInAction) {
        stream.write(130);
        writeValue(stream, ((ErrorInAction) value).toList());
      } else if (value instanceof IntValueAction) {
        stream.write(131);
        writeValue(stream, ((IntValueAction) value).toList());
      } else if (value instanceof StringValueAction) {
        stream.write(132);
        writeValue(stream, ((StringValueAction) value).toList());
      } else {
        // Everything else, including the ArrayList passed in by the branches above, is encoded by
        // StandardMessageCodec.
        super.writeValue(stream, value);
      }
    }
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface ActionApi {

    /**
     * Each method is called from its channel handler in setup, with arguments taken from the
     * message list in declaration order. A numeric argument that arrives null is passed on as
     * null.
     */
    void reportEventInAction(
        @NonNull Long actionKey, @NonNull String eventName, @NonNull Long platform);

    /**
     * Receives an Action already rebuilt by the codec from tag 128, so its required fields have
     * passed the setter checks.
     */
    void enterAction(@NonNull Action action);

    /**
     * The action key and the ErrorInAction arrive as two separate arguments, in that order.
     */
    void reportErrorInAction(@NonNull Long actionKey, @NonNull ErrorInAction errorInAction);

    /**
     * Numeric keys arrive as Number and are converted with longValue before this call.
     */
    void leaveAction(@NonNull Long key);

    void reportStringValue(@NonNull StringValueAction value);

    void reportIntValue(@NonNull IntValueAction value);

    void reportDoubleValue(@NonNull DoubleValueAction value);

    void cancelAction(@NonNull Long actionKey);

    void flushEvents(@NonNull Long platform);

    /** returns the associated tag for the action */
    @NonNull
    String getRequestTag(@Nullable String uri, @NonNull Long actionKey);

    /**
     * Takes only a possibly null uri, with no action key, unlike getRequestTag. Its returned
     * String is sent back as the reply's only entry.
     */
    @NonNull
    String getRequestTagForInterseptor(@Nullable String uri);

    /** The codec used by ActionApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      // Every channel in setup is built with this codec, which is what lets the message classes
      // appear as arguments.
      return ActionApiCodec.INSTANCE;
    }

    /**Sets up an instance of `ActionApi` to handle messages through the `binaryMessenger`. */
    static void setup(@NonNull BinaryMessenger binaryMessenger, @Nullable ActionApi api) {
      {
        // Each block binds one interface method to a channel named after it. The Flutter side must
        // send on the same name, so renaming a method means changing its channel string too.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger,
                "dev.flutter.pigeon.ActionApi.reportEventInAction",
                getCodec());
        // A non-null api installs a handler, while a null api clears this channel's handler. So
        // setup(messenger, null) unregisters all eleven channels.
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              // On success the reply is a one-element list, and on failure it is the three-element
              // list from wrapError.
              ArrayList<Object> wrapped = new ArrayList<Object>();
              // The message is the argument list decoded by ActionApiCodec, with one entry per
              // parameter in order.
              ArrayList<Object> args = (ArrayList<Object>) message;
              // Read as Number because a decoded integer may be an Integer or a Long. longValue
              // turns either into a long; for example, Integer 7 becomes 7L.
              Number actionKeyArg = (Number) args.get(0);
              String eventNameArg = (String) args.get(1);
              Number platformArg = (Number) args.get(2);
              try {
                api.reportEventInAction(
                    (actionKeyArg == null) ? null : actionKeyArg.longValue(),
                    eventNameArg,
                    (platformArg == null) ? null : platformArg.longValue());
                // The list is empty, so adding at index 0 just appends, and void methods reply
                // with a list holding one null.
                wrapped.add(0, null);
              } catch (Throwable exception) {
                // Any Throwable from the api, including FlutterError, replaces the envelope
                // instead of escaping the handler.
                wrapped = wrapError(exception);
              }
              // reply is called exactly once per message, on both the success and the failure
              // path.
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
                "dev.flutter.pigeon.ActionApi.enterAction",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The cast relies on the codec having rebuilt the Action from tag 128.
              Action actionArg = (Action) args.get(0);
              try {
                api.enterAction(actionArg);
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
                "dev.flutter.pigeon.ActionApi.reportErrorInAction",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              Number actionKeyArg = (Number) args.get(0);
              // Arguments arrive as a two-entry list: the key first, then the ErrorInAction
              // decoded from tag 130.
              ErrorInAction errorInActionArg = (ErrorInAction) args.get(1);
              try {
                api.reportErrorInAction(
                    (actionKeyArg == null) ? null : actionKeyArg.longValue(), errorInActionArg);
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
                "dev.flutter.pigeon.ActionApi.leaveAction",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              Number keyArg = (Number) args.get(0);
              try {
                api.leaveAction((keyArg == null) ? null : keyArg.longValue());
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
                "dev.flutter.pigeon.ActionApi.reportStringValue",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The codec has already turned the tag-132 payload into a StringValueAction.
              StringValueAction valueArg = (StringValueAction) args.get(0);
              try {
                api.reportStringValue(valueArg);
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
                "dev.flutter.pigeon.ActionApi.reportIntValue",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The tag-131 payload arrives already decoded as an IntValueAction.
              IntValueAction valueArg = (IntValueAction) args.get(0);
              try {
                api.reportIntValue(valueArg);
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
                "dev.flutter.pigeon.ActionApi.reportDoubleValue",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The tag-129 payload arrives already decoded as a DoubleValueAction.
              DoubleValueAction valueArg = (DoubleValueAction) args.get(0);
              try {
                api.reportDoubleValue(valueArg);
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
                "dev.flutter.pigeon.ActionApi.cancelAction",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              Number actionKeyArg = (Number) args.get(0);
              try {
                api.cancelAction((actionKeyArg == null) ? null : actionKeyArg.longValue());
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
                "dev.flutter.pigeon.ActionApi.flushEvents",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              Number platformArg = (Number) args.get(0);
              try {
                api.flushEvents((platformArg == null) ? null : platformArg.longValue());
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
                "dev.flutter.pigeon.ActionApi.getRequestTag",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // uri may be null and is passed through unchanged. Only actionKey gets the
              // Number-to-Long conversion.
              String uriArg = (String) args.get(0);
              Number actionKeyArg = (Number) args.get(1);
              try {
                String output = api.getRequestTag(
                    uriArg, (actionKeyArg == null) ? null : actionKeyArg.longValue());
                // Unlike the void methods, this reply carries the returned tag string as its
                // single entry.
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
                binaryMessenger,
                "dev.flutter.pigeon.ActionApi.getRequestTagForInterseptor",
                getCodec());
        if (api != null) {
          channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The single argument is the uri, which may be null.
              String uriArg = (String) args.get(0);
              try {
                String output = api.getRequestTagForInterseptor(uriArg);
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
