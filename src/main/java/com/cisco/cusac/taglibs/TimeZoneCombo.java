/*
 * Renders a JSP select element that lists distinct UTC raw offsets in minutes, each labelled
 * through a resource key, with the option matching a bean property preselected. A static
 * initializer runs once per class load: it reduces every time zone ID the JVM knows to its raw
 * offset and fills the shared TIME_ZONE_MAP keyed by that offset, so zones with the same offset
 * yield one option. doStartTag reads the current value from the bean named by name, then
 * drawOptions appends one option per map entry, and the whole markup is written in a single call.
 */
package com.cisco.cusac.taglibs;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * TimeZone Combo box 
 */

public class TimeZoneCombo extends CoreBaseTag {
    
    /**
     * Scoped attribute name of the bean whose property holds the current offset; findAttribute
     * searches page, request, session and application scopes in that order.
     */
    private String name;
    /**
     * Bean property read for the selected offset; it is also emitted as the select's name
     * attribute, so the form submits under the same property name.
     */
    private String property;

    /**
     * Logger
     */
    private static final Log LOG = LogFactory.getLog(TimeZoneCombo.class);

    /**
     * Maps offset minutes to a resource key and is filled once from the JVM's zone list. Keys are
     * unique, so duplicate offsets across zones collapse into one entry. Because it is a HashMap,
     * its iteration order, and so the option order, is not sorted.
     */
    private static final Map<Integer, String> TIME_ZONE_MAP;
    /**
     * Used only while TIME_ZONE_MAP is being filled; its keys are offset minutes as decimal
     * strings, so they match String.valueOf of the computed offset.
     */
    private static final Map<String, String> UTC_TO_RESOURCE_KEY_MAP;

