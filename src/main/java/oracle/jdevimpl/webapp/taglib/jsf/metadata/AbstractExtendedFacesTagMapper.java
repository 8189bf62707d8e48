package oracle.jdevimpl.webapp.taglib.jsf.metadata;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.ImmutableXmlKey;
import oracle.bali.xml.metadata.MetadataEvaluator;
import oracle.bali.xml.metadata.MetadataProvider;
import oracle.bali.xml.metadata.XmlKey;
import oracle.bali.xml.metadata.grammar.GrammarUtils;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.faces.model.component.Component;
import oracle.jdeveloper.faces.model.facet.Facet;
import oracle.jdeveloper.faces.model.renderer.Renderer;
import oracle.jdeveloper.webapp.taglib.jsf.metadata.ExtendedFacesTagMapper;
import oracle.jdevimpl.webapp.faces.metadata.FacesConfigMetadata;
import oracle.jdevimpl.webapp.faces.metadata.FacesConfigMetadataProvider;
import oracle.jdevimpl.webapp.faces.metadata.FacesMetadataMapper;
import oracle.jdevimpl.webapp.faces.metadata.LegacyFacesMetadataMapper;
import oracle.jdevimpl.webapp.faces.metadata.RenderKitDeterminer;
import oracle.jdevimpl.webapp.faces.metadata.TagMapperPlugin;
import oracle.jdevimpl.webapp.taglib.TaglibArb;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

/**
 * Default implementation for the {@code ExtendedFacesTagMapper} interface.
 *
 * @see ExtendedFacesTagMapper
 */
public abstract class AbstractExtendedFacesTagMapper implements ExtendedFacesTagMapper {


  // Class Fields
  /**
   * Value to use in cache or return when something doesn't exist.
   */
  protected static final String NULL_VALUE = "void";
  /**
   * Value to use when an error occurs.
   *
   */
  protected static final String INVALID_VALUE = "error";
  /**
   * Fully-qualified, dot-delimited name of the JSF UIComponent class.
   */
  protected static final String UI_COMPONENT_CLASS_NAME = "javax.faces.component.UIComponent";
  /**
   * Fully-qualified, dot-delimited name of the JSF UIComponentTag class.
   */
  protected static final String UI_COMPONENT_TAG_CLASS_NAME = "javax.faces.webapp.UIComponentTag";
  /**
   * JSF 1.2 version of the JSF UIComponentTag class.
   */
  protected static final String UI_COMPONENT_TAG_CLASS_NAME_1_2 = "javax.faces.webapp.UIComponentTagBase";
  /**
   * JSF 1.2 also renames UIComponentTag to UIComponentTagBase.
   * This array exists to aid in searching for either type.
   */
  protected final String[] UI_COMPONENT_TAG_CLASS_NAMES =
    new String[] {UI_COMPONENT_TAG_CLASS_NAME, UI_COMPONENT_TAG_CLASS_NAME_1_2};
  /**
   * Fully-qualified, dot-delimited name of the JSF ConverterTag class.
   */
  static final String CONVERTER_CLASS_NAME = "javax.faces.webapp.ConverterTag";
  /**
   * JSF 1.2 version of the JSF ConverterTag class.
   */
  protected static final String CONVERTER_CLASS_NAME_1_2 = "javax.faces.webapp.ConverterELTag";
  /**
   * JSF 1.2 also has a ConverterELTag.
   * This array exists to aid in searching for either type.
   */
  static final String[] CONVERTER_CLASS_NAMES =
    new String[] {CONVERTER_CLASS_NAME, CONVERTER_CLASS_NAME_1_2};
  /**
   * Fully-qualified, dot-delimited name of the JSF ValidatorTag class.
   */
  static final String VALIDATOR_CLASS_NAME = "javax.faces.webapp.ValidatorTag";
  /**
   * JSF 1.2 version of the JSF ValidatorTag class.
   */
  protected static final String VALIDATOR_CLASS_NAME_1_2 = "javax.faces.webapp.ValidatorELTag";
  /**
   * JSF 1.2 also has a ValidatorELTag.
   * This array exists to aid in searching for either type.
   */
  static final String[] VALIDATOR_CLASS_NAMES =
    new String[] {VALIDATOR_CLASS_NAME, VALIDATOR_CLASS_NAME_1_2};
  /**
   * Fully-qualified, dot-delimited name of the JSF ActionListener interface.
   */
  protected static final String ACTION_LISTENER_CLASS_NAME = "javax.faces.event.ActionListener";
  /**
   * Fully-qualified, dot-delimited name of the semi-legacy Faces 1.1 ActionSource interface.
   */
  protected static final String ACTION_SOURCE_CLASS_NAME = "javax.faces.component.ActionSource";
  /**
   * JSF 1.2 also has a ActionSource2 interface.
   */
  protected static final String ACTION_SOURCE_CLASS_NAME_1_2 = "javax.faces.component.ActionSource2";
  /**
   * JSF 1.2 change-aware array, since either will do.
   */
  static final String[] ACTION_SOURCE_CLASS_NAMES =
    new String[] {ACTION_SOURCE_CLASS_NAME, ACTION_SOURCE_CLASS_NAME_1_2};
  /**
   * Fully-qualified, dot-delimited name of the JSF ValueHolder interface.
   */
  protected static final String VALUE_HOLDER_CLASS_NAME = "javax.faces.component.ValueHolder";
  /**
   * Fully-qualified, dot-delimited name of the JSF EditableValueHolder interface.
   */
  protected static final String EDITABLE_VALUE_HOLDER_CLASS_NAME = "javax.faces.component.EditableValueHolder";
  /**
   * Fully-qualified, dot-delimited name of the JSF ValueChangeListener interface.
   */
  protected static final String VALUE_CHANGE_LISTENER_CLASS_NAME = "javax.faces.event.ValueChangeListener";
  /**
   * Fully-qualified, dot-delimited name of the JSF NamingContainer interface.
   */
  protected static final String NAMING_CONTAINER_CLASS_NAME = "javax.faces.component.NamingContainer";

  /**
   * Fully-qualified, dot-delimited name of the JSF 2.0 ClientBehaviorHolder interface.
   */
  protected static final String CLIENT_BEHAVIOR_HOLDER_CLASS_NAME = "javax.faces.component.behavior.ClientBehaviorHolder";

  /**
   * Name of the getRendererType() method.
   */
  protected static final String GET_RENDERER_TYPE_NAME = "getRendererType";
  /**
   * Name of the 'action' property.
   */
  protected static final String ACTION_PROPERTY_NAME = "action";
  /**
   * Name of the 'actionListener' property.
   */
  protected static final String ACTION_LISTENER_PROPERTY_NAME = "actionListener";
  /**
   * Name of the 'validator' property.
   */
  protected static final String VALIDATOR_PROPERTY_NAME = "validator";
  /**
   * Name of the 'valueChangeListener' property.
   */
  protected static final String VALUE_LISTENER_CHANGE_PROPERTY_NAME = "valueChangeListener";

  /**
   * Qualified name of the JSF core view tag.
   */
  protected static final QualifiedName VIEW_TAG_NAME = QualifiedName.getQualifiedName("http://java.sun.com/jsf/core", "view");


  /**
   * Determine whether a tag library's TLD is a JSF taglib definition, or not.
   * @param uri The tag library's URI.
   * @return Whether the tag library represents JSF tags.
   */
  public boolean isFacesTagLib(String uri) {

    // A null URI answers false without touching the cache.
    if (uri == null) return false;

    boolean isFacesTaglib;

    synchronized (m_FacesTagLibs) {

      Boolean facesTaglib = m_FacesTagLibs.get(uri);

      // containsKey separates "never determined" from a cached null result. A null from
      // determineIsFacesTaglib is therefore stored and not recomputed. A HashMap is used because
      // it accepts null values, and it is only touched under its own monitor.
      if (facesTaglib == null && !m_FacesTagLibs.containsKey(uri)) {
        // Determine once and cache the result
        facesTaglib = determineIsFacesTaglib(uri);
        m_FacesTagLibs.put(uri, facesTaglib);
      }
      // A null (undetermined) result counts as not a JSF taglib.
      isFacesTaglib = facesTaglib != null ? facesTaglib.booleanValue() : false;
    }

    return isFacesTaglib;
  }

  /**
   * Get the JSF component type that the specified JSF tag represents.
   * For example, {@code "h:inputText"} represents {@code "javax.faces.Input"}.
   * @param tagKey The JSF tag's namespace and local name.
   * @return The JSF component type, or {@code null} if the tag doesn't represent a component.
   */
  public String getComponentType(XmlKey tagKey) {
    tagKey = convertTagKey(tagKey);
    // The JSF core view tag has no component type. NULL_VALUE is returned instead of null, and
    // getSpecificComponentClass tests for that value to recognise the view tag.
    if (VIEW_TAG_NAME.equals(tagKey.getElementQName()))
      return NULL_VALUE;

    Object o = getUIComponentTagProperty("ComponentType", tagKey, MetadataItemNames.FACES_COMPONENT_TYPE);
    // This is a reference comparison with the constant stored by determineTagProperty when the
    // type could not be determined.
    if (o == INVALID_VALUE)
      return null;
    // NULL_VALUE, cached when the tag's getter returned null, is also a String and is returned
    // unchanged. Callers compare against NULL_VALUE as well as null.
    if (o instanceof String) {
      return (String)o;
    }
    return null;
  }

