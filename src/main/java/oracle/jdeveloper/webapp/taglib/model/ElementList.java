package oracle.jdeveloper.webapp.taglib.model;

import java.util.Iterator;

/**
 * Untyped, index-based list of model elements; elementType names the element class, createElement
 * makes a new element, and listeners can be attached.
 */
@SuppressWarnings("unchecked")
public interface ElementList extends Iterable {


    /**
     * Add an element at a specified index.
     * @param index The index.
     * @param o The element.
     * @see #add(Object)
     */
    void add(int index, Object o);

    /**
     * Add an element.
     * @param o The element.
     * @see #add(int, Object)
     */
    void add(Object o);

    void addElementListListener(ElementListListener l);

    /**
     * Remove all elements.
     */
    void clear();

    Object createElement();

    Class elementType();

    Object get(int index);

    boolean isEmpty();

    @Override
    Iterator iterator();

    Object remove(int index);

    void removeElementListListener(ElementListListener l);

    Object set(int index, Object element);

    int size();

}
