// Stand-in for ADF Business Components (not served by any registry): the definition of a view or entity attribute.
package oracle.jbo.server;

import oracle.jbo.AttributeDef;

/** An attribute definition held by a view object or an entity definition. */
public class AttributeDefImpl implements AttributeDef {
  private final String m_name;
  private final int m_index;
  private final byte m_kind;
  private final Class m_javaType;
  private final boolean m_primaryKey;
  private final String m_columnName;

  public AttributeDefImpl(String name, int index, byte kind, Class javaType, boolean primaryKey) {
    this(name, index, kind, javaType, primaryKey, null);
  }

  public AttributeDefImpl(String name, int index, byte kind, Class javaType, boolean primaryKey, String columnName) {
    m_columnName = columnName;
    m_name = name;
    m_index = index;
    m_kind = kind;
    m_javaType = javaType;
    m_primaryKey = primaryKey;
  }

  public String getName() {
    return m_name;
  }

  public int getIndex() {
    return m_index;
  }

  public byte getAttributeKind() {
    return m_kind;
  }

  public Class getJavaType() {
    return m_javaType;
  }

  public boolean isPrimaryKey() {
    return m_primaryKey;
  }

  public String getColumnName() {
    return m_columnName;
  }
}