  /**
   * Get the JSF component type registered for the specified JSF component class.
   * @param componentClass The JSF component's fully-qualified name.
   * @return The JSF component type, or {@code null} if none is registered.
   */
  public synchronized String getComponentType(String componentClass) {

    // The map is built lazily under the instance lock. clearCaches, also synchronized, nulls it so
    // the next call rebuilds it from the current faces config.
    if (m_ComponentClassToType == null)
      m_ComponentClassToType = buildComponentClassToTypeMap();

    return m_ComponentClassToType.get(componentClass);
  }

  /**
   * Get the JSF component class registered for the specified JSF component type.
   * @param componentType The JSF component type.
   * @return The JSF component class, or {@code null} if none is registered.
   */
  public synchronized String getComponentClass(String componentType) {
    
    if (m_ComponentClassToType == null)
      m_ComponentClassToType = buildComponentClassToTypeMap();
    // This is a reverse lookup by linear scan. If several classes share a type, the first in
    // HashMap iteration order is returned.
    for (Map.Entry<String, String> entry : m_ComponentClassToType.entrySet()) {
      // componentType must not be null.
      if (componentType.equals(entry.getValue()))
        return entry.getKey();
    }
    return null;
  }

  private Map<String, String> buildComponentClassToTypeMap() {

    Map<String, String> componentClassToType = new HashMap<String, String>();
    // Get the list of component defintions
    List components = getFacesConfig().getComponents();
    for (Object component : components) {
      Component comp = (Component)component;
      String compClass = comp.getComponentClass();
      // Components without a class are skipped. A later component with the same class overwrites
      // the earlier type.
      if (compClass != null)
        componentClassToType.put(compClass, comp.getComponentType());
    }
    return componentClassToType;
  }



  /**
   * Determine if the specified JSF tag has a component whose class extends a certain component type.
   * @param tagKey The JSF tag's namespace and local name.
   * @param componentType The JSF component type.
   * @return {@code true} if the tag's component extends that component type, or {@code false} if
   *         the tag's component does not extend that component type, or can't be determined.
   */
  public boolean extendsComponentType(XmlKey tagKey, String componentType) {
    // With no class registered for the type the answer is false, without examining the tag.
    String componentClass = getComponentClass(componentType);
    if (componentClass == null) {
      return false;
    }

    Object tagClass = getSpecificComponentClass(new String[]{componentClass}, tagKey);

    // Both null (view tag or not inheriting) and INVALID_VALUE (undetermined) count as false.
    return ((tagClass != null) && (tagClass != INVALID_VALUE));
  }

  /**
   * Get the element definition for the JSF tag that represents the specified component.
   *
   * @param component The JSF component.
   * @return The element definition for the corresponding JSF tag, or <CODE>null</CODE> if the tag
   * could not be found.
   */
  public ElementDef getTagElementDef(Object component) {

    ElementDef elementDef = null;

    // Get the component & component tag classes
    Class clazz = component.getClass();
    // A null URI asks for the loader without a specific tag library. By default this is the
    // thread's context loader.
    ClassLoader classLoader = getTagLibClassLoader(null);
    Class uiComponentClass = _loadClass(classLoader, UI_COMPONENT_CLASS_NAME);
    // Find the component tag corresponding to the specified component
    if (uiComponentClass != null && uiComponentClass.isAssignableFrom(clazz)) {
      // Get the component's renderer
      String rendererType = _getRendererType(component);
      // Find corresponding tag element definition
      elementDef = getTagElementDef(clazz.getName(), rendererType);
      // Plugins are consulted only when no grammar tag matches the component class and renderer
      // type.
      if (elementDef == null) {
        elementDef = _getJspTagElementDefFromPlugin (component);
      }
    }

    return elementDef;
  }

  /**
   * Default call to get the element definition for the JSF tag that represents the specified component class + renderer.
   * @param componentClass The JSF component class name.
   * @param rendererType     The JSF renderer.
   * @return The element definition for the corresponding JSF tag, or {@code null} if the tag
   *         could not be found.
   */
  public ElementDef getTagElementDef(String componentClass, String rendererType) {
    String componentType = getComponentType(componentClass);
    return getElementDef(componentType, rendererType);
  }

  /**
   * Get every QName associated with this component type.
   * @param componentType The JSF component type.
   * @return A list of the QNames that represent the specified component type.
   */
  public List<QualifiedName> getTagNames(String componentType) {

    List<Tuple<String, ElementDef>> tuples = getElementDefsForComponentType(componentType);
    // With no matching tags, the shared immutable empty list is returned.
    if (tuples.size() > 0) {
      ArrayList<QualifiedName> tagNames = new ArrayList<QualifiedName>(tuples.size());
      for (Tuple<String, ElementDef> tuple : tuples)
        tagNames.add(tuple.object2().getQualifiedName());
      return tagNames;
    }
    return Collections.emptyList();
  }

  /**
   * Get the JSF tag that represents the specified JSF component.
   *
   * @param component The JSF component.
   * @return The namespace & local name of the corresponding JSF tag, or <CODE>null</CODE> if the tag
   * could not be found.
   */
  public QualifiedName getTagName(Object component) {

    QualifiedName tagName = null;

    // Find the tag element definition corresponding to the specified component
    ElementDef tagDef = getTagElementDef(component);
    if (tagDef != null) {
      tagName = QualifiedName.getQualifiedName(tagDef.getTargetNamespace(), tagDef.getName());
    }

    return tagName;
  }

  /**
   * Default call to get the JSF tag that represents the specified JSF component + renderer type..
   * @param componentType The JSF component type.
   * @param rendererType     The JSF renderer.
   * @return The namespace & local name of the corresponding JSF tag, or {@code null} if the tag
   *         could not be found.
   */
  public QualifiedName getTagName(String componentType, String rendererType) {

    QualifiedName tagName = null;

    // Find the tag element definition corresponding to the specified component
    ElementDef tagDef = getElementDef(componentType, rendererType);
    if (tagDef != null) {
      tagName = QualifiedName.getQualifiedName(tagDef.getTargetNamespace(), tagDef.getName());
    }

    return tagName;
  }

  /**
   * Get the semantic JSF renderer type that the specified JSF tag represents.
   * For example, {@code "h:inputText"} represents {@code "javax.faces.Text"}.
   * @param tagKey The JSF tag's namespace and local name.
   * @return The semantic JSF renderer type, or {@code null} if the tag doesn't represent a component.
   */
  public String getRendererType(XmlKey tagKey) {
    tagKey = convertTagKey(tagKey);
    if (VIEW_TAG_NAME.equals(tagKey.getElementQName()))
      return NULL_VALUE;

    Object o = getUIComponentTagProperty("RendererType", tagKey, MetadataItemNames.FACES_RENDERER_TYPE);
    if (o == INVALID_VALUE)
      return null;
    if (o instanceof String) {
      return (String)o;
    }
    return null;
  }

  /**
   * Get the semantic JSF component family that the specified JSF tag represents.
   * For example, {@code "h:inputText"} represents {@code "javax.faces.Input"}.
   * @param tagKey The JSF tag's namespace and local name.
   * @return The semantic JSF component family, or {@code null} if the tag doesn't represent a component.
   */
  public String getComponentFamily(XmlKey tagKey) {

    FacesConfig facesConfig = getFacesConfig();
    String componentType = getComponentType(tagKey);
    Component component = componentType == null ? null : facesConfig.getComponentByType(componentType);

    if (component == null)
      return null;

    String cf = null;

    // Look in metadata to see if we can get a component family
    FacesConfigMetadata facesConfigMetadata = _getFacesConfigMetadataProvider().getFacesConfigMetadata();
    Map componentMetadata = facesConfigMetadata.getComponentMetadata(component);
    if (componentMetadata != null) {
      // Look for component family
      cf = (String)componentMetadata.get(LegacyFacesMetadataMapper.COMPONENT_FAMILY);
      // The fallback goes one level only, to the base component's own family, and does not follow
      // further base types.
      if (cf == null) {
        // Component family property not found - attempt to get from base component
        String bc = (String)componentMetadata.get(LegacyFacesMetadataMapper.BASE_COMPONENT_TYPE);
        if (bc != null) {
          Component baseComponent = facesConfig.getComponentByType(bc);
          if (baseComponent != null) {
            Map baseComponentMetadata = facesConfigMetadata.getComponentMetadata(baseComponent);
            if (baseComponentMetadata != null) {
              // Found base component - get component family property
              cf = (String)baseComponentMetadata.get(LegacyFacesMetadataMapper.COMPONENT_FAMILY);
            }
          }
        }
      }
    }

    return cf;
  }

  /**
   * Determines if the specified JSF tag is, or descends from, {@code javax.faces.component.UIComponent}.
   * @param tagKey The JSF tag's namespace and local name.
   * @return {@code true} if the tag is/descends from UIComponent, <br>
   *         {@code false} if it isn't, or it can't be determined.
   */
  public boolean isUIComponent(XmlKey tagKey) {
    tagKey = convertTagKey(tagKey);
    // FALSE results are cached too, so excluded or undetermined tags are not re-examined.
    Boolean isUIComponent = m_IsUIComponent.get(tagKey);
    if (isUIComponent == null) {
      isUIComponent = Boolean.FALSE;

      // Exclude JSP tags which cannot be UI components.
      if (!notFacesUITag(tagKey)) {
        // The view tag counts as a UI component whatever its taglib metadata says.
        if (VIEW_TAG_NAME.equals(tagKey.getElementQName()))
          isUIComponent = Boolean.TRUE;
        else if (isFacesTagLib(tagKey.getTargetNamespace()))
          isUIComponent = _checkForSubtype(tagKey, MetadataItemNames.FACES_UI_COMPONENT, m_IsUIComponent, UI_COMPONENT_TAG_CLASS_NAMES, true);
      }
      m_IsUIComponent.put(tagKey, isUIComponent);
    }

    return isUIComponent;
  }

