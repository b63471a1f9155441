package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.ScheduleDay;

import java.util.Map;

/**
 * The caller's part in the schedule tests: one range, from the "start" to the "end" param, on
 * Mondays.
 */
public class TestScheduleBuilder implements ScheduleBuilder {
	private Map context;

	public void init(Map context) {
		this.context = context;
	}

	public void populateScheduleDayTimeRanges(ScheduleDay day) {
		if (day.getDayOfWeek() == java.util.Calendar.MONDAY) {
			day.addTimeRange(Integer.parseInt((String) context.get("start")),
					Integer.parseInt((String) context.get("end")));
		}
	}
}
