/*
 * Formats a CalendarDay as its day of month with pattern "d", without a leading zero: day 5 gives
 * "5".
 */
package com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format;

import android.support.annotation.NonNull;

import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 默认的日期文本格式化器，显示月中的第几天（"d"）.
 */
public class DateFormatDayFormatter implements DayFormatter {

  private final DateFormat dateFormat = new SimpleDateFormat("d", Locale.getDefault());

  @Override
  @NonNull
  public String format(@NonNull CalendarDay day) {
    // getDate gives the day at local midnight, and the format uses that same default time zone.
    return dateFormat.format(day.getDate());
  }
}
