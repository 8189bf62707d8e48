// Stand-in for JDeveloper's tag library model (not served by any registry).
package oracle.jdeveloper.webapp.taglib.model;

/** The deferred-method of a tag attribute: the signature of the method its expression names. */
public interface DeferredMethod
{
  String getMethodSignature();
}
