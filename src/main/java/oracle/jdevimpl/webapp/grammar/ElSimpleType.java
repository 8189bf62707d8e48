/*
 * Validates EL expression values: a nonempty value must contain a '{' and a '}', and empty or null
 * values pass without checks.
 */
package oracle.jdevimpl.webapp.grammar;

import oracle.bali.xml.grammar.GrammarException;

/**
 * Simple type which is used to provide a type which can be used to identify
 * EL expression values.
 */
final class ElSimpleType 
extends GrammarFactory.AbstractBuiltInSimpleType
{
    ElSimpleType()
    {
        // Registers the type under the name "elExpression", built on the built-in type returned by
        // index 11.
        super("elExpression", oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getBuiltInType(11));

    }

    public void validateValue(String value) throws GrammarException 
    {
        if( GrammarUtil.hasLength(value) )
        {                        
          // Only presence is checked, not order or pairing, so "}{" passes.
          boolean hasElStart = value.indexOf("{") != -1;
          boolean hasElEnd   = value.indexOf("}") != -1;         
          if( !hasElStart ) 
          {
              throw new GrammarException("EL Expression missing '{'.");
          }
          
          if( !hasElEnd )
          {
              throw new GrammarException("EL Expression missing '}'.");
          }
        }
    }

    public final String getTargetNamespace() {
        return "http://xmlns.oracle.com/jdev/webapp";
    }
}
