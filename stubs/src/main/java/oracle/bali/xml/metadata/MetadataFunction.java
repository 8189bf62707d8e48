// Stand-in for JDeveloper's bali XML metadata API (not served by any registry).
package oracle.bali.xml.metadata;

import java.util.Map;

/** A function that a metadata value may call; implicitArgs holds the context of the call. */
public interface MetadataFunction
{
  Object evaluate(Map implicitArgs, Object[] varArgs);

  Class[] getArgumentTypes();

  boolean isMacro();

  Class getReturnType();
}
