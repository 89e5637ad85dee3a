/*
 * Collects the spans that decorators add for one day; the calendar view creates one per cell and
 * reads the spans back.
 */
package com.renletix.smartparking.app.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰器修改日期单元格外观的入口：添加的span作用于该日的整段文字.
 */
public class DayViewFacade {

  private final List<Object> spans = new ArrayList<>();

  DayViewFacade() {
  }

  public void addSpan(Object span) {
    spans.add(span);
  }

  List<Object> getSpans() {
    return spans;
  }
}
