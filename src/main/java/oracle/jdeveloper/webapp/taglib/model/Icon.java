/*
 * An icon entry that holds separate small and large icon strings next to its language value.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Icon extends Translatable {
    String getSmallIcon();

    void setSmallIcon(String smallIcon);

    String getLargeIcon();

    void setLargeIcon(String largeIcon);
}
