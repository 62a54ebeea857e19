/*
 * Keeps NativeParameter objects in a list and serializes them on demand into one string, routing
 * failed ones into a CollectionStatus.
 */
package com.telranix.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds parameters in the order of the add calls and writes them as a sequence.
 */
class NativeCollector<T extends NativeParameter> {
  private final List<T> parameters = new ArrayList<>();

  protected void add(final T parameter) {
    parameters.add(parameter);
  }

  /**
   * Writes "index=value" pairs joined by "&", values escaped with javascriptEscape and null as
   * empty. A parameter with an error code is left out and its code added to status.
   */
  String collect(final CollectionStatus status) {
    final StringBuilder sequence = new StringBuilder();
    for (final T parameter : parameters) {
      final Integer error = parameter.error();
      if (error != null) {
        status.addStatusCode(error);
        continue;
      }
      final String value = parameter.get();
      // The joiner goes only between written pairs, so skipped parameters leave no stray '&'.
      if (sequence.length() > 0) {
        sequence.append('&');
      }
      // Add order, not index, sets the output order; a null value still writes its key, e.g.
      // '49='.
      sequence.append(parameter.index()).append('=').append(value == null ? "" : CollectorUtils.javascriptEscape(value));
    }
    return sequence.toString();
  }
}
