// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

/** A named part of a grammar. */
public interface GrammarComponent
{
  String getName();

  String getTargetNamespace();

  /** The documentation and application information of the component, or null. */
  Annotation getAnnotation();
}
