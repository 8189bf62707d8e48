// Stand-in for JDeveloper's bali XML grammar API (not served by any registry): questions about the derivation of simple types.
package oracle.bali.xml.grammar.util;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;

public final class TypeUtils
{
  private TypeUtils()
  {
  }

  /** True when the type is, or derives from, the XML Schema ID, IDREF or IDREFS type. */
  public static boolean isIdType(SimpleType type)
  {
    return instanceOfBuiltInType(type, QualifiedName.getQualifiedName(JavaTypeManager.XSD_NAMESPACE, "ID"))
      || instanceOfBuiltInType(type, QualifiedName.getQualifiedName(JavaTypeManager.XSD_NAMESPACE, "IDREF"))
      || instanceOfBuiltInType(type, QualifiedName.getQualifiedName(JavaTypeManager.XSD_NAMESPACE, "IDREFS"));
  }

  /** True when the type, or a type in its chain of built-in base types, has the given name. */
  public static boolean instanceOfBuiltInType(SimpleType type, QualifiedName builtInTypeName)
  {
    for (SimpleType t = type; t != null; t = t.getBuiltInBaseType())
    {
      if (builtInTypeName.equals(QualifiedName.getQualifiedName(t.getTargetNamespace(), t.getName())))
        return true;
      if (t.getBuiltInBaseType() == t)
        break;
    }
    return false;
  }
}
