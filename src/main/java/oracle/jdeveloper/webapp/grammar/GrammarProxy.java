/*
 * Forwards every Grammar query to the grammar returned by getSource, the one hook subclasses must
 * supply. Each method calls getSource afresh rather than keeping a reference, so a subclass
 * decides when the source is built and may create it lazily. Any getter a subclass overrides is
 * answered without touching the source at all. getSource must not return null, because every
 * forwarding method dereferences its result directly.
 */
package oracle.jdeveloper.webapp.grammar;

import java.net.URL;
import java.util.Collection;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarIdentifier;
import oracle.bali.xml.grammar.Type;

/**
 * Proxy implementation of a grammar.
 *
 * @see oracle.bali.xml.grammar.Grammar
 **/
public abstract class GrammarProxy implements Grammar
{
  public String getName()
  {
    // The source is fetched on each call, so the result always reflects whatever getSource
    // currently returns.
    Grammar source = getSource();
    return source.getName();
  }

  public String getTargetNamespace()
  {
    Grammar source = getSource();
    return source.getTargetNamespace();
  }

  public Annotation getAnnotation()
  {
    Grammar source = getSource();
    return source.getAnnotation();
  }

  public int getGrammarVariety()
  {
    Grammar source = getSource();
    return source.getGrammarVariety();
  }

  /**
   * A subclass that overrides this and the other identity getters can answer them without ever
   * calling getSource.
   */
  public GrammarIdentifier getGrammarIdentifier()
  {
    Grammar source = getSource();
    return source.getGrammarIdentifier();
  }

  public URL getLocation()
  {
    Grammar source = getSource();
    return source.getLocation();
  }

  public Collection getElementDefs()
  {
    Grammar source = getSource();
    return source.getElementDefs();
  }

  public ElementDef getElementDefByName(String elemName)
  {
    Grammar source = getSource();
    return source.getElementDefByName(elemName);
  }

  public Collection getAttributeDefs()
  {
    Grammar source = getSource();
    return source.getAttributeDefs();
  }

  public AttributeDef getAttributeDefByName(String namespace)
  {
    // The argument is passed through unchanged, so the source alone decides how it is matched and
    // what a miss returns.
    Grammar source = getSource();
    return source.getAttributeDefByName(namespace);
  }

  public Collection getTypes()
  {
    Grammar source = getSource();
    return source.getTypes();
  }

  public Type getTypeByName(String name)
  {
    Grammar source = getSource();
    return source.getTypeByName(name);
  }

  public Collection getContentGroups()
  {
    Grammar source = getSource();
    return source.getContentGroups();
  }

  public ContentGroup getContentGroupByName(String name)
  {
    Grammar source = getSource();
    return source.getContentGroupByName(name);
  }

  public Collection getAttributeGroups()
  {
    Grammar source = getSource();
    return source.getAttributeGroups();
  }

  /**
   * Returns the underlying source grammar
   * @return the source grammar
   **/
  protected abstract Grammar getSource();
}
