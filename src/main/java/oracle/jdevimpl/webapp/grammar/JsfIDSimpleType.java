package oracle.jdevimpl.webapp.grammar;

import oracle.bali.xml.grammar.GrammarException;
import oracle.javatools.util.ModelUtil;

/**
  * Simple type for JSF component ids.
  */
public class JsfIDSimpleType 
extends GrammarFactory.AbstractBuiltInSimpleType
{
  JsfIDSimpleType ()
  {
    // No namespace override here, so the parent type's namespace applies.
    super( "JSF Component ID", 
           oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getBuiltInType(14) );   
  }
  
  
  /**
   * Valid form starts with a letter or an underscore, followed by
   * letters, digits, '-' or '_'.
   * @param value
   * @throws GrammarException
   */
  public
  void
  validateValue (String value)
  throws GrammarException
  {
    // Null and empty values pass without checks.
    if(ModelUtil.hasLength(value))
    {
      char c = value.charAt(0);
      // Character.isLetter also accepts non-ASCII letters. "a-1" passes, and "1a" fails on its
      // first character.
      if(!Character.isLetter(c) && '_' != c)
        throw new GrammarException("JSF Component ID must start with a letter or an underscore.");
      for(int i = 1; i < value.length(); i++)
      {
        c = value.charAt(i);
        if('-' != c && '_' != c && !Character.isLetter(c) && !Character.isDigit(c))
          throw new GrammarException("'" + c + "' is not a valid JSF Component ID character.");
      }
    }
  }
}
