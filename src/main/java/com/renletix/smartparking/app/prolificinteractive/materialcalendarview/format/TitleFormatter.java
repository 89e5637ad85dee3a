package com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format;

import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * 日期面板标题的格式化器接口.
 * 
 */
public interface TitleFormatter {

  /**
   * 参数: day - 标题所在的月份.
   * 返回: 格式化后的标题文本.
   */
  CharSequence format(CalendarDay day);
}