  /**
   * Determines whether the specified JSF tag is, or descends from, {@code javax.faces.webapp.ConverterELTag}.
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return {@code true} if the tag is/descends from ConverterELTag, or
   *         {@code false} if it isn't, or this can't be determined.
   */
  public boolean isConverter(XmlKey tagKey) {
    // Converters and validators are checked on the tag class (checkTag true) and are not gated on
    // isUIComponent.
    return _checkForSubtype(tagKey, MetadataItemNames.FACES_CONVERTER, m_IsConverter, CONVERTER_CLASS_NAMES, true);
  }

  /**
   * Determines whether the specified JSF tag is, or descends from, {@code javax.faces.webapp.ValidatorELTag}.
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return {@code true} if the tag is/descends from ValidatorELTag, or
   *         {@code false} if it isn't, or this can't be determined.
   */
  public boolean isValidator(XmlKey tagKey) {
    return _checkForSubtype(tagKey, MetadataItemNames.FACES_VALIDATOR, m_IsValidator, VALIDATOR_CLASS_NAMES, true);
  }

  /**
   * Determines whether the specified JSF tag is, or descends from, {@code javax.faces.component.ValueHolder}.
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return {@code true} if the tag is/descends from ValueHolder, or
   *         {@code false} if it isn't, or this can't be determined.
   */
  public boolean isValueHolder(XmlKey tagKey) {
    // Only look up tags that have been determined to be UIComponents
    return isUIComponent(tagKey) ? checkForSubtype(tagKey, MetadataItemNames.FACES_VALUE_HOLDER, m_IsValueHolder, VALUE_HOLDER_CLASS_NAME, false) :
                                   false;
  }

  /**
   * Determines whether the specified JSF tag is, or descends from, {@code javax.faces.component.EditableValueHolder}.
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return {@code true} if the tag is/descends from EditableValueHolder, or
   *         {@code false} if it isn't, or this can't be determined.
   */
  public boolean isEditableValueHolder(XmlKey tagKey) {
    // Only look up tags that have been determined to be ValueHolders
    return isValueHolder(tagKey) ?
           checkForSubtype(tagKey, MetadataItemNames.FACES_EDITABLE_VALUE_HOLDER, m_IsEditableValueHolder, EDITABLE_VALUE_HOLDER_CLASS_NAME, false) :
           false;
  }

  /**
   * Determines whether the specified JSF tag is, or descends from, {@code javax.faces.event.ValueChangeListener}.
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return {@code true} if the tag is/descends from ValueChangeListener, or
   *         {@code false} if it isn't, or this can't be determined.
   */
  public boolean isValueChangeListener(XmlKey tagKey) {
    // The tag class is checked here, not the component class, and there is no UI component
    // pre-check.
    return checkForSubtype(tagKey, MetadataItemNames.FACES_VALUE_CHANGE_LISTENER, m_IsValueChangeListener, VALUE_CHANGE_LISTENER_CLASS_NAME, true);
  }

  /**
   * Determines whether the specified JSF tag is, or descends from, {@code javax.faces.component.ActionSource}.
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return {@code true} if the tag is/descends from ActionSource (or ActionSource2), or
   *         {@code false} if it isn't, or this can't be determined.
   */
  public boolean isActionSource(XmlKey tagKey) {
    // Only look up tags that have been determined to be UIComponents
    return isUIComponent(tagKey) ?
           _checkForSubtype(tagKey, MetadataItemNames.FACES_ACTION_SOURCE, m_IsActionSource, ACTION_SOURCE_CLASS_NAMES, false) :
           false;
  }

  /**
   * Determines whether the specified JSF tag is, or descends from, {@code javax.faces.event.ActionListener}.
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return {@code true} if the tag is/descends from ActionListener, or
   *         {@code false} if it isn't, or this can't be determined.
   */
  public boolean isActionListener(XmlKey tagKey) {
    return checkForSubtype(tagKey, MetadataItemNames.FACES_ACTION_LISTENER, m_IsActionListener, ACTION_LISTENER_CLASS_NAME, true);
  }

  /**
   * Determines whether the specified JSF tag is, or descends from, {@code javax.faces.component.behavior.ClientBehaviorHolder}.
   * @param tagKey The JSF tag's namespace and local name.
   * 
   * @return {@code true} if the tag is/descends from ClientBehaviorHolder, or
   *          {@code false} if it isn't, or this can't be determined.
   */
  public boolean isClientBehaviorHolder(XmlKey tagKey) {
    // Only look up tags that have been determined to be UIComponents
    return isUIComponent(tagKey) ?
           checkForSubtype(tagKey, MetadataItemNames.FACES_CLIENT_BEHAVIOR_HOLDER, m_IsClientBehaviorHolder, CLIENT_BEHAVIOR_HOLDER_CLASS_NAME, false) :
           false;
  }

  /**
   * Retrieves the default event name associated with the component described by the tagKey and
   * ClientBehaviorHolder interface.
   * 
   * @param tagKey The JSF tag's namespace and local name.
   * 
   * @return The return value may be null if the default event name is not known at this time or if the tag is not based on a
   *          ClientBehaviorHolder component or a component that extends ClientBehaviorHolder.
   */
  public String getClientBehaviorDefaultEventName(XmlKey tagKey){
    if(isClientBehaviorHolder(tagKey)) {
      Object o = getUIComponentTagProperty("DefaultEventName", tagKey, MetadataItemNames.FACES_CLIENT_BEHAVIOR_DEFAULT_EVENT_NAME);
      // NULL_VALUE is a String, so a getter that returned null yields NULL_VALUE here rather than
      // null.
      if(o != INVALID_VALUE && o instanceof String)
        return (String)o;
    }
    return null;
  }

  /**
   * Returns a collection of event names associated with the component described by the tagKey and
   * ClientBehaviorHolder interface.
   * 
   * @param tagKey The JSF tag's namespace and local name.
   * 
   * @return The event names, or an empty collection if they are not known at this time or if the tag is not based on a
   *          ClientBehaviorHolder component or a component that extends ClientBehaviorHolder.
   */
  public Collection<String> getClientBehaviorEventNames(XmlKey tagKey) {
  
    if(isClientBehaviorHolder(tagKey)) {
      Object o = getUIComponentTagProperty("EventNames", tagKey, MetadataItemNames.FACES_CLIENT_BEHAVIOR_EVENT_NAMES);
      if(o != INVALID_VALUE && o instanceof Collection) {
        // The collection is returned exactly as the tag's getter produced it and as it sits in the
        // property cache.
        return (Collection)o;
      }
    }
    return Collections.emptySet();
  }
  
  /**
   * Determines whether the specified JSF tag is, or descends from, {@code javax.faces.component.NamingContainer}.
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return {@code true} if the tag is/descends from NamingContainer, or
   *         {@code false} if it isn't, or this can't be determined.
   */
  public boolean isNamingContainer(XmlKey tagKey) {
    // Only look up tags that have been determined to be UIComponents
    return isUIComponent(tagKey) ?
           checkForSubtype(tagKey, MetadataItemNames.FACES_NAMING_CONTAINER, m_IsNamingContainer, NAMING_CONTAINER_CLASS_NAME, false) :
           false;
  }

  /**
   * Get the UIComponent class name for a JSF tag.
   *
   * @param tagKey The component tag
   * @return The UIComponent class name, or {@code null}
   *  if the tag is not a component, or the class name cannot be determined.
   */
  public String getUIComponentClassName(XmlKey tagKey) {
    // Look up the component type for the tag
    String uiComponentType = getComponentType(tagKey);

    String uiComponentClassName = null;

    if (uiComponentType != null) {
      FacesConfig facesConfig = getFacesConfig();
      if (facesConfig != null) {
        // Get the component from the faces config
        Component component = facesConfig.getComponentByType(uiComponentType);
        if (component != null) {
          // Component found - get its class name
          uiComponentClassName = component.getComponentClass();
        }
      }
    }

    return uiComponentClassName;
  }

  /**
   * Get the known facet names associated with the specified JSF tag.
   *
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return An unmodifiable list of String instances representing the facet names, or an empty list if none found.
   */
  public List<String> getFacetNames(XmlKey tagKey) {
    tagKey = convertTagKey(tagKey);
    List<String> facetNameList = determineFacetNames(tagKey);
    // Facet names from metadata are consulted only when the faces config yields none. The two
    // sources are never merged.
    if (facetNameList.isEmpty()) {
      Object facetNamesMD = getMetadataEvaluator().getMetadataItem(tagKey, MetadataItemNames.FACET_NAMES, null);
      if (facetNamesMD instanceof List)
        facetNameList = (List)facetNamesMD;
    }
    // The list is wrapped, not copied.
    if (!facetNameList.isEmpty())
      return Collections.unmodifiableList(facetNameList);
    else
      return Collections.emptyList();
  }

  /**
   * UTILITY: Add facets to the specified list.
   * @param facets          The facets to add.
   * @param facetNameList The list.
   */
  private static void _addFacets(List<Facet> facets, List<String> facetNameList) {
    if (!facets.isEmpty()) {
      for (Facet facet : facets)
        facetNameList.add(facet.getFacetName());
    }
  }

