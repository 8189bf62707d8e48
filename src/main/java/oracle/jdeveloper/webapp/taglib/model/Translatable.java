/*
 * Base for Description, DisplayName and Icon that holds one XmlLang string for each entry.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Translatable {
    String getXmlLang();

    void setXmlLang(String xmlLang);
}
