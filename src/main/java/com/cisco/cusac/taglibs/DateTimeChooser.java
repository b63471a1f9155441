package com.cisco.cusac.taglibs;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Custom tag that writes out a date/time chooser widget.
 * Handles rendering of month, day, year, hour, minute and
 * AM/PM select lists.
 * 
 * <p>The fields in the dateTimeChooser are written like 
 * normal Struts form fields using the name/id from the
 * dateTimeChooser tag as the prefix, and appending
 * Month, DayOfMonth, Year, and so on. So, for the month list in
 * the following:
 * 
 * <br><tt>&lt;dateTimeChooser:dateTimeChooser 
 * name="dateFrom" id="dateFrom" property="from" /&gt;</tt>
 * 
 * the form field is named <br>
 * 
 * <tt>dateFromMonth</tt> 
 * 
 * @jsp:tag name="dateTimeChooser" body-content="empty"
 */
public class DateTimeChooser extends CoreBaseTag {
    
    /**
     * Appended to name + index for the checkbox name, and to id for its id.
     */
    private final static String END_OF_DAY_SUFFIX = "EndOfDay";

    
    /**
     * Options run from the current year to this many years ahead inclusive, so the year list has
     * this value + 1 entries.
     */
    private static final int NUMBER_FUTURE_YEARS = 4;

    private static final Log LOG = LogFactory.getLog(DateTimeChooser.class);

    private static final String MONTH_SELECT_NAME_SUFFIX = "Month";
    private static final String MONTH_SELECT_ID_SUFFIX = "Month";
    private static final String DAY_OF_MONTH_SELECT_NAME_SUFFIX = "DayOfMonth";
    private static final String DAY_OF_MONTH_SELECT_ID_SUFFIX = "DayOfMonth";
    private static final String YEAR_SELECT_NAME_SUFFIX = "Year";
    private static final String YEAR_SELECT_ID_SUFFIX = "Year";
    private static final String HOUR_SELECT_NAME_SUFFIX = "Hour";
    private static final String HOUR_SELECT_ID_SUFFIX = "Hour";
    private static final String MINUTE_SELECT_NAME_SUFFIX = "Minute";
    private static final String MINUTE_SELECT_ID_SUFFIX = "Minute";
    private static final String AMPM_SELECT_NAME_SUFFIX = "AmPm";
    private static final String AMPM_SELECT_ID_SUFFIX = "AmPm";
    private static final String EMPTY_STRING = "";

    
    // Maps an zero-based month number (from Java Calendar) to 
    // a string key for looking up the name of the month 
    // in the ResourceBundle.
    private static final Map<Integer, String> MONTH_NUMBER_TO_RESOURCE = new HashMap<Integer, String>();

    // Name of bean containing property (datetime) to show.
    // The name is required since we need it for constructing
    // the names of the fields composing the widget.
    private String name;

    // Name of a property containing a string timestamp
    // corresponding to the date to show.
    private String property;

    // Clock mode is the name/property of a bean that has
    // a clock mode property, where 2 means a 24-hour clock
    // and anything else a 12-hour clock.
    private String clockmodename;
    private String clockmodeproperty;

    // Name of a property containing the time to show.
    // The hour and minutes are stored as an int
    // in the format 1138, meaning hour number 11 and minute
    // number 38 within that hour.
    private String timeproperty;

    // Whether or not to hide the date portion. It can be
    // useful to have the date widget hidden but to still
    // allow time to be chosen.
    private boolean hidedate;
    
    // Whether or not to hide the time portion. It can be
    // useful to have the time widget hidden but to still
    // allow a date to be chosen. For instance, a task
    // might support periodic scheduling, but if the
    // periodicity is not selected, it can be useful to
    // only show the date.
    private boolean hidetime;

    // Resource key for the name of the date label.
    private String datelabelkey;

    // Resource key for the name of the time label.
    private String timelabelkey;

    // Index for multi-enabled widgets (dateStart1, hourStart1,
    // and so on.)
    private String index;

    // Whether the select elements inside the widget
    // are rendered disabled.
    private boolean disabled;
    
    // Show End of Day option
    private boolean showendofday;
    
    // Resource key for the End of Day label.
    private String endofdaylabelkey;

