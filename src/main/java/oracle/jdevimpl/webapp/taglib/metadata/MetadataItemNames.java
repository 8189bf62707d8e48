/*
 * Defines the keys under which JSP, JSF and Facelets metadata items are stored and read, as
 * QualifiedNames in one of two namespaces, plus integer codes for tag library descriptor versions.
 * Every field is implicitly public, static and final because it sits in an interface. Code that
 * implements or imports the interface uses these names to read the same items from grammar
 * metadata. The namespace strings are compile-time constants, so the QualifiedNames built from
 * them get their full namespace no matter where they are declared. Version codes pack major and
 * minor numbers into one int, so they can be ordered by plain numeric comparison.
 */
package oracle.jdevimpl.webapp.taglib.metadata;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.XmlMetadataConstants;

/**
 * Contains the QualifiedNames for metadata elements and attributes
 * used by JSP and JSF grammars.
 */
public interface MetadataItemNames
{
  /**
   * General metadata namespace: only the prefix, grouping, description, display name and
   * data-binding keys near the end are built on it.
   */
  public static final String METADATA_NS = 
    "http://xmlns.oracle.com/bali/xml/metadata";

  /**
   * Web-app namespace under which nearly every other key is built; a key only matches when both
   * namespace and local name agree.
   */
  public static final String WEBAPP_METADATA_NS = 
    "http://xmlns.oracle.com/bali/xml/metadata/jdev/webapp";

  //
  // Metadata elements
  //

  public static final QualifiedName FACES_UI_COMPONENT = 
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesUIComponent");

  /**
   * Boolean-style markers like this one take an "is" prefix in their local name; value keys such
   * as facesComponentType below do not.
   */
  public static final QualifiedName FACES_UI_COMPONENT_ROOT =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesUIComponentRoot");

  public static final QualifiedName FACES_CONVERTER =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesConverter");

  public static final QualifiedName FACES_VALIDATOR =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesValidator");

  public static final QualifiedName FACES_VALUE_HOLDER =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesValueHolder");

  public static final QualifiedName FACES_EDITABLE_VALUE_HOLDER = 
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesEditableValueHolder");

  public static final QualifiedName FACES_ACTION_SOURCE = 
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesActionSource");
    
  public static final QualifiedName FACES_ACTION_LISTENER =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesActionListener");

  public static final QualifiedName FACES_VALUE_CHANGE_LISTENER = 
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesValueChangeListener");

  public static final QualifiedName FACES_NAMING_CONTAINER = 
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesNamingContainer");

  public static final QualifiedName FACES_CLIENT_BEHAVIOR_HOLDER =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesClientBehaviorHolder");

  /**
   * This key and the two after it hold a component's type, implementing class name and renderer
   * type.
   */
  public static final QualifiedName FACES_COMPONENT_TYPE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesComponentType");

  public static final QualifiedName FACES_COMPONENT_CLASS_NAME =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesComponentClassName");

  public static final QualifiedName FACES_RENDERER_TYPE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesRendererType");

  public static final QualifiedName FACES_RENDERS_CHILDREN =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesRendersChildren");

  /**
   * This key names a single default event, while the next one holds the full set of event names.
   */
  public static final QualifiedName FACES_CLIENT_BEHAVIOR_DEFAULT_EVENT_NAME =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesClientBehaviorDefaultEventName");

  public static final QualifiedName FACES_CLIENT_BEHAVIOR_EVENT_NAMES =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesClientBehaviorEventNames");

  /**
   * The Java name says tag library but the stored local name is "isFacesNamespace"; lookups match
   * on the local name string, so renaming the constant leaves existing metadata readable.
   */
  public static final QualifiedName FACES_TAG_LIBRARY =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesNamespace");

  public static final QualifiedName FACES_CONFIG_PROPERTY =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesConfigProperty");

  /**
   * Built in the web-app namespace like the Faces keys, so a tag attribute marker and a Faces
   * marker differ only by local name.
   */
  public static final QualifiedName TAGLIB_TAG_ATTRIBUTE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isTaglibTagAttribute");

  public static final QualifiedName FACES_METHOD_BINDING =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesMethodBinding");

  public static final QualifiedName FACES_METHOD_BINDING_SIGNATURE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesMethodBindingSignature");

  public static final QualifiedName FACES_METHOD_BINDING_RETURN_VALUE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesMethodBindingReturnValue");

  public static final QualifiedName FACES_DEFAULT_METHOD_BINDING_ATTRIBUTE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facesDefaultMethodBindingAttribute");

  /**
   * Local name ends in "LikeAction", separate from FACES_ACTION_SOURCE above; the two keys are not
   * interchangeable.
   */
  public static final QualifiedName IS_FACES_ATTRIBUTE_LIKE_ACTION =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFacesAttributeLikeAction");

