// Stand-in for JDeveloper's ADF configuration reader (not served by any registry): keys of the global-taglib-config section.
package oracle.jdeveloper.webapp.runtime;

import javax.xml.namespace.QName;

/** Keys of the map that the global-taglib-config configuration object holds; each value is a Set of paths. */
public final class AdfConfigParser
{
  public static final String GLOBAL_TAGLIB_CONFIG_NS = "http://xmlns.oracle.com/adf/global-taglib-config";

  /** The tag library descriptors (or jars holding them). */
  public static final QName TAGLIB_QNAME = new QName(GLOBAL_TAGLIB_CONFIG_NS, "taglib");

  /** The faces-config files with the JSF metadata. */
  public static final QName JSFMETADATA_QNAME = new QName(GLOBAL_TAGLIB_CONFIG_NS, "jsf-metadata");

  private AdfConfigParser()
  {
  }
}
