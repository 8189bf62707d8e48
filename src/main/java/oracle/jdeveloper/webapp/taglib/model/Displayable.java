/*
 * Adds display names and icons to Describable. Each comes with a single-valued getter and setter,
 * an ElementList getter and a factory method.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Displayable extends Describable {
    String getDisplayName();

    void setDisplayName(String displayName);

    ElementList getDisplayNames();

        DisplayName createDisplayName();

    Icon getIcon();

    void setIcon(Icon icon);

    ElementList getIcons();

        Icon createIcon();
}
