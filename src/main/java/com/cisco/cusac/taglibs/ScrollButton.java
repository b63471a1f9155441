package com.cisco.cusac.taglibs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tag that wraps its body in a link to the action URL, carrying key and direction, with an
 * optional icon image.
 */
public class ScrollButton extends CoreBaseTag {
	private static final Log LOG = LogFactory.getLog(ScrollButton.class);
	
	// to lookup the bean object named by this variable.
	private String key;
	
	// the direction of the scroll button
	private String direction;
	
	// the mouseover tool tip text asscociated with this scroll button
	private String tooltip;
	
	// the physical image file associated with this scroll button
	private String icon;
	
	/**
	 * @return the direction
	 */
	public String getDirection () {
		return direction;
	}
	
	/**
	 * @return the icon
	 */
	public String getIcon () {
		return icon;
	}
	
	/**
	 * @return the key
	 */
	public String getKey () {
		return key;
	}
	
	/**
	 * @return the tooltip
	 */
	public String getTooltip () {
		return tooltip;
	}
	
	/**
	 * @param direction the direction to set
	 */
	public void setDirection (String direction) {
		this.direction = direction;
	}
	
	/**
	 * @param icon the icon to set
	 */
	public void setIcon (String icon) {
		this.icon = icon;
	}
	
	/**
	 * @param key the key to set
	 */
	public void setKey (String key) {
		this.key = key;
	}

	/**
	 * @param tooltip the tooltip to set
	 */
	public void setTooltip (String tooltip) {
		this.tooltip = tooltip;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int doStartTag () throws JspException {
		// createActionURL appends the URL directly after the opening href quote.
		final StringBuffer sb = new StringBuffer( "<a href=\"" );
		
		final Map<String, Object> params = new HashMap<String, Object>();
		 
		params.put("key", key);
		params.put("direction", direction );
		
		createActionURL( sb, params );
		
		sb.append( "\">" );
		
		// A null or whitespace-only icon gives a plain link with no image.
		if ( ( icon != null ) && ( icon.trim().length() > 0 ) ) {
			sb.append( "<img src=\"" );
			
			final ServletRequest req = pageContext.getRequest();
			if ( req instanceof HttpServletRequest ) {
				// The context path is prefixed only for HTTP requests. After it come the theme
				// path, "/" and the icon file.
				sb.append( ((HttpServletRequest) req).getContextPath() );
			}
			
			writeTheme( sb );
			sb.append( "/" );
			sb.append( icon );
			sb.append( "\" " );
			
			if ( ( tooltip != null ) && ( tooltip.trim().length() > 0 ) ) {
				String tip = null;
				
				try {
					// The tooltip is treated as a message key. If lookup throws, the raw text is
					// used instead.
					tip = message(null, tooltip);
				} catch (JspException e) {
					// failed to localize the tooltip string
					// we will use the tooltip string as given by the JSP page
					tip = tooltip;
					LOG.error( "JspException in localizing the tag" );
				}
				
				// Without a tooltip text the image gets no alt or title attribute.
				if ( tip != null ) {
					sb.append( "alt=\"" );
					// append localized tooltip string
					sb.append( tip );
					sb.append("\" title=\"");
					// append localized tooltip string
					sb.append( tip );
					sb.append( "\"" );
				} else {
					if ( LOG.isDebugEnabled() ) {
						LOG.debug( "localizedTooltip could not find resource for " + tooltip );
					}
				}
			}
			
			sb.append( ">" );
		}
		
		writeTag( sb.toString() ); 
		
		// The body is included, so it appears between the opening anchor and the closing tag
		// written in doEndTag.
		return EVAL_BODY_INCLUDE;
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	@Override
	public int doEndTag () {
		final StringBuffer sb = new StringBuffer();
		
		sb.append( "</a>" );
		
		writeTag( sb.toString() );
		
		return EVAL_PAGE;
	}
	
	/**
	 * writes the given markup to the page output
	 * 
	 * @param str part of JSP
	 */
	private void writeTag ( final String str ) {
		// obtain the jsp writer object
		final JspWriter writer = pageContext.getOut();
		
		try {
			writer.write( str );
		} catch ( IOException e ) {
			// A write failure is stored as a request attribute rather than thrown.
			pageContext.setAttribute(
					"GLOBALS_EXCEPTION_KEY", e, PageContext.REQUEST_SCOPE );
		}
	}
}
