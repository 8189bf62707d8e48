package oracle.jdevimpl.webapp.grammar;

import oracle.bali.xml.grammar.GrammarException;

/**
  * JSP Expresssion Language simple type that represents the "runtime attribute"
  * valid for a type.  
  */
class JspElSimpleType 
extends GrammarFactory.AbstractBuiltInSimpleType
{
  JspElSimpleType ()
  {
    super( "runtime expression", 
           oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getBuiltInType(11) );   
  }
  
  public
  final
  String
  getTargetNamespace ()
  {
    return "http://xmlns.oracle.com/jdev/webapp";
  }
  
  /**
   * Valid form is '<% ..expression.. %>'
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
      // Only the trimmed prefix and suffix are checked. The text between them is never examined.
      value = value.trim();  
      if ( !value.startsWith( "<%" ) )
        throw new GrammarException("JSP Expression must start with '<%'.");
      if ( !value.endsWith( "%>" ) )
        throw new GrammarException("JSP Expression must end with '%>'.");
    }    
  }
}
