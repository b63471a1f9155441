/*
 * Base JSP body tag that stores the common HTML attributes a form tag can take (event handlers,
 * style, class, title, alt, disabled/readonly, theme, action) and helps subclasses render them.
 * The prepare* methods append name="value" fragments for each non-null attribute to a StringBuffer
 * the subclass passes in, inserting values as given. Title, alt and option labels go through
 * message(), which reads a ResourceBundle stored as a page-context attribute, picks a locale from
 * the request's accepted locales, and falls back to a default text or the key. createActionURL
 * turns action into a link with context path, query parameters and the response's URL encoding,
 * and writeTheme emits a theme path prefix.
 */
package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.Option;
import com.cisco.cusac.taglibs.beans.OptionTextComparator;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CoreBaseTag.java - Base JSP taglib 
 * 
 */
public class CoreBaseTag extends BodyTagSupport {

	private static final String ENCODED_GREATER_THAN = "&gt;";

	private static final String GREATER_THAN = ">";

	private static final String ENCODED_QUOTE = "&quot;";

	private static final String QUOTE = "\"";

	/**
	 * Used only to log query keys and encoded values when debug logging is enabled.
	 */
	private static final Log LOG = LogFactory.getLog(CoreBaseTag.class);

	private static final char CLOSE_BRACKET = ')';

	private static final char OPEN_BRACKET = '(';

	private static final String HTTPS_ = "https:";

	private static final String FTP_ = "ftp:";

	private static final String HTTP_ = "http:";

	private static final String SLASH = "/";

	private String action;

	private String theme;

	private boolean disabled;

	private boolean readonly;

	private String style;

	private String alternateDefault;

	private String accesskey;

	private String alt;

	private String altKey;

	private String onchange;

	private String onblur;

	private String onfocus;

	private String onclick;

	private String onselect;

	private String ondblclick;

	private String onmousedown;

	private String onmouseup;

	private String onmouseover;

	private String onmousemove;

	private String onmouseout;

	private String onkeypress;

	private String onkeydown;

	private String onkeyup;

	private String styleclass;

	private String title;

	private String titleKey;

	private String bundle;

	private String locale;

	/**
	 * Name of the attribute writeTheme searches for across scopes when no theme was set on the
	 * tag.
	 */
	public static final String DEFAULT_THEME_NAME = "themeName";

	/**
	 * Filled once by the static block and wrapped as unmodifiable; only encodeSpecialCharacters
	 * reads it, for query parameter values.
	 */
	private static Map specialCharsMap;

	/**
	 * Constructor for the CoreBaseTag.
	 */
	public CoreBaseTag() {
		super();
		disabled = false;
		onchange = null;
		onblur = null;
		onfocus = null;
		onclick = null;
		onselect = null;
		ondblclick = null;
		onmousedown = null;
		onmouseup = null;
		onmouseover = null;
		onmousemove = null;
		onmouseout = null;
		onkeypress = null;
		onkeydown = null;
		onkeyup = null;
		styleclass = null;
		alternateDefault = null;
		accesskey = null;
		alt = null;
		altKey = null;
		onclick = null;
		ondblclick = null;
		onmouseover = null;
		onmouseout = null;
		onmousemove = null;
		onmousedown = null;
		onmouseup = null;
		onkeydown = null;
		onkeyup = null;
		onkeypress = null;
		onselect = null;
		onchange = null;
		onblur = null;
		onfocus = null;
		disabled = false;
		readonly = false;
		style = null;
		title = null;
		onchange = null;
		// With bundle left null, retrieveMessageResources looks for the attribute named
		// GLOBALS_MESSAGES_KEY instead.
		bundle = null;
		locale = "GLOBALS_LOCALE_KEY";
	}

	public String getOnblur() {
		return onblur;
	}

	public String getOnchange() {
		return onchange;
	}

	public String getOnfocus() {
		return onfocus;
	}

	public void setOnblur(String string) {
		onblur = string;
	}

	public void setOnchange(String string) {
		onchange = string;
	}

	public void setOnfocus(String string) {
		onfocus = string;
	}

	public String getOnclick() {
		return onclick;
	}

	public String getOndblclick() {
		return ondblclick;
	}

	public String getOnkeydown() {
		return onkeydown;
	}

	public String getOnkeypress() {
		return onkeypress;
	}

	public String getOnkeyup() {
		return onkeyup;
	}

	public String getOnmousedown() {
		return onmousedown;
	}

