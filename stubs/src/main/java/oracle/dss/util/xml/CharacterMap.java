// Stand-in for the BI beans XML utilities (not served by any registry): character mappings applied to written XML.
package oracle.dss.util.xml;

import java.util.Vector;

/**
 * Mappings the writer applies to written XML, in list order, and the reader undoes in reverse
 * order. Entries are {@link CharHolder} or {@link StringHolder}.
 */
public class CharacterMap {
  private final Vector<Object> m_mappings = new Vector<Object>();

  public Vector getMappings() {
    return m_mappings;
  }

  /** Maps one character to another. */
  public static class CharHolder {
    private final char m_key;
    private final char m_value;

    public CharHolder(char key, char value) {
      m_key = key;
      m_value = value;
    }

    public char getKey() {
      return m_key;
    }

    public char getValue() {
      return m_value;
    }
  }

  /** Maps one string to another. */
  public static class StringHolder {
    private final String m_key;
    private final String m_value;

    public StringHolder(String key, String value) {
      m_key = key;
      m_value = value;
    }

    public String getKey() {
      return m_key;
    }

    public String getValue() {
      return m_value;
    }
  }
}