  /**
   * Get the version of the TLD corresponding to the specified namespace.
   *
   * @param namespace The tag library namespace.
   * @return The version of the specified tag library's TLD, or 0 if none is found.
   */
  public int getTagLibDescriptorVersion(String namespace) {
    XmlKey nsKey = ImmutableXmlKey.createNamespaceKey(namespace);
    Integer version = (Integer)getMetadataEvaluator().getMetadataItem(nsKey, MetadataItemNames.TAG_LIBRARY_DESCRIPTOR_VERSION, null);
    // A missing version is reported as 0.
    return version == null ? 0 : version.intValue();
  }

  /**
   * Determine whether the specified attribute supports deferred value expressions.
   *
   * @param attributeKey The attribute's namespace, tag qname and attribute qname.
   *
   * @return {@code true} if the attribute supports deferred value expressions;
   *         {@code false} otherwise (the default value).
   */
  public boolean allowsDeferredValue(XmlKey attributeKey) {
    Boolean deferredValue = (Boolean)getMetadataEvaluator().getMetadataItem(attributeKey, MetadataItemNames.DEFERRED_VALUE, null);
    return deferredValue == null ? false : deferredValue.booleanValue();
  }

  /**
   * Determine whether the specified attribute supports deferred method expressions.
   *
   * @param attributeKey The attribute's namespace, tag qname and attribute qname.
   *
   * @return {@code true} if the attribute supports deferred method expressions;
   *         {@code false} otherwise (the default value).
   */
  public boolean allowsDeferredMethod(XmlKey attributeKey) {
    Boolean deferredMethod = (Boolean)getMetadataEvaluator().getMetadataItem(attributeKey, MetadataItemNames.DEFERRED_METHOD, null);
    return deferredMethod == null ? false : deferredMethod.booleanValue();
  }

  /**
   * Determine whether the specified attribute supports run time expressions, namely,
   * expressions that get evaluated at request processing time.
   *
   * @param attributeKey The attribute's namespace, tag qname and attribute qname.
   *
   * @return {@code true} if the attribute supports run time expressions;
   *         {@code false} otherwise.
   */
  public boolean allowsRunTimeExpression(XmlKey attributeKey) {
    Boolean rtExpr = (Boolean)getMetadataEvaluator().getMetadataItem(attributeKey, MetadataItemNames.RUN_TIME_EXPR, null);
    return rtExpr == null ? false : rtExpr.booleanValue();
  }

  /**
   * Clears the cached information so that it is re-computed.
   */
  @Override
  public void invalidateGrammarInfo() {
    clearCaches();
  }

// Protected Methods
  /**
   * Determine the known facet names associated with the specified JSF tag,
   * from the facets of its component and of its renderer in the JSF configuration.
   *
   * @param tagKey The JSF tag's namespace and local name.
   *
   * @return A list of String instances representing the facet names, or an empty list if none found.
   */
  protected List<String> determineFacetNames(XmlKey tagKey) {

    List<String> facetNameList = new ArrayList<String>();

    FacesConfig facesConfig = getFacesConfig();

    if (facesConfig != null) {
      String componentType = getComponentType(tagKey);
      Component component = componentType == null ? null : facesConfig.getComponentByType(componentType);
      if (component != null) {
        // Add the component's facet names
        _addFacets(component.getFacets(), facetNameList);
      }
      // Renderer facets are appended after component facets, and duplicates are kept.
      String rendererType = getRendererType(tagKey);
      String componentFamily = getComponentFamily(tagKey);
      
      // A renderer type without a component family is only logged at FINE. The renderer lookup
      // below needs both values.
      if (componentFamily == null && rendererType != null && !NULL_VALUE.equals(rendererType))
        getLogger().log(createLogRecord(Level.FINE, TaglibArb.format(2, tagKey.getElementQName())));

      Renderer renderer = (componentFamily == null || rendererType == null) ? null : facesConfig.getRendererByTypeAndFamily(rendererType, componentFamily);

      if (renderer != null) {
        // Add the renderer's facet names
        _addFacets(renderer.getFacets(), facetNameList);
      }
      
    }

    return facetNameList;
  }


  /**
   * Determine whether the specified namespace refers to a JSF taglib definition.
   * @param uri The namespace to check.
   * @return {@code true} if the namespace refers to JSF tags, or<br>
   *         {@code false} if the namespace does not refer to JSF tags, or can't be determined.
   */
  protected Boolean determineIsFacesTaglib(String uri) {
    // if we have metadata listed explicitly on this namespace, then use that.
    // Else we descend to defaults.
    XmlKey nsKey = ImmutableXmlKey.createNamespaceKey(uri);
    Boolean facesTaglib = (Boolean)getMetadataEvaluator().getMetadataItem(nsKey, MetadataItemNames.FACES_TAG_LIBRARY, null);
    // Explicit namespace metadata takes precedence over the subclass default. A null from both is
    // cached by isFacesTagLib as "not JSF".
    if (facesTaglib == null)
    	facesTaglib = getDefaultIsFacesTagLib(nsKey);
    return facesTaglib;
  }

  /**
   * Gets the default value for the isFacesTagLib flag, based on the Uri (namespace).
   */
  protected abstract Boolean getDefaultIsFacesTagLib(XmlKey nsKey);

  //---------------------------------------------
  // IMPLEMENTATION

  /**
   * UTILITY: Get a property value from the UIComponentTag associated with the specified tag.
   * @param propertyName     The property name.
   * @param tagKey          The JSF tag's namespace and local name.
   * @param metadataItem     The metadata item from which to read the property value.
   *
   * @return The property value, or {@code null}/{@code INVALID_VALUE} if it can't be determined.
   */
  private Object getUIComponentTagProperty(String propertyName, XmlKey tagKey, QualifiedName metadataItem) {

    // Example: "RendererType" reads through "getRendererType", and the property name is also the
    // cache key.
    return getUIComponentTagProperty(propertyName, tagKey, metadataItem, "get" + propertyName);
  }

  /**
   * UTILITY: Get a property value from the UIComponentTag associated with the specified tag.
   * @param propertyName     The property name, without the get or set prefix; also the cache key.
   * @param tagKey          The JSF tag's namespace and local name.
   * @param metadataItem     The metadata item from which to read the property value.
   * @param propertyGetter The actual getter of the property; required to not be null and to reside with a UIComponentTag's bean accessor.
   * @return The property value, or {@code null}/{@code INVALID_VALUE} if it can't be determined.
   */
  private Object getUIComponentTagProperty(String propertyName, XmlKey tagKey, QualifiedName metadataItem,
                                           String propertyGetter) {
    Map<XmlKey, Object> propertyMap = m_UIComponentTagPropertiesMap.get(propertyName);
    if (propertyMap == null) {
      propertyMap = new ConcurrentHashMap<XmlKey, Object>();
      m_UIComponentTagPropertiesMap.put(propertyName, propertyMap);
    }

    String targetNS = tagKey.getTargetNamespace();
    // Tags outside a JSF taglib, or known not to be JSF UI tags, return null and are not cached.
    if (isFacesTagLib(targetNS) && !notFacesUITag(tagKey)) {
      Object propertyValue = propertyMap.get(tagKey);
      // A stored value is never null: determineTagProperty always returns a real value, NULL_VALUE
      // or INVALID_VALUE. So each tag is looked up once per property name until clearCaches, and
      // the ConcurrentHashMap never receives a null value, which it would reject.
      if (propertyValue == null) {
        propertyValue = determineTagProperty(propertyName, tagKey, propertyGetter, metadataItem);
        propertyMap.put(tagKey, propertyValue);
      }
      return propertyValue;
    }

    return null;
  }

  /**
   * UTILITY: Determine a tag property from metadata or from the tag's UIComponentTag instance.
   * @param propertyName The property name, without the get or set prefix; used for description only.
   * @param tagKey         The JSF tag's namespace and local name.
   * @param propertyGetter The actual getter of the property; required to not be null and to reside with a UIComponentTag's bean accessor.
   * @param metadataItem The metadata item from which to read the property value.
   * @return the property it has found, otherwise {@code NULL_VALUE} or {@code INVALID_VALUE} if it can't be determined.<br>
   *         ALWAYS returns a cacheable value if it could not otherwise compute, thereby causing the caller to cache.
   */
  protected Object determineTagProperty(String propertyName, XmlKey tagKey, String propertyGetter,
                                        QualifiedName metadataItem) {
    // Explicit metadata takes precedence, and the tag is then not instantiated. Without metadata,
    // a getter found on the tag instance supplies the value, with NULL_VALUE when it returns null
    // and INVALID_VALUE when it throws.
    Object propertyValue = getMetadataProvider().getMetadataItem(tagKey, metadataItem);
    if (propertyValue != null)
      return propertyValue;
    propertyValue = INVALID_VALUE;

    Object componentTag = getUIComponentTag(tagKey);
    if (componentTag != null) {
      // If the tag has no instance or no such public getter, INVALID_VALUE is kept.
      Method getterMethod = _getMethod0(componentTag.getClass(), propertyGetter);
      if (getterMethod != null) {
        try {
          // Get the property value
          propertyValue = getterMethod.invoke(componentTag);
          if (propertyValue == null)
            // Null value - initialize
            propertyValue = NULL_VALUE;
        } catch (Throwable thrown) {
          // Getter invocation failed
          propertyValue = INVALID_VALUE;
          // The getter name is logged with "()" appended. The stack trace is trimmed by
          // createLogRecord.
          getLogger().log(createLogRecord(Level.WARNING, TaglibArb.format(3, propertyGetter +
                                                                                                "()"), thrown));
        }
      }
    }

    return propertyValue;
  }

