/*
 * Read-only Listener that gives only the listener class name, taken from "TAGLIB_LISTENER_CLASS";
 * the setter throws.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.Listener;

public class ReadOnlyListener extends AbstractReadOnlyElement implements Listener {
  private static final String msgUpdateMethodsNotSupported =
    "update methods not supported in ReadOnlyListener";

	public void setListenerClass(String listenerClass){
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
	}

	public String getListenerClass(){
    return (String) data.get("TAGLIB_LISTENER_CLASS");
	}
}
