package oracle.jdevimpl.webapp.grammar;

import oracle.bali.xml.grammar.GrammarException;

/**
  * Core Expresssion Language simple type that represents the "use of expression" 
  * + "deferred evaluation" valid for a type.  
  */
public class JsfElSimpleType 
extends GrammarFactory.AbstractBuiltInSimpleType
{
  JsfElSimpleType ()
  {
    // The name, together with the namespace, decides equality in GrammarUtil.areTypesEqual.
    super( "jsfElExpression", oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getBuiltInType(11));   
  }
  
  public
  final
  String
  getTargetNamespace ()
  {
    return "http://xmlns.oracle.com/jdev/webapp";
  }
  
  /**
   * Valid form is '#{..expression..}'
   * @param value
   * @throws GrammarException
   */
  public
  void
  validateValue (String value)
  throws GrammarException
  {
    if (value != null)
    {
      value = value.trim();  
      // Only "#{" is accepted, so "${x}" fails. Text around the expression is allowed, and only
      // the first "}" is checked against the start.
      int startIndex = value.indexOf( "#{" );
      int endIndex = value.indexOf( "}" );
      
      if ( startIndex == -1 )
      {
        throw new GrammarException("JSF Expression must contain '#{'.");
      }
      if ( endIndex == -1 )
      {
        throw new GrammarException("JSF Expression must contain '}'.");
      }
      if ( startIndex >= endIndex )
      {
        throw new GrammarException("Not valid JSF Expression." );
      }
    }    
  }
}