  /**
   * UTILITY: Check for JSP inheritance of a certain known class.
   * @param tagKey                          The JSP tag's namespace+name, identifying the JSP tag
   * @param metadataItemKey                The metadata item to use to shortcut the actual class check
   * @param instanceCheckMap               The map in which to cache the result
   * @param className                      The fully-qualified, dot-delimited class name to check for,
   *                                         eg. {@code javax.faces.component.UIComponent}
   * @param checkTag                       Check for a specific tag class if {@code true} or, if {@code false}, a specific component class.
   * @return {@code true} if the JSP tag inherits from the class, or {@code false} if otherwise
   */
  private boolean checkForSubtype(XmlKey tagKey, QualifiedName metadataItemKey, Map<XmlKey, Boolean> instanceCheckMap, String className, boolean checkTag) {
    return _checkForSubtype(tagKey, metadataItemKey, instanceCheckMap, new String[] {className}, checkTag);
  }

  /**
   * UTILITY: Check for JSP inheritance of a certain known class.
   * @param tagKey                          The JSP tag's namespace+name, identifying the JSP tag
   * @param metadataItemKey                The metadata item to use to shortcut the actual class check
   * @param instanceCheckMap               The map in which to cache the result
   * @param classNames                      The array of fully-qualified, dot-delimited class name to check for,
   *                                         eg. {@code javax.faces.component.UIComponent}
   * @param checkTag                       Check for a specific tag class if {@code true} or, if {@code false}, a specific component class.
   * @return {@code true} if the JSP tag inherits from the class, or {@code false} if otherwise
   */
  private boolean _checkForSubtype(XmlKey tagKey, QualifiedName metadataItemKey, Map<XmlKey, Boolean> instanceCheckMap, String[] classNames, boolean checkTag) {
    // The key is normalised to its innermost element before the cache lookup, so nested paths to
    // the same tag share one entry.
    tagKey = convertTagKey(tagKey);
    Boolean isInstance = instanceCheckMap.get(tagKey);
    if (isInstance == null) {
      isInstance = checkForSubtype(tagKey, metadataItemKey, classNames, checkTag);
      instanceCheckMap.put(tagKey, isInstance);
    }
    return isInstance;
  }


  /**
   * UTILITY: Check for JSP inheritance of a certain known class.
   * @param tagKey                          The JSP tag's namespace+name, identifying the JSP tag
   * @param metadataItemKey                The metadata item to use to shortcut the actual class check
   * @param classNames                      The array of fully-qualified, dot-delimited class name to check for,
   *                                         eg. {@code javax.faces.component.UIComponent}
   * @param checkTag                       Check for a specific tag class if {@code true} or, if {@code false}, a specific component class.
   * @return {@code true} if the JSP tag inherits from the class, or {@code false} if otherwise
   */
  protected boolean checkForSubtype(XmlKey tagKey, QualifiedName metadataItemKey, String[] classNames, boolean checkTag) {
    // Explicit Boolean metadata decides the answer without loading any class. Any other metadata
    // value falls through to the class check.
    Object mdValue = getMetadataEvaluator().getMetadataItem(tagKey, metadataItemKey, null);
    Boolean isInstance;
    if (mdValue instanceof Boolean)
      isInstance = (Boolean)mdValue;
    else {
      isInstance = Boolean.FALSE;
      String ns = tagKey.getTargetNamespace();
      // Tags outside a JSF taglib are FALSE without loading classes.
      if (isFacesTagLib(ns)) {
        isInstance = determineIsSpecificSubtype(tagKey, classNames, checkTag);
        // Undetermined becomes FALSE. _checkForSubtype caches that FALSE until clearCaches.
        if (isInstance == null)
          isInstance = Boolean.FALSE;
      }
    }
    return isInstance;
  }

  /**
   * UTILITY: Determine if the specified JSF tag refers to a class that descends from a specified class.
   *
   * @param tagKey           The JSF tag's namespace and local name.
   * @param classNames       The array of fully-qualified, dot-delimited JSF class names to check against, eg. {@code javax.faces.component.UIComponent}
   * @param checkTag         Check for a specific tag class if {@code true} or, if {@code false}, a specific component class.
   * @return {@code true} if the tag refers to a class that descends from the specified class, or<br>
   *         {@code false} if the tag does not refer to a class that descends from the specified class, or<br>
   *         {@code null} if it can't be determined.
   */
  protected Boolean determineIsSpecificSubtype(XmlKey tagKey, String[] classNames, boolean checkTag) {

    GrammarProvider gp = getGrammarProvider();
    // With no grammar for the namespace the answer is null (undetermined).
    Grammar gr = gp.getGrammarForNamespace(tagKey.getNamespace());
    if (gr == null)
      return null;

    Object clazz;
    if (checkTag) {
      clazz = getSpecificTagClass(classNames, tagKey);
      if (clazz == INVALID_VALUE)
        return null;
    } else {
      clazz = getSpecificComponentClass(classNames, tagKey);
      if (clazz == INVALID_VALUE)
        return null;
    }
    // A loaded, assignable class gives TRUE. A tag file, the view tag, or a class that does not
    // inherit gives FALSE.
    return clazz != null;
  }

  /**
   * Every derived cache is dropped so it is rebuilt on demand. Because this method is synchronized
   * it shares a lock with getComponentType(String), getComponentClass and the element definition
   * cache builder. The metadata provider and plugin loader are kept.
   */
  protected synchronized void clearCaches() {
    
    m_ComponentClassToType = null;
    
    synchronized (m_FacesTagLibs) {
      m_FacesTagLibs.clear();
    }

    m_TagClasses.clear();
    m_ComponentClasses.clear();
    
    m_ComponentTypeToElementDefCache = null;

    m_IsUIComponent.clear();
    m_IsActionSource.clear();
    m_IsValueHolder.clear();
    m_IsEditableValueHolder.clear();
    m_IsValueChangeListener.clear();
    m_IsValidator.clear();
    m_IsConverter.clear();
    m_IsActionListener.clear();
    m_IsClientBehaviorHolder.clear();
    m_IsNamingContainer.clear();
    m_UIComponentTags.clear();
    m_UIComponentTagPropertiesMap.clear();
  }

  /**
   * Creates a {@code LogRecord} for this {@code Logger} with given parameters.
   * @param level The logging level.
   * @param msg The message.
   * @return The new {@code LogRecord}.
   */
  protected LogRecord createLogRecord(Level level, String msg) {
    return createLogRecord(level, msg, null);
  }

  /**
   * Creates a {@code LogRecord} for this {@code Logger} with given parameters.
   * @param level The logging level.
   * @param msg The message.
   * @param thrown The {@code Throwable} to attach, or {@code null}.
   * @return The new {@code LogRecord}.
   */
  protected LogRecord createLogRecord(Level level, String msg, Throwable thrown) {
    LogRecord lr = new LogRecord(level, msg);
    if (thrown != null) {
      // getThrowableToLog rewrites the throwable's own stack trace in place before it is attached.
      thrown = getThrowableToLog(thrown);
    }
    lr.setThrown(thrown);
    // Setting these explicitly, even to null, stops LogRecord from inferring the calling class and
    // method from the stack.
    lr.setSourceMethodName(null);
    lr.setSourceClassName(null);
    lr.setLoggerName(getLogger().getName());
    return lr;
  }

  /**
   * Gets the logger for the class.
   */
  protected Logger getLogger() {
    return _LOGGER;
  }

  /**
   * Hook method to get metadata
   */
  protected abstract MetadataEvaluator getMetadataEvaluator();

  /**
   * Hook method to get metadata 
   */
  protected abstract MetadataProvider getMetadataProvider();

  /**
   * Hook method to get FacesConfig model object
   */
  protected abstract FacesConfig getFacesConfig();

  /**
   * Hook method to get the GrammarProvider model object
   */
  protected abstract GrammarProvider getGrammarProvider();

  /**
   * Obtain the xml grammar element definition of the corresponding
  * component type in the JSF tag library.
  * @param  componentType the JSF component type
  * @param  rendererType an optional JSF rendered type
  * @return the first {@code ElementDef} in the JSF tag libraries whose renderer type matches,
  * or {@code null} if none is found.
  */
  protected ElementDef getElementDef(String componentType,
                                   String rendererType) {

    // This maps a missing renderer to NULL_VALUE, the value cached for tags whose
    // getRendererType() returned null. Tags whose renderer type could not be determined at all
    // were stored with a null renderer and never match here.
    if (rendererType == null)
      rendererType = NULL_VALUE;

    List<Tuple<String, ElementDef>> tuples = getElementDefsForComponentType(componentType);

    for (Tuple<String, ElementDef> tuple : tuples) {
      // The first tuple with an equal renderer type wins, in the order the grammars and their
      // element definitions were enumerated when the cache was built.
      if (rendererType.equals(tuple.object1()))
        return tuple.object2();
    }

    return null;
  }

  //---------------------------------------------
  // IMPLEMENTATION

  /**
   * UTILITY: Get the class loader to use to resolve JSF classes for the specified tag library.
   * @param tagLibURI The tag library's URI.
   * @return The class loader to use to resolve JSF classes for the specified tag library, or {@code null} if none.
   */
  protected ClassLoader getTagLibClassLoader(String tagLibURI) {
    // The URI is ignored here. Subclasses may pick a loader per tag library.
    return Thread.currentThread().getContextClassLoader();
  }