	public String getOnmousemove() {
		return onmousemove;
	}

	public String getOnmouseout() {
		return onmouseout;
	}

	public String getOnmouseover() {
		return onmouseover;
	}

	public String getOnmouseup() {
		return onmouseup;
	}

	public String getStyleclass() {
		return styleclass;
	}

	public String getTitle() {
		return title;
	}

	public void setOnclick(String string) {
		onclick = string;
	}

	public void setOndblclick(String string) {
		ondblclick = string;
	}

	public void setOnkeydown(String string) {
		onkeydown = string;
	}

	public void setOnkeypress(String string) {
		onkeypress = string;
	}

	public void setOnkeyup(String string) {
		onkeyup = string;
	}

	public void setOnmousedown(String string) {
		onmousedown = string;
	}

	public void setOnmousemove(String string) {
		onmousemove = string;
	}

	public void setOnmouseout(String string) {
		onmouseout = string;
	}

	public void setOnmouseover(String string) {
		onmouseover = string;
	}

	public void setOnmouseup(String string) {
		onmouseup = string;
	}

	public void setStyleclass(String string) {
		styleclass = string;
	}

	public void setTitle(String string) {
		title = string;
	}

	public String getAccesskey() {
		return accesskey;
	}

	public String getAction() {
		return action;
	}

	public String getAlt() {
		return alt;
	}

	public String getAlternateDefault() {
		return alternateDefault;
	}

