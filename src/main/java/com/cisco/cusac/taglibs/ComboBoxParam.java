package com.cisco.cusac.taglibs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Nested tag that passes one name/value pair into the enclosing ComboBox's or CollectionBuilder's
 * option builder context.
 */
public class ComboBoxParam extends CoreBaseTag
{
  
  private static final Log LOG = LogFactory.getLog(ComboBoxParam.class);

  private String name;
  private Object value;

  public ComboBoxParam()
  {
    super();
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue( Object value )
  {
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String paramName )
  {
    this.name = paramName;
  }
  
  /**
   * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
   */
  public int doEndTag() throws JspException {
    // Finds the nearest enclosing ParamParent (ComboBox or CollectionBuilder) at any depth, not
    // just the direct parent.
    Tag t = findAncestorWithClass(this, ParamParent.class);
    if (t == null) {
      throw new JspTagException(
          "cannot embed this tag outside of a combobox tag");
    }
    ParamParent parent = (ParamParent) t;
    parent.addContext( this.name, this.value );

    return EVAL_PAGE;
  }

}
