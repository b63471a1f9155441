package com.cisco.cusac.taglibs;

import java.io.Serializable;

import org.apache.struts.action.ActionMessages;

/**
 *
 * Subclass of ActionMessages used to store
 * ActionMessage objects that represent errors.
 *
 */
public class ActionErrors extends ActionMessages implements Serializable {

    /**
     * Fixed serial version; changing it stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public ActionErrors() {
    }

    /**
     * Copy constructor.
     *
     * @param errors The ActionErrors to copy
     */
    public ActionErrors(ActionErrors errors)
    {
        // Takes its messages from the given errors through the ActionMessages copy constructor.
        super(errors);
    }

}
