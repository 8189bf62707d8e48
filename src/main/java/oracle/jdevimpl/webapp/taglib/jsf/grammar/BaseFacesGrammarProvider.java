package oracle.jdevimpl.webapp.taglib.jsf.grammar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.grammar.GrammarProviderEvent;
import oracle.bali.xml.grammar.GrammarProviderListener;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.metadata.ImmutableXmlKey;
import oracle.bali.xml.metadata.XmlKey;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.webapp.taglib.jsf.metadata.ExtendedFacesJspTagMapper;
import oracle.jdevimpl.webapp.grammar.GrammarDecorator;
import oracle.jdevimpl.webapp.grammar.GrammarFactory;

/**
 * A GrammarProvider that decorates an inner (or base) GrammarProvider
 * with JSF elements & attributes. The grammar provided by this 
 * GrammarProvider is the combination of the inner GrammarProvider grammar, 
 * and the JSF grammar.
 */
public abstract class BaseFacesGrammarProvider extends GrammarProvider
{
  /**
   * Constructs a BaseFacesGrammarProvider.
   * 
   * @param base the GrammarProvider that this GrammarProvider decorates 
   */
  public BaseFacesGrammarProvider(GrammarProvider base)
  {
    // By default, grammars are built for a JSP context.
    this(base, true);
  }

