/*
 * Builds a collection through an OptionBuilder loaded by class name and stores it as a page
 * attribute under collectionName when the tag ends. doStartTag empties the context map and buffers
 * the body. Anything added through addContext before doEndTag is then handed to buildOptions.
 * doEndTag refuses to replace an attribute already found under that name and fails when the
 * builder returns null.
 */
package com.cisco.cusac.taglibs;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CollectionBuilder extends CoreBaseTag implements ParamParent {

    private String collectionName = null;
    private String optionBuilderClass = null;
    /**
     * Key/value pairs passed to buildOptions; because doStartTag clears the map, entries from an
     * earlier use of the same tag instance do not carry over.
     */
    private Map<Object, Object>  context = new HashMap<Object, Object>();

    private static final Log LOG =
            LogFactory.getLog(CollectionBuilder.class);

    public CollectionBuilder() {
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }


    public void addContext(Object key, Object value) {
        context.put(key, value);        
    }


    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag().
     */
    public int doStartTag() throws JspException {
        context.clear();
        // evaluate the body so nested param tags can add context
        return EVAL_BODY_BUFFERED;
    }


    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag().
     */
    public int doEndTag() throws JspException {
        Collection coll = null;

        // first, search for existing pageContext.findAttribute()
        Collection existingCollection =
                (Collection) pageContext.findAttribute(collectionName);

        // findAttribute searches page, request, session and application scopes, so a name already
        // used in any of them stops the tag, even though the new collection is stored only in page
        // scope.
        if (existingCollection != null) {
            LOG.error("doEndTag: collection with name " + collectionName + " already exists!");
            throw new JspException("Collection already exists: " + collectionName);
        }

        // pass to the interface to create the collection
        coll = getCollectionFromBuilder();

        if (coll == null) {
            throw new JspException("cannot create options collection - no data");
        }

        // attach to context
        pageContext.setAttribute(collectionName, coll);

        return EVAL_PAGE;
    }

    private Collection getCollectionFromBuilder()
            throws JspException {

        try {
            // Class.forName resolves the name with this class's loader, and newInstance needs an
            // accessible no-argument constructor. Any failure, including a null class name or a
            // class that is not an OptionBuilder, is caught and rethrown as a JspException
            // carrying only the exception's text.
            OptionBuilder builder =
                (OptionBuilder) Class.forName(optionBuilderClass).newInstance();

            return builder.buildOptions(context);
        }
        catch (Exception e) {
            throw new JspException("could not load option builder, e = " + e);
        }
    }


    /**
     * @see javax.servlet.jsp.tagext.Tag#release().
     */
    public void release() {
        super.release();
        id = null;
    }

    public String getOptionBuilderClass() {
        return optionBuilderClass;
    }

    public void setOptionBuilderClass(String optionBuilderClass) {
        this.optionBuilderClass = optionBuilderClass;
    }
}
