package oracle.jdevimpl.webapp.taglib.grammar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.ComplexType;
import oracle.bali.xml.grammar.GrammarComponent;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;
import oracle.jdeveloper.webapp.taglib.model.Describable;
import oracle.jdeveloper.webapp.taglib.model.Displayable;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Translatable;
import oracle.jdeveloper.xml.dtd.grammar.GrammarFactory;
import oracle.jdevimpl.webapp.metadata.WebAppMetadataUtil;

/**
 * Base for grammar components. Each holds one TaglibAnnotation, and the add methods fill that
 * annotation's metadata map.
 */
public abstract class TaglibGrammarComponent<T extends TaglibGrammar>
  implements GrammarComponent
{
  /**
    * Initialises the TaglibGrammarComponent implementation.
    *
    * @param grammar the grammar instance that owns this component.
    */
  protected TaglibGrammarComponent(T grammar)
  {
    _grammar = grammar;
  }

  /**
   * Answer the Annotation which can store the metadata associated 
   * with this component
   * 
   * @return the Annotation which can store the metadata associated 
   * with this component
   */
  public Annotation getAnnotation()
  {
    // The field initializer normally creates the annotation; this branch creates one only if the
    // field is still null.
    if (m_TldAnnotation == null)
    {
      m_TldAnnotation = new TaglibAnnotation(getMetadataElementName());
    }
    
    return m_TldAnnotation;
  }
  
  /**
   * Called to set up Display Name and Description metadata map values for the
   * given Displayable component so that they will appear in the Annotation. 
   * 
   * See specific Annotation returned by getAnnotation().
   * 
   * @param displayNameItemKey namespace qualified name for display name metadata
   * @param descriptionItemKey namespace qualified name for description metadata
   * @param element Displayable model component
   * 
   * @see #addDescribableMetadata
   */
  protected void addDisplayableMetadata(QualifiedName displayNameItemKey,
                                        QualifiedName descriptionItemKey,
                                        Displayable element)
  {
   // Overloads without a map argument write into this component's own annotation map.
   addDisplayableMetadata(m_TldAnnotation.m_ComponentMetadata, 
                          displayNameItemKey,
                          descriptionItemKey,
                          element);
  }
  
  /**
   * Called to set up Display Name and Description metadata map values for the
   * given Displayable component so that they will appear in the componentMetadata
   * map. 
   * 
   * @param componentMetadata the metadata map to populate
   * @param displayNameItemKey namespace qualified name for display name metadata
   * @param descriptionItemKey namespace qualified name for description metadata
   * @param element Displayable model component
   * 
   * @see #addDescribableMetadata
   */
  protected void addDisplayableMetadata(Map<QualifiedName, Object> componentMetadata,
                                        QualifiedName displayNameItemKey,
                                        QualifiedName descriptionItemKey,
                                        Displayable element)
  {
    ElementList displNames = element.getDisplayNames();
    
    // A non-empty list of localized display names takes precedence, and the single display name is
    // used only when that list is empty. Display names are never truncated; descriptions are.
    if (displNames.isEmpty())
    {
      String displName = element.getDisplayName();
      
      if (displName != null)
      {
        addComponentMetadata(componentMetadata, displayNameItemKey, displName);
      }
    }
    else
    {
      addTranslatableMetadata(componentMetadata, displayNameItemKey, element.getDisplayNames(), false);
    }
    
    addDescribableMetadata(componentMetadata, descriptionItemKey, element);
  }
  
  /**
   * Called to set up Description metadata map values for the
   * given Describable component so that they will appear in the Annotation. 
   * 
   * See specific Annotation returned by getAnnotation().
   * 
   * @param descriptionItemKey namespace qualified name for description metadata
   * @param element Describable model component
   */
  protected void addDescribableMetadata(QualifiedName descriptionItemKey,
                                        Describable element)
  {
   addDescribableMetadata(m_TldAnnotation.m_ComponentMetadata, 
                          descriptionItemKey, 
                          element);
  }
  
  /**
   * Called to set up Description metadata map values for the
   * given Describable component so that they will appear in the componentMetadata 
   * map. 
   * 
   * @param componentMetadata the metadata map to populate
   * @param descriptionItemKey namespace qualified name for description metadata
   * @param element Describable model component
   */
  protected void addDescribableMetadata(Map<QualifiedName, Object> componentMetadata,
                                        QualifiedName descriptionItemKey,
                                        Describable element)
  {
    ElementList descriptions = element.getDescriptions();
    
    if (descriptions.isEmpty())
    {
      String description = element.getDescription();
      
      if (description != null)
      {
        addComponentMetadata(componentMetadata, descriptionItemKey, description);
      }
    }
    else
    {
      addTranslatableMetadata(componentMetadata, descriptionItemKey, element.getDescriptions(), true);
    }
  }
  
  /**
   * Called to add Translatables (e.g. displayNames or descriptions) to the given metadata map.
   * 
   * @param componentMetadata the metadata map to populate
   * @param itemKey namespace qualified name for the metadata
   * @param translatableElements list of Translatable model components (e.g. DisplayNames or Descriptions)
   * @param truncate true if text should be truncated
   */
  private void addTranslatableMetadata(Map<QualifiedName, Object> componentMetadata,
                                       QualifiedName itemKey,
                                       Iterable<Translatable> translatableElements,
                                       boolean truncate)
  {
    List<Tuple<String, String>> translatables = 
      WebAppMetadataUtil.convertTranslatablesToTuples(translatableElements, truncate);
    
    // When conversion yields no tuples, neither key is written.
    if (!translatables.isEmpty())
    {
      // Both entries are written together. For example, display names under key K store K ->
      // "#{webappmd:getLocalizedStringItem()}" and getTranslatableListKey(K) -> the tuple list.
      addComponentMetadata(componentMetadata,
          itemKey, 
          "#{webappmd:getLocalizedStringItem()}");
    
      QualifiedName descriptionItemListKey = 
        WebAppMetadataUtil.getTranslatableListKey(itemKey);
                
      addComponentMetadata(componentMetadata, descriptionItemListKey, translatables);
    }
  }
  
  /**
   * Add metadata map values so that they will appear in the 
   * Annotation. 
   * 
   * See specific Annotation returned by getAnnotation().
   * 
   * @param metadataQName namespace qualified name for the metadata
   * @param metadataValue metadata String value
   */
  protected void addComponentMetadata(QualifiedName metadataQName, 
                                      String metadataValue)
  {
    addComponentMetadata(m_TldAnnotation.m_ComponentMetadata,
                         metadataQName,
                         metadataValue);
  }
  
  /**
   * Add metadata map complex value so that they will appear in the 
   * Annotation. 
   * 
   * See specific Annotation returned by getAnnotation().
   * 
   * @param metadataQName namespace qualified name for the metadata
   * @param metadataValueStructure metadata complex value
   */
  protected void addComponentMetadata(QualifiedName metadataQName, 
          List metadataValueStructure)
  {
    addComponentMetadata(m_TldAnnotation.m_ComponentMetadata,
                         metadataQName,
                         metadataValueStructure);
  }
  
  /**
   * Add metadata map values so that they will appear in the componentMetadata 
   * map. 
   * 
   * @param componentMetadata the metadata map to populate
   * @param metadataQName namespace qualified name for the metadata
   * @param metadataValue metadata String value
   */
  protected void addComponentMetadata(Map<QualifiedName, Object> componentMetadata,
      QualifiedName metadataQName, String metadataValue)
  {
    // Values that fail ModelUtil.hasLength are not stored; any existing entry under the key is
    // left as it was.
    if (ModelUtil.hasLength(metadataValue))
    {
      componentMetadata.put(metadataQName, metadataValue);
    }
  }
  
  
  
  /**
   * Add metadata map complex values so that they will appear in the componentMetadata 
   * map. 
   * 
   * @param componentMetadata the metadata map to populate
   * @param metadataQName namespace qualified name for the metadata
   * @param metadataValueStructure metadata complex value
   */
  protected void addComponentMetadata(Map<QualifiedName, Object> componentMetadata,
          QualifiedName metadataQName, List metadataValueStructure)
  {
    // Empty lists are not stored. A null list throws NullPointerException here.
    if (!metadataValueStructure.isEmpty())
    {
      componentMetadata.put(metadataQName, metadataValueStructure);
    }
  }
  
  protected boolean compareComponentMetadata(
    Map<QualifiedName, Object> componentMetadata)
  {
    // Uses Map.equals, so only the key-value pairs count, not the order in which they were added.
    return m_TldAnnotation.m_ComponentMetadata.equals(componentMetadata);
  }
  
  protected void clearComponentMetadata()
  {
    // Empties the map and drops the cached appinfo node, so the same annotation can be filled
    // again.
    m_TldAnnotation.clear();
  }
  
  /**
   * Answer the name for the metadata root element 
   * 
   * @return name for the metadata root element 
   */
  protected abstract String getMetadataElementName();
  
  protected T getGrammar()
  {
    return _grammar;
  }
  
  protected SimpleType getJsfElUnion(SimpleType type)
  {
    // These helpers need a non-null owning grammar. TaglibGrammar satisfies this by overriding
    // getGrammar to return itself.
    return getJsfElUnion(type, getGrammar().getTargetNamespace());
  }
  
  protected SimpleType getJsfElUnion(SimpleType type, String namespace)
  {
    return getGrammar().getFactory().getJsfElUnion(type, namespace);
  }
  
  protected SimpleType getJavaType(String name)
  {
    return getJavaType(name, getGrammar().getTargetNamespace());
  }
  
  protected SimpleType getJavaType(String name, String namespace)
  {
    return getGrammar().getFactory().getJavaType(name, namespace);
  }
  
  protected ComplexType getEmptyType()
  {
    return getEmptyType(getGrammar().getTargetNamespace());
  }
  
  protected ComplexType getEmptyType(String namespace)
  {
    return getGrammar().getFactory().getEmptyType(namespace);
  }
  
  protected ComplexType getWildcardType()
  {
    return getWildcardType(getGrammar().getTargetNamespace());
  }
  
  protected ComplexType getWildcardType(String namespace)
  {
    return getGrammar().getFactory().getWildcardType(namespace);
  }
  
  protected SimpleType getStringType()
  {
    return GrammarFactory.getBuiltInType(11);
  }
  
  public boolean equals(Object other)
  {
    // Components are equal when their name, target namespace and metadata maps all match. The
    // owning grammar is not compared.
    if (other instanceof TaglibGrammarComponent)
    {
      TaglibGrammarComponent tldComp = 
        (TaglibGrammarComponent)other;
      
      return ModelUtil.areEqual(this.getName(), tldComp.getName()) &&
             ModelUtil.areEqual(this.getTargetNamespace(), 
                                tldComp.getTargetNamespace()) &&
             ModelUtil.areEqual(this.m_TldAnnotation.m_ComponentMetadata, 
                                tldComp.m_TldAnnotation.m_ComponentMetadata);
    }
    
    return false;
  }
  
  /**
   * This implementation is based on the fact that we can never have two 
   * grammar components with the same namespace and name.
   * 
   * @see GrammarComponent#getName
   * @see GrammarComponent#getTargetNamespace
   * 
   * @return the hash code for this component
   */
  public int hashCode()
  {
    // Uses the name only, which is consistent with equals because equal components have equal
    // names. Requires a non-null name.
    return getName().hashCode();
  }
    
  private T _grammar;
  
  /**
   * The abstract getMetadataElementName is called while the object is still being constructed. Its
   * implementations therefore run before the subclass's own fields are set and must not depend on
   * them.
   */
  private TaglibAnnotation m_TldAnnotation = 
    new TaglibAnnotation(getMetadataElementName());
  
  /**
   * Maps primitive type names to their wrapper class names.
   */
  private static HashMap _sJavaTypeMap = new HashMap();
  static
  {
    _sJavaTypeMap.put("boolean", "java.lang.Boolean");
    _sJavaTypeMap.put("int", "java.lang.Integer");
    _sJavaTypeMap.put("short", "java.lang.Short");
    _sJavaTypeMap.put("long", "java.lang.Long");
    _sJavaTypeMap.put("byte", "java.lang.Byte");
    _sJavaTypeMap.put("char", "java.lang.Character");
    _sJavaTypeMap.put("double", "java.lang.Double");
    _sJavaTypeMap.put("float", "java.lang.Float");    
  }
  
  /**
   * For example, "int" becomes "java.lang.Integer". Names not in the table, such as
   * "java.lang.String" or "int[]", are returned unchanged.
   */
  static String convertJavaType(String javaType)
  {
    String convertedType = (String)_sJavaTypeMap.get(javaType);
    
    return (convertedType == null) ? javaType : convertedType;
  }
}
