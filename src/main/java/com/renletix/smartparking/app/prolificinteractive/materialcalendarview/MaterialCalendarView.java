/*
 * Builds a month calendar from plain views: a header with previous and next arrows, a row of
 * weekday names, and a grid that buildMonth rebuilds whenever the shown month or the minimum date
 * changes. currentMonth always holds day 1 of the shown month. selectedDates survives rebuilds and
 * decides which new cells start checked. Cell text is set only in invalidateDecorators, which
 * buildMonth calls last, so each rebuild also reapplies every decorator. Day clicks update
 * selectedDates and the cell, then notify the date listener; arrow clicks go through
 * setCurrentDate, which notifies the month listener.
 */
package com.renletix.smartparking.app.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format.DayFormatter;
import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历控件：标题与前后翻月按钮、星期标题、每月6行7列的日期单元格.
 * 单元格可点击选中/取消，早于最小日期的日子不可选.
 */
public class MaterialCalendarView extends LinearLayout {

  /**
   * Any other mode value passed to setSelectionMode means single selection.
   */
  public static final int SELECTION_MODE_MULTIPLE = 2;

  private static final int DAYS_IN_WEEK = 7;
  private static final int WEEKS_IN_MONTH = 6;
  private static final int SELECTION_COLOR = 0xFF3F8FE6;

  private final TitleFormatter titleFormatter = new DateFormatTitleFormatter();
  private final TextView title;
  private final TextView buttonPast;
  private final LinearLayout monthView;
  /**
   * 32dp converted to pixels; used as the height of every row and the size of the square arrow
   * buttons.
   */
  private final int tileHeight;
  /**
   * Kept across month changes; only cells of the shown month exist, and buildMonth checks each new
   * cell against this list.
   */
  private final List<CalendarDay> selectedDates = new ArrayList<>();
  private final List<DayViewDecorator> decorators = new ArrayList<>();
  /**
   * Holds only the day cells of the shown month; blank filler cells are not listed.
   */
  private final List<CheckedTextView> dayViews = new ArrayList<>();
  private CalendarDay currentMonth;
  private CalendarDay minDate;
  private boolean multipleSelection;
  private OnDateSelectedListener dateListener;
  private OnMonthChangedListener monthListener;

