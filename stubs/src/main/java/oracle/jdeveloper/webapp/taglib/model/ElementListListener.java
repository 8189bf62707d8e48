// Stand-in for JDeveloper's tag library model (not served by any registry).
package oracle.jdeveloper.webapp.taglib.model;

import java.util.EventListener;

/** Listens to the changes of an ElementList. */
public interface ElementListListener extends EventListener
{
}