    static {
        TIME_ZONE_MAP = new HashMap<Integer, String>();
        UTC_TO_RESOURCE_KEY_MAP = new HashMap<String, String>();

        /*
         * maps UTC offsets in minutes to resource keys; if no mapping is
         * found, "UTC" + offset will be used instead
         */

        UTC_TO_RESOURCE_KEY_MAP.put("0", "timezone.greenwich.mean");
        UTC_TO_RESOURCE_KEY_MAP.put("60", "timezone.central.european");
        UTC_TO_RESOURCE_KEY_MAP.put("120", "timezone.eastern.european");
        UTC_TO_RESOURCE_KEY_MAP.put("180", "timezone.charlie");

        UTC_TO_RESOURCE_KEY_MAP.put("187", "LOOKMEUP_MISSINGTIMEZONE_187"); // +3:07
        UTC_TO_RESOURCE_KEY_MAP.put("210", "LOOKMEUP_MISSINGTIMEZONE_210"); // +3:30
        UTC_TO_RESOURCE_KEY_MAP.put("240", "timezone.delta");
        UTC_TO_RESOURCE_KEY_MAP.put("270", "LOOKMEUP_MISSINGTIMEZONE_270"); // +4:30
        UTC_TO_RESOURCE_KEY_MAP.put("300", "timezone.echo");
        UTC_TO_RESOURCE_KEY_MAP.put("330", "LOOKMEUP_MISSINGTIMEZONE_330"); // +5:30
        UTC_TO_RESOURCE_KEY_MAP.put("345", "LOOKMEUP_MISSINGTIMEZONE_345"); // +5:45
        UTC_TO_RESOURCE_KEY_MAP.put("360", "timezone.foxtrot");
        UTC_TO_RESOURCE_KEY_MAP.put("390", "LOOKMEUP_MISSINGTIMEZONE_390"); // +6:30
        UTC_TO_RESOURCE_KEY_MAP.put("420", "timezone.christmas.island");
        UTC_TO_RESOURCE_KEY_MAP.put("480", "timezone.australian.western.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("540", "timezone.india");
        UTC_TO_RESOURCE_KEY_MAP.put("570", "timezone.australian.central.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("600", "timezone.australian.eastern.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("630", "timezone.central.australian.daylight");
        UTC_TO_RESOURCE_KEY_MAP.put("660", "timezone.australian.eastern.daylight");
        UTC_TO_RESOURCE_KEY_MAP.put("690", "timezone.norfolk.island");
        UTC_TO_RESOURCE_KEY_MAP.put("720", "timezone.mike");

        UTC_TO_RESOURCE_KEY_MAP.put("765", "LOOKMEUP_MISSINGTIMEZONE_765"); // +12:45
        UTC_TO_RESOURCE_KEY_MAP.put("780", "LOOKMEUP_MISSINGTIMEZONE_780"); // +13:00
        UTC_TO_RESOURCE_KEY_MAP.put("840", "LOOKMEUP_MISSINGTIMEZONE_840"); // +14:00

        UTC_TO_RESOURCE_KEY_MAP.put("-60", "timezone.november");
        UTC_TO_RESOURCE_KEY_MAP.put("-120", "timezone.oscar");

        UTC_TO_RESOURCE_KEY_MAP.put("-150", "timezone.newfoundland.daylight");
        UTC_TO_RESOURCE_KEY_MAP.put("-180", "timezone.atlantic.daylight");
        UTC_TO_RESOURCE_KEY_MAP.put("-210", "timezone.newfoundland.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("-240", "timezone.atlantic.standard");

        UTC_TO_RESOURCE_KEY_MAP.put("-300", "timezone.eastern.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("-360", "timezone.central.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("-420", "timezone.mountain.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("-480", "timezone.pacific.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("-540", "timezone.alaska.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("-570", "LOOKMEUP_MISSINGTIMEZONE_(-570)");
        UTC_TO_RESOURCE_KEY_MAP.put("-600", "timezone.hawaii.aleutian.standard");
        UTC_TO_RESOURCE_KEY_MAP.put("-660", "timezone.xray");
        UTC_TO_RESOURCE_KEY_MAP.put("-720", "timezone.yankee");

        String[] timeZones = TimeZone.getAvailableIDs();
        for (int i = 0; i < timeZones.length; i++) {
            // getRawOffset ignores daylight saving, so each zone contributes its standard offset.
            // For example, 19800000 ms divided by 60000 gives 330, which is found under the string
            // key 330. Integer division truncates any sub-minute remainder toward zero.
            TimeZone tz = TimeZone.getTimeZone(timeZones[i]);
            // convert millisec to min
            int offsetMin = (tz.getRawOffset() / (1000 * 60));
            if (LOG.isDebugEnabled()) {
                LOG.debug("adding the following timezone offset to the map: offset = " + offsetMin);
            }
            String resourceKey = UTC_TO_RESOURCE_KEY_MAP.get(String.valueOf(offsetMin));
            if (resourceKey == null) {
                LOG.warn("could not locate resource string for UTC offset: offset = " + offsetMin);
                // Offsets absent from the table still get an option, labelled by this fallback
                // key, for example UTC-690, unless message resolves it.
                resourceKey = "UTC" + offsetMin;
            }

            // Putting an offset that is already present rewrites the same key, since the key
            // depends only on the offset.
            TIME_ZONE_MAP.put(new Integer(offsetMin), resourceKey);
        }

    }

    /**
     * Exposes the id field inherited from the superclass, which is emitted as the select's id
     * attribute.
     */
    public String getId() {
        return (this.id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return (this.name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperty() {
        return (this.property);
    }

    public void setProperty(String property) {
        this.property = property;
    }

    // //////////////////////// Lifecycle Methods ///////////////////////////

    public int doStartTag() throws JspException {

        // The select markup is built fully in memory and written once at the end, so an exception
        // before the write leaves no partial select in the output.
        StringBuffer results = new StringBuffer();

        results.append("<select ");
        results.append(" name=\"");
        results.append(property);
        results.append("\" ");
        results.append(" id=\"");
        results.append(id);
        results.append("\" ");
        results.append(" size=\"1\">");

        try {
            // Look up the requested bean, and extract the time zone id
            Object bean = pageContext.findAttribute(name);

            // A missing bean leaves timeZone null, which selects the default instead of failing.
            Object timeZone = null;
            if (bean != null) {
                timeZone = BeanUtils.getProperty(bean, property);
            }
            // BeanUtils.getProperty returns the value as a String; when it is null, -480 is
            // preselected. The value must be the exact decimal text of the minutes, such as 330,
            // because drawOptions compares strings.
            String selectedTimeZoneOffset = (timeZone == null) ? "-480" : timeZone.toString();
            if (LOG.isDebugEnabled()) {
                LOG.debug("seaching for timezone: timezone =" + timeZone + ",bean = " + bean + ", property="
                        + property);
            }

            drawOptions(results, selectedTimeZoneOffset);

            results.append("</select>");
            // print out the tag with the time zones included
            pageContext.getOut().write(results.toString());

        } catch (IllegalAccessException e) {
            // Each reflective or write failure is logged and rethrown as a JspException with the
            // same message, so the page sees one error type.
            LOG.error(e);
            throw new JspException("error parsing name/property combination");
        } catch (NoSuchMethodException e) {
            LOG.error(e);
            throw new JspException("error parsing name/property combination");
        } catch (InvocationTargetException e) {
            LOG.error(e);
            throw new JspException("error parsing name/property combination");
        } catch (IOException e) {
            LOG.error(e);
            throw new JspException("error parsing name/property combination");
        }

        // The tag has no body to evaluate; all of its output comes from this method.
        return (SKIP_BODY);
    }

    // //////////////////////// Convenience Methods //////////////////////////////

    private void drawOptions(StringBuffer results, String selectedTimeZoneOffset) throws JspException {
        Iterator<Integer> iterator = TIME_ZONE_MAP.keySet().iterator();
        while (iterator.hasNext()) {
            Integer offsetMinutes = iterator.next();
            results.append("\n<option");
            // This is string equality on Integer.toString: an offset of 60 matches 60 but not +60
            // or 060. At most one option can match, because keys are unique.
            if (offsetMinutes.toString().equals(selectedTimeZoneOffset)) {
                results.append(" selected ");
            }

            results.append(" value=\"");
            results.append(offsetMinutes);
            results.append("\">");

            String resourceKey = TIME_ZONE_MAP.get(offsetMinutes);

            // The label comes from message for the key; a null result falls back to showing the
            // key itself.
            String message = message(null, resourceKey);
            if (message == null) {
                message = resourceKey;
            }
            results.append(message);
            results.append("</option>");
        }
    }
}
