/*
 * Interface for the text shown in a single day cell, with a shared default implementation.
 */
package com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format;

import android.support.annotation.NonNull;

import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * 日期文本格式化器接口. 用于格式化在日期面板上单个单元格上显示出来的文本.
 * 
 * 此接口定义如何格式化日期文本.默认实现为 DateFormatDayFormatter.
 *
 */
public interface DayFormatter {

  /**
   * Interface fields are implicitly public static final, so every user of DEFAULT shares one
   * DateFormatDayFormatter instance.
   */
  DayFormatter DEFAULT = new DateFormatDayFormatter();

  /**
   * 作法：获得给定日期的对应单元格的显示文本. 
   * 参数：day - 要为其格式化文本的日期 
   * 返回：格式化后的文本
   */
  @NonNull
  String format(@NonNull CalendarDay day);

}