  public static final QualifiedName FACET_NAMES =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "facetNames");

  /**
   * Plain local name "version", distinct from TAG_LIBRARY_DESCRIPTOR_VERSION below.
   */
  public static final QualifiedName VERSION = 
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "version");


  public static final QualifiedName TAG_LIBRARY_NAMESPACE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isTagLibNamespace");

  /**
   * The value stored under this key is compared against the int codes that follow.
   */
  public static final QualifiedName TAG_LIBRARY_DESCRIPTOR_VERSION = 
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS,
                                   "tagLibraryDescriptorVersion");

  /**
   * Zero sorts below every real code, since each encoded version has a major of at least 1 and so
   * is at least 256.
   */
  public static final int TAG_LIBRARY_DESCRIPTOR_UNKNOWN = 0;
  // Versions are expressed as (major << 8) + minor
  public static final int TAG_LIBRARY_DESCRIPTOR_1_1 = 1  << 8 | 1;
  /**
   * Shift binds tighter than bitwise or, so this is (1 << 8) | 2 = 256 + 2 = 258, one above the
   * 1.1 code of 257.
   */
  public static final int TAG_LIBRARY_DESCRIPTOR_1_2 = 1  << 8 | 2;
  /**
   * 2 << 8 | 1 gives 513; it is declared before 2.0 but still compares greater than 2.0's 512.
   */
  public static final int TAG_LIBRARY_DESCRIPTOR_2_1 = 2  << 8 | 1;
  /**
   * 2 << 8 | 0 gives 512, above both 1.x codes and below 2.1.
   */
  public static final int TAG_LIBRARY_DESCRIPTOR_2_0 = 2  << 8 | 0;

  /**
   * Aliases the JSP 2.0 code, so a stored 512 cannot by itself tell a Facelets 2.0 descriptor from
   * a JSP 2.0 one.
   */
  public static final int FACELETS_TAG_LIBRARY_DESCRIPTOR_2_0 = TAG_LIBRARY_DESCRIPTOR_2_0;
  /**
   * 1 << 8 | 0 gives 256, one below TAG_LIBRARY_DESCRIPTOR_1_1.
   */
  public static final int FACELETS_TAG_LIBRARY_DESCRIPTOR_1_0 = 1  << 8 | 0;

  public static final QualifiedName TAG_LIBRARY_LISTENERS = 
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "tagLibListeners");

  /**
   * This and the next key use hyphenated local names, unlike the camel-cased keys elsewhere, so
   * lookups must use that exact spelling.
   */
  public static final QualifiedName TAG_CLASS =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "tag-class");

  public static final QualifiedName TAG_EXTRA_INFO_CLASS =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "tei-class");

  public static final QualifiedName RUN_TIME_EXPR =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isRunTimeExpression");

  public static final QualifiedName DEFERRED_VALUE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isDeferredValue");

  public static final QualifiedName DEFERRED_VALUE_TYPE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "deferredValueType");

  public static final QualifiedName DEFERRED_METHOD =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isDeferredMethod");

  public static final QualifiedName DEFERRED_METHOD_SIGNATURE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "deferredMethodSignature");

  public static final QualifiedName TAG_FILE_LOCATION =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "tagFileLocation");

  public static final QualifiedName TAG_DEPENDENT_BODY =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "hasTagDependentBody");

  public static final QualifiedName DYNAMIC_ATTRIBUTES =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "hasDynamicAttributes");

  // Facelets specifics
  public static final QualifiedName FACELETS_LIBRARY_NAMESPACE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "isFaceletsNamespace");

  /**
   * Facelets handler class key; it sits in the same web-app namespace as the JSP tag-class key,
   * with a different local name.
   */
  public static final QualifiedName FACELETS_HANDLER_CLASS_NAME =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "faceletsHandlerClass");


  /**
   * Metadata element used to specify whether an element or an element's type
   * supports data binding.
   */
  public static final QualifiedName SUPPORTS_DATA_BINDING = 
    QualifiedName.getQualifiedName(METADATA_NS, "supportsDatabinding");


  /**
   * Same as XmlMetadataConstants.ELEMENT_SMALLICON
   */
  public static final QualifiedName SMALL_ICON_URL = XmlMetadataConstants.ELEMENT_SMALLICON;

  /**
   * Same as XmlMetadataConstants.ELEMENT_LARGEICON
   */
  public static final QualifiedName LARGE_ICON_URL = XmlMetadataConstants.ELEMENT_LARGEICON;
    
  /**
   * Local name is "javaType" although the constant is only called TYPE.
   */
  public static final QualifiedName TYPE =
    QualifiedName.getQualifiedName(WEBAPP_METADATA_NS, "javaType");


  /**
   * The preferrable prefix to use for the given namespace
   */
  public static final QualifiedName PREFFERED_PREFIX = 
    QualifiedName.getQualifiedName(METADATA_NS, "preferredPrefix");


  /**
   * Used to further group elements under a namespace using human-consumable strings
   */
  public static final QualifiedName ELEMENT_GROUP_NAME =
    QualifiedName.getQualifiedName(METADATA_NS, "group");


  /**
   * Human-consumable description of the grammar
   */
  public static final QualifiedName GRAMMAR_DESCRIPTION =
    QualifiedName.getQualifiedName(METADATA_NS, "shortDescription");


  /**
   * Human-consumable description of the element
   */
  public static final QualifiedName ELEMENT_LONG_DESCRIPTION =
    QualifiedName.getQualifiedName(METADATA_NS, "longDescription");


  /**
   * Human-consumable description of the attribute
   */
  public static final QualifiedName ATTRIBUTE_LONG_DESCRIPTION = ELEMENT_LONG_DESCRIPTION;

  
  /**
   * Human-consumable short display name of the element
   */
  public static final QualifiedName ELEMENT_SHORT_DISPLAY_NAME =
    QualifiedName.getQualifiedName(METADATA_NS, "shortDisplayName");

}
