/*
 * Static helpers for classifying grammar simple types: non-empty string checks, whether a type is
 * an ID type, and whether a type is one of the web-app expression types from GrammarFactory.
 * Expression checks match by identity or by equal name and target namespace.
 */
package oracle.jdevimpl.webapp.grammar;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.util.TypeUtils;
import oracle.javatools.util.ModelUtil;

/**
 * This class provides some handy grammar utility methods.
  */
public class GrammarUtil 
{
  protected GrammarUtil () 
  {
  	super();
  }
  
  public static final boolean hasLength (String str)
  {
    // The cast selects the CharSequence overload; null or empty gives false.
    return hasLength((CharSequence)str);
  }

  public static final boolean hasLength (CharSequence stringBuilder)
  {
    return (stringBuilder != null) && (stringBuilder.length() > 0);
  }

  /**
   * Test for built type 'IDREF', 'IDREFS', ID'.
   * @param simpleType - simple type.
   * @return boolean - yes/no.
   */
  public static boolean isIdType( SimpleType simpleType )
  {
    // Check for types derived from builtin id types, including '__SGML_ID'.
		boolean idSimpleType = TypeUtils.isIdType( simpleType );
		if ( idSimpleType )
		{
			return true;
		}

    // Try '__SML_ID' type.
    SimpleType sgmlIdType = GrammarFactory.getBuiltInType(0);
    // Built-in type 0 of the base factory is the reference here; its qualified name lets types
    // derived from it be matched.
    QualifiedName sgmlIdTypeName = QualifiedName.getQualifiedName(sgmlIdType.getTargetNamespace(),
                                                                  sgmlIdType.getName());
    
    idSimpleType = TypeUtils.instanceOfBuiltInType( simpleType, sgmlIdTypeName );
    if ( idSimpleType )
    {
      return true;
    }
            
    // Fail.
    return false;
  }

  public static boolean isExpressionType(SimpleType simpleType)
  {
    // Checks ids 15, 16, 18, 17 and 20 in turn; id 19, the JSF component id type, is skipped
    // because it is not an expression type.
    SimpleType elType = GrammarFactory.getWellKnownType(15);
    if ((elType != null) && areTypesEqual(simpleType, elType))
      return true;
    
    elType = GrammarFactory.getWellKnownType(16);
    if ((elType != null) && areTypesEqual(simpleType, elType))
      return true;

    elType = GrammarFactory.getWellKnownType(18);
    if ((elType != null) && areTypesEqual(simpleType, elType))
      return true;
  
    elType = GrammarFactory.getWellKnownType(17);
    if ((elType != null) && areTypesEqual(simpleType, elType))
      return true;
  
    elType = GrammarFactory.getWellKnownType(20);
    if ((elType != null) && areTypesEqual(simpleType, elType))
      return true;
    return false;
  }

  private static boolean areTypesEqual(SimpleType type1, SimpleType type2) 
  {
    // Identity first, then equal names and equal target namespaces, so two separate instances of
    // the same expression type still match.
    if(type1 == type2)
      return true;
    if(!ModelUtil.areEqual(type1.getName(), type2.getName()))
      return false;  
    if(!ModelUtil.areEqual(type1.getTargetNamespace(), type2.getTargetNamespace()))
      return false;
    return true;
  }
}