  public MaterialCalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    tileHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());

    LinearLayout header = new LinearLayout(context);
    buttonPast = createArrow("<", -1);
    title = new TextView(context);
    title.setGravity(Gravity.CENTER);
    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    header.addView(buttonPast, new LayoutParams(tileHeight, tileHeight));
    header.addView(title, new LayoutParams(0, tileHeight, 1));
    // The forward arrow is never disabled; only buttonPast is checked against the minimum date.
    header.addView(createArrow(">", 1), new LayoutParams(tileHeight, tileHeight));
    addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    LinearLayout weekDays = new LinearLayout(context);
    for (int i = 0; i < DAYS_IN_WEEK; i++) {
      TextView weekDay = new TextView(context);
      weekDay.setGravity(Gravity.CENTER);
      // Calendar.SUNDAY + i walks from Sunday to Saturday, matching buildMonth, which puts Sunday
      // in the first column.
      weekDay.setText(WeekDayFormatter.DEFAULT.format(Calendar.SUNDAY + i));
      weekDays.addView(weekDay, new LayoutParams(0, tileHeight, 1));
    }
    addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    monthView = new LinearLayout(context);
    monthView.setOrientation(VERTICAL);
    addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    CalendarDay today = CalendarDay.today();
    currentMonth = CalendarDay.from(today.getYear(), today.getMonth(), 1);
    buildMonth();
  }

  private TextView createArrow(String text, final int monthOffset) {
    TextView arrow = new TextView(getContext());
    arrow.setText(text);
    arrow.setGravity(Gravity.CENTER);
    arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    // A colour list takes the first matching state set, so the disabled grey must come before the
    // empty set, which matches any state.
    arrow.setTextColor(new ColorStateList(new int[][] {{-android.R.attr.state_enabled}, {}},
        new int[] {0xFFCCCCCC, SELECTION_COLOR}));
    arrow.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Calendar calendar = currentMonth.getCalendar();
        // Calendar.add carries into the year, so month 11 plus 1 becomes month 0 of the next year.
        calendar.add(Calendar.MONTH, monthOffset);
        setCurrentDate(CalendarDay.from(calendar));
      }
    });
    return arrow;
  }

  private void buildMonth() {
    monthView.removeAllViews();
    dayViews.clear();
    title.setText(titleFormatter.format(currentMonth));
    // Back stays enabled only while the minimum's month is earlier than the shown month; showing
    // the minimum's own month disables it.
    buttonPast.setEnabled(minDate == null
        || CalendarDay.from(minDate.getYear(), minDate.getMonth(), 1).isBefore(currentMonth));
    Calendar calendar = currentMonth.getCalendar();
    // Counts the blank cells before day 1: if the 1st is a Wednesday (DAY_OF_WEEK 4), offset is 3
    // and day 1 sits in the fourth column.
    int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    LinearLayout week = null;
    // The grid is a fixed 6 by 7. Even a 31-day month starting on Saturday (offset 6) needs only
    // 37 cells, and the rest stay blank.
    for (int i = 0; i < WEEKS_IN_MONTH * DAYS_IN_WEEK; i++) {
      if (i % DAYS_IN_WEEK == 0) {
        week = new LinearLayout(getContext());
        monthView.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, tileHeight));
      }
      int dayOfMonth = i - offset + 1;
      // Cells outside the month are plain empty views, so they get no click handling and are left
      // out of dayViews.
      View cell = dayOfMonth < 1 || dayOfMonth > daysInMonth ? new View(getContext())
          : createDayView(CalendarDay.from(currentMonth.getYear(), currentMonth.getMonth(), dayOfMonth));
      week.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }
    // Must run after all cells exist, as it is what gives each day cell its text.
    invalidateDecorators();
  }

  private CheckedTextView createDayView(final CalendarDay day) {
    final CheckedTextView view = new CheckedTextView(getContext());
    // The tag carries the day for invalidateDecorators to read back.
    view.setTag(day);
    view.setGravity(Gravity.CENTER);
    GradientDrawable circle = new GradientDrawable();
    circle.setShape(GradientDrawable.OVAL);
    circle.setColor(SELECTION_COLOR);
    StateListDrawable background = new StateListDrawable();
    // Only the checked state has a drawable, so unchecked cells show no background.
    background.addState(new int[] {android.R.attr.state_checked}, circle);
    view.setBackground(background);
    view.setTextColor(new ColorStateList(
        new int[][] {{android.R.attr.state_checked}, {-android.R.attr.state_enabled}, {}},
        new int[] {Color.WHITE, 0xFFBBBBBB, 0xFF333333}));
    view.setChecked(selectedDates.contains(day));
    // A day equal to minDate is not before it, so the minimum day itself is selectable.
    boolean enabled = minDate == null || !day.isBefore(minDate);
    view.setEnabled(enabled);
    if (enabled) {
      view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          boolean selected = !view.isChecked();
          if (selected) {
            if (!multipleSelection) {
              // In single mode every visible cell is unchecked and the list emptied before the new
              // day is added.
              clearSelection();
            }
            selectedDates.add(day);
          } else {
            // Removal matches by equals, so any CalendarDay with the same fields is removed.
            selectedDates.remove(day);
          }
          view.setChecked(selected);
          if (dateListener != null) {
            dateListener.onDateSelected(MaterialCalendarView.this, day, selected);
          }
        }
      });
    }
    dayViews.add(view);
    return view;
  }

  public void setSelectionMode(int mode) {
    // Only affects later clicks; days already selected stay selected.
    multipleSelection = mode == SELECTION_MODE_MULTIPLE;
  }

  /**
   * 设置最小可选日期，早于该日期的日子不可选.
   */
  public void setMinimumDate(CalendarDay minDate) {
    // minDate must be non-null, since it is dereferenced below.
    this.minDate = minDate;
    CalendarDay minMonth = CalendarDay.from(minDate.getYear(), minDate.getMonth(), 1);
    // Moves the view forward to the minimum's month if an earlier month was shown. The month
    // listener is not called for this move, and selected dates before the minimum are kept.
    if (currentMonth.isBefore(minMonth)) {
      currentMonth = minMonth;
    }
    buildMonth();
  }

  /**
   * 显示给定日期所在的月份，月份改变时通知OnMonthChangedListener.
   */
  public void setCurrentDate(CalendarDay day) {
    CalendarDay month = CalendarDay.from(day.getYear(), day.getMonth(), 1);
    // Any day of the shown month returns here with no rebuild and no callback. No minimum-date
    // check is made in this method.
    if (month.equals(currentMonth)) {
      return;
    }
    currentMonth = month;
    buildMonth();
    if (monthListener != null) {
      monthListener.onMonthChanged(this, currentMonth);
    }
  }

  public void setOnDateChangedListener(OnDateSelectedListener listener) {
    dateListener = listener;
  }

  public void setOnMonthChangedListener(OnMonthChangedListener listener) {
    monthListener = listener;
  }

  /**
   * 清空所有选中的日期，不回调OnDateSelectedListener.
   */
  public void clearSelection() {
    selectedDates.clear();
    // Only visible cells are unchecked; cells of other months are built later from the now empty
    // list.
    for (CheckedTextView view : dayViews) {
      view.setChecked(false);
    }
  }

  public void addDecorator(DayViewDecorator decorator) {
    decorators.add(decorator);
    // Applied at once to the shown month; later rebuilds apply it again.
    invalidateDecorators();
  }

  /**
   * 重新对当前月的每个日期单元格应用装饰器.
   */
  public void invalidateDecorators() {
    for (CheckedTextView view : dayViews) {
      CalendarDay day = (CalendarDay) view.getTag();
      // A fresh facade per cell keeps one day's spans off the next.
      DayViewFacade facade = new DayViewFacade();
      for (DayViewDecorator decorator : decorators) {
        if (decorator.shouldDecorate(day)) {
          decorator.decorate(facade);
        }
      }
      // Text is rebuilt from DayFormatter.DEFAULT on each pass, so spans from an earlier pass are
      // dropped.
      SpannableString text = new SpannableString(DayFormatter.DEFAULT.format(day));
      for (Object span : facade.getSpans()) {
        // Every span covers the whole day text.
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      view.setText(text);
    }
  }
}
