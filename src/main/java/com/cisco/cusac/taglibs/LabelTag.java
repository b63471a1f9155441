/*
 * Renders a label element for a JSP page: doStartTag resolves the key through message, uses the
 * key itself when that lookup returns null, and writes the label, with forElement as its for
 * attribute, to the page output without evaluating any body.
 */
package com.cisco.cusac.taglibs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Writes a <label> element whose text is looked up from the
 * resource bundle by key, falling back to the key itself.
 *
 */
public class LabelTag extends CoreBaseTag {
    String key;
    String forElement;
    
    public String getFor() {
        return forElement;
    }
    
    public void setFor(String forElement) {
        this.forElement = forElement;
    }
    
    public String getKey() {
        return key;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public int doStartTag() throws JspException {
        String value = message(null, key);        
        
        // A null lookup falls back to the raw key, so a key of "Time" with no bundle entry prints
        // Time.
        if( value == null ) {
            value = key;
        }
        
        StringBuilder result = new StringBuilder("<label for=\"");
        result.append(forElement);
        result.append("\">");
        result.append(value);
        result.append("</label>");
        
        try {
            JspWriter out = pageContext.getOut();
            
            out.write(result.toString());
        }
        catch(Exception e) {
            // Any write failure, including an IOException, is rethrown as a JspException that
            // keeps the original cause.
            throw new JspException("error creating label for text", e);
        }
        
        return SKIP_BODY;
    }
}
