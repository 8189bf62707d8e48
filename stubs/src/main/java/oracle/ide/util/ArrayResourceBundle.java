// Stand-in for JDeveloper's ide ArrayResourceBundle (not served by any registry).
package oracle.ide.util;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A resource bundle whose resources are found by their index in the array that {@link #getContents()} returns;
 * the string form of the index is the key. A missing or null entry is looked up in the parent bundle.
 */
public abstract class ArrayResourceBundle extends ResourceBundle {

  /** The resources, in index order. */
  protected abstract Object[] getContents();

  protected Object getObjectImpl(int index) {
    Object[] contents = getContents();
    Object value = index >= 0 && index < contents.length ? contents[index] : null;
    if (value == null && parent instanceof ArrayResourceBundle) {
      value = ((ArrayResourceBundle) parent).getObjectImpl(index);
    }
    return value;
  }

  public String getStringImpl(int index) {
    Object value = getObjectImpl(index);
    return value == null ? null : value.toString();
  }

  public char getCharImpl(int index) {
    Object value = getObjectImpl(index);
    if (value instanceof Character) {
      return (Character) value;
    }
    String s = value == null ? "" : value.toString();
    return s.isEmpty() ? '\0' : s.charAt(0);
  }

  public Integer getIntegerImpl(int index) {
    Object value = getObjectImpl(index);
    if (value == null || value instanceof Integer) {
      return (Integer) value;
    }
    return Integer.valueOf(value.toString().trim());
  }

  public String formatImpl(int index, Object... params) {
    String pattern = getStringImpl(index);
    return pattern == null ? null : MessageFormat.format(pattern, params);
  }

  @Override
  protected Object handleGetObject(String key) {
    try {
      Object[] contents = getContents();
      int index = Integer.parseInt(key);
      return index >= 0 && index < contents.length ? contents[index] : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  public Enumeration<String> getKeys() {
    Vector<String> keys = new Vector<>();
    int length = getContents().length;
    for (int i = 0; i < length; i++) {
      keys.add(String.valueOf(i));
    }
    if (parent != null) {
      for (String key : Collections.list(parent.getKeys())) {
        if (!keys.contains(key)) {
          keys.add(key);
        }
      }
    }
    return keys.elements();
  }
}