  /**
   * Constructs a BaseFacesGrammarProvider. 
   * 
   * @param base the GrammarProvider that this GrammarProvider decorates 
   * @param isJspContext if 'true', returned grammars will be JSP grammars,
   *                     otherwise grammars will be Facelets grammars
   */
  public BaseFacesGrammarProvider(GrammarProvider base, boolean isJspContext)
  {
    m_Base = base;
    m_JspContext = isJspContext;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Abstract methods implemented by concrete sub-classes
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the ExtendedFacesJspTagMapper to use by this provider.
   */
  public abstract ExtendedFacesJspTagMapper getFacesJspTagMapper();

  /**
   * Returns the FacesConfig object to use by this provider.
   */
  public abstract FacesConfig getFacesConfig();

  ////////////////////////////////////////////////////////////////////////////
  // GrammarProvider implementation
  ////////////////////////////////////////////////////////////////////////////

  protected void firstListenerAttached()
  {
    // The base provider is listened to only while this provider has listeners of its own.
    if (m_Base != null)
      m_Base.addGrammarProviderListener(m_EventPercolator);
  }

  protected void lastListenerDetached()
  {
    if (m_Base != null)
      m_Base.removeGrammarProviderListener(m_EventPercolator);
  }

  /**
   * Returns a map of the grammars provided by the GrammarProvider.
   * 
   * @return an immutable Map of Grammars keyed by namespace URIs
   */
  @Override
  public Map getGrammarMap()
  {
    Map combinedGrammars = new LinkedHashMap();
    if (m_Base != null)
      combinedGrammars.putAll(m_Base.getGrammarMap());
    // Faces entries are put after the base entries, so a faces decorator replaces the base grammar
    // stored under the same namespace. The map is a fresh copy on every call and does not follow
    // later changes.
    combinedGrammars.putAll(getFacesGrammarMap());
    return Collections.unmodifiableMap(combinedGrammars);
  }

  /**
   * Returns the grammar for the supplied targetNamespace.
   * 
   * @param targetNamespace the target namespace for which to return the Grammar
   *        object
   * @return the Grammar for the specified targetNamespace, or null if the base
   *         GrammarProvider does not have a Grammar for the targetNamespace
   */
  @Override
  public Grammar getGrammarForNamespace(String targetNamespace)
  {
    // A namespace with no base grammar always yields null, even if a faces decorator exists for
    // it. Where both exist, the faces decorator takes precedence over the base grammar.
    if (!hasGrammarForNamespace(targetNamespace))
      return null;

    Map<String, FacesGrammarDecorator> facesGrammars =
      getFacesGrammarMap();

    Grammar facesGrammar = facesGrammars.get(targetNamespace);
    if (facesGrammar != null)
      return facesGrammar;

    if (m_Base != null)
      return m_Base.getGrammarForNamespace(targetNamespace);

    return null;
  }

  protected boolean hasGrammarForNamespace(String targetNamespace)
  {
    // Without a base provider this is always false, so getGrammarForNamespace then always returns
    // null.
    if (m_Base != null)
      return m_Base.getGrammarForNamespace(targetNamespace) != null;

    return false;
  }

  /**
   * Get the base webapp grammar.
   * 
   * @return the base webapp grammar.
   */
  protected Grammar getBaseWebappGrammar()
  {
    // This resolves through getGrammarForNamespace, so it is null whenever the base provider lacks
    // the webapp namespace.
    return this.getGrammarForNamespace("http://xmlns.oracle.com/jdev/webapp");
  }

  ////////////////////////////////////////////////////////////////////////////
  // Private methods
  ////////////////////////////////////////////////////////////////////////////

  private Map<String,FacesGrammarDecorator> getFacesGrammarMap()
  {
    m_TaglibGrammarsLock.lock();
    try
    {
      if (m_FacesGrammarsMap == null)
      {
        // The field is assigned before addGrammars runs, because addGrammars and the notifications
        // it fires call back into this method under the same reentrant lock. Once the field is
        // non-null, those nested calls return this partly filled map instead of rebuilding it
        // without end.
        m_FacesGrammarsMap = new LinkedHashMap<String,FacesGrammarDecorator>();
        if (m_Base != null)
          addGrammars(m_Base.getGrammars());
      }
      
      return m_FacesGrammarsMap;
    }
    finally
    {
      m_TaglibGrammarsLock.unlock();
    }
  }

  private void baseGrammarsAdded(Set<Grammar> grammars)
  {
    m_TaglibGrammarsLock.lock();
    try
    {
      // An empty set changes nothing and is skipped.
      if (!grammars.isEmpty())
      {
        // If the map has not been built yet, these grammars are skipped here. They are picked up
        // from m_Base.getGrammars() when the map is first built.
        if (m_FacesGrammarsMap != null)
          addGrammars(grammars);
      }
    }
    finally
    {
      m_TaglibGrammarsLock.unlock();
    }
  }

  private void baseGrammarsRemoved(Set<Grammar> grammars)
  {
    m_TaglibGrammarsLock.lock();
    try
    {
      if (!grammars.isEmpty())
      {
        if (m_FacesGrammarsMap != null)
          removeGrammars(grammars);
      }
    }
    finally
    {
      m_TaglibGrammarsLock.unlock();
    }
  }

  private void baseGrammarsChanged(Set<Grammar> grammars)
  {
    m_TaglibGrammarsLock.lock();
    try
    {
      if (!grammars.isEmpty())
      {
        if (m_FacesGrammarsMap != null)
        {
          Iterator<Grammar> iter = grammars.iterator();
          while (iter.hasNext())
          {
            Grammar baseGrammar = iter.next();

            FacesGrammarDecorator facesGrammar =
              m_FacesGrammarsMap.get(baseGrammar.getTargetNamespace());

            // The decorator object is kept, and only its inner grammar is swapped. The map entry
            // and any decorator already handed out stay valid. The old grammar's elements leave
            // the substitution groups before the new grammar's elements are added.
            if (facesGrammar != null)
            {
              //
              // Remove the old grammar
              //
              facesGrammarRemoved(facesGrammar);

              //
              // Replace the old grammar & send a notification
              // that the faces grammar has changed.
              //
              Grammar facesGrammarImpl = getFacesGrammar(baseGrammar);
              facesGrammar.setFacesGrammar(facesGrammarImpl);

              facesGrammarAdded(facesGrammar);
            }
          } // while (iter.hasNext())
        } // if (m_FacesGrammarsMap != null)
      } // if (!grammars.isEmpty())
    }
    finally
    {
      m_TaglibGrammarsLock.unlock();
    }
  }

  protected void addGrammars(Collection grammars)
  {
    m_TaglibGrammarsLock.lock();
    try
    {
      Map<String,FacesGrammarDecorator> facesTldGrammarsMap =
        getFacesGrammarMap();
  
      Iterator iter = grammars.iterator();
      while (iter.hasNext())
      {
        Grammar baseGrammar = (Grammar) iter.next();
        if (isFacesGrammar(baseGrammar))
        {
          Grammar facesGrammarImpl = getFacesGrammar(baseGrammar);
          FacesGrammarDecorator facesGrammar = new FacesGrammarDecorator(facesGrammarImpl);
  
          facesTldGrammarsMap.put(facesGrammar.getTargetNamespace(),
                                  facesGrammar);
  
          facesGrammarAdded(facesGrammar);
        }
      }
    }
    finally
    {
      m_TaglibGrammarsLock.unlock();
    }
  }

  protected Grammar getFacesGrammar(Grammar baseGrammar)
  {
    // This factory is used both when a grammar is first wrapped and when a base grammar changes.
    // Subclasses can override it to supply another faces grammar.
    return new FacesTldGrammar(baseGrammar, this);
  }

  protected void removeGrammars(Collection grammars)
  {
    m_TaglibGrammarsLock.lock();
    try
    {
      Map<String,FacesGrammarDecorator> facesTldGrammarsMap =
        getFacesGrammarMap();

      Iterator iter = grammars.iterator();
      while (iter.hasNext())
      {
        Grammar grammar = (Grammar) iter.next();
        // The entry is looked up by the base grammar's namespace. Nothing is notified for
        // namespaces that were never wrapped.
        Grammar facesGrammar =
          facesTldGrammarsMap.remove(grammar.getTargetNamespace());

        if (facesGrammar != null)
          facesGrammarRemoved(facesGrammar);
      }
    }
    finally
    {
      m_TaglibGrammarsLock.unlock();
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // Grammar notification methods
  ////////////////////////////////////////////////////////////////////////////

  protected void facesGrammarAdded(Grammar grammar)
  {
    Grammar gr = getBaseWebappGrammar();
    if (gr != null)
    {
      // Add UIComponent sub-types to the facesUIComponent element's
      // substitution group
      ElementDef uiComponent = gr.getElementDefByName("facesUIComponent");
      // Elements are gathered per group and added with one call per group. An element can land in
      // several groups if the mapper reports more than one kind for it.
      Collection<ElementDef> uiComponents = new ArrayList<ElementDef>();


      // Add Validator sub-types to the facesValidator element's
      // substitution group
      ElementDef validator = gr.getElementDefByName("facesValidator");
      Collection<ElementDef> validators = new ArrayList<ElementDef>();


      // Add Converter sub-types to the facesConverter element's
      // substitution group
      ElementDef converter = gr.getElementDefByName("facesConverter");
      Collection<ElementDef> converters = new ArrayList<ElementDef>();


      // Add ActionListener sub-types to the facesActionListener element's
      // substitution group
      ElementDef actionListener = gr.
        getElementDefByName("facesActionListener");

      Collection<ElementDef> actionListeners = new ArrayList<ElementDef>();


      // The mapper must be non-null here whenever the base webapp grammar exists.
      ExtendedFacesJspTagMapper tagMapper = getFacesJspTagMapper();

      //
      // Look through the newly added grammar for UIComponents,
      // Validators, Converters & ActionListeners
      //
      Collection elements = grammar.getElementDefs();
      if (elements != null)
      {
        Iterator iter = elements.iterator();
        while (iter.hasNext())
        {
          ElementDef element = (ElementDef) iter.next();
          XmlKey elKey =
            ImmutableXmlKey.createElementKey(element.getQualifiedName());

          if (uiComponent != null && tagMapper.isUIComponent(elKey))
          {
            uiComponents.add(element);
          }

          if (validator != null && tagMapper.isValidator(elKey))
          {
            validators.add(element);
          }

          if (converter != null && tagMapper.isConverter(elKey))
          {
            converters.add(element);
          }

          if (actionListener != null && tagMapper.isActionListener(elKey))
          {
            actionListeners.add(element);
          }
        }
      }

      //
      // Add all the JSF Components found to the appropriate susbstitution
      // group
      //
      if (uiComponent != null)
      {
        uiComponent.getSubstitutionGroup().addElementDefs(uiComponents);
      }

      if (validator != null)
      {
        validator.getSubstitutionGroup().addElementDefs(validators);
      }

      if (converter != null)
      {
        converter.getSubstitutionGroup().addElementDefs(converters);
      }

      if (actionListener != null)
      {
        actionListener.getSubstitutionGroup().addElementDefs(actionListeners);
      }
    }
  }

  protected void facesGrammarRemoved(Grammar grammar)
  {
    Grammar gr = getBaseWebappGrammar();
    if (gr != null)
    {
      String namespace = grammar.getTargetNamespace();

      //
      // Remove any ElementDefs from the various substitution
      // groups that use the specified namespace.
      //

      // facesUIComponent substitution group
      ElementDef uiComponent = gr.getElementDefByName("facesUIComponent");
      removeElementsFromSubstitutionGroup(uiComponent, namespace);

      // facesValidator substitution group
      ElementDef validator = gr.getElementDefByName("facesValidator");
      removeElementsFromSubstitutionGroup(validator, namespace);

      // facesConverter substitution group
      ElementDef converter = gr.getElementDefByName("facesConverter");
      removeElementsFromSubstitutionGroup(converter, namespace);

      // facesActionListener substitution group
      ElementDef actionListener = gr.
        getElementDefByName("facesActionListener");
      removeElementsFromSubstitutionGroup(actionListener, namespace);
    }
  }

  private static void removeElementsFromSubstitutionGroup(ElementDef element,
                                                          String ns)
  {
    if (ns == null || element == null ||
        element.getSubstitutionGroup() == null)
    {
      return;
    }

    // Matches are collected first and removed in a second pass, so the group's collection is not
    // changed while its iterator is in use.
    Collection<ElementDef> elementsToRemove = new ArrayList<ElementDef>();

    Iterator groupElements =
      element.getSubstitutionGroup().getElementDefs().iterator();

    while (groupElements.hasNext())
    {
      ElementDef el = (ElementDef)groupElements.next();
      // Every element in the namespace is removed, whichever group or category added it.
      if (ns.equals(el.getTargetNamespace()))
      {
        elementsToRemove.add(el);
      }
    }

    for (ElementDef el : elementsToRemove)
    {
      element.getSubstitutionGroup().removeElementDef(el);
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  // Protected helper methods
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Retrieves a Faces grammar for the specified namespace.
   * 
   * @param namespace the namespace to retrieve
   * @return the Faces grammar, or null, if the specified namespace is
   *         not a Faces grammar namespace
   */
  protected Grammar getFacesGrammar(String namespace)
  {
    Map<String, FacesGrammarDecorator> facesGrammars =
      getFacesGrammarMap();

    // This returns the decorator's inner grammar, the one produced by getFacesGrammar(Grammar),
    // and not the taglib grammar from the base provider.
    FacesGrammarDecorator facesGrammarDecorator = facesGrammars.get(namespace);
    if (facesGrammarDecorator != null)
      return facesGrammarDecorator.getBaseGrammar();

    return null;
  }

  /**
   * Returns true if the supplied grammar is a Faces tag library grammar
   * other than the base webapp grammar.
   */
  protected boolean isFacesGrammar(Grammar grammar)
  {
    // The comparison is by identity. The webapp grammar is never wrapped, so getBaseWebappGrammar
    // keeps returning the base's own instance.
    if (grammar == getBaseWebappGrammar())
      return false;
    
    return getFacesJspTagMapper().isFacesTagLib(grammar.getTargetNamespace());
  }

  /**
   * Returns the SimpleType for the supplied java type.
   * 
   * @param javaClassName the Java class for which to find the SimpleType
   * @param targetNamespace the namespace to use for the java type
   *
   * @return the SimpleType for the supplied Java class name
   */
  protected SimpleType getJavaType(String javaClassName, String targetNamespace)
  {
    return GrammarFactory.getJavaType(javaClassName, targetNamespace);
  }

  /**
   * Creates a new type combining the supplied type with an immediate EL
   * expression (JSP context) or a Facelets expression otherwise.
   * @param type the type to create the union from
   * @return the union type created from the supplied type
   */
  protected SimpleType createIdElUnion(SimpleType type,
                                       String targetNamespace)
  {
    // This method is not cached. Each call creates a new union, unlike getImmidiateElUnion.
    if (isJspContext())
    {
      return createImmidiateElUnion(type);
    }
    else
    {
      return createFaceletsExpressionUnion(type, targetNamespace);
    }    
  }

  protected SimpleType getJsfElUnion(SimpleType type,
                                     String targetNamespace)
  {
    SimpleType jsfUnionType = null;
    
    // The union is created while the lock is held, so each namespace and type pair yields exactly
    // one union instance. Repeated calls return that same instance.
    synchronized (m_JsfElUnionTypes)
    {
      Map<SimpleType, SimpleType> typeMap =
        m_JsfElUnionTypes.get(targetNamespace);
      
      if (typeMap == null)
      {
        typeMap = new HashMap<SimpleType, SimpleType>();
        m_JsfElUnionTypes.put(targetNamespace, typeMap);
      }
      
      jsfUnionType = typeMap.get(type);
      if (jsfUnionType == null)
      {
        jsfUnionType = createJsfElUnion(type, targetNamespace);
        typeMap.put(type, jsfUnionType);
      }
    }
    
    return jsfUnionType;
  }

  protected SimpleType createJsfElUnion(SimpleType type,
                                        String targetNamespace)
  {
    if (isJspContext())
    {
      return createDeferredElUnion(type, targetNamespace);
    }
    else
    {
      return createFaceletsExpressionUnion(type, targetNamespace);
    }    
  }

  protected SimpleType createDeferredElUnion(SimpleType type,
                                             String targetNamespace)
  {
    return GrammarFactory.createJsfElUnion(type, targetNamespace);
  }

  protected SimpleType createFaceletsExpressionUnion(SimpleType type,
                                                     String targetNamespace)
  {
    return GrammarFactory.createFaceletsExpressionUnion(type, targetNamespace);
  }

  protected SimpleType getElUnion(SimpleType type)
  {
    SimpleType jspUnionType = null;
    
    synchronized (m_JspElUnionTypes)
    {
      // The cache is keyed by type alone. For a given type, the first union created is returned on
      // every later call.
      jspUnionType = m_JspElUnionTypes.get(type);
      if (jspUnionType == null)
      {
        jspUnionType = createJspElUnion(type);
        m_JspElUnionTypes.put(type, jspUnionType);
      }
    }
    
    return jspUnionType;
  }

  protected SimpleType createJspElUnion(SimpleType type)
  {
    return GrammarFactory.createJspElUnion(type);
  }

  protected SimpleType getImmidiateElUnion(SimpleType type)
  {
    SimpleType jspUnionType = null;

    synchronized (m_ImmidiateElUnionTypes)
    {
      jspUnionType = m_ImmidiateElUnionTypes.get(type);
      if (jspUnionType == null)
      {
        jspUnionType = createImmidiateElUnion(type);
        m_ImmidiateElUnionTypes.put(type, jspUnionType);
      }
    }

    return jspUnionType;
  }

  protected SimpleType createImmidiateElUnion(SimpleType type)
  {
    return GrammarFactory.createImmidiateElUnion(type);
  }

  protected boolean isJspContext()
  {
    return m_JspContext;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Inner classes
  ////////////////////////////////////////////////////////////////////////////

  /**
   * This listener percolates a new set of GrammarProviderEvents
   * based on decorated sub-factories that are created by this GrammarProvider.
   */
  private class GrammarEventPercolator implements GrammarProviderListener
  {
    public void grammarProviderChanged(GrammarProviderEvent e)
    {
      // Mapper data is invalidated first, ahead of the calls below that ask the mapper which
      // namespaces are faces tag libraries and which elements are components, validators,
      // converters or listeners.
      BaseFacesGrammarProvider.this.
        getFacesJspTagMapper().invalidateGrammarInfo();

      // Removed grammars are filtered before baseGrammarsRemoved drops their decorators from the
      // map. Filtering afterwards would find no decorator, so the raw base grammar would be
      // reported instead of the faces grammar listeners know.
      Set grammarsRemoved = _filterSet(e.getGrammarsRemoved());
      BaseFacesGrammarProvider.this.baseGrammarsRemoved
          (e.getGrammarsRemoved());

      BaseFacesGrammarProvider.this.baseGrammarsAdded(e.getGrammarsAdded());

      // Added grammars are filtered only after baseGrammarsAdded has put the new decorators in the
      // map, so that listeners receive the decorators rather than the base grammars.
      Set grammarsAdded = _filterSet(e.getGrammarsAdded());

      BaseFacesGrammarProvider.this.baseGrammarsChanged
          (e.getGrammarsChanged());
      Set grammarsChanged = _filterSet(e.getGrammarsChanged());
        
      // An event is fired only when at least one of the filtered sets is non-empty.
      if (!(grammarsAdded.isEmpty() && grammarsRemoved.isEmpty() &&
            grammarsChanged.isEmpty()))
      {
        fireEvent(grammarsAdded, grammarsRemoved, grammarsChanged);
      }
    }
      
    private Set _filterSet(Set grammars)
    {
      // An empty input is returned as is, without a copy. Otherwise each grammar whose namespace
      // has a decorator is swapped for that decorator, and all other grammars pass through
      // unchanged.
      Set filteredGrammars = grammars;

      if (!grammars.isEmpty())
      {
        filteredGrammars = new HashSet();
        filteredGrammars.addAll(grammars);
        
        Iterator iter = grammars.iterator();
        // This call may build the faces map for the first time.
        Map<String, FacesGrammarDecorator> layerMap =
          BaseFacesGrammarProvider.this.getFacesGrammarMap();

        while (iter.hasNext())
        {
          Grammar baseGrammar = (Grammar)iter.next();
          String targetNamespace = baseGrammar.getTargetNamespace();
          Grammar facesGrammar = layerMap.get(targetNamespace);
          if (facesGrammar != null)
          {
            filteredGrammars.remove(baseGrammar);
            filteredGrammars.add(facesGrammar);
          }
        }
      }
        
      return filteredGrammars;
    }      
  }

  ////////////////////////////////////////////////////////////////////////////
  // Static inner classes
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Decorates a JSF Grammar by an alternate implementation of the Grammar,
   * but allows access to the original grammar passed in through the
   * getBaseGrammar() method.
   */
  protected static class FacesGrammarDecorator extends GrammarDecorator
  {
    /**
     * The wrapped grammar can be replaced later through setFacesGrammar.
     */
    public FacesGrammarDecorator(Grammar facesGrammar)
    {
      m_FacesGrammar = facesGrammar;
    }
    
    public void setFacesGrammar(Grammar facesGrammar)
    {
      m_FacesGrammar = facesGrammar;
    }
    
    @Override
    public Grammar getBaseGrammar()
    {
      return m_FacesGrammar;
    }

    private Grammar m_FacesGrammar;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Data Members
  ////////////////////////////////////////////////////////////////////////////

  private final GrammarProviderListener m_EventPercolator =
    new GrammarEventPercolator();

  // Access to the following variables should be done with the
  // m_TaglibGrammarsLock held
  private ReentrantLock m_TaglibGrammarsLock = new ReentrantLock();
  /**
   * Null means the map has not been built yet. The map is filled lazily by getFacesGrammarMap.
   */
  private Map<String,FacesGrammarDecorator> m_FacesGrammarsMap;

  /**
   * Union types are cached first by target namespace and then by source type.
   */
  private Map<String,Map<SimpleType, SimpleType>> m_JsfElUnionTypes =
    new HashMap<String,Map<SimpleType, SimpleType>>();

  private Map<SimpleType, SimpleType> m_JspElUnionTypes =
    new HashMap<SimpleType, SimpleType>();

  private Map<SimpleType, SimpleType> m_ImmidiateElUnionTypes =
    new HashMap<SimpleType, SimpleType>();

  protected final GrammarProvider m_Base;
  protected boolean m_JspContext;
}
