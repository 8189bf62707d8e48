// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.Collection;
import java.util.List;

/** A type of text values (attribute values and text-only elements). */
public interface SimpleType extends Type
{
  /** The nearest built-in type this type derives from, or null for a built-in root. */
  SimpleType getBuiltInBaseType();

  SimpleType getPrimitiveType();

  List getUnionMemberTypes();

  SimpleType getListItemType();

  /** The ConstrainingFacets (such as an enumeration) of the type. */
  Collection getConstrainingFacets();

  /** Throws when the value is not a value of this type. */
  void validateValue(String value) throws GrammarException;

  /** The value as the Java object this type stands for. */
  Object convertToJavaType(String value) throws GrammarException;
}
