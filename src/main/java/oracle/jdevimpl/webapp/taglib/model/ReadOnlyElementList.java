/*
 * Wraps a list of already-built model objects as an ElementList that only supports reading:
 * indexed get, size, isEmpty and an iterator. Every add, set, remove, clear, create and listener
 * method, and the iterator's remove, throws UnsupportedOperationException. The element name given
 * at construction picks, through a static name-to-class table, the class that elementType reports,
 * with org.w3c.dom.Element for names not in the table. A null list is replaced by the empty list
 * at construction.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.ElementListListener;

import org.w3c.dom.Element;

public class ReadOnlyElementList implements ElementList {
  /**
   * XML element name such as "attribute"; it only affects elementType.
   */
  private final String elementName;
  private static final String msgUpdateMethodsNotSupported =
    "update methods not supported in ReadOnlyElementList";
  /**
   * The caller's list is kept without copying, so later changes to it show through this view.
   */
  private final List dataAL;

  public void add(int index, Object element) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void add(Object element) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void addElementListListener(ElementListListener listener) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void clear() {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public Object createElement() {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public Class elementType() {
    // For example "attribute" gives ReadOnlyAttribute.class, while an unknown name such as "foo"
    // gives Element.class.
    Class type = classMap.get(elementName);
    return type == null ? Element.class : type;
  }

  public Object remove(int index) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void removeElementListListener(ElementListListener listener) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public Object set(int index, Object element) {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public ReadOnlyElementList(String name, List dataAL) {
    elementName = name;
    // After this swap, size and isEmpty report 0 for a missing list.
    this.dataAL = dataAL == null ? Collections.EMPTY_LIST : dataAL;
  }

  public Object get(int index) {
    if( dataAL == null ) throw new IndexOutOfBoundsException("size 0, index "+index);
    // An index outside 0..size-1 throws IndexOutOfBoundsException from the wrapped list.
    return  dataAL.get(index);
  }

  public int size() {
    return dataAL == null ? 0 : dataAL.size();
  }

  public Iterator iterator() {
    if (dataAL == null) return Collections.emptyList().iterator();
    return new Iterator(){
        // The size is read once when the iterator is made; if the wrapped list later shrinks, next
        // throws IndexOutOfBoundsException, and items added later are not visited.
        private final int _n = dataAL.size();
        private int _i = 0;

        public boolean hasNext() {
            return _i < _n;
        }

        public Object next() {
            // Reads through get, so iteration follows the same index rules as direct access.
            return get(_i++);
        }

        public void remove() {
            throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
        }
    };
  }

  public boolean isEmpty() {
      if( dataAL == null || dataAL.size() == 0) return true;
      return false;
  }

  /**
   * Filled once by the static block; keys are the element names passed in by getters such as
   * getIcons and getAttributes.
   */
  private static Map<String, Class> classMap = new HashMap<String, Class>();

  static {
      classMap.put("tag", ReadOnlyTag.class);
      classMap.put("init-param", ReadOnlyInitParam.class);
      classMap.put("variable", ReadOnlyVariable.class);
      classMap.put("attribute", ReadOnlyAttribute.class);
      classMap.put("function", ReadOnlyFunction.class);
      classMap.put("listener", ReadOnlyListener.class);
      classMap.put("tag-file", ReadOnlyTagFile.class);
      classMap.put("icon", ReadOnlyIcon.class);
      classMap.put("description", ReadOnlyDescription.class);
      classMap.put("display-name", ReadOnlyDisplayName.class);
  }
}
