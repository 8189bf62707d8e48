/*
 * Validates Facelets expression values: a nonempty value needs a '#{' or '${' opener and a '}'.
 * The last '}' must also come after the later opener, unless the value contains a single quote, a
 * double quote and a backslash.
 */
package oracle.jdevimpl.webapp.grammar;

import oracle.bali.xml.grammar.GrammarException;

class FaceletsExpressionSimpleType
extends GrammarFactory.AbstractBuiltInSimpleType
{
    FaceletsExpressionSimpleType()
    {
        super("Facelets Expression", 
              GrammarFactory.getBuiltInType(11));
    }
    
    public void validateValue(String value)
    throws GrammarException
    {
        if( GrammarUtil.hasLength(value) )
        {          
          int elPoundStartIndex = value.indexOf("#{");
          boolean hasPoundElStart = elPoundStartIndex != -1;
          int elDollarStartIndex = value.indexOf("${");
          boolean hasDollarElStart = elDollarStartIndex != -1;          
          // Max picks the later opener, and the found one when the other is -1; e.g. "#{a}" gives
          // 0.
          int elStartIndex = Math.max(elPoundStartIndex, elDollarStartIndex);

          boolean hasElStart = hasPoundElStart || hasDollarElStart;
          int elEndIndex = value.lastIndexOf("}");
          boolean hasElEnd = elEndIndex != -1;
          
          if(!hasElStart)
          {
            throw new 
            GrammarException("Facelets Expression missing starting '#{' or '${'.");
          }
          
          if(!hasElEnd)
          {
            throw new GrammarException("Facelets Expression missing '}'.");
          }          

          // All three characters must appear for the order check to be skipped.
          boolean hasEsc = value.indexOf('\'') != -1 &&
                           value.indexOf('\"') != -1 &&
                           value.indexOf('\\') != -1;
          
          // E.g. "#{a} ${b": opener at 5, last '}' at 3, so it throws.
          if( !hasEsc && elEndIndex < elStartIndex)
          {
            throw new 
            GrammarException("Facelets Expression braces unbalanced.");
          }
        }
    }
    
    public final String getTargetNamespace()
    {
        return "http://xmlns.oracle.com/jdev/webapp";
    }

}
