package com.cisco.cusac.example;

import com.cisco.cusac.taglibs.ScheduleBuilder;
import com.cisco.cusac.taglibs.beans.ScheduleDay;

import java.util.Map;

/**
 * Takes the ranges from the schedule's params: a param named by the day of the week
 * (Calendar.SUNDAY = 1 to Calendar.SATURDAY = 7) with a value such as "0900-1730".
 */
public class ExampleScheduleBuilder implements ScheduleBuilder {
	private Map context;

	public void init(Map context) {
		this.context = context;
	}

	public void populateScheduleDayTimeRanges(ScheduleDay day) {
		Object range = context.get(String.valueOf(day.getDayOfWeek()));
		if (range != null) {
			String[] times = range.toString().split("-");
			day.addTimeRange(Integer.parseInt(times[0].trim()), Integer.parseInt(times[1].trim()));
		}
	}
}