  /**
   * Get the tag class for the given JSP tag.
   * @param tagKey The JSP tag's namespace and name
   * @return the tag class name, or {@code null} if can't determine, eg. tag file
   */
  protected String getTagClassName(XmlKey tagKey) {

    MetadataProvider tldMetadataProvider = getMetadataProvider();
    // A TAG_CLASS value that is not a String is treated as absent.
    Object tagClassName = tldMetadataProvider.getMetadataItem(tagKey, MetadataItemNames.TAG_CLASS);
    if (tagClassName instanceof String)
      return (String)tagClassName;

    return null;
  }

  /**
   * Determines whether the tagKey is known not to represent a faces tag, or whether it may.
   * If the tag is missing from its grammar, it is known not to be a faces UI tag.
   * If the metadata is not specified, the tag is assumed to possibly be a faces UI tag.
   */
  protected boolean notFacesUITag(XmlKey tagKey) {

    // An element missing from its namespace's grammar is never a JSF UI tag.
    if (elementNotInGrammar(tagKey))
      return true;

    Object mdValue = getMetadataProvider().getMetadataItem(tagKey, MetadataItemNames.FACES_UI_COMPONENT);

    // For Boolean metadata only TRUE leaves the tag a possible UI tag.
    if (mdValue instanceof Boolean)
      return (!Boolean.TRUE.equals(mdValue));

    String isFacesUITag = (String)mdValue;
    // Without metadata the tag is assumed to possibly be a JSF UI tag.
    if (isFacesUITag == null)
      return false;
    // The string is parsed with Boolean.valueOf, so only "true", ignoring case, keeps the tag.
    return (!Boolean.valueOf(isFacesUITag));
  }

  /**
   * True if the tag's namespace has a grammar, but the tag cannot be found in it - useful for quick check for non-faces tags, child of faces ones.
   */
  protected boolean elementNotInGrammar(XmlKey tagKey) {
    Grammar gr = getGrammarProvider().getGrammarForNamespace(tagKey.getTargetNamespace());
    // With no grammar for the namespace, absence cannot be shown, so the answer is false.
    if (gr != null)
      return gr.getElementDefByName(tagKey.getLocalName()) == null;
    
    return false;
  }

  /**
   * Obtain the component tag corresponding to the specified tag.
   * @param tagKey the JSP tag's namespace and local name.
   * @return the UIComponentTag instance, or {@code null} if it cannot be found.
   */
  private Object getUIComponentTag(XmlKey tagKey) {
    // A missing instance is cached as NULL_VALUE, so a failed instantiation is attempted and
    // logged only once per tag.
    Object componentTag = m_UIComponentTags.get(tagKey);
    if (componentTag == null) {
      Object componentTagClass = null;
      // Only tags judged to be UI components get an instance. Every other tag caches NULL_VALUE.
      if (isUIComponent(tagKey)) {
        componentTagClass = getSpecificTagClass(UI_COMPONENT_TAG_CLASS_NAMES, tagKey);
      }
      if (componentTagClass != INVALID_VALUE && componentTagClass != null) {
        // The tag class is instantiated through its no-argument constructor, with the tag
        // library's class loader installed as the context loader.
        componentTag = _getClassInstance(getTagLibClassLoader(tagKey.getTargetNamespace()), (Class)componentTagClass);
        if (componentTag == null) {
          getLogger().log(createLogRecord(Level.WARNING, TaglibArb.format(4, tagKey.getElementQName())));
        }
      }
      if (componentTag == null)
        componentTag = NULL_VALUE;
      m_UIComponentTags.put(tagKey, componentTag);
    }

    // The stored NULL_VALUE is turned back into null for callers.
    if (ModelUtil.areEqual(componentTag, NULL_VALUE))
      componentTag = null;

    return componentTag;
  }

  /**
   * UTILITY: Get the class for the actual JSP tag, if it is a specific subclass of the specified superclass, as determined by the JSP tag's namespace and local name.
   * @param tagKey           The JSP tag's namespace and local name.
   * @param superclassName The fully-qualified, dot-delimited name of the superclass to check against, eg. {@code javax.faces.component.UIComponent}
   * @return The {@code Class}, if it is a specific subclass of the specified superclass, {@code null} if specific but not inheriting
   * or {@code INVALID_VALUE} if not found or some other failure occurs, eg. invalid class, bad classpath.
   */
  private Object getSpecificTagClass(String superclassName, XmlKey tagKey) {

    return getSpecificTagClass(new String[] {superclassName}, tagKey);
  }

  /**
   * UTILITY: Get the class for the actual JSP tag, if it is a specific subclass of the specified superclass, as determined by the JSP tag's namespace and local name.
   * @param tagKey           The JSP tag's namespace and local name.
   * @param superclassNames The fully-qualified, dot-delimited names of the superclasses to check against, eg. {@code javax.faces.component.UIComponent}
   * @return The {@code Class}, if it is a specific subclass of one of the specified superclasses, {@code null} if specific but not inheriting
   * or {@code INVALID_VALUE} if not found or some other failure occurs, eg. invalid class, bad classpath.
   */
  private Object getSpecificTagClass(String[] superclassNames, XmlKey tagKey) {
    Class tagClass = null;
    
    // Check if the tag was defined by a tag file (it then has a TAG_FILE_LOCATION).
    // If the tag was a tag file, no specific subclass exists
    Object tagFileLocation = getMetadataProvider().getMetadataItem(tagKey, MetadataItemNames.TAG_FILE_LOCATION);
    // A tag file has no Java tag class. Returning null means "not inheriting", so subtype checks
    // answer FALSE rather than undetermined.
    if (tagFileLocation != null) {
      // The tag is defined by a tag file, no specific class exist
      return null;
    }

    ClassLoader classLoader = getTagLibClassLoader(tagKey.getTargetNamespace());
    
    tagClass = getTagClass(classLoader, tagKey);
    return getIfSpecificSubclass(tagClass, superclassNames, classLoader, tagKey, "");
  }

  /**
   * UTILITY: Get the class for the actual component, if it is a specific subclass of the specified superclass, as determined by the JSP tag's namespace and local name.
   * @param tagKey           The JSP tag's namespace and local name.
   * @param superclassNames The fully-qualified, dot-delimited names of the superclasses to check against, eg. {@code javax.faces.component.UIComponent}
   * @return The {@code Class}, if it is a specific subclass of one of the specified superclasses, {@code null} if specific but not inheriting
   * or {@code INVALID_VALUE} if not found or some other failure occurs, eg. invalid class, bad classpath.
   */
  private Object getSpecificComponentClass(String[] superclassNames, XmlKey tagKey) {
    Class componentClass = null;

    String componentType = getComponentType(tagKey);
    // NULL_VALUE comes from getComponentType. It is returned for the view tag, and also when a
    // tag's getter yields null. Either way the answer is "no subclass" (null), not undetermined.
    if (NULL_VALUE.equals(componentType)) {
      // This is the JSP f:view tag.  It has no component class
      return null;
    }

    ClassLoader classLoader = getTagLibClassLoader(tagKey.getTargetNamespace());

    componentClass = getComponentClass(classLoader, tagKey);
    
    return getIfSpecificSubclass(componentClass, superclassNames, classLoader, tagKey, " component");
  }

  /**
   * Check if the class is a subclass of one of the specified superclasses
   * @return The {@code Class}, if it is a specific subclass of the specified superclass, {@code null} if specific but not inheriting
   * or {@code INVALID_VALUE} if not found or some other failure occurs, eg. invalid class, bad classpath.
   */
  private Object getIfSpecificSubclass(Class classToCheck, String[] superclassNames, ClassLoader classLoader, XmlKey tagKey, String msgPrepend) {
    // If there is no class or no class loader, the answer is INVALID_VALUE (undetermined), which
    // determineIsSpecificSubtype turns into null.
    if (classToCheck != null && classLoader != null) {
      boolean superclassExists = false;
      for (String superclassName : superclassNames) {
        // Attempt to load the superclass
        Class superclass = _loadClass(classLoader, superclassName, false);
        if (superclass != null) {
          // Check if the superclass is the superclass of this class
          if (superclass.isAssignableFrom(classToCheck)) {
            // Found - class is a specific subclass of the superclass
            getLogger().log(createLogRecord(Level.FINE,
                                                                  TaglibArb.format(5, tagKey.getElementQName() +
                                                                                                            msgPrepend,
                                                                                 superclassName)));
            return classToCheck;
          } else {
            // This records that at least one alternative could be loaded, so a failed match means
            // "not a subclass" rather than "undetermined".
            superclassExists = true;
          }
        }
      }
      // Example: with {UIComponentTag, UIComponentTagBase}, if only the second loads and is not
      // assignable, the result is null. If neither loads, the result is INVALID_VALUE.
      if (superclassExists) {
        // At least one superclass could be loaded, but the class does not inherit from any of them
        getLogger().log(createLogRecord(Level.FINE, TaglibArb.format(6,
                                                                                              tagKey.getElementQName() + msgPrepend,
                                                                                              _getNames(superclassNames))));
        return null;
      }
    }
    return INVALID_VALUE;
  }

