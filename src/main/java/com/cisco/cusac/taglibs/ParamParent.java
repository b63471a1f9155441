package com.cisco.cusac.taglibs;

/**
 * This is a parent-side interface used to indicate which tags
 * may contain context tags as children.
 */

public interface ParamParent {
  // Used to pass the child context information to the nearest ancestor
  // that invoked the implementing method.
  public void addContext(Object name,
                         Object value);
}
