/*
 * Read inside a sort icon tag, it takes one property of a named page object and passes its string
 * form to the enclosing tag as an extra URL parameter. On the end tag it finds the nearest
 * enclosing SortIcon and looks the object up across scopes. It then calls the object's public
 * no-argument getter built from fieldName, trying the get prefix before is. The parent's doEndTag
 * runs after this one, so the parameter is already in place when the link is built.
 */
package com.cisco.cusac.taglibs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SortIconParam extends CoreBaseTag
{
	private final static Log LOG = LogFactory.getLog(SortIconParam.class);
	
	private String paramName;
	private String objectName;
	private String fieldName;

	/**
	 * @return the fieldName
	 */
	public String getFieldName()
	{
		return fieldName;
	}
	
	/**
	 * @param fieldName the fieldName to set
	 */
	
	public void setFieldName( String fieldName )
	{
		this.fieldName = fieldName;
	}

	/**
	 * @return the objectName
	 */
	public String getObjectName()
	{
		return objectName;
	}
	
	/**
	 * @param objectName the objectName to set
	 */
	public void setObjectName( String objectName )
	{
		this.objectName = objectName;
	}

	/**
	 * @return the paramName
	 */
	public String getParamName()
	{
		return paramName;
	}
	/**
	 * @param paramName the paramName to set
	 */
	public void setParamName( String paramName )
	{
		this.paramName = paramName;
	}
	
	@Override
	public int doEndTag() throws JspException
	{
		// search the tag hierarchy to look for the parent tag
		final Tag parentTag = findAncestorWithClass( this, SortIcon.class );
		
		// findAncestorWithClass walks up through all parents, so this tag may sit inside other
		// tags within the sort icon, not only directly under it.
		if ( parentTag == null ) {
			// can't be used as a standalone custom tag
			throw new JspTagException( "cannot embed this tag outside of a sorticon tag" );
		}
		
		final SortIcon sorticonTag = (SortIcon)parentTag;
		
		// find the object holding the field
		final Object objectHoldingField = pageContext.findAttribute( objectName );
		// findAttribute searches the page, request, session and application scopes in that order;
		// the first match is used.
		if ( objectHoldingField == null ) {
			throw new JspTagException( "object not found for by name " + objectName );
		}
		
		final Class<?> objectClass = objectHoldingField.getClass();
		
		if ( LOG.isDebugEnabled() ) {
			LOG.debug( "attempting to invoke methods on class type : " + objectClass.getName() );
		}
		
		// fieldName must be non-empty, and only its first character is upper-cased. For example,
		// "lastName" gives "LastName", so "getLastName" is tried first and then "isLastName".
		final StringBuffer buffer = new StringBuffer( fieldName );
		
		// check for methods as defined by the Java Bean Specification
		buffer.replace( 0, 1, ( String.valueOf( buffer.charAt(0) ).toUpperCase() ) );
		
		try
		{
			final String[] prefixes = { "get", "is" };
			// getMethods lists only public methods, inherited ones included, so a non-public
			// getter is never found.
			final Method[] methods = objectClass.getMethods();

			for ( int i = 0; i < prefixes.length; ++i )
			{
				boolean result = false;
				final String methodName = prefixes[i] + buffer.toString();
				if ( LOG.isDebugEnabled() ) {
					LOG.debug( "searching for method: " + methodName );
				}
				
				for ( int j = 0; j < methods.length; ++j )
				{
					// The first public match with no parameters wins; overloads that take
					// arguments are skipped.
					if ( methods[j].getName().equals( methodName ) &&
						methods[j].getParameterTypes().length == 0 )
					{
						if ( LOG.isDebugEnabled() ) {
							LOG.debug( "found match for getter: " + methodName );
						}
							
						final Object fieldValue = methods[j].invoke( objectHoldingField, (Object[])null );
						
						if ( LOG.isDebugEnabled() ) {
							LOG.debug( "object returned from method = " +  ( ( fieldValue == null ) ? null : fieldValue.toString() ) );
						}
						
						// A null property value is passed on as a null parameter value.
						sorticonTag.addParam( paramName, ( ( fieldValue == null ) ? null : fieldValue.toString() ) );

						result = true;
						
						break;
					}
				}
				
				// If neither getter exists, the loops end without adding any parameter and no
				// error is raised.
				if ( result ) {
					break;
				}
			}
		} catch ( final IllegalAccessException e ) {
			// Both reflection failures are logged with their cause and rethrown as a JspException
			// that names the object and the field.
			LOG.error("exception caught, root cause:", e.getCause());
			throw new JspException( "error getting field value for object: name = " + objectName + ", field = " + fieldName );
		} catch ( final InvocationTargetException e ) {
			LOG.error("exception caught, root cause:", e.getCause());
			throw new JspException( "error getting field value for object: name = " + objectName + ", field = " + fieldName );
		}
		
		return EVAL_PAGE;
	}
}
