package com.cisco.cusac.taglibs;

import java.util.Collection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The int constants are the searchCriteria codes. An unset form value of 0 means
 * SEARCH_CRITERIA_NONE, so engines must return all items.
 */
public interface ComboBoxSearchEngine
{
  public final static int SEARCH_CRITERIA_NONE = 0;
  public final static int SEARCH_CRITERIA_BEGINS_WITH = 1;
  public final static int SEARCH_CRITERIA_ENDS_WITH = 2;
  public final static int SEARCH_CRITERIA_CONTAINS = 3;
  public final static int SEARCH_CRITERIA_IS_EXACTLY = 4;
  
  /**
   * The search criteria and search string are taken as a recommendation, the
   * implementation is free to ignore them. If search criteria of
   * SEARCH_CRITERIA_NONE is specified, then implementations must return all items.
   * @return - must return a non-null Collection object any other value will result
   * in an error.
   */
  public Collection search(
      ServletContext context, 
      HttpServletRequest request, 
      int searchCriteria, 
      String searchString,
      String collectionName);
}