  /**
   * @param superclassNames not null array, length >= 1
   * @return the names, separated by commas
   */
  private final static CharSequence _getNames(String[] superclassNames) {
    // The array must have at least one element; an empty array fails on the index. Example: {"a",
    // "b", "c"} gives "a, b, c", and {"a"} gives "a".
    if (superclassNames.length == 1)
      return superclassNames[0];
    
    StringBuffer buffer = new StringBuffer(superclassNames[0]);

    buffer.append(", ");
    // Only the middle names are appended here, each followed by ", ". The first and last names are
    // added outside the loop.
    for (int i = 1; i < superclassNames.length - 1; i++) {
      buffer.append(superclassNames[i]).append(", ");
    }
    // Last one no comma
    buffer.append(superclassNames[superclassNames.length - 1]);
    return buffer;
  }


  /**
   * UTILITY: Get the {@code Class} associated with the specified tag.
   * @param classLoader the class loader to use for finding and loading classes
   * @param tagKey the JSP tag's namespace and local name.
   * @return the {@code Class}, or {@code null} if it cannot be found.
   */
  private Class getTagClass(ClassLoader classLoader, XmlKey tagKey) {
    // A failed lookup is cached as INVALID_VALUE, because the ConcurrentHashMap cannot hold null.
    // Loading, and its warning, then happen once per tag until clearCaches.
    Object tagClass = m_TagClasses.get(tagKey);
    if (tagClass == null) {
      tagClass = getTagClassImpl(classLoader, tagKey);
      if (tagClass == null)
        tagClass = INVALID_VALUE;
      m_TagClasses.put(tagKey, tagClass);
    }

    // Determine whether the tag class was found
    if (ModelUtil.areEqual(tagClass, INVALID_VALUE))
      tagClass = null;

    return (Class)tagClass;
  }

  /**
   * UTILITY: Get the component {@code Class} that the specified tag represents.
   * @param classLoader the classloader to use to load the component class
   * @param tagKey the JSP tag's namespace and local name.
   * @return the {@code Class}, or {@code null} if it can't be found.
   */
  private Class getComponentClass(ClassLoader classLoader, XmlKey tagKey) {
    // The same once-per-tag caching applies as for tag classes, with INVALID_VALUE recording "no
    // component class".
    Object componentClass = m_ComponentClasses.get(tagKey);
    if (componentClass == null) {
      componentClass = _getComponentClass(classLoader, tagKey);
      if (componentClass == null)
        componentClass = INVALID_VALUE;
      m_ComponentClasses.put(tagKey, componentClass);
    }

    if (ModelUtil.areEqual(componentClass, INVALID_VALUE))
      componentClass = null;

    return (Class)componentClass;
  }


  private String _getRendererType(Object component) {
    String rendererType = null;
    try {
      // getMethod throws rather than returning null when the method is missing. Any failure is
      // logged as SEVERE and leaves the renderer type null, which getElementDef treats as
      // NULL_VALUE.
      Method m = component.getClass().getMethod(GET_RENDERER_TYPE_NAME);
      if (m != null)
        rendererType = (String)m.invoke(component);
    } catch (Exception e) {
      getLogger().log(Level.SEVERE, e.getMessage(), e);
    }
    return rendererType;
  }


  /**
   * UTILITY: Get the {@code Class} associated with the specified tag.
   * @param classLoader the class loader to use for finding and loading classes
   * @param tagKey the JSP tag's namespace and local name.
   * @return the {@code Class}, or {@code null} if it cannot be found.
   */
  protected Class getTagClassImpl(ClassLoader classLoader, XmlKey tagKey) {
    Class tagClass = null;
    String tagClassName = getTagClassName(tagKey);
    if (tagClassName != null) {
      tagClass = _loadClass(classLoader, tagClassName);
      if (tagClass == null)
        // Can't find class named in TLD
        getLogger().log(createLogRecord(Level.WARNING, TaglibArb.format(9, tagClassName)));
    } else {
      // No tag class name found in TLD
      getLogger().log(createLogRecord(Level.WARNING, TaglibArb.format(7, tagKey.getElementQName())));
    }
    return tagClass;
  }

  /**
   * UTILITY: Get the component {@code Class} that the specified tag represents.
   * @param classLoader the class loader to use for finding and loading classes
   * @param tagKey the JSP tag's namespace and local name.
   * @return the {@code Class}, or {@code null} if it cannot be found.
   */
  private Class _getComponentClass(ClassLoader classLoader, XmlKey tagKey) {
    Class tagClass = null;
    String uiComponentClassName = getUIComponentClassName(tagKey);
    if (uiComponentClassName != null) {
      tagClass = _loadClass(classLoader, uiComponentClassName);
      if (tagClass == null)
        // Can't find specified component class
        getLogger().log(createLogRecord(Level.WARNING, TaglibArb.format(10, uiComponentClassName)));
    } else {
      // Can't determine component class
      getLogger().log(createLogRecord(Level.WARNING, TaglibArb.format(8, tagKey.getElementQName())));
    }
    return tagClass;
  }

  private ElementDef _getJspTagElementDefFromPlugin(Object component) {
    // The loader is static, so it is shared by all instances. It is created once with the class
    // loader in effect at the first call and is not reset by clearCaches.
    if (m_plugins == null) {
      m_plugins = ServiceLoader.load(TagMapperPlugin.class, getTagLibClassLoader(null));
    }

    QualifiedName qName = null;
    // The first plugin, in ServiceLoader discovery order, that returns a tag name wins.
    for (TagMapperPlugin plugin : m_plugins) {
      qName = plugin.getJspTagName(component);
      if (qName != null) {
        break;
      }
    }


    if (qName != null) {
      XmlKey xmlKey = ImmutableXmlKey.createElementKey(qName);
      // The plugin's name is resolved only through the grammar provider. A name unknown to it
      // yields whatever GrammarUtils returns for a missing element.
      return GrammarUtils.getElementDef(getGrammarProvider(), xmlKey);
    }

    return null;
  }

  /**
   * Utilty method that handles edge cases when loading a class
   * @param className
   * @return loadeded class or <CODE>null</CODE>
   */
  protected Class _loadClass(ClassLoader classLoader, String className) {
    return _loadClass(classLoader, className, true);
  }

  /**
   * Utilty method that handles edge cases when loading a class
   * @param className
   * @return loadeded class or <CODE>null</CODE>
   */
  protected Class _loadClass(ClassLoader classLoader, String className, boolean logErrors) {

    if (classLoader == null)
      return null;

    try {
      Thread currentThread = Thread.currentThread();
      // The context loader is switched to the target loader while loading and is restored in
      // finally, even when loading throws.
      ClassLoader savedContextClassLoader = currentThread.getContextClassLoader();
      currentThread.setContextClassLoader(classLoader);
      try {
        return classLoader.loadClass(className);
      } finally {
        currentThread.setContextClassLoader(savedContextClassLoader);
      }
    } catch (ClassNotFoundException classNotFound) {
      // Couldn't find the tag class
      if (logErrors) {
      getLogger().log(createLogRecord(Level.INFO, TaglibArb.getString(13), classNotFound));
      }
      return null;
    } catch (NoClassDefFoundError classNotFound) {
      // Couldn't find the tag class
      if (logErrors) {
        getLogger().log(createLogRecord(Level.INFO, TaglibArb.getString(14), classNotFound));
      }
      return null;
    } catch (Throwable err) {
      // Couldn't find the tag class
      if (logErrors) {
        getLogger().log(createLogRecord(Level.INFO, TaglibArb.getString(14), err));
      }
      return null;
    }
  }


  /**
   * UTILITY: Get an instance of a {@code Class}.
   * @param classLoader The ClassLoader for loading the class
   * @param clazz The class to instantiate
   * @return An instance, or {@code null} if it can't be determined.
   */
  protected final Object _getClassInstance(ClassLoader classLoader, Class clazz) {
    if (clazz != null && classLoader != null) {
      // Found the tag class - now try to get a bean instance
      try {
        Thread currentThread = Thread.currentThread();
        ClassLoader savedContextClassLoader = currentThread.getContextClassLoader();
        currentThread.setContextClassLoader(classLoader);
        try {
        // An accessible no-argument constructor is required. Any other failure, including
        // exceptions from the constructor, is caught below and yields null.
        return clazz.newInstance();
      } finally {
        currentThread.setContextClassLoader(savedContextClassLoader);
      }
      } catch (IllegalAccessException accessExc) {
        // Couldn't access the tag class
        getLogger().log(createLogRecord(Level.INFO, TaglibArb.getString(13), accessExc));
        return null;
      } catch (InstantiationException instanceExc) {
        // Couldn't instantiate the tag class
        getLogger().log(createLogRecord(Level.INFO, TaglibArb.getString(14), instanceExc));
        return null;
      } catch (Throwable thrown) {
        // Couldn't find the tag class
        getLogger().log(createLogRecord(Level.INFO, TaglibArb.getString(14), thrown));
      }

    }

    return null;
  }

  /**
   * UTILITY: Get the public no-argument method of a {@code Class}.
   * @param clazz The class to get the method of
   * @param methodName The name of the method, with parentheses omitted, e.g. "myMethod" instead of "myMethod()"
   * @return A {@code Method} instance, or {@code null} if it can't be found.
   */
  protected final Method _getMethod0(Class clazz, String methodName) {

    if (clazz != null) {
      try {
        // This finds public methods only, including inherited ones, with no parameters.
        return clazz.getMethod(methodName);
      } catch (NoSuchMethodException noSuchMethod) {
        // Couldn't find the specified method on the tag class
        getLogger().log(createLogRecord(Level.WARNING, TaglibArb.format(11,
                                                                                              methodName + "()",
                                                                                              clazz.getName())));
      } catch (SecurityException securityMethod) {
        // Couldn't access the specified method on the tag class
        getLogger().log(createLogRecord(Level.WARNING, TaglibArb.format(12,
                                                                                              methodName + "()",
                                                                                              clazz.getName())));
      } catch (Throwable thrown) {
        // Couldn't find the specified method on the tag class
        getLogger().log(createLogRecord(Level.WARNING, TaglibArb.getString(13), thrown));
      }
    }

    return null;
  }

