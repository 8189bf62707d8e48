package oracle.jdevimpl.j2ee.facelets.grammar;

import oracle.bali.xml.grammar.AttributeDef;

/**
 * Base for attribute grammar components; it fixes the metadata wrapper name, so every attribute
 * component writes the same element.
 */
public abstract class AbstractAttributeGrammarComponent extends AbstractGrammarComponent implements AttributeDef {

  /**
   * <p>Returns the element name "attributeMetadata" as the metadata element
   * name for all grammar-attribute components.</p>
   */
  @Override
  protected final String getMetadataElementName() {
    return "attributeMetadata"; //NOI18N
  }
}
