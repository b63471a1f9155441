package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.ScheduleDay;

import java.util.Map;

/**
 * Implementations need a public no-argument constructor, because Schedule creates them by class
 * name.
 */
public interface ScheduleBuilder
{
	/**
	 * initialize implementation
	 * 
	 * @param context the context
	 */
	public void init( Map context );
	
	/**
	 * populates the time ranges of the given schedule day.
	 * 
	 * @param day the schedule day to populate with time ranges
	 */
	public void populateScheduleDayTimeRanges( ScheduleDay day );
	
}
