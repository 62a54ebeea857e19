/*
 * Builds the full collection string. A script step runs first and may add a payload or a status
 * code. Then the native parameters are written, and the status codes gathered by both steps go
 * last. Apart from the main-thread check, failures never throw; they only add codes.
 */
package com.telranix.android;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Collects the device's native parameters and the script part's payload into one sequence. Blocks,
 * so collect() must be called off the main thread.
 */
public class TelraNixCollector {
  /** Index of the status codes, written last as a comma-separated list. */
  static final int STATUS_INDEX = 53;
  /**
   * Given to both validate and get, so each wait has its own 1000 ms bound.
   */
  private static final long TIMEOUT_MS = 1000;
  /** The vendor's script page is not in this repository; this page runs no script. */
  private static final String PAGE = "<!DOCTYPE html><html><body></body></html>";

  private final Context context;

  public TelraNixCollector(final Context context) {
    this.context = context;
  }

  /**
   * The script's payload (if it resolved), then the native "index=value" pairs, then the status
   * codes at STATUS_INDEX, joined by "&".
   */
  public String collect() throws TelraNixException {
    // A thread without a looper gets null here and passes.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new TelraNixException("collect() must not be called on the main thread");
    }
    final CollectionStatus status = new CollectionStatus();
    final NonPersistentCollector collector = new NonPersistentCollector(new ParametersFactory(), context, true);
    String script = null;
    try {
      final JavaScriptFuture future = new JavaScriptFuture(context, PAGE);
      if (future.validate(TIMEOUT_MS)) {
        script = future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
      } else {
        // A false validate is counted as a timeout too.
        status.addStatusCode(CollectionStatus.JSC_TIMEOUT);
      }
    } catch (final TimeoutException e) {
      status.addStatusCode(CollectionStatus.JSC_TIMEOUT);
    } catch (final ExecutionException e) {
      status.addStatusCode(CollectionStatus.JSC_EXCEPTION);
    } catch (final InterruptedException e) {
      status.addStatusCode(CollectionStatus.JSC_INTERRUPTED);
      // Restores the interrupt flag so the caller still sees the interruption.
      Thread.currentThread().interrupt();
    } catch (final Exception e) {
      status.addStatusCode(CollectionStatus.JSC_ERROR);
    }

    final StringBuilder sequence = new StringBuilder();
    // A null or empty payload adds nothing, so the string never starts with '&'.
    if (!TextUtils.isEmpty(script)) {
      sequence.append(script).append('&');
    }
    // Must run before the status check below, since it adds codes for failed parameters.
    sequence.append(collector.collect(status));
    if (!status.getStatusCodes().isEmpty()) {
      // E.g. codes a and b write '&53=' followed by the escaped 'a,b'; script codes come first
      // because they were added earlier.
      sequence.append('&').append(STATUS_INDEX).append('=')
          .append(CollectorUtils.javascriptEscape(TextUtils.join(",", status.getStatusCodes())));
    }
    return sequence.toString();
  }
}
