// Stand-in for ADF Business Components (not served by any registry): the definition of a row attribute.
package oracle.jbo;

/**
 * Name, index, kind and Java type of an attribute. Kinds: 0 persistent, 1 SQL-derived, 3 transient,
 * 5 computed for each access.
 */
public interface AttributeDef {
  String getName();

  int getIndex();

  byte getAttributeKind();

  Class getJavaType();

  boolean isPrimaryKey();

  /** The database column of the attribute; null when it has none. */
  String getColumnName();
}
