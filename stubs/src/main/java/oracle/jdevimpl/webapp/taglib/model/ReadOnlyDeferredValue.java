// Stand-in for JDeveloper's tag library model (not served by any registry).
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.DeferredValue;

/** A deferred-value read from a TLD; the type may be null when the TLD names none. */
public class ReadOnlyDeferredValue implements DeferredValue
{
  public ReadOnlyDeferredValue(String type)
  {
    _type = type;
  }

  public String getType()
  {
    return _type;
  }

  private final String _type;
}
