/*
 * Checks the Schedule tag, which draws a weekly grid of time rows under day headers and marks the
 * cells that a schedule builder's time ranges cover. The builder class gets the values of nested
 * ScheduleParam tags.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import java.util.regex.Pattern;

import org.junit.Test;

public class ScheduleTest extends TagTestSupport {

	private Schedule schedule(int precision) throws Exception {
		Schedule schedule = tag(new Schedule());
		schedule.setPrecision(precision);
		schedule.setIs24HrClock(true);
		schedule.setScheduleBuilderClass(TestScheduleBuilder.class.getName());
		schedule.doStartTag();
		return schedule;
	}

	private void param(Schedule schedule, String name, String value) throws Exception {
		ScheduleParam param = child(new ScheduleParam(), schedule);
		param.setName(name);
		param.setValue(value);
		param.doEndTag();
	}

	private String row(String html, String time) {
		// Returns the row whose time cell shows the given time, up to its closing tr.
		String row = html.substring(html.indexOf("<td class='schedule-grid-time'>" + time + "</td>"));
		return row.substring(0, row.indexOf("</tr>"));
	}

	@Test
	public void builderRangesMarkTheirCells() throws Exception {
		// At 30-minute precision the grid has 48 time rows. The range 0900 to 1000 marks two
		// cells, at 09:00 and 09:30, but not 10:00 or 08:30. The 09:00 row also uses the light
		// stripe.
		Schedule schedule = schedule(30);
		param(schedule, "start", "0900");
		param(schedule, "end", "1000");
		schedule.doEndTag();
		String html = output();
		assertTrue(html, html.contains("<th>Mon</th>"));
		assertTrue(html, html.contains("<th>task.periodic.day.sunday</th>"));
		String selected = "<td class='schedule-grid-stripe-selected'>+</td>";
		assertEquals(48, html.split("schedule-grid-time").length - 1);
		assertEquals(2, html.split(Pattern.quote(selected), -1).length - 1);
		assertTrue(row(html, "09:00").matches("(?s).*stripe-light.*" + Pattern.quote(selected) + ".*"));
		assertTrue(row(html, "09:30").contains(selected));
		assertFalse(row(html, "10:00").contains(selected));
		assertFalse(row(html, "08:30").contains(selected));
	}

	@Test(expected = IllegalArgumentException.class)
	public void precisionMustDivideAnHour() throws Exception {
		schedule(20);
	}
}
