/*
 * Callback interface a calendar widget calls with itself and the newly shown month.
 */
package com.renletix.smartparking.app.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {

  /**
   * 当前日期面板上的月份改变的时候的回调接口方法. 
   * 
   * @param date 新显示的月份.
   */
  void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
