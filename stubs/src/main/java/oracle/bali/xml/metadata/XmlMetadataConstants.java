// Stand-in for JDeveloper's bali XML metadata API (not served by any registry): names of core metadata items.
package oracle.bali.xml.metadata;

import oracle.bali.xml.grammar.QualifiedName;

public interface XmlMetadataConstants
{
  String METADATA_NAMESPACE = "http://xmlns.oracle.com/bali/xml/metadata";

  QualifiedName ELEMENT_SMALLICON = QualifiedName.getQualifiedName(METADATA_NAMESPACE, "smallIcon");

  QualifiedName ELEMENT_LARGEICON = QualifiedName.getQualifiedName(METADATA_NAMESPACE, "largeIcon");
}
