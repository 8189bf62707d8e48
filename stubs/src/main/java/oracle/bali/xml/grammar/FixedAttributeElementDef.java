// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

/** An element that is told apart from its namesakes by the fixed value of one attribute. */
public interface FixedAttributeElementDef extends ElementDef
{
  AttributeDef getFixedAttribute();
}
