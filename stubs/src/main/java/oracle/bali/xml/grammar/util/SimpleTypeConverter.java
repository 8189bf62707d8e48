// Stand-in for JDeveloper's bali XML grammar API (not served by any registry): turns values of a simple type into Java objects.
package oracle.bali.xml.grammar.util;

import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.SimpleType;

public abstract class SimpleTypeConverter
{
  protected SimpleTypeConverter()
  {
  }

  public abstract Object convertToJavaType(String xmlValue, SimpleType xmlType) throws GrammarException;

  public abstract Class getJavaClass(SimpleType xmlType) throws GrammarException;
}
