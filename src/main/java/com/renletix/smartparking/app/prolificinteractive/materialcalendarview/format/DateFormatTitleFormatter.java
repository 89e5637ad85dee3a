/*
 * Builds calendar title text by handing the day's Date to a java.text.DateFormat, either one built
 * here or one the caller supplies. The formatter is fixed at construction and reused for every
 * call.
 */
package com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format;

import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatTitleFormatter implements TitleFormatter {

  private final DateFormat dateFormat;

  /**
   * 创建一个title formatter，以“MMMM yyyy”格式在默认语言环境中格式化日期.
   */
  public DateFormatTitleFormatter() {
    // Full month name followed by the year; the default locale is read once, here, so later locale
    // changes are not picked up.
    dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
  }

  /**
   * 使用给定的格式化器创建一个formatter.
   * formatter 用来格式化标题的格式化器.
   * 
   */
  public DateFormatTitleFormatter(DateFormat formatter) {
    this.dateFormat = formatter;
  }

  @Override
  public CharSequence format(CalendarDay day) {
    return dateFormat.format(day.getDate());
  }
}
