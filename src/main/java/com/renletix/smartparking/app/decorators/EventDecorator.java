/*
 * Colours the day-number text of a fixed set of calendar days: the calendar view asks
 * shouldDecorate for each visible day and, for each match, calls decorate on that day's facade,
 * whose spans then cover the whole day text.
 */
package com.renletix.smartparking.app.decorators;

import android.text.style.ForegroundColorSpan;

import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.CalendarDay;
import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.renletix.smartparking.app.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * 把给定的日期用给定的颜色标出；日期在构造时复制，之后调用方的列表再变也不影响.
 */
public class EventDecorator implements DayViewDecorator {

	private final int color;
	private final HashSet<CalendarDay> dates;

	public EventDecorator(int color, Collection<CalendarDay> dates) {
		this.color = color;
		this.dates = new HashSet<>(dates);
	}

	@Override
	public boolean shouldDecorate(CalendarDay day) {
		// Set lookup relies on CalendarDay.equals and hashCode, which compare only year, month and
		// day.
		return dates.contains(day);
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new ForegroundColorSpan(color));
	}
}
