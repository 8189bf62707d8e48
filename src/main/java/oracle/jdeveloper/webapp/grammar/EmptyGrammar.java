/*
 * Answers every content query of a Grammar as if the grammar defined nothing: each collection
 * getter yields an empty set and each by-name lookup yields null, while every Grammar method it
 * does not define is left to concrete subclasses.
 */
package oracle.jdeveloper.webapp.grammar;

import java.util.Collection;
import java.util.Collections;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.Type;

/**
 * Helper class that defines methods to represent an empty or unresolved
 * grammar definition. 
 * 
 * @see oracle.bali.xml.grammar.Grammar
 */
public abstract class EmptyGrammar implements Grammar
{
    public Annotation getAnnotation()
    {
        // No annotation is available, so callers must handle a null result.
        return null;
    }

    public Collection getElementDefs()
    {
        // Collections.emptySet is shared and immutable, so callers can iterate it, but any attempt
        // to add to it throws UnsupportedOperationException.
        return Collections.emptySet();
    }
    
    public ElementDef getElementDefByName(String name)
    {
        // Every name, including null, misses here.
        return null;
    }

    public Collection getAttributeDefs()
    {
        return Collections.emptySet();
    }

    public AttributeDef getAttributeDefByName(String namespace)
    {
        return null;
    }

    public Collection getTypes()
    {
        return Collections.emptySet();
    }

    public Type getTypeByName(String name)
    {
        return null;
    }

    public Collection getContentGroups()
    {
        return Collections.emptySet();
    }
    
    public ContentGroup getContentGroupByName(String name)
    {
        return null;
    }

    public Collection getAttributeGroups()
    {
        return Collections.emptySet();
    }

}
