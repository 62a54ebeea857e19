/*
 * Process-wide singleton that writes to the Android log under one tag; debug and info output
 * appear only after setEnabled(true), while errors are written regardless of that flag.
 */
package com.telranix.android;

import android.util.Log;

public class DILogger {
  private static final DILogger loggerInstance = new DILogger();
  private final String LOGGER_TAG = "TelraNix";
  private boolean loggingEnabled = false;

  private DILogger() {
  }

  public static DILogger getInstance() {
    return loggerInstance;
  }

  /**
   * Splits messages over the 4000-character logcat line limit into chunks recursively, e.g. 9000
   * characters go out as 4000, 4000 and 1000.
   */
  private void logLargeString(final String message) {
    if (loggingEnabled) {
      //logcat message maximum length per line
      final int maxLength = 4000;
      if (message.length() > maxLength) {
        Log.d(LOGGER_TAG, message.substring(0, maxLength));
        logLargeString(message.substring(maxLength));
      } else {
        Log.d(LOGGER_TAG, message);
      }
    }
  }

  public void logDebug(final String message) {
    if (loggingEnabled) {
      Log.d(LOGGER_TAG, message);
    }
  }

  public void logError(final String message) {
    //errors are always logged
    Log.e(LOGGER_TAG, message);
  }

  public void logInfo(final String message) {
    if (loggingEnabled) {
      Log.i(LOGGER_TAG, message);
    }
  }

  public void setEnabled(final boolean enabled) {
    loggingEnabled = enabled;
  }
}
