package oracle.jdevimpl.webapp.grammar;

import oracle.bali.xml.grammar.GrammarException;

/**
  * Core Expresssion Language simple type that represents the "use of expression" 
  * + "immediate evaluation" valid for a type.  
  */
public class ImmediateElSimpleType 
extends GrammarFactory.AbstractBuiltInSimpleType
{
  ImmediateElSimpleType ()
  {
    // The name, together with the namespace, decides equality in GrammarUtil.areTypesEqual.
    // Changing the spelling changes which types match.
    super( "immidiateElExpression", oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getBuiltInType(11));   
  }
  
  public
  final
  String
  getTargetNamespace ()
  {
    return "http://xmlns.oracle.com/jdev/webapp";
  }
  
  /**
   * Valid form is '${..expression..}'
   * @param value
   * @throws GrammarException
   */
  public
  void
  validateValue (String value)
  throws GrammarException
  {
    // A null value is accepted without checks.
    if (value != null)
    {
      value = value.trim();  
      // Only the first "${" and the first "}" are compared, so "a ${x} b" passes, while "}${x}"
      // fails because its first "}" comes earlier.
      int startIndex = value.indexOf( "${" );
      int endIndex = value.indexOf( "}" );
      
      if ( startIndex == -1 )
      {
        throw new GrammarException("Immidiate Expression must contain '${'.");
      }
      if ( endIndex == -1 )
      {
        throw new GrammarException("Immidiate Expression must contain '}'.");
      }
      if ( startIndex >= endIndex )
      {
        throw new GrammarException("Not valid Immidiate Expression." );
      }
    }    
  }
}
