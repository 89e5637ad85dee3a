package com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format;

import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.CalendarUtils;

/**
 * WeekDayFormatter接口定义如何格式化星期标题的字符串（在MaterialCalendarView中）。
 * 
 * 例如: 比如将周日到周六这7个星期标题显示为英文的"SUN THU"等,则实现此方法，在此方法中，
 * 传入的是SUNDAY等（具体见Calendar类的常量），将该常量转换为英文的"SUN THU"等.
 */
public interface WeekDayFormatter {

  /**
   * 用于在根据周几的星期标题. 默认设置见其子类CalendarWeekDayFormatter.
   */
  WeekDayFormatter DEFAULT = new CalendarWeekDayFormatter(CalendarUtils.getInstance());

  /**
   * 参数：dayOfWeek - 一周的哪一天，如Calendar.SUNDAY等（具体见Calendar类的常量） 
   * 返回：格式化后的字符串
   */
  CharSequence format(int dayOfWeek);
}
