package oracle.jdeveloper.webapp.taglib.facelets.model;

import oracle.jdeveloper.webapp.taglib.model.AbstractTaglib;

/**
 * Facelet tag library, described by DTD facelet-taglib_1.0.dtd
 * or XSD web-facelettaglibary_2.0.xsd.
 * <p/>
 * This object is designed to represent the design-time metadata for a taglib 
 * object without any details as to how the taglib is represented in the model.
 */
public interface FaceletTaglib
  extends AbstractTaglib
{
  /**
   * The system identifier of the 1.0 DTD, used to recognise taglib documents in the older format.
   */
  public static final String SYSTEM_ID_1_0 =
    "http://java.sun.com/dtd/facelet-taglib_1_0.dtd";
  /**
   * The public identifier that goes with SYSTEM_ID_1_0.
   */
  public static final String PUBLIC_ID_1_0 =
    "-//Sun Microsystems, Inc.//DTD Facelet Taglib 1.0//EN";
  /**
   * The schema location for the 2.0 taglib format, which is described by an XSD rather than a DTD.
   */
  public static final String SCHEMA_LOCATION_2_0 =
    "http://java.sun.com/xml/ns/javaee/web-facelettaglibary_2_0.xsd";
  /** 
   * Integer value of taglib version 1.0.
   */
  public static final int VERSION_1_0 = 256;
  
  /**
   * The integer value of taglib version 2.0. Both version constants are multiples of 256: 1.0 maps
   * to 256 and 2.0 to 512. Compare them against getVersionInt(), not against the version string.
   */
  public static final int VERSION_2_0 = 512;

  /**
   * Set the version from a String.
   * @param version the version string.
   */
  public void setVersion(String version);

  /**
   * Facet that provides the required backwards compatible version number
   * This method is to be used only for implementing the DTD version of Facelets.
   * @return A String backwards compatible version number of this taglib.
   */
  public String getTlibVersion();
  
  /** 
   * Set the backwards compatible version, tlib-version
   * @param tlibVersion the version.
   */
  public void setTlibVersion(String tlibVersion);
  
  /**
   * Facet that provides the required backwards compatible version number
   * This method is to be used only for internal use and is closely coupled with implementation.
   * @return An integer backwards compatible version number of this taglib.
   */
  public int getVersionInt();
  
  /**
   * Get the taglib library class
   * @return the taglib library class
   */
  public String getLibraryClass();
  
  /** 
   * Set the taglib library class
   * @param libraryClass the library class
   */
  public void setLibraryClass(String libraryClass);
  
  /**
   * Create a new Function
   * @return the new Function
   */
  public Function createFunction();
  
  /** 
   * Create a new Tag
   * @return the new Tag
   */
  public Tag createTag();

  /** 
   * Get the composite library name
   * @return the composite library name
   */
  public String getCompositeLibraryName();

  /**
   * Set the composite library name
   * @param name the name
   */
  public void setCompositeLibraryName(String name);
  
  /**
   * Library XML namespace
   * <p/>
   * The &lt;namespace&gt; element is content of &lt;facelet-taglib&gt;
   * and declares the XML namespace of this facelet or composite component library.
   * 
   * @return the current value of the XMLNS attribute
   */
  public String getNamespace();

  /**
   * Set the XML namespace value.
   *
   * @param value The value of the XMLNS attribute.
   */
  public void setNamespace (final String value);

}
