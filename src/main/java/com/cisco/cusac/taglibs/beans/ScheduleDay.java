package com.cisco.cusac.taglibs.beans;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScheduleDay {
	private static final Log LOG = LogFactory.getLog(ScheduleDay.class);

	public static final int PRECISION_HOUR = 60;

	public static final int PRECISION_HALF_HOUR = 30;

	public static final int PRECISION_QUARTER_HOUR = 15;

	private int precision;

	private int dayOfWeek;

	private List<Integer> timeRangeList = new ArrayList<Integer>();

	/**
	 * @param precision
	 *            - Valid values are 60, 30, or 15
	 */
	public ScheduleDay(int dayOfWeek, int precision) {
		super();

		if (dayOfWeek < 1 || dayOfWeek > 7) {
			LOG.error("invalid day of week");
			throw new IllegalArgumentException("invalid day of week specified");
		}

		if (precision != PRECISION_HOUR && precision != PRECISION_HALF_HOUR
				&& precision != PRECISION_QUARTER_HOUR) {
			LOG.error("invalid time precison");
			throw new IllegalArgumentException(
					"invalid time precision specified");
		}

		this.dayOfWeek = dayOfWeek;
		this.precision = precision;
	}

	/**
	 * Adds a time range to this day. Time parameters must be in 24-hour time
	 * format (e.g. 1330, 0430, etc.). The startTime begins inclusively. Times
	 * between startTime (inclusively) and endTime (exclusively) are true for
	 * isInRange().
	 * 
	 * @param startTime
	 * @param endTime
	 */
	public void addTimeRange(int startTime, int endTime) {

		if (startTime > endTime) {
			LOG.error("startTime is later than endTime");
			throw new IllegalArgumentException(
					"startTime is later than endTime");
		}

		if (!isValidTime(startTime) || !isValidTime(endTime)) {
			LOG.error("start/end time is invalid");
			throw new IllegalArgumentException("start/end time is invalid");
		}

		timeRangeList.addAll(calculateTime(startTime, endTime));
	}

	/**
	 * Checks the inputed time against the time ranges for correctness. E.g. if
	 * the precision of the instance is 30 minutes, then an inputed
	 * value of 4:01 PM (1601) will rounded down to 4:00 PM (1600). Note: times
	 * between startTime and endTime are inclusive of startTime and exclusive of
	 * endTime.
	 * 
	 * @param time
	 * @return true if time is between startTime and (endTime -1 minute), false
	 *         otherwise.
	 */
	public boolean isInRange(int time) {
		if (!isValidTime(time)) {
			LOG.error("time is invalid");
			return false;
		}

		int roundedTime = roundToPrecision(time, false);
		if (LOG.isDebugEnabled()) {
			LOG.debug("checking for time: precision time = " + roundedTime
					+ ", original time = " + time);
		}
		return (timeRangeList.contains(new Integer(roundedTime)));
	}

	private int roundToPrecision(int time, boolean roundUp) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("time = " + time + ", roundUp = " + roundUp);
		}

		int originalMinutes = extractMinutes(time);
		int minutes = (originalMinutes / precision * precision);
		if (originalMinutes % precision != 0 && roundUp) {
			minutes += precision;
		}
		time = extract24HourTimeInHours(time);
		time = incrementTime(time, minutes);
		return time;
	}

	private int extract24HourTimeInHours(int intTime) {
		return ((intTime / 100) * 100);
	}

	private List<Integer> calculateTime(int startTime, int endTime) {
		int roundedStartTime = roundToPrecision(startTime, false);
		int roundedEndTime = roundToPrecision(endTime, false);
		// an end time on a precision boundary is exclusive
		if (endTime == roundedEndTime) {
			roundedEndTime = incrementTime(roundedEndTime, -precision);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("roundedStartTime = " + roundedStartTime + ", roundedEndTime = "
					+ roundedEndTime);
		}

		List<Integer> roundedTimeList = new ArrayList<Integer>();

		for (int i = roundedStartTime; i <= roundedEndTime; i = i + precision) {
			int minutes = extractMinutes(i);

			if (minutes == 60) {
				i = extract24HourTimeInHours(i) + 100;
				if (i > roundedEndTime) {
					break;
				}

			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("adding time " + i);
			}

			roundedTimeList.add(new Integer(i));
		}

		return roundedTimeList;
	}

	private int incrementTime(int time, int howMuch) {
		if (isValidTime(time + howMuch)) {
			time = time + howMuch;
			return time;
		}

		Calendar calendar = DateFormat.getDateInstance().getCalendar();

		calendar.set(Calendar.HOUR_OF_DAY, time / 100);
		calendar.set(Calendar.MINUTE, extractMinutes(time));
		calendar.add(Calendar.MINUTE, howMuch);

		time = calendar.get(Calendar.HOUR_OF_DAY) * 100
				+ calendar.get(Calendar.MINUTE);

		return time;
	}

	private boolean isValidTime(int time) {
		if (time < 0 || time > 2359) {
			LOG.error("time boundary conditions exceeded: time = " + time);
			return false;
		}
		if (extractMinutes(time) > 59) {
			return false;
		}

		return true;
	}

	private int extractMinutes(int time) {
		return (time % 100);
	}

	/**
	 * @return Returns the dayOfWeek.
	 */
	public int getDayOfWeek() {
		return this.dayOfWeek;
	}

	/**
	 * @return Returns the precision.
	 */
	public int getPrecision() {
		return this.precision;
	}

}
