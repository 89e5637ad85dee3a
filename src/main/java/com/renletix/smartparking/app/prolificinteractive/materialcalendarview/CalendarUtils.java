/*
 * Supplies the current date at local midnight, so Calendars and Dates derived from CalendarDay
 * carry no time of day.
 */
package com.renletix.smartparking.app.prolificinteractive.materialcalendarview;

import java.util.Calendar;

public class CalendarUtils {

  /**
   * 返回当前日期的Calendar，时分秒清零.
   */
  public static Calendar getInstance() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar;
  }
}
