/*
 * A displayable entry that names a listener class by string and is produced by
 * Taglib.createListener.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Listener extends Displayable {
    String getListenerClass();

    void setListenerClass(String listenerClass);
}
