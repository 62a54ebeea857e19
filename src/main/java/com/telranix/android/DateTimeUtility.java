/*
 * Computes the default zone's UTC offset on a chosen day, keeping the year of the given date.
 */
package com.telranix.android;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class DateTimeUtility {
  private DateTimeUtility() {
    /* Do not instantiate. */
  }

  /**
   * Offset from UTC in minutes (east positive) of the default time zone on the given day
   * (month 1 to 12) of the year of date.
   */
  public static int getNearbyLocalTimeOffset(final Date date, final int month, final int day) {
    final Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // Noon keeps the instant away from the hours around a DST switch; an offset of 7200000 ms
    // divided by 60000 gives 120.
    cal.set(cal.get(Calendar.YEAR), month - 1, day, 12, 0, 0);
    return TimeZone.getDefault().getOffset(cal.getTimeInMillis()) / 60000;
  }
}
