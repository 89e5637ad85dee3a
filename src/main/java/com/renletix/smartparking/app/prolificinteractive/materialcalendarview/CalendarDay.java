/*
 * Immutable day value with a zero-based month, as in Calendar. Instances are compared field by
 * field and ordered by isBefore. getCalendar turns one back into a Calendar at midnight through
 * CalendarUtils.
 */
package com.renletix.smartparking.app.prolificinteractive.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历中的一天（年、月、日），月份从0开始，与Calendar一致.
 */
public final class CalendarDay {

  private final int year;
  private final int month;
  private final int day;

  private CalendarDay(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  public static CalendarDay today() {
    return from(CalendarUtils.getInstance());
  }

  public static CalendarDay from(int year, int month, int day) {
    return new CalendarDay(year, month, day);
  }

  public static CalendarDay from(Calendar calendar) {
    return from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  public Calendar getCalendar() {
    Calendar calendar = CalendarUtils.getInstance();
    // Starts from today at midnight so only the zeroed time fields come from CalendarUtils; year,
    // month and day are then replaced.
    calendar.set(year, month, day);
    return calendar;
  }

  public Date getDate() {
    return getCalendar().getTime();
  }

  public boolean isBefore(CalendarDay other) {
    if (year != other.year) {
      // Fields are compared from year down to day, so the first field that differs decides.
      return year < other.year;
    }
    if (month != other.month) {
      return month < other.month;
    }
    return day < other.day;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof CalendarDay)) {
      return false;
    }
    CalendarDay other = (CalendarDay) o;
    return year == other.year && month == other.month && day == other.day;
  }

  @Override
  public int hashCode() {
    // Distinct for each month and day within a year, since month is at most 11 and day at most 31:
    // month 2, day 5 adds 205.
    return year * 10000 + month * 100 + day;
  }
}
