/*
 * Turns a Facelets tag library model into an XML grammar: each declared tag becomes a
 * FaceletsTaglibElementDef, kept both in declaration order and in a map keyed by name. The second
 * constructor and reload defer the work to a LazyInitializable, and the grammar accessors call
 * ensureGrammar first, so init runs only on first use. init reads the namespace URI, records the
 * descriptor version as metadata, then dispatches each tag by its type to an add method.
 * Component, converter and validator definitions get an attribute loader that later pulls their
 * properties from the merged faces configuration by type or ID.
 */
package oracle.jdevimpl.j2ee.facelets.grammar;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.GrammarIdentifier;
import oracle.bali.xml.grammar.Type;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.faces.model.property.Property;
import oracle.jdeveloper.webapp.taglib.facelets.model.Attribute;
import oracle.jdeveloper.webapp.taglib.facelets.model.Component;
import oracle.jdeveloper.webapp.taglib.facelets.model.Converter;
import oracle.jdeveloper.webapp.taglib.facelets.model.FaceletTaglib;
import oracle.jdeveloper.webapp.taglib.facelets.model.Tag;
import oracle.jdeveloper.webapp.taglib.facelets.model.Validator;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdevimpl.webapp.taglib.grammar.TaglibGrammar;
import oracle.jdevimpl.webapp.taglib.grammar.TaglibGrammarFactory;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

/**
 * Element definitions are registered only through addElementDef, so the list and the name map
 * always hold the same objects.
 */
