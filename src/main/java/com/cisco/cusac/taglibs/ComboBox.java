/*
 * Renders an HTML select whose options come from one of two sources: a collection already stored
 * in a JSP scope, or an OptionBuilder loaded by class name. Exactly one of these must be
 * configured. Each element's text and value are read as bean properties and HTML-escaped before
 * output. When the collection is larger than threshold, only the first threshold elements plus any
 * selected one are drawn, and a trailing option with value "0" is added. In that case onchange
 * calls searchComboBox with a URL built from the tag's search attributes. The selected value comes
 * from selectedItem or, failing that, from the named bean's property, and the finished markup is
 * written to the page output in doEndTag.
 */
package com.cisco.cusac.taglibs;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComboBox extends CoreBaseTag implements ParamParent {

    /**
     * Used only by buildURL: they name the engine attribute, the scope to look it up in, and the
     * result limit sent with the search request.
     */
    private String searchEngine;
    private String scope;
    private int maxResults;
    /**
     * Serves both as the select's name attribute and as the bean property read for the selected
     * value.
     */
    private String  property;
    /**
     * Attribute name of the bean whose property supplies the selected value when selectedItem is
     * unset.
     */
    private String  name;
    /**
     * Most options drawn before the list is cut and the search option is added; setThreshold
     * refuses anything below 1.
     */
    private int     threshold = 100;
    private boolean multiple = false;
    private int     size = 1;
    private String  collectionName = null;
    private boolean showSearchCriteria = false;
    /**
     * Value to preselect; when null, doEndTag reads it from the bean found under name.
     */
    private String  selectedItem;
    /**
     * With showDefaultOption set, an empty-valued first option is drawn. Its message key is
     * DROP_DOWN_NOT_SELECTED when requiredField is true, otherwise alternateDefault or
     * DROP_DOWN_NONE.
     */
    private boolean showDefaultOption = false;
    private boolean requiredField = false;
    private String  alternateDefault = null;
    private String  dir = null;
    private String  lang = null;
    /**
     * Written only when greater than zero, so the default 0 leaves tabindex out of the markup.
     */
    private int     tabindex;
    /**
     * Class name of the OptionBuilder used when collectionName is not set; setting both, or
     * neither, makes doEndTag fail.
     */
    private String optionBuilderClass = null;

    /**
     * Bean property names read from each collection element for option text and value; drawOptions
     * casts both results to String.
     */
    private String collectionTextProperty = "text";
    private String collectionValueProperty = "value";
    private Map<Object, Object>  context = new HashMap<Object, Object>();

    /**
     * Message keys passed to message(null, key) for the default first option and the trailing
     * search option.
     */
    public static final String DROP_DOWN_NONE = "select.option.none";
    public static final String DROP_DOWN_NOT_SELECTED = "select.option.noselection";
    public static final String DROP_DOWN_MORE_OPTIONS = "select.option.more";
    private static final Log LOG =
            LogFactory.getLog(ComboBox.class);

    public String getCollectionTextProperty() {
        return collectionTextProperty;
    }

    public void setCollectionTextProperty(String collectionTextProperty) {
        this.collectionTextProperty = collectionTextProperty;
    }

    public String getCollectionValueProperty() {
        return collectionValueProperty;
    }

    public void setCollectionValueProperty(String collectionValueProperty) {
        this.collectionValueProperty = collectionValueProperty;
    }


    public int getTabindex() {
        return tabindex;
    }

    public void setTabindex(int tabindex) {
        this.tabindex = tabindex;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }


    public int getThreshold() {
        return threshold;
    }


    public boolean isMultiple() {
        return multiple;
    }


    public String getName() {
        return name;
    }


    public int getSize() {
        return size;
    }


    public void setThreshold(int threshold) {
        // Values below 1 are rejected with IllegalArgumentException before the field changes, so
        // the old threshold stays in place.
        if (threshold < 1) {
            LOG.error("setThreshold: invalid threshold " + threshold + " throwing exception");
            throw new IllegalArgumentException("Threshold must be a positive value greater than zero");
        }

        this.threshold = threshold;
    }


    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setSize(int size) {
        // Negative sizes are refused; 0 is accepted and written as size="0".
        if (size < 0) {
            LOG.error("setSize: invalid size " + size + " throwing exception");
            throw new IllegalArgumentException("setSize: invalid size passed to setter");
        }

        this.size = size;
    }


    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public ComboBox() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public String getSearchEngine() {
        return searchEngine;
    }

    public String getScope() {
        return scope;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setSearchEngine(String searchEngine) {
        this.searchEngine = searchEngine;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public boolean isShowSearchCriteria() {
        return showSearchCriteria;
    }

    public void setShowSearchCriteria(boolean showSearchCriteria) {
        this.showSearchCriteria = showSearchCriteria;
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    public boolean isRequiredField() {
        return requiredField;
    }

    public boolean isShowDefaultOption() {
        return showDefaultOption;
    }

    public void setRequiredField(boolean requiredField) {
        this.requiredField = requiredField;
    }

    public void setShowDefaultOption(boolean showDefaultOption) {
        this.showDefaultOption = showDefaultOption;
    }


    public String getAlternateDefault() {
        return alternateDefault;
    }

    public void setAlternateDefault(String alternateDefault) {
        this.alternateDefault = alternateDefault;
    }

    public void addContext(Object key, Object value) {
        context.put(key, value);
    }


    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag().
     */
    public int doStartTag() throws JspException {
        // Clearing here means only params added during the current body reach buildOptions.
        context.clear();
        // evaluate the body so nested param tags can add context
        return EVAL_BODY_BUFFERED;
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag().
     */
    public int doEndTag() throws JspException {
        // boolean to determine if we should generate a combo box size search tag
        boolean showSearchAction = false;
        Collection coll = null;

        // True when both are null or both are set. For example, collectionName="roles" with no
        // builder class passes, while giving both fails.
        if (collectionName == null && optionBuilderClass == null ||
                collectionName != null && optionBuilderClass != null) {
            LOG.error("doStartTag: invalid collectionName or option builder - throwing exception");
            throw new JspException("collectionName and optionBuilder not specified - only one must be specified");
        }

        // first check to see if we have a collection,
        // if so, use the specified collection
        if (collectionName != null) {
            // findAttribute returns the first match from page, request, session and application
            // scopes, in that order.
            coll = (Collection) pageContext.findAttribute(collectionName);

            if (coll == null) {
                LOG.error("doStartTag: invalid collection - could not retrieve the collection from the context");
                throw new JspException("Collection not found for " + collectionName);
            }
        } else {
            coll = getCollectionFromBuilder();
        }

        // Reachable only on the builder path, since a missing scoped collection has already thrown
        // above.
        if (coll == null) {
            throw new JspException("cannot create options collection - no data");
        }

        // perform check on size against threshold
        int collectionSize = coll.size();

        // Example: threshold 100 and 150 elements gives true; exactly 100 elements gives false, so
        // no search option or onchange search call is drawn.
        if (collectionSize > threshold) {
            // only if we exceeded the threshold
            // do we show the search action
            showSearchAction = true;
        }

        // StringBuffer to dynamic build HTML string
        StringBuffer sb = new StringBuffer();

        // begin select tag
        sb.append("<select ");

        // The handler calls searchComboBox only when the option with value "0" is chosen; any
        // onchange set on the tag runs in the else branch for every other choice.
        if (showSearchAction) {
            // draw onchange call to function
            sb.append(" onchange='if (value == \"0\") searchComboBox(\"");

            // now build our URL/call
            buildURL(sb);

            sb.append("\"); ");

            // if there is an onchange, insert it in the else
            if (getOnchange() != null) {
                sb.append(" else { ");

                sb.append(getOnchange());

                sb.append(" }");
            }

            sb.append("'");
        }

        // use the property as the select name
        if (property != null && property.trim().length() > 0) {
            // Naming the select after property makes the submitted field match the bean property
            // read below for the selected value.
            sb.append(" name=\"");
            sb.append(property);
            sb.append("\" ");
        }

        // The same id is sent to the search as parentElementId by buildURL.
        if (id != null && id.trim().length() > 0) {
            sb.append(" id=\"");
            sb.append(id);
            sb.append("\" ");
        }

        sb.append(" size=\"");
        sb.append(size);
        sb.append("\"");

        // set multiple if necessary
        if (multiple) {
            sb.append(" multiple ");
        }

        // Inherited helpers each receive the buffer while the opening tag is still open, before
        // the closing '>' is appended.
        prepareFocusEvents(sb);
        prepareTextEvents(sb);
        prepareKeyEvents(sb);
        prepareMouseEvents(sb);
        prepareStyles(sb);

        if (dir != null && dir.trim().length() > 0) {
            sb.append(" dir=\"");
            sb.append(dir);
            sb.append("\"");
        }

        if (lang != null && lang.trim().length() > 0) {
            sb.append(" lang=\"");
            sb.append(lang);
            sb.append("\" ");
        }

        if (tabindex > 0) {
            sb.append(" tabindex=\"");
            sb.append(tabindex);
            sb.append("\" ");
        }

        sb.append(">");

        if (showDefaultOption) {
            String defaultText = null;

            // Example: requiredField true gives DROP_DOWN_NOT_SELECTED whatever alternateDefault
            // holds; requiredField false with alternateDefault null gives DROP_DOWN_NONE. The
            // option's value is the empty string.
            if (requiredField)
                defaultText = DROP_DOWN_NOT_SELECTED;
            else {
                if (getAlternateDefault() != null)
                    defaultText = getAlternateDefault();
                else
                    defaultText = DROP_DOWN_NONE;
            }

            // add first value, empty
            sb.append(
                addOption(message(null, defaultText), "", false));
        }

        // now attempt to select item accordingly
        String selectedItem = this.selectedItem;

        // if it's not set from a JSP, look into the context and see if we can get it
        if (selectedItem == null) {
            // enclose in try/catch because we need to use the context and
            // reflect on properties to get values
            try {
                // get object associated with "name"
                Object formObject = pageContext.findAttribute(name);

                // A missing bean leaves selectedItem null, so no option is marked. Any failure
                // reading the property, such as an unknown property name, ends the tag with a
                // JspException.
                if (formObject != null) {
                    // get property from object
                    Object selectedItemObj =
                        PropertyUtils.getProperty(formObject, property);

                    // Non-String values are compared by their String.valueOf form; for example, an
                    // Integer 7 becomes "7".
                    if (selectedItemObj != null)
                        selectedItem = String.valueOf(selectedItemObj);
                }
            }
            catch (Exception e) {
                LOG.error(e);
                throw new JspException("error parsing name/property combination");
            }
        }

        // draw options in select tag
        sb.append(drawOptions(coll, selectedItem));

        // add in more results option, if threshold has exceeded
        if (showSearchAction) {
            // Added after the regular options so it comes last; its value "0" is the one the
            // onchange handler tests for.
            sb.append(
                addOption(message(null, DROP_DOWN_MORE_OPTIONS),
                "0", false));
        }

        // finally, end select box
        sb.append("</select>");

        // A write failure is not rethrown: the IOException is stored as a request attribute under
        // "GLOBALS_EXCEPTION_KEY" and the page carries on with EVAL_PAGE.
        JspWriter out = pageContext.getOut();

        try {
            out.write(sb.toString());
        } catch (IOException ioe) {
            pageContext.setAttribute("GLOBALS_EXCEPTION_KEY", ioe,
                                     PageContext.REQUEST_SCOPE);
        }

        return EVAL_PAGE;
    }

    private Collection getCollectionFromBuilder()
            throws JspException {

        try {
            // Same loading rules as the collection path: any failure, including a
            // non-OptionBuilder class, becomes a JspException with only the exception's text.
            OptionBuilder builder =
                (OptionBuilder) Class.forName(optionBuilderClass).newInstance();

            return builder.buildOptions(context);
        }
        catch (Exception e) {
            throw new JspException("could not load option builder, e = " + e);
        }
    }


    /**
     * Collects the search parameters in a map and hands it to the inherited createActionURL, which
     * writes into the buffer between the quotes of the searchComboBox call. searchEngine is left
     * out when null, multiple when false, searchScope when blank and maxResults when not positive.
     * id, showSearchCriteria, collectionName and collectionValueProperty are put in every case,
     * even when null. Several keys match properties ComboBoxSearchAction reads from its form:
     * searchEngine, searchScope, maxResults and collectionName.
     */
    private void buildURL(StringBuffer sb)
        throws JspException {

            // now time to build the URL that gets called
            // as this is the set of parameters, use a Map to
            // pass in the URL creation process
            HashMap<String, String> parameters = new HashMap<String, String>();

            // add parameters into the HashMap
            parameters.put("parentElementId", id);

            if (searchEngine != null)
                parameters.put("searchEngine", searchEngine);

            if (multiple)
                parameters.put("multiple", String.valueOf(multiple));

            parameters.put("showSearchCriteria",
                String.valueOf(showSearchCriteria));
            parameters.put("collectionName", collectionName);

            if (scope != null && scope.trim().length() > 0) {
                parameters.put("searchScope", scope);
            }

            if (maxResults > 0) {
                parameters.put("maxResults", String.valueOf(maxResults));
            }

            // add last parameter
            parameters.put("collectionValueProperty", collectionValueProperty);

            // create action URL
            createActionURL(sb, parameters);
    }


    /**
     * Walks the collection once, counting elements in i. An element is drawn when its index is
     * below threshold or its value equals selectedItem, ignoring case, so several matching
     * elements can all be marked. Example: threshold 2, values a, b, c, d and selectedItem "D"
     * draws a, b and d, with d marked SELECTED.
     */
    private String drawOptions(Collection coll, String selectedItem)
            throws JspException {
        StringBuffer sb = new StringBuffer();
        Iterator it = coll.iterator();
        boolean selected = false;

        // loop over iterator and add text/value pairs as options
        int i = 0;
        try {
            while (it.hasNext()) {
                // Reset on every element so a match does not mark the ones after it.
                selected = false;

                Object obj = it.next();
                // A missing property or a non-String result fails here and is wrapped into a
                // JspException with the cause attached. A null text or value passes through
                // escapeHtml unchanged and is appended as the word null.
                String text =
                        (String) PropertyUtils.getProperty(obj,
                                collectionTextProperty);
                String value =
                        (String) PropertyUtils.getProperty(obj,
                                collectionValueProperty);

                if (LOG.isDebugEnabled()) LOG.debug("SELECTING ITEM: item = " + selectedItem +
                                        " from " + value);

                if (selectedItem != null && selectedItem.equalsIgnoreCase(value))
                    selected = true;

                if (selected || i < threshold) {
                    sb.append(addOption(escapeHtml(text), escapeHtml(value),
                            selected));
                }

                i++;
            }
        } catch (Exception e) {
            LOG.error("exception populating options: e" + e);
            throw new JspException("exception populating options", e);
        }

        return sb.toString();

    }


    /**
     * Replaces the five characters special in HTML text and quoted attributes with entities; for
     * example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;. Null is returned as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }


    /**
     * Appends text and value exactly as given, so escaping is the caller's job; drawOptions
     * escapes first, while the default and search options pass message text and fixed values.
     */
    private String addOption(String text, String value,
        boolean selected) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n\t<option");

        // mark as selected
        if (selected) {
            sb.append(" SELECTED ");
        }

        sb.append(" value=\"");
        sb.append(value);
        sb.append("\">");
        sb.append(text);
        sb.append("</option>");

        return sb.toString();
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#release().
     */
    public void release() {
        // Resets id, property, name and multiple; the other attributes keep their last values
        // until set again.
        super.release();
        id = null;
	    property = null;
	    name = null;
	    multiple = false;
    }

    public String getOptionBuilderClass() {
        return optionBuilderClass;
    }

    public void setOptionBuilderClass(String optionBuilderClass) {
        this.optionBuilderClass = optionBuilderClass;
    }
    

    public void setProperty(String property) {
        this.property = property;
    }


    public String getProperty() {
        return property;
    }
}
