// Stand-in for JDeveloper's tag library model (not served by any registry).
package oracle.jdeveloper.webapp.taglib.model;

/** The deferred-value of a tag attribute: the type its expression yields. */
public interface DeferredValue
{
  String getType();
}
