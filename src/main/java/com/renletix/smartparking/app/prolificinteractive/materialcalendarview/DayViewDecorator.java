package com.renletix.smartparking.app.prolificinteractive.materialcalendarview;

/**
 * 日期装饰器.
 * 您可以为不同的日期提供不同的修饰符。
 * 本接口用于设置日期面板中某些天的样式.比如某些天需要标识，某些天不给选中等.
 *
 */
public interface DayViewDecorator {

  /**
   * 该接口确定该日期的是否需要改变样式.
   * @param day   要修饰的日子
   * @return 如果该日期有修饰符，则为True，否则为False。
   */
  boolean shouldDecorate(CalendarDay day);

  /**
   * 设置特定参数的外观
   * @param view
   */
  void decorate(DayViewFacade view);
}