    static {
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.JANUARY), "month.01");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.FEBRUARY), "month.02");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.MARCH), "month.03");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.APRIL), "month.04");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.MAY), "month.05");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.JUNE), "month.06");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.JULY), "month.07");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.AUGUST), "month.08");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.SEPTEMBER), "month.09");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.OCTOBER), "month.10");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.NOVEMBER), "month.11");
        MONTH_NUMBER_TO_RESOURCE.put(new Integer(Calendar.DECEMBER), "month.12");
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the endofdaylabelkey.
     */
    public String getEndofdaylabelkey() {
        return this.endofdaylabelkey;
    }

    /**
     * @param endofdaylabelkey The endofdaylabelkey to set.
     */
    public void setEndofdaylabelkey(String endofdaylabelkey) {
        this.endofdaylabelkey = endofdaylabelkey;
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the showendofday.
     */
    public boolean isShowendofday() {
        return this.showendofday;
    }

    /**
     * @param showendofday The showendofday to set.
     */
    public void setShowendofday(boolean showendofday) {
        this.showendofday = showendofday;
    }

    /**
     * @jsp:attribute required="true" rtexprvalue="false"
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @jsp:attribute required="true" rtexprvalue="false"
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * jsp:attribute required="false" rtexprvalue="false" @return Returns the clockmodename.
     */
    public String getClockmodename() {
        return clockmodename;
    }

    /**
     * @param clockmodename The clockmodename to set.
     */
    public void setClockmodename(String clockmodename) {
        this.clockmodename = clockmodename;
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the clockmodeproperty.
     */
    public String getClockmodeproperty() {
        return clockmodeproperty;
    }

    /**
     * @param clockmodeproperty The clockmodeproperty to set.
     */
    public void setClockmodeproperty(String clockmodeproperty) {
        this.clockmodeproperty = clockmodeproperty;
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the timeproperty.
     */
    public String getTimeproperty() {
        return timeproperty;
    }

    /**
     * @param timeproperty The timeproperty to set.
     */
    public void setTimeproperty(String timeproperty) {
        this.timeproperty = timeproperty;
    }

    /**
     * @jsp:attribute required="true" rtexprvalue="false"
     * @return Returns the property.
     */
    public String getProperty() {
        return property;
    }

    /**
     * @param property The property to set.
     */
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the hidedate.
     */
    public boolean getHidedate() {
        return hidedate;
    }

    /**
     * @param hidedate The hidedate to set.
     */
    public void setHidedate(boolean hidedate) {
        this.hidedate = hidedate;
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the hidetime.
     */
    public boolean getHidetime() {
        return hidetime;
    }

    /**
     * @param hidetime The hidetime to set.
     */
    public void setHidetime(boolean hidetime) {
        this.hidetime = hidetime;
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the datelabelkey.
     */
    public String getDatelabelkey() {
        return datelabelkey;
    }

    /**
     * @param datelabelkey The datelabelkey to set.
     */
    public void setDatelabelkey(String datelabelkey) {
        this.datelabelkey = datelabelkey;
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the timelabelkey.
     */
    public String getTimelabelkey() {
        return timelabelkey;
    }

    /**
     * @param timelabelkey The timelabelkey to set.
     */
    public void setTimelabelkey(String timelabelkey) {
        this.timelabelkey = timelabelkey;
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the disabled.
     */
    public boolean getDisabled() {
        return disabled;
    }

    /**
     * @param disabled The disabled to set.
     */
    @Override
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * @jsp:attribute required="false" rtexprvalue="false"
     * @return Returns the index.
     */
    public String getIndex() {
        return index;
    }

    /**
     * @param index The index to set.
     */
    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Performs custom tag logic to build and write the
     * HTML code for the date widget. It uses the name and
     * index as a prefix on the names of all of the components,
     * and the id as a prefix on their ids. For instance,
     * if the id="myDateChooser" then the month select
     * would be written with an id="myDateChooserMonth"
     * and so on.
     * 
     * 
     * {@inheritDoc}
     */
    public int doStartTag() throws JspException {
        // Tag attributes are logged together so that a widget that renders wrongly can be traced
        // to the name, property and clock-mode settings it was given.
        if (LOG.isDebugEnabled()) {
            LOG
                    .debug("name = " + name + "index = " + index
                            + ", property = " + property + ", timeproperty = "
                            + timeproperty + ", clockmodename = "
                            + clockmodename + ", clockmodeproperty = "
                            + clockmodeproperty);
        }
        // We can have 0 or 1 indexes, so set this to
        // an empty string if that is the case.
        if (index == null) {
            // The field itself is overwritten, so every name built below reads as name + ""
            // instead of name + "null". Ids never include the index, so indexed widgets on one
            // page need distinct ids.
            index = EMPTY_STRING;
        }
        
        Calendar calendar;
        boolean endOfDaySelected;
        // Both reads go through BeanUtils, and any failure (missing bean property, unparsable
        // timestamp or time) ends up here. In that case no HTML is written at all and the
        // exception is left in request scope for the page to handle.
        try {
            // Read the property with the date 
            // we need to build the widget with.
            calendar = readTimestamp();
            endOfDaySelected = isEndOfDaySelected();
        } catch (Exception e) {
            LOG.error("Exception occurred parsing attributes: " + e);
            pageContext
                    .setAttribute("GLOBALS_EXCEPTION_KEY", e, PageContext.REQUEST_SCOPE);
            return SKIP_BODY;
        }

        // Used as a holding spot for the generated HTML.
        // We'll write it to the output stream later. 
        StringBuffer buffer = new StringBuffer();
        buffer.append("<table class=\"content-form\">");
        
        // Optionally hide the date.
        if (!hidedate) {
            buffer.append(renderDate(calendar));
        }

        // Optionally hide the time, which is useful for
        // cases which just need a date.
        if (!hidetime) {
            buffer.append(renderTime(calendar, endOfDaySelected));
        }
        
        buffer.append("</table>");

        // Write the HTML to the output stream.
        JspWriter out = pageContext.getOut();
        try {
            out.write(buffer.toString());
        } catch (IOException e) {
            pageContext
                    .setAttribute("GLOBALS_EXCEPTION_KEY", e, PageContext.REQUEST_SCOPE);
        }
        
        return SKIP_BODY;
    }

    /**
     * Extracts the name/property specified in the JSP
     * for the property containing the string
     * timestamp of the date to show. Also gets the
     * time from the "timeproperty" if one was set. 
     * 
     * @return a Calendar representing the timestamp.
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private Calendar readTimestamp() throws IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        String timestamp = null;
        int time = -1;

        if (property != null) {
            timestamp = BeanUtils.getProperty(pageContext
                    .findAttribute(name), property);
        }

        if (timeproperty != null) {
            String timeStr = BeanUtils.getProperty(pageContext
                    .findAttribute(name), timeproperty);

            // Use -1 if we can't find a time. This makes the
            // logic below simpler since we don't have to 
            // test for null before parsing it.
            if (timeStr != null) {
                // Non-numeric text throws NumberFormatException, which propagates to the catch in
                // doStartTag.
                time = Integer.parseInt(timeStr);
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("parsed time: time = " + time + ", name = " + name
                        + " , timeproperty = " + timeproperty);
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("timestamp = " + timestamp);
        }

        // Read the timestamp from the named property and convert
        // it to a Calendar Object so we can access it using
        // more straight-forward methods.
        Calendar calendar = Calendar.getInstance();
        if ((timestamp != null) && !timestamp.equals(EMPTY_STRING)) {
            // Timestamp.valueOf accepts only the JDBC escape format yyyy-[m]m-[d]d
            // hh:mm:ss[.f...]. Any other text throws IllegalArgumentException, which doStartTag
            // catches.
            calendar.setTimeInMillis(Timestamp.valueOf(timestamp).getTime());
        }
        
        // Set the hour and minute based on what we found
        // in the timeproperty. It may not exist, in
        // which case time is -1.
        if (time >= 0) {
            // Splits an hhmm integer: 1138 gives hour 11 and minute 1138 - 1100 = 38. Seconds and
            // milliseconds are left as they were. The calendar is lenient by default, so 1175
            // becomes 12:15 rather than an error.
            int hour = time / 100;
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, time - (hour * 100));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Calendar = " + calendar);
        }
        return calendar;
    }

    /**
     * Determines if the End of Day option is available
     * and selected. It is selected when the option is shown,
     * a timeproperty is set, and the value of that
     * property is null or blank.
     *
     * @return true if the end of day option should be selected
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private boolean isEndOfDaySelected() throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The bean property is read a second time here. The result depends only on the raw string,
        // not on the time parsed in readTimestamp.
        if (showendofday) {
            if (timeproperty != null) {
                
                String timeStr = BeanUtils.getProperty(pageContext
                        .findAttribute(name), timeproperty);
    
                // A value of only spaces also counts as blank, so it selects End of Day.
                if ((timeStr == null) || timeStr.trim().equals(EMPTY_STRING)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Renders the HTML for the date selector.
     * 
     * @param calendar Calendar holding the date to show. It is already
     * set to the timestamp read by the tag.
     * @return HTML with all the date chooser fields. The
     * <table> tags are added in a later step.
     * @throws JspException
     */
    private String renderDate(Calendar calendar) throws JspException {
        String dateLabel = getDateLabel();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<tr><td>");
        buffer.append(dateLabel);
        buffer.append("&nbsp;");
        drawMonthSelect(buffer, calendar);
        buffer.append("&nbsp;");
        drawDaySelect(buffer, calendar);
        buffer.append("&nbsp;");
        drawYearSelect(buffer, calendar);
        buffer.append("</td></tr>");

        return buffer.toString();
    }

    /**
     * Extracts the resource key from the tag attributes
     * and uses it to look up the resource from the
     * bundle.
     *  
     * @return the name of the date label from
     * the ResourceBundle.
     * @throws JspException
     */
    private String getDateLabel() throws JspException {
        // "directory.date" is the default key when no datelabelkey is given.
        return getResourceLabel(datelabelkey == null ? "directory.date"
                : datelabelkey);
    }

    /**
     * Draws a dropdown list specifying the month.
     * The value list is zero-based, since Calendar.get()
     * for the month returns a zero-based number,
     * i.e. Calendar.JANUARY == 0 and so on.
     * 
     * @param buffer StringBuffer to write the output to.
     * @param calendar Calendar containing date to show.
     * @throws JspException 
     */
    private void drawMonthSelect(StringBuffer buffer, Calendar calendar)
            throws JspException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("disabled = " + disabled);
        }

        drawSelectStartTag(buffer, name + index + MONTH_SELECT_NAME_SUFFIX, id
                + MONTH_SELECT_ID_SUFFIX, disabled);

        drawMonthOptions(buffer, calendar);

        buffer.append("</select>");
    }

    /**
     * Renders the options for the month select list.
     * 
     * @param buffer StringBuffer to write output to.<p>
     * @param calendar Calendar holding the month to show.<p>
     * @throws JspException
     */
    private void drawMonthOptions(StringBuffer buffer, Calendar calendar)
            throws JspException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("month value = " + calendar.get(Calendar.MONTH));
        }
        // Option values are zero-based (0 to 11), matching Calendar.MONTH. Whatever reads the
        // posted month must allow for that offset.
        for (int month = 0; month < 12; month++) {
            buffer.append("\n<option");
            if (month == calendar.get(Calendar.MONTH)) {
                buffer.append(" selected ");
            }
            buffer.append(" value=\"");
            buffer.append(month);
            buffer.append("\">");
            String resource = MONTH_NUMBER_TO_RESOURCE.get(new Integer(month));
            // A missing translation falls back to the raw key, for example "month.01", so the list
            // always has twelve entries.
            String resourceTranslation = message(null, resource);
            if (resourceTranslation == null) {
                resourceTranslation = resource;
            }
            buffer.append(resourceTranslation);
            buffer.append("</option>");
        }
    }

    /**
     * Draws a dropdown list specifying the day of month.
     * It always lists the days 1 to 31.
     * 
     * @param buffer StringBuffer to write the output to.
     * @param calendar Calendar containing date to show.
     */
    private void drawDaySelect(StringBuffer buffer, Calendar calendar) {
        drawSelectStartTag(buffer, name + index
                + DAY_OF_MONTH_SELECT_NAME_SUFFIX, id
                + DAY_OF_MONTH_SELECT_ID_SUFFIX, disabled);

        drawDayOptions(buffer, calendar);

        buffer.append("</select>");
    }

    /**
     * Renders the options for the day select list.
     * 
     * @param buffer StringBuffer to write output to.<p>
     * @param calendar Calendar holding the day to show.<p>
     */
    private void drawDayOptions(StringBuffer buffer, Calendar calendar) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("day of month value = " + calendar.get(Calendar.DAY_OF_MONTH));
        }
        int maxDay = 31;
        // Always 1 to 31 whatever the month. A posted day of 31 in a 30-day month is left to
        // whatever reads the form.
        for (int day = 1; day <= maxDay; day++) {
            buffer.append("\n<option");
            if (day == calendar.get(Calendar.DAY_OF_MONTH)) {
                buffer.append(" selected ");
            }
            buffer.append(" value=\"");
            buffer.append(day);
            buffer.append("\">");
            buffer.append(day);
            buffer.append("</option>");
        }
    }

    /**
     * Draws a dropdown list specifying the year.
     * 
     * @param buffer StringBuffer to write the output to.
     * @param calendar Calendar containing date to show.
     */
    private void drawYearSelect(StringBuffer buffer, Calendar calendar) {
        drawSelectStartTag(buffer, name + index + YEAR_SELECT_NAME_SUFFIX, id
                + YEAR_SELECT_ID_SUFFIX, disabled);

        drawYearOptions(buffer, calendar);

        buffer.append("</select>");
    }

    /**
     * Renders the options for the year select list,
     * from the current year up to NUMBER_FUTURE_YEARS
     * years ahead.
     * 
     * @param buffer StringBuffer to write output to.<p>
     * @param calendar Calendar holding the year to show.<p>
     */
    private void drawYearOptions(StringBuffer buffer, Calendar calendar) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("year value = " + calendar.get(Calendar.YEAR));
        }
        // The range starts from today's year, not from the stored date. A date in an earlier year,
        // or more than NUMBER_FUTURE_YEARS ahead, matches no option, so the browser shows the
        // first year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The bound is inclusive: with 4 future years there are 5 options, for example 2030 to
        // 2034.
        for (int i = 0; i <= NUMBER_FUTURE_YEARS; i++) {
            int year = currentYear + i;

            buffer.append("\n<option");
            if (year == calendar.get(Calendar.YEAR)) {
                buffer.append(" selected ");
            }
            buffer.append(" value=\"");
            buffer.append(year);
            buffer.append("\">");
            buffer.append(year);
            buffer.append("</option>");
        }
    }

    /**
     * Renders the HTML for the time selector.
     * 
     * @param calendar Calendar holding the time to show. It is already
     * set to the timestamp read by the tag.
     * @param endOfDaySelected If the EndOfDay option is used, it overrides
     * 		the time. 
     * @throws JspException
     */
    private String renderTime(Calendar calendar, boolean endOfDaySelected)
            throws JspException {

        String timeLabel = getTimeLabel();

        // The clock mode is read once here to decide whether the hour range and the AM/PM select
        // are used. drawEndOfDayOption reads it again and must agree with this.
        boolean is24HourClock = is24HourClock();
        if (LOG.isDebugEnabled()) {
            LOG.debug("is24HourClock = " + is24HourClock);
        }

        StringBuffer buffer = new StringBuffer();

        buffer.append("<tr><td>");
        buffer.append(timeLabel);
        buffer.append("&nbsp;");

        drawHourSelect(buffer, calendar, is24HourClock, endOfDaySelected);

        buffer.append("&nbsp;");

        drawMinuteSelect(buffer, calendar, endOfDaySelected);

        // AM/PM exists only in 12-hour mode. In 24-hour mode the hour value alone carries the half
        // of the day.
        if (!is24HourClock) {
            buffer.append("&nbsp;");
            drawAmPmSelect(buffer, calendar, endOfDaySelected);
        }

        // The checkbox and its script come after the hour, minute and AM/PM selects in the markup.
        if (showendofday) {
            buffer.append("&nbsp;");
            drawEndOfDayOption(buffer, calendar, endOfDaySelected);
        }              
        
        buffer.append("</td></tr>");

        return buffer.toString();
    }

    /**
     * Extracts the resource key from the tag attributes
     * and uses it to look up the resource from the
     * bundle.
     *  
     * @return the name of the time label from
     * the ResourceBundle.
     * @throws JspException
     */
    private String getTimeLabel() throws JspException {
        // "directory.time" is the default key when no timelabelkey is given.
        return getResourceLabel(timelabelkey == null ? "directory.time"
                : timelabelkey);
    }

    /**
     * Draws a dropdown list specifying the hour of day.
     * 
     * @param buffer StringBuffer to write the output to.
     * @param calendar Calendar containing date to show.
     * @param is24HourClock Set to true if using 24-hour
     * clock mode, in which case values will go from
     * 0 to 23. Set to false to show the values from
     * 1 to 12.
     * @param endOfDaySelected If EndOfDay is used, it overrides the time.
     */
    private void drawHourSelect(StringBuffer buffer, Calendar calendar,
            boolean is24HourClock, boolean endOfDaySelected) {
        // End of Day disables the hour select as well, and browsers do not submit disabled
        // controls, so no hour is posted for it.
        drawSelectStartTag(buffer, name + index + HOUR_SELECT_NAME_SUFFIX, id
                + HOUR_SELECT_ID_SUFFIX, disabled || endOfDaySelected);

        drawHourOptions(buffer, calendar, is24HourClock);

        buffer.append("</select>");
    }

    /**
     * Renders the options for the hour select list.
     * 
     * @param buffer StringBuffer to write output to.<p>
     * @param calendar Calendar holding the hour to show.<p>
     * @param is24HourClock true for a 24-hour clock.
     */
    private void drawHourOptions(StringBuffer buffer, Calendar calendar,
            boolean is24HourClock) {

        // Calendar.HOUR uses the range from 0 to 11. Calendar.HOUR_OF_DAY
        // uses 0 to 23. Note that when the time is noon, HOUR_OF_DAY
        // returns 12, but when it's midnight HOUR_OF_DAY returns 0.
        int hour = is24HourClock ? calendar.get(Calendar.HOUR_OF_DAY) : calendar
                .get(Calendar.HOUR);
        // Calendar.HOUR gives 0 for both midnight and noon, and the 12-hour list has no 0. Mapping
        // 0 to 12 means 00:30 shows as 12 with AM, and 12:30 shows as 12 with PM.
        if (!is24HourClock) {
            if (hour == 0) {
                hour = 12;
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("hour value = " + hour + ", HOUR_OF_DAY = "
                    + calendar.get(Calendar.HOUR_OF_DAY) + ", HOUR = "
                    + calendar.get(Calendar.HOUR));
        }
        
        // 0 to 23 for a 24-hour clock, 1 to 12 otherwise.
        int firstHour = is24HourClock ? 0 : 1;
        // In 12-hour mode the list runs 1 to 12.
        int lastHour = is24HourClock ? 23 : 12;
        
        for (int h = firstHour; h <= lastHour; h++) {
            buffer.append("\n<option");
            if (h == hour) {
                buffer.append(" selected ");
            }
            buffer.append(" value=\"");
            buffer.append(h);
            buffer.append("\">");
            // Zero padding is for display only. The option value stays unpadded, for example value
            // "7" with label "07".
            if (h < 10) {
                buffer.append("0");
            }
            buffer.append(h);
            buffer.append("</option>");
        }
    }

    /**
     * Writes HTML for the minutes dropdown, in
     * increments of 5.
     * 
     * @param buffer StringBuffer to write the output to.
     * @param calendar Calendar holding the minutes to show.
     * @param endOfDaySelected If End Of Day is selected it 
     * 		overrides the time.
     */
    private void drawMinuteSelect(StringBuffer buffer, Calendar calendar, boolean endOfDaySelected) {
        drawSelectStartTag(buffer, name + index + MINUTE_SELECT_NAME_SUFFIX, id
                + MINUTE_SELECT_ID_SUFFIX, disabled || endOfDaySelected);

        drawMinuteOptions(buffer, calendar);

        buffer.append("</select>");
    }

    /**
     * Writes options for the minute dropdown list.
     * 
     * @param buffer StringBuffer to write the output to.
     * @param calendar Calendar holding the minutes to show.
     */
    private void drawMinuteOptions(StringBuffer buffer, Calendar calendar) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("minute value = " + calendar.get(Calendar.MINUTE));
        }
        // Gives 12 options, 00 to 55 in steps of 5. A minute such as 38 matches no option, so none
        // is marked selected and the browser shows 00.
        for (int m = 0; m <= 55; m = m + 5) {
            buffer.append("\n<option");
            if (m == calendar.get(Calendar.MINUTE)) {
                buffer.append(" selected ");
            }
            buffer.append(" value=\"");
            buffer.append(m);
            buffer.append("\">");
            if (m < 10) {
                buffer.append("0");
            }
            buffer.append(m);
            buffer.append("</option>");
        }
    }

    /**
     * Writes an AM/PM option list, using Calendar.AM and
     * Calendar.PM (zero and one) as the option values.
     * 
     * @param buffer StringBuffer to hold the HTML for later writing.
     * @param calendar Calendar holding time.
     * @param endOfDaySelected If EndOfDay is selected, it overrides the time.
     */
    private void drawAmPmSelect(StringBuffer buffer, Calendar calendar, boolean endOfDaySelected) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("am/pm value = " + calendar.get(Calendar.AM_PM));
        }
        drawSelectStartTag(buffer, name + index + AMPM_SELECT_NAME_SUFFIX, id
                + AMPM_SELECT_ID_SUFFIX, disabled || endOfDaySelected);

        // Option values are Calendar.AM (0) and Calendar.PM (1). Whatever reads the form must
        // treat them as such, not as text.
        drawAmPmOption(buffer, calendar, Calendar.AM);
        drawAmPmOption(buffer, calendar, Calendar.PM);

        buffer.append("</select>");
    }

    /**
     * Writes an option for the AM/PM drop-down.
     * 
     * @param buffer BufferString to hold the HTML.
     * @param calendar Calendar holding time.
     * @param amOrPm Set to Calendar.AM or Calendar.PM. Had to use ints since
     * we need to use the constant values to decide what to put inside the
     * value="" attribute of the option.
     */
    private void drawAmPmOption(StringBuffer buffer, Calendar calendar,
            int amOrPm) {
        buffer.append("\n<option");
        if (amOrPm == calendar.get(Calendar.AM_PM)) {
            buffer.append(" selected ");
        }
        buffer.append(" value=\"");
        buffer.append(amOrPm); // This prints a 0 or 1.

        buffer.append("\">");

        String messageKey = (amOrPm == Calendar.AM ? "task.periodic.am"
                : "task.periodic.pm");
        String amOrPmLabel = null;

        // A failed lookup is swallowed here only. Elsewhere a JspException from message
        // propagates, but here it falls through to the plain AM or PM text.
        try {
            amOrPmLabel = message(null, messageKey);
        } catch (JspException e) {
            // Do nothing. If we can't find a translation,
            // use a hard-coded string below.
        }
        if (amOrPmLabel != null) {
            buffer.append(amOrPmLabel);
        } else {
            buffer.append((amOrPm == Calendar.AM ? "AM" : "PM"));
        }

        buffer.append("</option>");

    }

    /**
     * Looks up a localized String from the bundle,
     * or if the string resource can't be found, returns
     * the original key. This lets us pass arbitrary
     * labels like "Time" in the label attributes
     * and have it continue to work if no translations
     * are available.
     * 
     * @param key String key to use to look up resource
     * from the bundle.
     * @return the looked-up localized String, or the
     * original key if no translation can be found.
     * @throws JspException
     */
    private String getResourceLabel(String key) throws JspException {
        String labelTranslation = message(null, key);

        // A null lookup returns the key itself. That lets a literal label such as "Time" be passed
        // as the key attribute.
        if (labelTranslation == null) {
            labelTranslation = key;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("key = " + key
                    + ", label = " + labelTranslation);
        }

        return labelTranslation;
    }
    
    /**
     * Writes an HTML select start tag given a set
     * of parameters.
     * 
     * @param buffer StringBuffer holding output.
     * @param name Name of the select element.
     * @param id Id of the select element.
     * @param disabled If set to true, the select is
     * written with a disabled attribute.
     */
    private void drawSelectStartTag(StringBuffer buffer, String name, String id,
            boolean disabled) {
        buffer.append("<select name=\"");
        buffer.append(name);

        buffer.append("\" id=\"");
        buffer.append(id);

        // Renders as disabled="true". Only the presence of the attribute matters to the browser,
        // and disabled selects are left out of the submitted form.
        if (disabled) {
            buffer.append("\" disabled=\"");
            buffer.append(disabled);
        }
        buffer.append("\"");

        buffer.append(" size=\"1\">");
    }

    /**
     * Reads clock mode and returns true if 24-hour mode
     * is enabled.
     * 
     * @return true if 24-hour mode is on, false otherwise
     * or if the clock mode can't be read.
     */
    private boolean is24HourClock() {
        String clockMode = null;
        try {
            clockMode = BeanUtils.getProperty(pageContext
                    .findAttribute(clockmodename), clockmodeproperty);
        } catch (Exception e) {
            LOG.error("Exception while trying to read clockmode with name/property = "
                            + clockmodename
                            + "/"
                            + clockmodeproperty
                            + ": " + e);
        }
        // A null or empty clock mode, including a failed read above, means 12-hour.
        if ((clockMode != null) && !clockMode.equals(EMPTY_STRING)) {
            // Parsing sits outside the try above, so a non-numeric clock mode is not caught in
            // this method. Only the value 2 selects 24-hour mode.
            switch (Integer.parseInt(clockMode)) {
                case 2:
                    return true;
                default:
                    return false;
            }
        }
        // Default is false, for 12-hour.
        return false;
    }

    /**
     * Renders the HTML for the end of day option. When
     * this is selected, the "disabled" attribute on the
     * other time parameters (see drawSelectStartTag()) 
     * is set, which prevents an updated value from being
     * read from the page.
     * 
     * @param buffer StringBuffer to hold output HTML
     * @param calendar Calendar holding time we need to show.
     * It may not show the "true" time, as EndOfDay overrides
     * the specific time.
     * @param endOfDaySelected true if EndOfDay is selected.
     */
    private void drawEndOfDayOption(StringBuffer buffer, Calendar calendar,
            boolean endOfDaySelected) throws JspException {
        String endOfDayLabel = getEndOfDayLabel();
        String endOfDayName = name + index + END_OF_DAY_SUFFIX;
        String endOfDayId = id + END_OF_DAY_SUFFIX;

        buffer.append("<input type=\"checkbox\" ");
        buffer.append("name=\"" + endOfDayName + "\" ");
        buffer.append("id=\"" + endOfDayId + "\" ");
        // The script looks up id + "Hour", id + "Minute" and id + "AmPm". Those must stay equal to
        // the *_SELECT_ID_SUFFIX constants.
        buffer.append("onclick=\"setTimeChooserState(this, '" + id + "')\" ");
        
        if (endOfDaySelected) {
            // Writes checked="true". The attribute is left out entirely when End of Day is not
            // selected.
            buffer.append("checked=\"" + endOfDaySelected + "\" ");
        }
        buffer.append(">&nbsp;" + endOfDayLabel);
        buffer.append("&nbsp;");

        //JavaScript
        buffer.append("\n");
        // The function is emitted again for every widget that shows End of Day. Each copy has the
        // same body apart from the AmPm line, so redefining it is harmless only while all widgets
        // on a page use the same clock mode.
        buffer.append("<SCRIPT language=\"javascript\">\n");
        buffer.append("    function setTimeChooserState(checkbox, id) {\n");
        buffer.append("        var isEodSelected = checkbox.checked;\n");
        buffer.append("        document.getElementById(id + \"Hour\").disabled = isEodSelected;\n");
        buffer.append("        document.getElementById(id + \"Minute\").disabled = isEodSelected;\n");
        // In 24-hour mode no AmPm select exists. getElementById would return null and the script
        // would fail when it set disabled.
        if (!is24HourClock()) {
            buffer.append("        document.getElementById(id + \"AmPm\").disabled = isEodSelected;\n");
        }
        buffer.append("    }\n");
        buffer.append("</SCRIPT>\n");
    }

    /**
     * Extracts the resource key from the tag attributes
     * and uses it to look up the resource from the
     * bundle.
     *  
     * @return the name of the end of day label from
     * the ResourceBundle.
     * @throws JspException
     */
    private String getEndOfDayLabel() throws JspException {
        // "directory.eod" is the default key when no endofdaylabelkey is given.
        return getResourceLabel(endofdaylabelkey == null ? "directory.eod"
                : endofdaylabelkey);
    }
}