	public String getAltKey() {
		return altKey;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public String getOnselect() {
		return onselect;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public String getStyle() {
		return style;
	}

	public void setAccesskey(String string) {
		accesskey = string;
	}

	public void setAction(String string) {
		action = string;
	}

	public void setAlt(String string) {
		alt = string;
	}

	public void setAlternateDefault(String string) {
		alternateDefault = string;
	}

	public void setAltKey(String string) {
		altKey = string;
	}

	public void setDisabled(boolean b) {
		disabled = b;
	}

	public void setOnselect(String string) {
		onselect = string;
	}

	public void setReadonly(boolean b) {
		readonly = b;
	}

	public void setStyle(String string) {
		style = string;
	}

	public String getTitleKey() {
		return titleKey;
	}

	public void setTitleKey(String string) {
		titleKey = string;
	}

	public String getBundle() {
		return bundle;
	}

	public void setBundle(String string) {
		bundle = string;
	}

	public String getLocale() {
		return locale;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String string) {
		theme = string;
	}

	public void setLocale(String string) {
		locale = string;
	}

	/**
	 * Prepare styles for output
	 * 
	 * @param results
	 */
	protected void prepareStyles(StringBuffer results) throws JspException {
		// Prepare style
		String value = null;
		// Style and class are written without passing through message(), so they are never
		// localized.
		if (style != null) {
			results.append(" style=\"");
			results.append(getStyle());
			results.append("\"");
		}
		if (styleclass != null) {
			results.append(" class=\"");
			results.append(getStyleclass());
			results.append("\"");
		}
		// message() runs even when title and titleKey are both null; it then returns null, but it
		// still needs a bundle in request or application scope or throws JspException.
		value = message(title, titleKey);
		if (value != null) {
			results.append(" title=\"");
			results.append(value);
			results.append("\"");
		}

		value = message(alt, altKey);
		if (value != null) {
			results.append(" alt=\"");
			results.append(value);
			results.append("\"");
		}
	}

	/**
	 * @param key
	 */
	protected String message(String defaultValue, String key)
			throws JspException {
		// Passing null args keeps the bundle lookup active; the three-argument form skips it
		// whenever args are given.
		return (message(defaultValue, key, null));
	}

	/**
	 * @param key
	 * @param args
	 */
	protected String message(String defaultValue, String key, Object[] args)
			throws JspException {
		String retValue = null;
		// checkPageScope is false, so a bundle stored only in page scope is not found; request
		// scope wins over application scope.
		ResourceBundle resources = retrieveMessageResources(pageContext, bundle, false);
		Locale matchedLocale = findLocaleMatch(resources);
		// The bundle is only consulted when there are no arguments. With args, the result is
		// defaultValue, or the key itself when that is null too. The key is read from the
		// bundle's family in the matched locale.
		if (args == null && key != null) {
			ResourceBundle rb = ResourceBundle.getBundle(resources.getBaseBundleName(), matchedLocale);
			if (rb.containsKey(key)) {
				retValue = rb.getString(key);
			}
		}
		// Fallback order is looked-up text, then defaultValue, then the key. A key the bundle
		// does not hold falls back the same way.
		if (retValue == null && defaultValue != null) {
			retValue = defaultValue;
		} else if (retValue == null && defaultValue == null) {
			// Example: message(null, "btn.save") with no such key returns "btn.save";
			// message("Save", "btn.save") returns "Save"; with both null the result is null.
			retValue = key;
		}
		return (retValue);
	}

	/**
	 * Walks the client's accepted locales in preference order, loading the bundle family for each,
	 * and stops at the first whose resolved bundle matches exactly, or shares the language while
	 * the bundle has no country or the same one. Example: client fr_CA with only a French bundle
	 * resolves to fr, country is empty, so fr_CA is returned.
	 */
	private Locale findLocaleMatch(ResourceBundle resources) {
		Locale foundLocale = null;

		// --- look through the request's client-accepted Locales ---
		Enumeration e = ((HttpServletRequest) pageContext.getRequest())
				.getLocales();
		while (e.hasMoreElements()) {
			Object localeObj = e.nextElement();

			if (localeObj instanceof Locale) {
				// --- found a Locale passed from the client ---
				// --- see if we've got a matching set of resource bundles ---
				Locale clientPreferredLocale = (Locale) localeObj;
				ResourceBundle rb = ResourceBundle.getBundle(
						resources.getBaseBundleName(), clientPreferredLocale);

				// --- look for exact locale match ---
				if (rb.getLocale().equals(clientPreferredLocale)) {
					// The client's locale is returned, not rb.getLocale(), so message() later
					// reloads the bundle for that same locale.
					foundLocale = clientPreferredLocale;
					break;

				} else {
					// --- we didn't find an exact match.
					// --- look for locale w/ same language match
					if (clientPreferredLocale.getLanguage().equals(
							rb.getLocale().getLanguage())
							&& ("".equals(rb.getLocale().getCountry()) || clientPreferredLocale
									.getCountry().equals(
											rb.getLocale().getCountry()))) {

						foundLocale = clientPreferredLocale;
						break;
					}
				}
			}
		}

		// --- return the best guess ---
		if (foundLocale == null) {
			// No candidate matched, e.g. only a root bundle with empty language exists; fall back
			// to the request's primary locale.
			foundLocale = ((HttpServletRequest) pageContext.getRequest())
					.getLocale();
		}
		return foundLocale;
	}

	/**
	 * retrieves resource bundle
	 */
	private ResourceBundle retrieveMessageResources(PageContext context,
			String name, boolean checkPageScope) throws JspException {
		// Session scope is never searched, and an attribute under this name that is not a
		// ResourceBundle fails the cast with ClassCastException.
		ResourceBundle resources = null;

		// Look up the requested bundle name
		if (name == null) {
			name = "GLOBALS_MESSAGES_KEY";
		}
		// Return the requested bundle resources object
		if (checkPageScope) {
			resources = (ResourceBundle) context.getAttribute(name,
					PageContext.PAGE_SCOPE);
		}
		if (resources == null) {
			resources = (ResourceBundle) context.getAttribute(name,
					PageContext.REQUEST_SCOPE);
		}
		if (resources == null) {
			resources = (ResourceBundle) context.getAttribute(name,
					PageContext.APPLICATION_SCOPE);
		}
		if (resources == null) {
			throw new JspException(
					"could not locate resource bundle for custom tag");
		}
		return (resources);

	}

	/**
	 * Prepare mouse events for output
	 * 
	 * @param results
	 */
	protected void prepareMouseEvents(StringBuffer results) {
		// Attributes come out in a fixed order and only for non-null handlers; an empty string
		// still produces onclick="".
		if (onclick != null) {
			results.append(" onclick=\"");
			results.append(getOnclick());
			results.append("\"");
		}

		if (ondblclick != null) {
			results.append(" ondblclick=\"");
			results.append(getOndblclick());
			results.append("\"");
		}

		if (onmouseover != null) {
			results.append(" onmouseover=\"");
			results.append(getOnmouseover());
			results.append("\"");
		}

		if (onmouseout != null) {
			results.append(" onmouseout=\"");
			results.append(getOnmouseout());
			results.append("\"");
		}

		if (onmousemove != null) {
			results.append(" onmousemove=\"");
			results.append(getOnmousemove());
			results.append("\"");
		}

		if (onmousedown != null) {
			results.append(" onmousedown=\"");
			results.append(getOnmousedown());
			results.append("\"");
		}

		if (onmouseup != null) {
			results.append(" onmouseup=\"");
			results.append(getOnmouseup());
			results.append("\"");
		}
	}

	/**
	 * Prepare key events for output
	 * 
	 * @param results
	 */
	protected void prepareKeyEvents(StringBuffer results) {
		if (onkeydown != null) {
			results.append(" onkeydown=\"");
			results.append(getOnkeydown());
			results.append("\"");
		}

		if (onkeyup != null) {
			results.append(" onkeyup=\"");
			results.append(getOnkeyup());
			results.append("\"");
		}

		if (onkeypress != null) {
			results.append(" onkeypress=\"");
			results.append(getOnkeypress());
			results.append("\"");
		}
	}

	/**
	 * Prepare input events for output
	 * 
	 * @param results
	 */
	protected void prepareTextEvents(StringBuffer results) {
		// Part 1: Set up event handlers (if any)
		if (onselect != null) {
			results.append(" onselect=\"");
			results.append(getOnselect());
			results.append("\"");
		}
		if (onchange != null) {
			results.append(" onchange=\"");
			results.append(getOnchange());
			results.append("\"");
		}
	}

	/**
	 * Prepare focus events for output
	 * 
	 * @param results
	 */
	protected void prepareFocusEvents(StringBuffer results) {
		// Part 1: Set up event handlers (if any)
		if (onblur != null) {
			results.append(" onblur=\"");
			results.append(getOnblur());
			results.append("\"");
		}
		if (onfocus != null) {
			results.append(" onfocus=\"");
			results.append(getOnfocus());
			results.append("\"");
		}

		// Part 2: Set up standard disabled and readonly flags
		if (disabled) {
			results.append(" disabled=\"disabled\"");
		}
		if (readonly) {
			results.append(" readonly=\"readonly\"");
		}
	}

	/**
	 * @param target
	 * @param paramsMap
	 */
	protected void createActionURL(StringBuffer target, Map paramsMap)
			throws JspException {
		// A null action leaves target untouched, so callers get no href text at all.
		if (action == null) {
			return;
		}
		// Script actions are appended raw: no context path, no parameters and no encodeURL.
		if (this.isJavaScriptAction(action)) {
			target.append(action);
			return;
		}
		// Prefixes the context path only for actions beginning with '/'; absolute http, https or
		// ftp URLs and relative paths are left as written.
		this.appendContext(this.action, target);
		target.append(action);
		if (paramsMap == null) {
			paramsMap = Collections.EMPTY_MAP;
		}
		for (Iterator iter = paramsMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
			// The '?' test scans the whole buffer, including text before this call and any query
			// already in action, so later parameters continue with '&'. Example: context /app,
			// action /search.do, {q=a"b} gives /app/search.do?q=a&quot;b.
			if (target.indexOf("?") == -1) {
				target.append("?");
			} else {
				target.append("&");
			}
			// Keys are appended as given; only values get the special-character replacement, and
			// neither gets percent-encoding.
			target.append(element.getKey());
			if (LOG.isDebugEnabled()) {
				LOG.debug("valueKey = " + element.getKey().toString());
			}
			target.append("=");
			Object value = element.getValue();
			if (value != null) {
				target.append(this.encodeSpecialCharacters(value));
			} else {
				// A null value still emits the key, producing key= with an empty value.
				target.append("");
			}
		}
		HttpServletResponse response = (HttpServletResponse) this.pageContext
				.getResponse();
		// The entire buffer, including anything the caller put there before, is replaced by the
		// response's encodeURL result.
		target.replace(0, target.length(), response.encodeURL(target
				.toString()));
	}

	/**
	 * replaceAll treats each key as a regex. The current keys '"' and '>' have no special meaning
	 * there, and the replacements hold no '$' or '\'. Example: a"b>c becomes a&quot;b&gt;c.
	 */
	private String encodeSpecialCharacters(Object object) {
		String strValue = object.toString();
		String newStrValue = strValue;
		for (Iterator iterSpecialChar = specialCharsMap.entrySet().iterator(); iterSpecialChar
				.hasNext();) {
			Map.Entry element = (Map.Entry) iterSpecialChar.next();
			if (strValue.indexOf(element.getKey().toString()) != -1) {
				newStrValue = newStrValue.replaceAll(element.getKey()
						.toString(), element.getValue().toString());
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("After encoding strValue = " + newStrValue);
		}
		return newStrValue;
	}

	/**
	 * @param actionValue
	 * @param target
	 */
	protected void appendContext(String actionValue, StringBuffer target) {
		if (actionValue.toLowerCase().startsWith(SLASH)) {
			ServletRequest request = pageContext.getRequest();
			if (request instanceof HttpServletRequest) {
				target.append(((HttpServletRequest) request).getContextPath());
			}
		}
	}

	/**
	 * @param actionValue
	 */
	protected boolean isJavaScriptAction(String actionValue) {
		// Besides a javascript: prefix, any other action not starting with '/', http:, ftp: or
		// https: counts as script when a '(' after position 0 is followed by the first ')'.
		// Examples: doSearch() is true; (x) is false because '(' is at 0; a)b(c) is false because
		// the first ')' precedes '('.
		String lcAction = actionValue.toLowerCase();
		if (lcAction.startsWith("javascript:")) {
			return (true);
		} else if (!lcAction.startsWith(SLASH)
				&& !lcAction.startsWith(HTTP_)
				&& !lcAction.startsWith(FTP_)
				&& !lcAction.startsWith(HTTPS_)) {
			int openBracket = lcAction.indexOf(OPEN_BRACKET);
			if (openBracket <= 0)
				return false;
			if (lcAction.indexOf(CLOSE_BRACKET) > openBracket)
				return true;
		}
		// all other alternatives
		return false;
	}

	/**
	 * @param target
	 */
	public void writeTheme(StringBuffer target) {
		// An explicit theme wins; otherwise findAttribute searches page, request, session then
		// application scope. Example: theme blue yields /themes/blue/, and with neither set
		// nothing is appended.
		if (theme == null) {
			String themeName = (String) pageContext.findAttribute(
					DEFAULT_THEME_NAME);
			if (themeName != null) {
				target.append("/themes/");
				target.append(themeName);
				target.append("/");
				
			}
		} else {
			target.append("/themes/");
			target.append(theme);
			target.append("/");
		}
	}
	
	/**
	 * Builds options whose value is the map key and whose text is the localized map value, ordered
	 * by OptionTextComparator.
	 */
	protected Collection<Option> createSortedAndLocalizedCollection(Map<String, String> optionsMap)
		throws JspException {
		Comparator<Option> comparator = new OptionTextComparator();
		// A TreeSet keeps only the first of any options the comparator ranks equal, so two entries
		// with the same text can collapse into one.
		Collection<Option> sortedCollection = new TreeSet<Option>(comparator);
		Option option;
		for (String optionKey : optionsMap.keySet()) {
			String optionText = optionsMap.get(optionKey);
			// Each call re-resolves the bundle and locale; with no bundle in request or
			// application scope this throws JspException.
			String localizedValue = message(null, optionText);
			// message(null, text) falls back to text itself, so this branch only changes anything
			// when the map value is null.
			if (localizedValue == null) {
				localizedValue = optionText;
			}
			option = new Option();
			option.setText(localizedValue);
			option.setValue(optionKey);
			sortedCollection.add(option);
		}
		return sortedCollection;
	}

	/**
	 * Release all allocated resources.
	 */
	public void release() {
		// Clears the handlers, accesskey, alt keys, style, title and both flags; action, theme,
		// styleclass, titleKey, bundle, locale and alternateDefault keep their values.
		super.release();
		accesskey = null;
		alt = null;
		altKey = null;
		onclick = null;
		ondblclick = null;
		onmouseover = null;
		onmouseout = null;
		onmousemove = null;
		onmousedown = null;
		onmouseup = null;
		onkeydown = null;
		onkeyup = null;
		onkeypress = null;
		onselect = null;
		onchange = null;
		onblur = null;
		onfocus = null;
		disabled = false;
		readonly = false;
		style = null;
		title = null;
	}

	static {
		// HashMap order is unspecified, but neither replacement contains '"' or '>', so the
		// replacement order cannot change the encoded result.
		Map tempSpecialCharsMap = new HashMap();
		tempSpecialCharsMap.put(QUOTE, ENCODED_QUOTE);
		tempSpecialCharsMap.put(GREATER_THAN, ENCODED_GREATER_THAN);
		specialCharsMap = Collections.unmodifiableMap(tempSpecialCharsMap);
	}
}
