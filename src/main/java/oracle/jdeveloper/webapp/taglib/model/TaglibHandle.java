/*
 * Gives access to one taglib of type T, which may be any AbstractTaglib subtype.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface TaglibHandle<T extends AbstractTaglib> {
    T getTaglib();
}
