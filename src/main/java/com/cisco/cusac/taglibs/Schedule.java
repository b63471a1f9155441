package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.ScheduleDay;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JSP tag that renders a weekly grid, one column per day and one row per time slot. Marked cells
 * come from a ScheduleBuilder loaded by class name; the builder is initialised with the map filled
 * through addContext.
 */
public class Schedule extends CoreBaseTag {
	private static final Log LOG = LogFactory.getLog(Schedule.class);
	
	private int precision;
	private Map<String, Object> context = new HashMap<String, Object>();
	
	private String scheduleBuilderClass;
	
	private ScheduleBuilder builder;
	
	private List<ScheduleDay> daysOfWeek = new ArrayList<ScheduleDay>();
	
	private boolean is24HrClock;
	
	private void init() throws JspException {
		// The precision must divide an hour evenly. 60, 30 and 15 give 1, 2 and 4 rows per hour,
		// which is 24, 48 or 96 rows in all.
		if ( precision != ScheduleDay.PRECISION_HOUR && precision != ScheduleDay.PRECISION_HALF_HOUR
				&& precision != ScheduleDay.PRECISION_QUARTER_HOUR ) {
			LOG.error( "invalid time precison" );
			throw new IllegalArgumentException( "invalid time precision specified" );
		}
		
		// Cleared so that a tag instance used again does not collect a second set of seven days.
		daysOfWeek.clear();
		
		// Sunday to Saturday, matching the header column order in drawHeader. The grid columns
		// follow this list index.
		daysOfWeek.add( new ScheduleDay( Calendar.SUNDAY, precision ) );
		daysOfWeek.add( new ScheduleDay( Calendar.MONDAY, precision ) );
		daysOfWeek.add( new ScheduleDay( Calendar.TUESDAY, precision ) );
		daysOfWeek.add( new ScheduleDay( Calendar.WEDNESDAY, precision ) );
		daysOfWeek.add( new ScheduleDay( Calendar.THURSDAY, precision ) );
		daysOfWeek.add( new ScheduleDay( Calendar.FRIDAY, precision ) );
		daysOfWeek.add( new ScheduleDay( Calendar.SATURDAY, precision ) );
		
		try {
			// The name must resolve to a class with a public no-arg constructor that implements
			// ScheduleBuilder. A missing name, an unknown class or a wrong type all end up as a
			// JspException.
			final Class<?> schedBuilderClass = Class.forName( scheduleBuilderClass );
			builder = (ScheduleBuilder)schedBuilderClass.newInstance();
		} catch (Exception e) {
			LOG.error( "error instantiating schedule tag: e = " + e );
			throw new JspException (e);
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int doStartTag () throws JspException {
		// Runs on every start tag, so the precision and builder always reflect the attributes of
		// this use. The context is cleared so that a pooled instance keeps no earlier use's params.
		context.clear();
		init();
		
		// The body is evaluated but its buffered output is never written; only the grid appears.
		return EVAL_BODY_BUFFERED;
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	@Override
	public int doEndTag () throws JspException {
		// initialize the schedule builder object
		builder.init( context );
		
		// Days are filled only after builder.init has received the context.
		for ( final ScheduleDay day : daysOfWeek ) {
			builder.populateScheduleDayTimeRanges( day );
		}
		
		final StringBuffer sb = new StringBuffer();
		
		// The whole grid is assembled before anything is written, so a localisation failure emits
		// no partial table.
		drawScheduleGrid( sb );
		printScheduleGrid( sb );
		
		return EVAL_PAGE;
	}
	
	/**
	 * get the jsp writer object and output the schedule grid
	 * @param sb - the schedule grid string buffer
	 */
	private void printScheduleGrid ( final StringBuffer sb ) {
		final JspWriter writer = pageContext.getOut();
		
		try {
			writer.write( sb.toString() );
		} catch (IOException e) {
			// A write failure is not rethrown; it is left as a request attribute and the tag ends
			// normally.
			pageContext.setAttribute(
					"GLOBALS_EXCEPTION_KEY", e, PageContext.REQUEST_SCOPE );
		}
	}
	
	/**
	 * assemble the schedule grid
	 * @param sb - the schedule grid string buffer
	 * @throws JspException
	 */
	private void drawScheduleGrid ( final StringBuffer sb ) throws JspException {
		sb.append( "<table class='schedule-grid' cellpadding='4' cellspacing='0'>\n" );
		
		drawHeader( sb );
		drawGrid( sb );
		
		sb.append( "</table>\n" );
	}
	
	/**
	 * assemble the header of the schedule grid
	 * @param sb - the schedule grid string buffer
	 * @throws JspException
	 */
	private void drawHeader ( final StringBuffer sb ) throws JspException {
		sb.append( "\t<tr>\n" );
		sb.append( "\t\t<th>&nbsp;</th>\n" ); // empty header cell since the times will be the left column
		
		final String sun, mon, tue, wed, thu, fri, sat;
		
		try {
			sun = message( null, "task.periodic.day.sunday" );
			mon = message( null, "task.periodic.day.monday" );
			tue = message( null, "task.periodic.day.tuesday" );
			wed = message( null, "task.periodic.day.wednesday" );
			thu = message( null, "task.periodic.day.thursday" );
			fri = message( null, "task.periodic.day.friday" );
			sat = message( null, "task.periodic.day.saturday" );
		} catch (JspException e) {
			LOG.error( "unable to localize days of the week" );
			throw e;
		}
		
		sb.append( "\t\t<th>" );
		sb.append( sun );
		sb.append( "</th>\n" );
		
		sb.append( "\t\t<th>" );
		sb.append( mon );
		sb.append( "</th>\n" );
		
		sb.append( "\t\t<th>" );
		sb.append( tue );
		sb.append( "</th>\n" );
		
		sb.append( "\t\t<th>" );
		sb.append( wed );
		sb.append( "</th>\n" );
		
		sb.append( "\t\t<th>" );
		sb.append( thu );
		sb.append( "</th>\n" );
		
		sb.append( "\t\t<th>" );
		sb.append( fri );
		sb.append( "</th>\n" );
		
		sb.append( "\t\t<th>" );
		sb.append( sat );
		sb.append( "</th>\n" );
		
		sb.append( "\t</tr>\n" );
	}
	
	/**
	 * assemble the body of the schedule grid
	 * @param sb - the schedule grid string buffer
	 */
	private void drawGrid ( final StringBuffer sb ) {
		// format time strings for 12 or 24 hr time representation
		final SimpleDateFormat format = new SimpleDateFormat( "h:mm a" );
		if ( is24HrClock ) {
			format.applyPattern( "HH:mm" );
		}
		
		final Calendar cal = format.getCalendar();
		
		// generate grid as dictated by the set precision
		for ( int i = 0; i < 24; ++i ) {
			cal.set( Calendar.HOUR_OF_DAY, i );
			cal.set( Calendar.MINUTE, 0 );
			
			// 60 / precision rows per hour. For example, precision 15 gives rows at :00, :15, :30
			// and :45.
			for ( int j = 0; j < (60 / precision); ++j ) {
				cal.set( Calendar.MINUTE, (j * precision) );
			
				sb.append( "\t<tr>\n" );
				
				// display time
				sb.append( "\t\t<td class='schedule-grid-time'>" );
				sb.append( format.format( cal.getTime() ) );
				sb.append( "</td>\n" );
				
				for ( int k = 0; k < daysOfWeek.size(); ++k ) {
					// A cell is marked when the day's ranges cover the slot's HHMM value, e.g.
					// 13:30 is checked as 1330.
					if ( daysOfWeek.get( k ).isInRange( extract24HourTime( cal ) ) ) {
						sb.append( "\t\t<td class='schedule-grid-stripe-selected'>+</td>\n" );
					} else {
						// alternate striping for better observability of grid
						if ( (k % 2) == 0 ) {
							sb.append( "\t\t<td class='schedule-grid-stripe-light'>&nbsp;</td>\n" );
						} else {
							sb.append( "\t\t<td class='schedule-grid-stripe-dark'>&nbsp;</td>\n" );
						}
					}
				}
				
				sb.append( "\t</tr>\n" );
			}
		}
	}
	
	/**
	 * extract the 24 hour representation of the java.util.Calendar object
	 * @param cal - the java.util.Calendar object to use
	 * @return the 24 hour representation of cal
	 */
	private int extract24HourTime ( final Calendar cal ) {
		// HHMM as an integer, e.g. 9:45 becomes 945 and 23:15 becomes 2315, so times within a day
		// compare numerically.
		return (cal.get( Calendar.HOUR_OF_DAY ) * 100) + cal.get( Calendar.MINUTE );
	}
	
	/**
	 * add a value/reference to the context map
	 * @param key - the name of the object to be added to the context map
	 * @param value - the actual object to be placed in the context map
	 */
	public void addContext ( final String key, final Object value ) {
		// A later value with the same key replaces the earlier one. The map is handed to
		// builder.init in doEndTag.
		context.put( key, value );
	}

	/**
	 * @return the precision
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * @param precision the precision to set
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * @return the scheduleBuilderClass
	 */
	public String getScheduleBuilderClass() {
		return scheduleBuilderClass;
	}

	/**
	 * @param scheduleBuilderClass the scheduleBuilderClass to set
	 */
	public void setScheduleBuilderClass(String scheduleBuilderClass) {
		this.scheduleBuilderClass = scheduleBuilderClass;
	}

	/**
	 * @return the is24HrClock
	 */
	public boolean isIs24HrClock() {
		return is24HrClock;
	}

	/**
	 * @param is24HrClock the is24HrClock to set
	 */
	public void setIs24HrClock(boolean is24HrClock) {
		this.is24HrClock = is24HrClock;
	}
}
