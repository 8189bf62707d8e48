// Stand-in for JDeveloper's bali XML metadata API (not served by any registry).
package oracle.bali.xml.metadata;

import oracle.bali.xml.grammar.QualifiedName;

/** Gives metadata items as typed values. */
public interface MetadataEvaluator
{
  /**
   * The value of the item for the key, converted to the Java type that the metadata schema gives the item
   * (a Boolean for an xs:boolean item...), or null when there is none.
   * @param context the caller's evaluation context; may be null
   */
  Object getMetadataItem(XmlKey key, QualifiedName itemName, Object context);
}
