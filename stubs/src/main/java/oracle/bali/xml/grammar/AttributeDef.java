// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

/** The declaration of an attribute. */
public interface AttributeDef extends GrammarComponent
{
  QualifiedName getQualifiedName();

  SimpleType getType();

  String getDefaultValue();

  String getFixedValue();

  boolean isRequired();

  boolean isReference();

  AttributeDef getReferencedAttributeDef();
}
