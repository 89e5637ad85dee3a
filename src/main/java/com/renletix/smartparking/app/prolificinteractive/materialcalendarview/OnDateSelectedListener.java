package com.renletix.smartparking.app.prolificinteractive.materialcalendarview;

import android.support.annotation.NonNull;

public interface OnDateSelectedListener {

  /**
   * 当前日期面板上选择日期改变的时候的回调接口方法. 
   * 
   * @param widget 调用该回调的日历控件.
   * @param date 单选时,当前选中的日期;多选时,最后一次选中的日期.
   * @param selected 是否选中
   */
  void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
