/*
 * Table row describing an index on a document type: its name, a uniqueness flag and its fields. A
 * comma-separated text of the fields is computed once in the constructor for display.
 */
package ru.welvatec.backing.PbDocument.temporalEntity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

public class PbDocIndexItem extends ItemParent implements PbTableModelItem {
  private PbDocumentType documentType;
  private String name;
  private boolean unique;
  private List<IndexField> fields;
  private final String fieldsDescription;

  public PbDocIndexItem(PbDocumentType documentType, String name, boolean unique, List<IndexField> fields) {
    this.documentType = documentType;
    this.name = name;
    this.unique = unique;
    this.fields = fields;
    // Joins each field's toString with ", ", for example two fields printing as A and B give "A,
    // B"; later changes to the fields list are not reflected here.
    this.fieldsDescription = StringUtils.join(fields, ", ");
  }

  @Override
  public Object getKey() {
    // The row key is the index name, so the names must differ among rows of one table.
    return name;
  }

  public PbDocumentType getDocumentType() {
    return documentType;
  }

  public String getName() {
    return name;
  }

  public boolean isUnique() {
    return unique;
  }

  public List<IndexField> getFields() {
    return fields;
  }

  public String getFieldsDescription() {
    return fieldsDescription;
  }
}
