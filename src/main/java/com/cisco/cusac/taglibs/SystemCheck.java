package com.cisco.cusac.taglibs;

import java.lang.reflect.Method;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMessages;

/**
 * Loads a class by name, calls the named method on a new instance with an ActionMessages argument,
 * and leaves the result in page scope.
 */
public final class SystemCheck extends CoreBaseTag {
	private static final Log LOG = LogFactory.getLog(SystemCheck.class);
	
	private String clazz;
	private String method;
	
	
	/* (non-Javadoc)
	 * @see com.cisco.cusac.taglibs.CoreBaseTag#doEndTag()
	 */
	@Override
	public int doEndTag () throws JspException {
		try {
			// instantiate the instance of the system check
			Class<?> c = getClass().getClassLoader().loadClass(clazz);
			Object o = c.newInstance();
			
			if ( LOG.isDebugEnabled() ) {
				LOG.debug( "created an instance of class: " + clazz );
			}
			
			// find the member function for status checking
			Method m = o.getClass().getMethod( method, 
					new Class<?>[]{ ActionMessages.class });
			
			if ( LOG.isDebugEnabled() ) {
				LOG.debug( "found the check method" );
			}
			
			// extract the global error object
			ServletRequest sr = pageContext.getRequest();
			
			// Messages already in the request are reused, so the check adds to them.
			ActionMessages ae = 
				(ActionMessages) sr.getAttribute("GLOBALS_ERROR_KEY");
			
			if ( ae == null ) {
				ae = new ActionMessages();
			}
			
			// run the status check method on the instance
			m.invoke( o, new Object[] { ae });
			
			// The two-argument setAttribute stores in page scope, not in the request.
			pageContext.setAttribute("GLOBALS_ERROR_KEY", ae);
		} catch (Exception e) {
			LOG.error( "unable to load class: name=" + clazz, e );
			// Any failure is only logged; the page continues and no messages are stored.
			return EVAL_PAGE;
		}
		
		return EVAL_PAGE;
	}
	
	/**
	 * 
	 * @return the class name
	 */
	public String getClazz() {
		return clazz;
	}
	
	/**
	 * 
	 * Sets the class name
	 * 
	 * @param clazz class name
	 */
	public void setClazz( String clazz ) {
		this.clazz = clazz;
	}
	
	/**
	 * 
	 * @return method name
	 */
	public String getMethod() {
		return method;
	}
	
	/**
	 * 
	 * Sets the method name to call
	 * 
	 * @param method method name
	 */
	public void setMethod ( String method ) {
		this.method = method;
	}
}
