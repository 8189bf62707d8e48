// Stand-in for JDeveloper's tag library model (not served by any registry).
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.DeferredMethod;

/** A deferred-method read from a TLD; the signature may be null when the TLD names none. */
public class ReadOnlyDeferredMethod implements DeferredMethod
{
  public ReadOnlyDeferredMethod(String methodSignature)
  {
    _methodSignature = methodSignature;
  }

  public String getMethodSignature()
  {
    return _methodSignature;
  }

  private final String _methodSignature;
}
