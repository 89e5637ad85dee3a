/*
 * Turns a Calendar day-of-week constant into its short name in the default locale by setting that
 * field on the given Calendar.
 */
package com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format;

import java.util.Calendar;
import java.util.Locale;

/**
 * 默认的星期标题格式化器，使用Calendar在默认语言环境中的星期简称.
 */
public class CalendarWeekDayFormatter implements WeekDayFormatter {

  private final Calendar calendar;

  public CalendarWeekDayFormatter(Calendar calendar) {
    this.calendar = calendar;
  }

  @Override
  public CharSequence format(int dayOfWeek) {
    // This changes the Calendar passed to the constructor.
    calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
    return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
  }
}