public class FaceletsTaglibGrammar
  extends TaglibGrammar<FaceletsTaglibGrammar, FaceletTaglib> {
  /**
   * This creates a TaglibGrammar for ${REGISTERED_EXTENSION}.taglib.xml,
   * tag and tag library files only.
   */
  public FaceletsTaglibGrammar(
    final TaglibGrammarFactory<FaceletTaglib> factory,
    final String namespace, final URL location,
    final FacesConfig mergedFacesConfig) {
    // With this constructor no initializer is set, so ensureGrammar does nothing and the grammar
    // stays empty until reload, init or initFromCompositeComponentDir fills it.
    m_Factory = factory;
    m_Namespace = namespace;
    m_Location = location;
    m_MergedFacesConfig = mergedFacesConfig;
    
    // Added at construction so that even a grammar with no tags yet carries the namespace and
    // data-binding flags.
    addBasicComponentMetadata();
  }
  
  /**
   * This creates a TaglibGrammar for ${REGISTERED_EXTENSION}.taglib.xml,
   * tag and tag library files only.
   * <p>
   * This is a lazy grammar whose metadata is only loaded on demand.
   */
  public FaceletsTaglibGrammar(
    final TaglibGrammarFactory<FaceletTaglib> factory,
    final FaceletTaglib taglib, final URL location,
    final FacesConfig mergedFacesConfig) {
    // The namespace starts as null and is taken from taglib.getUri() when the lazy initializer
    // first runs.
    this(factory, (String)null, location, mergedFacesConfig);
    // The taglib is captured here and is not read until ensureGrammar triggers the initializer.
    _initializer =
        new LazyInitializable() {
          public void runImpl() {
            runInit(taglib);
          }
        };
  }
  
  @Override
  public TaglibGrammarFactory<FaceletTaglib> getFactory() {
    return m_Factory;
  }
  
  /**
   * Reloads the grammar.
   * @return true if the grammar was already initialized,
   *         and therefore was immediately reloaded
   */
  @Override
  public boolean reload(final FaceletTaglib taglib) {
    // A grammar that has not loaded yet just gets a new pending initializer, so the earlier unread
    // taglib is dropped and nothing is parsed now. A loaded grammar is rebuilt at once.
    if (_initializer == null || !_initializer.isInitialized()) {
      _initializer =
          new LazyInitializable() {
            public void runImpl() {
              runInit(taglib);
            }
          };
      return false;
    }
    else {
      reRunInit(taglib);
      return true;
    }
  }
  
  private void reRunInit(final FaceletTaglib taglib) {
    // clearComponentMetadata also empties the metadata kept by the superclass, so the basic
    // entries are added back before init, leaving a reloaded grammar with the same base metadata
    // as a new one.
    clearComponentMetadata();
    addBasicComponentMetadata();
    runInit(taglib);
  }
  
  /**
   * The grammar has been created.  Now clear the metadata in preparation
   * for reloading it.
   */
  @Override
  protected void clearComponentMetadata() {
    super.clearComponentMetadata();
    // Both collections are cleared together so that getElementDefs and getElementDefByName never
    // disagree after a reload.
    m_ElementDefs.clear();
    m_NameToElementDefMap.clear();
  }
  
  private void runInit(final FaceletTaglib taglib) {
    init(taglib);
  }
  
  /**
   * Adds some basic component metadata that is always applicable to
   * Facelets markup.
   */
  @SuppressWarnings("deprecation")
  protected void addBasicComponentMetadata() {
    addComponentMetadata(MetadataItemNames.FACELETS_LIBRARY_NAMESPACE,
        "true");
    addComponentMetadata(MetadataItemNames.SUPPORTS_DATA_BINDING,
        "true");
  }
  
  /**
   * The order matters: _readTaglib sets m_Namespace, which _populateElementMap then passes to
   * every element definition it creates.
   */
  protected void init(final FaceletTaglib taglib) {
    _readTaglib(taglib);
    _populateAnnotation(taglib);
    _populateElementMap(taglib);
  }
  
  /** 
   * Adds a tag for every .xhtml file found in the given composite
   * component directory.
   */
  protected void initFromCompositeComponentDir(final URL urldir) {
    // Each listed .xhtml file becomes a tag named after the file with java.lang.Object as its
    // handler class, going through the legacy handler hook, which only logs by default.
    final URL[] tagFileURLs = URLFileSystem.list(urldir, new DefaultURLFilter("", ".xhtml"));
    for (final URL tagFileURL : tagFileURLs) {
      // we try to add all files with a xhtml extension
      addHandlerClass(compUrlToTagName(tagFileURL), "java.lang.Object");
    }
  }
  
  private static String compUrlToTagName(final URL tagFileURL) {
    final String fileName = URLFileSystem.getFileName(tagFileURL);
    // The filter guarantees the ".xhtml" suffix, so the last six characters are cut off; for
    // example "inputDate.xhtml" yields the tag name "inputDate".
    return fileName.substring(0, fileName.length() - ".xhtml".length());
  }
  
  private synchronized void _readTaglib(FaceletTaglib taglib) {
    // Overwrites any namespace given to the constructor with the taglib's URI.
    m_Namespace = taglib.getUri();
  }
  
  /** 
   * Create the metadata for the URI namespace of the taglib.
   */
  private void _populateAnnotation(FaceletTaglib taglib) {
    final String taglibDescriptorVersion = taglib.getVersion();
    
    // 2.x descriptors get version 512, everything else 256
    int tagLibraryDescriptoVersion = 256;

    if ((taglibDescriptorVersion != null) &&
        (taglibDescriptorVersion.startsWith("2."))) {

    // A version such as "2.2" gives the stored value "512"; "1.0" or a missing version leaves
    // "256".
    tagLibraryDescriptoVersion = 512;

    }
    addComponentMetadata(MetadataItemNames.TAG_LIBRARY_DESCRIPTOR_VERSION,
                         Integer.toString(tagLibraryDescriptoVersion));
  }
  
  /**
   * Populate the ElementMap by creating a list of ElementDef objects in
   * the grammar.
   */
  private synchronized void _populateElementMap(FaceletTaglib taglib) {
    // Each entry of the tag list is cast to Tag and routed by its tag type to the matching add
    // method.
    ElementList tagsList = taglib.getTags();
    
    for (Object o : tagsList) {
      Tag tag = (Tag)o;
      switch (tag.getTagType()) {
        case BEHAVIOR_TYPE:
          addBehavior(tag);
          break;
        case COMPONENT_TYPE:
          addComponent(tag);
          break;
        case CONVERTER_TYPE:
          addConverter(tag);
          break;
        case VALIDATOR_TYPE:
          addValidator(tag);
          break;
        case SOURCE_TYPE:
          addSource(tag);
          break;
        case HANDLER_CLASS_TYPE:
          addHandlerClass(tag);
          break;
        default:
          // A tag with an unrecognised type is logged and gets no element definition, so lookups
          // by its name return null.
          logError("Facelets Tag Library Error: Tag name, " + tag.getName() +
                   " in " + m_Location + " is invalid.");
      }
    }
  }
  
  /**
   * Logs a message that indicates some error or invalid thing exists
   * in the taglib metadata
   */
  protected void logError(final String message) {
  }
  
  /**
   * Returns the metadata associated with this grammar.
   */
  @Override
  public Annotation getAnnotation() {
    // Initializing first makes sure the version and namespace metadata written by init are present
    // in the returned annotation.
    ensureGrammar();
    return super.getAnnotation();
  }
  
  /**
   * Ensure that we've initialized the grammar.  This will be loaded
   * on demand.
   */
  protected synchronized void ensureGrammar() {
    // Synchronized so that concurrent accessors do not start initialization in parallel; reload
    // checks isInitialized on this same object to decide between lazy and immediate reloading.
    if (_initializer != null) {
      _initializer.initialize();
    }
  }
  
  /**
   * Returns an unmodifiable list of ElementDef objects associated with
   * this grammar
   */
  public Collection getElementDefs() {
    ensureGrammar();
    // The result is a read-only view over the live list, so a later reload changes what callers
    // holding it see.
    return Collections.unmodifiableList(m_ElementDefs);
  }
  
  /**
   * Get a definition of the named element if one exists, otherwise null.
   */
  public ElementDef getElementDefByName(final String elementName) {
    ensureGrammar();
    // Returns null for unknown names. When two tags share a name the map keeps the later one,
    // while the list holds both.
    return m_NameToElementDefMap.get(elementName);
  }
  
  /**
   * Returns an empty list.  AttributeDefs are not
   * really used in this grammar, at least in a purely declarative
   * fashion.
   */
  public Collection getAttributeDefs() {
    ensureGrammar();
    return Collections.emptyList();
  }
  
  /**
   * Returns null.  AttributeDefs are not really used in this grammar, at
   * least in a purely declarative fashion.
   */
  public AttributeDef getAttributeDefByName(final String attributeName) {
    ensureGrammar();
    return null;
  }
  
  /**
   * Returns an empty list.  Types are not
   * really used in this grammar
   */
  public Collection getTypes() {
    ensureGrammar();
    return Collections.emptyList();
  }
  
  /**
   * Returns null.  Types are not really used in this grammar.
   */
  public Type getTypeByName(final String typeName) {
    ensureGrammar();
    return null;
  }
  
  /**
   *  Returns an empty collection, groups are not really used...
   */
  public Collection getContentGroups() {
    ensureGrammar();
    return Collections.EMPTY_LIST;
  }
  
  /**
   * returns null, content groups are not really used in this grammar.
   */
  public ContentGroup getContentGroupByName(final String groupName) {
    ensureGrammar();
    return null;
  }
  
  /**
   * Returns an empty collection, groups are not really used...
   */
  public Collection getAttributeGroups() {
    ensureGrammar();
    return Collections.EMPTY_LIST;
  }
  
  /**
   * returns the grammar variety of this grammar
   */
  public int getGrammarVariety() {
    ensureGrammar();
    return 3;
  }
  
  /**
   * returns a grammar identifier based on 
   * m_Namespace and m_Location which are the uri attribute in the taglib
   * and the xml file location
   */
  public GrammarIdentifier getGrammarIdentifier() {
    ensureGrammar();
    // Computed once on first call, after initialization has set the namespace, and then reused.
    if (m_GrammarIdentifier == null) {
      m_GrammarIdentifier =
          GrammarIdentifier.getGrammarIdentifier(m_Namespace,
                                                 m_Location.toExternalForm());
    }
    return m_GrammarIdentifier;
  }
  
  /**
   * get the location of the taglib xml file.
   */
  public URL getLocation() {
    ensureGrammar();
    return m_Location;
  }
  
  /**
   * returns the name of the taglib, taglibXml -> uri
   */
  public String getName() {
    ensureGrammar();
    // m_Name is never assigned in this class, so unless a subclass sets it the name is "Facelets
    // taglib " followed by the namespace URI.
    if (m_Name != null) {
      return m_Name;
    }
    return "Facelets taglib " + m_Namespace;
  }
  
  /**
   * return the uri namespace of the taglib.
   */
  public String getTargetNamespace() {
    ensureGrammar();
    return m_Namespace;
  }
  
  @Override
  protected String getMetadataElementName() {
    return "grammarMetadata";
  }
  
  protected FaceletsTaglibElementDef
  newFaceletsTaglibElementDef(final String tagName, final String namespace) {
    // Factory for definitions built from a bare tag name, used by the package-private add
    // overloads and as the fallback below.
    return new FaceletsTaglibElementDef(this, tagName, namespace);
  }
  
  protected FaceletsTaglibElementDef
  newFaceletsTaglibElementDef(final Tag tag, final String namespace) {
    return new FaceletsTaglibElementDef(this, tag, namespace);
  }
  
  private FaceletsTaglibElementDef
  _newFaceletsTaglibElementDef(
    final Tag tag,
    final String namespace) {
    // Subclasses may override the Tag-based factory to return null; the definition is then built
    // from the tag name alone.
    FaceletsTaglibElementDef tagElem = newFaceletsTaglibElementDef(tag,
                                                                   namespace);
    if (tagElem == null) {
      tagElem = newFaceletsTaglibElementDef(tag.getTagName(), namespace);
    }
    return tagElem;
  }
  
  private void addBehavior(final Tag tag) {
    FaceletsTaglibElementDef faceletsElementDef =
      _newFaceletsTaglibElementDef(tag, m_Namespace);
    addTagAttributes(faceletsElementDef, tag);
    addElementDef(faceletsElementDef);
  }
  
  private void addComponent(final Tag tag) {
    Component comp = tag.getComponent();
    // The tag name, component type, renderer type and handler class come from the descriptor's
    // component entry and are passed with the tag itself so its declared attributes get copied.
    addComponent(tag.getName(), comp.getComponentType(),
                 comp.getRendererType(), comp.getHandlerClass(), tag);
  }
  
  void addComponent(final String name,
                    final String componentType,
                    final String optionalRendererType,
                    final String optionalHandlerClass) {
    addComponent(name, componentType, optionalRendererType,
                 optionalHandlerClass, null);
  }
  
  private void
  addComponent(
    final String name,
    final String componentType,
    final String optionalRendererType,
    final String optionalHandlerClass,
    final Tag newTag) {
    // newTag is null when called through the package-private overload. The definition is then
    // created from the name and gets no declared attributes.
    FaceletsTaglibElementDef faceletsElementDef =
      newTag != null ? _newFaceletsTaglibElementDef(newTag, m_Namespace)
                     : newFaceletsTaglibElementDef(name, m_Namespace);
    // Every component definition is marked with its component type and a UI component flag of
    // "true"; renderer type and handler class are recorded only when given.
    faceletsElementDef.addComponentMetadata(
        MetadataItemNames.FACES_COMPONENT_TYPE, componentType);
    faceletsElementDef.addComponentMetadata(
        MetadataItemNames.FACES_UI_COMPONENT,
        Boolean.toString(true));
    if (optionalRendererType != null) {
      faceletsElementDef.addComponentMetadata(
          MetadataItemNames.FACES_RENDERER_TYPE,
          optionalRendererType);
    }
    if (optionalHandlerClass != null) {
      faceletsElementDef.setHandlerClass(optionalHandlerClass);
    }
    // A binding property is added to every component definition, unlike converter and validator
    // definitions.
    faceletsElementDef.addBindingProperty();
    if (newTag != null) {
      addTagAttributes(faceletsElementDef, newTag);
    }
    addElementDef(faceletsElementDef);
    // The loader is only stored here; properties are looked up in the merged faces configuration
    // when something later calls its addAttributes.
    TagAttributesLoader attributeLoader =
      new ComponentAttributesLoader(name, componentType);
    faceletsElementDef.setAttributeLoader(attributeLoader);
  }
  
  private void addConverter(final Tag tag) {
    Converter conv = tag.getConverter();
    // Converter ID and handler class are read from the descriptor's converter entry.
    addConverter(tag.getName(),
                 conv.getConverterId(),
                 conv.getHandlerClass(),
                 tag);
  }
  
  void addConvertor(final String name,
                    final String converterId,
                    final String optionalHandlerClass) {
    // Without a tag, the definition is created from the name alone and gets only the converter
    // flag, loader and optional handler class.
    addConverter(name, converterId, optionalHandlerClass, null);
  }
  
  private void
  addConverter(
    final String name,
    final String converterId,
    final String optionalHandlerClass,
    final Tag newTag) {
    // Converter definitions get a converter flag set to "true" and a loader that finds properties
    // by converter ID.
    FaceletsTaglibElementDef faceletsElementDef =
      newTag != null ? _newFaceletsTaglibElementDef(newTag, m_Namespace)
                     : newFaceletsTaglibElementDef(name, m_Namespace);
    faceletsElementDef.
      addComponentMetadata(MetadataItemNames.FACES_CONVERTER,
                           Boolean.toString(true));
    TagAttributesLoader attributeLoader =
      new ConverterAttributesLoader(name, converterId);
    faceletsElementDef.setAttributeLoader(attributeLoader);
    if (optionalHandlerClass != null) {
      faceletsElementDef.setHandlerClass(optionalHandlerClass);
    }
    if (newTag != null) {
      addTagAttributes(faceletsElementDef, newTag);
    }
    addElementDef(faceletsElementDef);
  }
  
  private void addValidator(final Tag tag) {
    Validator validator = tag.getValidator();
    // Validator ID and handler class are read from the descriptor's validator entry.
    addValidator(tag.getName(),
                 validator.getValidatorId(),
                 validator.getHandlerClass(),
                 tag);
  }
  
  void addValidator(final String name,
                    final String validatorId,
                    final String optionalHandlerClass) {
    addValidator(name, validatorId, optionalHandlerClass, null);
  }
  
  private void
  addValidator(
    final String name,
    final String validatorId,
    final String optionalHandlerClass,
    final Tag newTag) {
    // Validator definitions follow the same steps as converters, flagged as validators and
    // resolved by validator ID.
    FaceletsTaglibElementDef faceletsElementDef =
      newTag != null ? _newFaceletsTaglibElementDef(newTag, m_Namespace)
                     : newFaceletsTaglibElementDef(name, m_Namespace);
    faceletsElementDef.
      addComponentMetadata(MetadataItemNames.FACES_VALIDATOR,
                           Boolean.toString(true));
    TagAttributesLoader attributeLoader =
      new ValidatorAttributesLoader(name, validatorId);
    faceletsElementDef.setAttributeLoader(attributeLoader);
    if (optionalHandlerClass != null) {
      faceletsElementDef.setHandlerClass(optionalHandlerClass);
    }
    if (newTag != null) {
      addTagAttributes(faceletsElementDef, newTag);
    }
    addElementDef(faceletsElementDef);
  }
  
  private void addSource(final Tag tag) {
    addSource(tag.getName(), tag.getSource(), tag);
  }
  
  void addSource(final String name, final String source) {
    addSource(name, source, null);
  }
  
  private void
  addSource(
    final String name,
    final String source,
    final Tag newTag) {
    final FaceletsTaglibElementDef faceletsElementDef =
      newTag != null ? _newFaceletsTaglibElementDef(newTag, m_Namespace)
                     : newFaceletsTaglibElementDef(name, m_Namespace);
    /*
    * We do not try to read the source or check it exists its role is to
    * document the declaration of composite component registration
    * 
    */
    addElementDef(faceletsElementDef);
    
    // Attributes are added after registration; the map holds the same object, so they still appear
    // through lookups.
    if (newTag != null) {
      addTagAttributes(faceletsElementDef, newTag);
    }
  }
  
  private void addHandlerClass(final Tag tag) {
    // A handler-class tag from the descriptor gets only its declared attributes; its handler class
    // is not recorded on the definition.
    FaceletsTaglibElementDef faceletsElementDef =
      _newFaceletsTaglibElementDef(tag, m_Namespace);
    addTagAttributes(faceletsElementDef, tag);
    addElementDef(faceletsElementDef);
  }
  
  private void
  addTagAttributes(
    final FaceletsTaglibElementDef faceletsElementDef,
    final Tag tag) {
    // Each declared attribute of the tag is copied in declaration order onto the definition.
    ElementList elemList = tag.getAttributes();
    for (Object o : elemList) {
      Attribute attr = (Attribute)o;
      faceletsElementDef.addAttribute(attr);
    }
  }
  
  void addHandlerClass(final String name, final String handlerClass) {
    // This overload sets the handler class and lets the legacy hook add attributes before the
    // definition is registered.
    FaceletsTaglibElementDef faceletsElementDef =
      newFaceletsTaglibElementDef(name, m_Namespace);
    faceletsElementDef.setHandlerClass(handlerClass);
    addLegacyHandlerClassAttributes(faceletsElementDef, name,
                                    handlerClass);
    addElementDef(faceletsElementDef);
  }
  
  protected void
  addLegacyHandlerClassAttributes(
    final FaceletsTaglibElementDef faceletsElementDef,
    final String tagName, final String handlerClass) {
    // The default only logs, so such tags get no attributes unless a subclass overrides this hook.
    logError("Legacy handler class for tag: " + tagName +
             " is not handled. Handler Class:" + handlerClass);
  }
  
  protected void setInitializer(final LazyInitializable initializer) {
    // Replaces any pending or finished initializer; ensureGrammar will then run the new one.
    _initializer = initializer;
  }
  
  private void
  addElementDef(final FaceletsTaglibElementDef faceletsElementDef) {
    // Appending keeps declaration order; the map is keyed by the definition's own name, so
    // duplicate names replace earlier map entries.
    m_ElementDefs.add(faceletsElementDef);
    m_NameToElementDefMap.put(faceletsElementDef.getName(),
                              faceletsElementDef);
  }
  
  /**
   * All element definitions in the order they were added.
   */
  private final ArrayList<FaceletsTaglibElementDef> m_ElementDefs =
    new ArrayList<FaceletsTaglibElementDef>();
  /**
   * Lookup by element name over the same definitions as m_ElementDefs.
   */
  private final HashMap<String, FaceletsTaglibElementDef> m_NameToElementDefMap =
    new HashMap<String, FaceletsTaglibElementDef>();
  /**
   * Cached identifier built from namespace and location on first request.
   */
  private GrammarIdentifier m_GrammarIdentifier;
  private URL m_Location;
  /**
   * Source of component, converter and validator properties for the attribute loaders.
   */
  private FacesConfig m_MergedFacesConfig;
  private TaglibGrammarFactory<FaceletTaglib> m_Factory;
  /**
   * The taglib URI; it is null until init runs when the lazy constructor is used.
   */
  protected String m_Namespace;
  protected String m_Name;
  /**
   * Pending or completed lazy loader; null means nothing is loaded on demand.
   */
  private LazyInitializable _initializer;
  
  /**
   * Base for the lookups that return properties for a component type, converter ID or validator
   * ID.
   */
  abstract class PropertiesGetter {
    /**
     *  Gets the properties associated with the component-type,
     *  converter-id, or a validator-id.
     */
    abstract List<Property> getProperties();
  }
  
  abstract class TagAttributesLoader extends PropertiesGetter {
    /**
     * The tag name, used only in error messages.
     */
    String name;
    
    TagAttributesLoader(final String tagName) {
      super();
      this.name = tagName;
    }
    
    void addAttributes(final FaceletsTaglibElementDef faceletsElementDef) {
      // Fetches the properties through the subclass lookup and copies the usable ones onto the
      // definition.
      addProperties(getProperties(), faceletsElementDef);
    }
    
    private void
    addProperties(
      final List<Property> properties,
      final FaceletsTaglibElementDef faceletsElementDef) {
      for (final Property property : properties) {
        final String propertyName = property.getPropertyName();
        // Properties with a null or empty name are logged and skipped, so they never become
        // attributes of the element.
        if (propertyName == null || propertyName.length() == 0) {
          logError("Facelets Tag Library Error: Tag name, " +
                   name + ", empty property name property ignored");
          continue;
        }
        faceletsElementDef.addProperty(property);
      }
    }
  }
  
  class ComponentAttributesLoader extends TagAttributesLoader {
    private String componentType;
    
    ComponentAttributesLoader(final String name, final String componentType) {
      super(name);
      this.componentType = componentType;
    }
    
    @Override
    List<Property> getProperties() {
      // Looks the component up by type in the merged configuration; an unknown type is logged and
      // yields an empty list, so the element gets no properties.
      final oracle.jdeveloper.faces.model.component.Component component =
        m_MergedFacesConfig.getComponentByType(componentType);
      if (component != null) {
        return component.getProperties();
      }
      else {
        logError("Facelets Tag Library Error: Tag name, " + name +
                 ", componentType not found : " + componentType +
                 ", Location : " + m_Location);
        return Collections.emptyList();
      }
    }
  }
  
  class ConverterAttributesLoader extends TagAttributesLoader {
    private String converterId;
    
    ConverterAttributesLoader(final String name, final String converterId) {
      super(name);
      this.converterId = converterId;
    }
    
    @Override
    List<Property> getProperties() {
      // Linear search over all converters; the first one whose ID equals converterId supplies the
      // properties.
      for (final oracle.jdeveloper.faces.model.converter.Converter converter :
           m_MergedFacesConfig.getConverters()){
        if (converterId.equals(converter.getConverterID())) {
          return converter.getProperties();
        }
      }
      // No converter matched, so the miss is logged and an empty list returned.
      logError("Facelets Tag Library Error: Tag name, " + name +
               ", converterId not found : " + converterId +
               ", Location : " + m_Location);
      return Collections.emptyList();
    }
  }
  
  class ValidatorAttributesLoader extends TagAttributesLoader {
    private String validatorId;
    
    ValidatorAttributesLoader(final String name, final String validatorId) {
      super(name);
      this.validatorId = validatorId;
    }
    
    @Override
    List<Property> getProperties() {
      // Same search as for converters: the first validator with a matching ID wins, and a miss is
      // logged and yields an empty list.
      for (final oracle.jdeveloper.faces.model.validator.Validator validator :
           m_MergedFacesConfig.getValidators()) {
        if (validatorId.equals(validator.getValidatorID())) {
          return validator.getProperties();
        }
      }
      logError("Facelets Tag Library Error: Tag name, " + name +
               ", validatorId not found : " + validatorId +
               ", Location : " + m_Location);
      return Collections.emptyList();
    }
    
  }
}
