/*
 * Checks the DateTimeChooser tag, which writes month, day, year, hour, minute, AM/PM and
 * end-of-day controls for a form bean's timestamp and time properties. The clock mode is read from
 * another property. Each test fills a map-backed form in request scope and reads which option of
 * each select is marked selected.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DateTimeChooserTest extends TagTestSupport {
	/**
	 * Next year is used as the timestamp's year, and the year select is expected to offer it.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
	private Map<String, Object> form = new HashMap<String, Object>();

	private String choose(String timestamp, String time, String clockMode, boolean endOfDay) throws Exception {
		form.put("start", timestamp);
		form.put("time", time);
		form.put("clockMode", clockMode);
		request.setAttribute("form", form);
		DateTimeChooser chooser = tag(new DateTimeChooser());
		chooser.setId("start");
		chooser.setName("form");
		chooser.setProperty("start");
		chooser.setTimeproperty("time");
		chooser.setClockmodename("form");
		chooser.setClockmodeproperty("clockMode");
		chooser.setShowendofday(endOfDay);
		chooser.doStartTag();
		return output();
	}

	private String selected(String html, String select) {
		String options = html.substring(html.indexOf("id=\"start" + select + "\""));
		options = options.substring(0, options.indexOf("</select>"));
		// Finds the select whose id is the chooser id plus the suffix and returns the value of its
		// first selected option, or null. 18 is the length of the marker text ` selected
		// value="`.
		int at = options.indexOf(" selected  value=\"");
		return at < 0 ? null : options.substring(at + 18, options.indexOf('"', at + 18));
	}

	@Test
	public void timestampAndTimeSelectTheirOptions() throws Exception {
		// Months count from zero, so March selects 2. In clock mode 1 the time 1735 selects hour
		// 5, minute 35 and AmPm 1, and the hour list includes 12.
		String html = choose(year + "-03-09 08:00:00", "1735", "1", false);
		assertEquals("2", selected(html, "Month"));
		assertEquals("9", selected(html, "DayOfMonth"));
		assertEquals(String.valueOf(year), selected(html, "Year"));
		assertEquals("5", selected(html, "Hour"));
		assertEquals("35", selected(html, "Minute"));
		assertEquals("1", selected(html, "AmPm"));
		assertTrue(html.contains("value=\"12\">12</option>"));
		assertFalse(html.contains("EndOfDay"));
	}

	@Test
	public void clockModeTwoShowsTwentyFourHours() throws Exception {
		// Clock mode 2 keeps hour 17, lists hours 00 to 23 and drops the AM/PM select.
		String html = choose(year + "-03-09 08:00:00", "1735", "2", false);
		assertEquals("17", selected(html, "Hour"));
		assertTrue(html.contains("value=\"0\">00</option>"));
		assertTrue(html.contains("value=\"23\">23</option>"));
		assertFalse(html.contains("AmPm"));
	}

	@Test
	public void blankTimeWithEndOfDayChecksTheBoxAndDisablesTheTime() throws Exception {
		// A null time with end-of-day shown checks the box and disables the hour, minute and AM/PM
		// selects, but not the month.
		String html = choose(year + "-03-09 08:00:00", null, "1", true);
		assertTrue(html, html.contains("id=\"startEndOfDay\" onclick=\"setTimeChooserState(this, 'start')\" checked=\"true\""));
		assertTrue(html.contains("id=\"startHour\" disabled=\"true\""));
		assertTrue(html.contains("id=\"startMinute\" disabled=\"true\""));
		assertTrue(html.contains("id=\"startAmPm\" disabled=\"true\""));
		assertFalse(html.contains("id=\"startMonth\" disabled"));
	}

	@Test
	public void unparsableTimestampWritesNothing() throws Exception {
		// A timestamp in another layout writes nothing and leaves an IllegalArgumentException in
		// the request.
		assertEquals("", choose("09/03/2020", "1735", "1", false));
		assertTrue(request.getAttribute("GLOBALS_EXCEPTION_KEY") instanceof IllegalArgumentException);
	}
}