  protected Throwable getThrowableToLog(Throwable t) {
    // This keeps frames up to the first frame of this class or its nested classes, which are
    // matched by prefix. Example: [a.X.run, a.Y.call, this class, ...] keeps the first two. If the
    // first frame is in this class, the trace becomes empty.
    List<StackTraceElement> stackTrace = new ArrayList<StackTraceElement>();
    String thisClassName = AbstractExtendedFacesTagMapper.class.getName();
    StackTraceElement[] trace = t.getStackTrace();
    int len = trace.length;
    for(int i = 0; i < len; i++) {
      StackTraceElement element = trace[i];
      if (element.getClassName().startsWith(thisClassName)) {
        break;
      }
      stackTrace.add(element);
    }
    // The passed throwable is modified, not copied.
    t.setStackTrace(stackTrace.toArray(new StackTraceElement[stackTrace.size()]));
    return t;
  }
  
  /**
   * An element key may carry multiple levels of elements inside it.
   * In this case, it's the innermost tag we want.
   */    
  protected XmlKey convertTagKey(XmlKey tagKey) {
    // Node type 1 is an element key
    if (tagKey.getNodeType() == 1 && tagKey.getElementQNamePath().size() > 1) {
      // Example: a key with the path [f:view, h:form, h:inputText] becomes a plain element key for
      // h:inputText alone.
      QualifiedName lastElementQName = tagKey.getElementQName();
      return ImmutableXmlKey.createElementKey(lastElementQName.getNamespace(), lastElementQName.getName());
    }
    return  tagKey;
  }

  /**
   * Obtain the list of tags related to a certain JSF component type, paired with their renderer types.
   */
  private List<Tuple<String, ElementDef>> getElementDefsForComponentType(String componentType) {
    // A null type yields the shared immutable empty list.
    if (componentType == null)
      return _s_EMPTY_TUPLE_LIST;

    // The field is read once into a local, so a concurrent clearCaches cannot null it between the
    // check and the lookup below.
    ConcurrentHashMap<String, Object> cache = m_ComponentTypeToElementDefCache;

    if (cache == null) {
      // Synchronize so that only one thread builds the map
      synchronized(this) {
        //only first to run thru will have a null value in cache
        if (m_ComponentTypeToElementDefCache == null) {
          cache = new ConcurrentHashMap<String, Object>();
         
          GrammarProvider gp = getGrammarProvider();
          
          if(gp != null) {
            Collection grammars = gp.getGrammars();
            for (Object grObj : grammars) {
              Grammar gr = (Grammar)grObj;
              Collection elementDefs = gr.getElementDefs();
              for (Object elDefObj : elementDefs) {
                ElementDef elDef = (ElementDef)elDefObj;
                XmlKey elKey = ImmutableXmlKey.createElementKey(elDef.getTargetNamespace(), elDef.getName());
                // This runs isUIComponent, getComponentType and getRendererType for every element
                // of every grammar while holding this lock. It is repeated only after clearCaches
                // nulls the cache.
                if (isUIComponent(elKey)) {
                  String elComponentType = getComponentType(elKey);
                  if (elComponentType != null) {
                    String elRendererType = getRendererType(elKey);
                    Tuple<String, ElementDef> tuple = new Tuple<String, ElementDef>(elRendererType, elDef);
                    // Each component type is stored as a single Tuple for its first tag and
                    // upgraded to an ArrayList when a second arrives. Example: two tags of one
                    // type give a list of 2 tuples, and a third is appended.
                    Object previous = cache.get(elComponentType);
                    if (previous == null) {
                      cache.put(elComponentType, tuple);
                    }
                    else if (previous instanceof Tuple) {
                      List<Tuple<String, ElementDef>> newList = new ArrayList<Tuple<String, ElementDef>>(2);
                      newList.add((Tuple<String, ElementDef>)previous);
                      newList.add(tuple);
                      cache.put(elComponentType, newList);
                    }
                    else {
                      List<Tuple<String, ElementDef>> previousList = (List<Tuple<String, ElementDef>> )previous;
                      previousList.add(tuple);
                    }
                  }
                }
              }
            }
          }
          
          // The field is assigned only after the map is fully built, so a non-null cache is always
          // complete.
          m_ComponentTypeToElementDefCache = cache;
        }
        else {
          cache =  m_ComponentTypeToElementDefCache;
        }
      }
    }

    Object cacheResult = cache.get(componentType);
    if (cacheResult instanceof List )
      return (List<Tuple<String, ElementDef>>)cacheResult;
    if (cacheResult instanceof Tuple )
      return Collections.singletonList((Tuple<String, ElementDef>)cacheResult);
    return _s_EMPTY_TUPLE_LIST;
  }

  private FacesConfigMetadataProvider _getFacesConfigMetadataProvider() {
    if (m_FacesConfigMetadataProvider == null) {
      // The provider is created once, on first use, and is not reset by clearCaches.
      m_FacesConfigMetadataProvider = new FacesConfigMetadataProvider(getFacesConfig(),
                                                                      new RenderKitDeterminer() {
      },
                                                                      FacesMetadataMapper.getRegisteredMetadataMappers(),
                                                                      null);
      // The provider is linked back to this mapper after construction.
      m_FacesConfigMetadataProvider.setFacesTagMapper(this);
    }
    return m_FacesConfigMetadataProvider;
  }


  //-------------------------------------
  // IMPLEMENTATION - FIELDS

  // A map of tag namespace URI to JSF taglib boolean
  private Map<String, Boolean> m_FacesTagLibs = new HashMap<String, Boolean>();

  // A map of component class to component type
  private Map<String, String> m_ComponentClassToType;
  
  // A Map of component type to a Tuple of <rendererType, elementDef>, or a List of such Tuples
  private ConcurrentHashMap<String, Object> /*String/Tuple<String, ElementDef>|List<Tuple<String, ElementDef>> */ m_ComponentTypeToElementDefCache = null;
  /**
   * This list is shared and immutable, so callers must not add to it.
   */
  private static final List<Tuple<String, ElementDef>> _s_EMPTY_TUPLE_LIST =
    Collections.emptyList();

  // Whether particular JSP tags are UIComponents
  private Map<XmlKey, Boolean> m_IsUIComponent = new ConcurrentHashMap<XmlKey, Boolean>();

  // Whether particular JSP tags are ActionSources
  private Map<XmlKey, Boolean> m_IsActionSource = new ConcurrentHashMap<XmlKey, Boolean>();

  // Whether particular JSP tags are ValueHolders
  private Map<XmlKey, Boolean> m_IsValueHolder = new ConcurrentHashMap<XmlKey, Boolean>();

  // Whether particular JSP tags are EditableValueHolders
  private Map<XmlKey, Boolean> m_IsEditableValueHolder = new ConcurrentHashMap<XmlKey, Boolean>();

  // Whether particular JSP tags are ValueChangeListeners
  private Map<XmlKey, Boolean> m_IsValueChangeListener = new ConcurrentHashMap<XmlKey, Boolean>();

  // Whether particular JSP tags are Validators
  private Map<XmlKey, Boolean> m_IsValidator = new ConcurrentHashMap<XmlKey, Boolean>();

  // Whether particular JSP tags are Converters
  private Map<XmlKey, Boolean> m_IsConverter = new ConcurrentHashMap<XmlKey, Boolean>();

  // Whether particular JSP tags are ActionListeners
  private Map<XmlKey, Boolean> m_IsActionListener = new ConcurrentHashMap<XmlKey, Boolean>();

  // Whether particular JSP tags are ClientBehaviorHolders
  private Map<XmlKey, Boolean> m_IsClientBehaviorHolder = new ConcurrentHashMap<XmlKey, Boolean>();

  // Whether particular JSP tags are NamingContainers
  private Map<XmlKey, Boolean> m_IsNamingContainer = new ConcurrentHashMap<XmlKey, Boolean>();

  // The tag class corresponding to each tag, or INVALID_VALUE if none exists
  private Map<XmlKey, Object> m_TagClasses = new ConcurrentHashMap<XmlKey, Object>();

  // The UIComponentTag instances corresponding to each tag, or NULL_VALUE if none exists
  private Map<XmlKey, Object> m_UIComponentTags = new ConcurrentHashMap<XmlKey, Object>();

  // The component class corresponding to each tag, or INVALID_VALUE if none exists
  private Map<XmlKey, Object> m_ComponentClasses = new ConcurrentHashMap<XmlKey, Object>();

  // The map of property name -> map of tag key -> property value
  private Map<String, Map<XmlKey, Object>> m_UIComponentTagPropertiesMap =
    new ConcurrentHashMap<String, Map<XmlKey, Object>>();
  private FacesConfigMetadataProvider m_FacesConfigMetadataProvider;
  /**
   * This field is static, shared by every mapper instance.
   */
  private static ServiceLoader<TagMapperPlugin> m_plugins = null;
  /**
   * The internal logger for this class.
   */
  private static final Logger _LOGGER = Logger.getLogger(AbstractExtendedFacesTagMapper.class.getName());

}
