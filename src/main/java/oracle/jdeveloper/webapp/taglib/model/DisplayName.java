/*
 * A display-name string that also carries the language value inherited from Translatable.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface DisplayName extends Translatable {
    void setDisplayName(String displayName);

    String getDisplayName();
}
