package oracle.jdeveloper.webapp.taglib.jsf.metadata;

import java.util.Collection;
import java.util.List;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.XmlKey;
import oracle.jdeveloper.faces.metadata.FacesTagMapper;

/**
 * Defines the contract for obtaining information about faces tags, such as the
 * component kinds they represent and the facets and events they support.
 */
public interface ExtendedFacesTagMapper extends FacesTagMapper
{
  /**
   * The is* queries take the XmlKey of the tag's element in the schema, as documented for
   * getUIComponentClassName.
   */
  boolean isUIComponent(XmlKey elementType);

  boolean isConverter(XmlKey elementType);

  boolean isValidator(XmlKey elementType);

  /**
  * Get the fully qualified class name of the UIComponent that this tag represents.
  *
  * @param elementKey the XmlKey of the element in the schema that represents the tag.
  * @return the UIComponent class name, or null
  */
  String getUIComponentClassName(XmlKey elementKey);


  boolean isActionSource(XmlKey elementType);


  boolean isActionListener(XmlKey elementType);


  boolean isValueHolder(XmlKey elementType);

  /**
  * Return true only if the tag represents the tag for an EditableValueHolder.
  *
  * @param elementKey the XmlKey of the element in the schema that represents the tag.
  * @return true only if the attribute applies to an EditableValueHolder tag
  */
  boolean isEditableValueHolder(XmlKey elementKey);

  /**
  * Return true only if the tag represents the tag for an ValueChangeListener.
  *
  * @param elementKey the XmlKey of the element in the schema that represents the tag.
  * @return true if the attribute applies to an ValueChangeListener tag
  */
  boolean isValueChangeListener(XmlKey elementKey);


  boolean isClientBehaviorHolder(XmlKey elementType);

  /**
   * The event queries take the same element key as isClientBehaviorHolder.
   */
  String getClientBehaviorDefaultEventName(XmlKey elementType);

  Collection<String> getClientBehaviorEventNames(XmlKey elementType);


  boolean isNamingContainer(XmlKey elementType);

  
  List<String> getFacetNames (XmlKey elementType);



  /**
  * Return the version of JSP that the tag lib descriptor with the given publicId is declared
  * as conforming to.
  *
  * @param publicId a string denoting the URI specified as publicId in the tag lib descriptor.
  * Example: "http://java.sun.com/j2ee/dtds/web-jsptaglibrary_1_2.dtd"
  *
  * @return the major and minor versions concatenated together (for example, 12 for JSP 1.2)
  */
  int getTagLibDescriptorVersion(String publicId);
  
  /**
   * The deferred-value, deferred-method and run-time-expression checks each take an element key.
   */
  boolean allowsDeferredValue(XmlKey elementType);

  boolean allowsDeferredMethod(XmlKey elementType);

  boolean allowsRunTimeExpression(XmlKey elementType);
  
  /**
  * Invalidates the grammar information currently held.
  */
  void invalidateGrammarInfo();

  /**
   * The namespace is a taglib target namespace, as used by getGrammarForNamespace.
   */
  List<QualifiedName> getTagNames(String targetNamespace);

  /**
   * The type is a component type string, not a class name.
   */
  boolean extendsComponentType(XmlKey elementType, String type);
  
}
