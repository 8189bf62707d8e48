package oracle.jdeveloper.webapp.taglib.jsf.metadata;

import java.util.Iterator;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.grammar.SimpleGrammarProvider;
import oracle.bali.xml.grammar.resolver.GrammarResolver;
import oracle.bali.xml.metadata.CoreMetadataEvaluator;
import oracle.bali.xml.metadata.ImmutableXmlKey;
import oracle.bali.xml.metadata.MetadataEvaluator;
import oracle.bali.xml.metadata.MetadataProvider;
import oracle.bali.xml.metadata.MetadataSchemaRegistry;
import oracle.bali.xml.metadata.XmlKey;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdevimpl.webapp.metadata.WebAppMetadataUtil;
import oracle.jdevimpl.webapp.taglib.jsf.metadata.BaseExtendedFacesJspTagMapper;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

/**
 * Standard implementation of ExtendedFacesJspTagMapper backed by a faces config,
 * a metadata provider and an optional grammar provider. Information is computed
 * on the fly from the metadata.
 */
public class StandardExtendedFacesJspTagMapper extends BaseExtendedFacesJspTagMapper
{

  /**
   * This passes a null class loader, so getTagLibClassLoader falls back to the superclass lookup.
   */
  public static ExtendedFacesJspTagMapper createExtendedFacesJspTagMapper(FacesConfig             facesConfig,
                                                                          MetadataProvider        baseFacesMetadataProvider,
                                                                          GrammarProvider         baseFacesGrammarProvider)
  {
    StandardExtendedFacesJspTagMapper mapper = new StandardExtendedFacesJspTagMapper(facesConfig,
                                                                                     baseFacesMetadataProvider,
                                                                                     baseFacesGrammarProvider,
                                                                                     null);
    return mapper;
  }



  /**
   * Creates a tag mapper that holds on to the faces config, the base
   * metadata provider, the base grammar provider and the class loader.
   *
   * @param facesConfig the faces configuration
   * @param baseFacesMetadataProvider plain metadata provider. Must know the schemas of the various versions of faces
   * @param baseFacesGrammarProvider may be null if the grammar information should not be used
   * @param classLoader class loader for tag libraries, or null to use the default
   */
  public static ExtendedFacesJspTagMapper createExtendedFacesJspTagMapper(FacesConfig             facesConfig,
                                                                          MetadataProvider        baseFacesMetadataProvider,
                                                                          GrammarProvider         baseFacesGrammarProvider,
                                                                          ClassLoader             classLoader)
  {
    StandardExtendedFacesJspTagMapper mapper = new StandardExtendedFacesJspTagMapper(facesConfig,
                                                                                     baseFacesMetadataProvider,
                                                                                     baseFacesGrammarProvider,
                                                                                     classLoader);
    return mapper;
  }


  /**
   * The constructor is protected so the facelets mapper can reuse this state. Only the class
   * loader and the lazily built evaluator are left non-final.
   */
  protected StandardExtendedFacesJspTagMapper(FacesConfig             facesConfig,
                                              MetadataProvider        baseFacesMetadataProvider,
                                              GrammarProvider         baseFacesGrammarProvider,
                                              ClassLoader             classLoader)
  {
    m_FacesConfig = facesConfig;
    m_MetadataProvider = baseFacesMetadataProvider;
    m_GrammarProvider = baseFacesGrammarProvider;
    m_ClassLoader = classLoader;
  }

  /**
   * Returns the metadata provider this mapper was created with.
   *
   * @return the MetadataProvider.
   */
  protected MetadataProvider getMetadataProvider()
  {
    return m_MetadataProvider;
  }

  public FacesConfig getFacesConfig()
  {
    return m_FacesConfig;
  }

  protected GrammarProvider getGrammarProvider()
  {
    return m_GrammarProvider;
  }

  /**
   * A JSP library counts as faces when metadata flags its namespace as TAG_LIBRARY_NAMESPACE. If a
   * grammar provider exists, one element's tag class must also match UI_COMPONENT_TAG_CLASS_NAMES.
   */
  protected Boolean getDefaultIsFacesTagLib(XmlKey tagLibKey)
  {
    Boolean isTagLibNS = 
      (Boolean)(getMetadataEvaluator().getMetadataItem(tagLibKey,
                                                       MetadataItemNames.TAG_LIBRARY_NAMESPACE,
                                                       null));
    if (isTagLibNS != null && isTagLibNS)
    {
      // Without a grammar provider, the namespace flag alone decides.
      if (m_GrammarProvider == null)
        return Boolean.TRUE;

      String uri = tagLibKey.getTargetNamespace();
      GrammarProvider gp = m_GrammarProvider;
      Grammar grammar = gp.getGrammarForNamespace(uri);
      // A flagged namespace whose grammar the provider lacks yields FALSE.
      if (grammar != null)
      {
        Iterator elements = grammar.getElementDefs().iterator();
        while (elements.hasNext())
        {
          ElementDef element = (ElementDef)elements.next();
          XmlKey elementKey = ImmutableXmlKey.createElementKey(element.getQualifiedName());
          Boolean isUIComponent = determineIsSpecificSubtype(elementKey, UI_COMPONENT_TAG_CLASS_NAMES, true);

          // A null subtype result counts as not a UI component.
          if (isUIComponent != null && isUIComponent)
            return Boolean.TRUE;
        }
      }
      return Boolean.FALSE;
    }
    return Boolean.FALSE;
  }

  /**
   * Lazily creates the evaluator over the metadata provider, resolving against
   * the registered metadata grammars.
   * @return the MetadataEvaluator
   */
  protected MetadataEvaluator getMetadataEvaluator()
  {
    // The evaluator is built on first use and then reused. It reads getMetadataProvider(), so an
    // override of that method is honored.
    if (m_MetadataEvaluator == null)
    {
      // The resolver sees only the schemas registered in MetadataSchemaRegistry, which include the
      // web-app schema registered in the static block.
      GrammarResolver gr = new GrammarResolver(new SimpleGrammarProvider(MetadataSchemaRegistry.getInstance().getMetadataGrammars()));
      m_MetadataEvaluator = new CoreMetadataEvaluator(getMetadataProvider(), gr);
    }
    return m_MetadataEvaluator;
  }

  protected ClassLoader getTagLibClassLoader(String tagLibURI)
  {
    // When a class loader was given, it is used for every tag library regardless of URI.
    if (m_ClassLoader != null)
      return m_ClassLoader;
    return super.getTagLibClassLoader(tagLibURI);
  }

  private final FacesConfig m_FacesConfig;
  private final GrammarProvider m_GrammarProvider;

  private MetadataEvaluator m_MetadataEvaluator;

  private final MetadataProvider m_MetadataProvider;

  private ClassLoader m_ClassLoader;

  /**
   * This runs at class initialization, before any factory call, so the web-app metadata schema is
   * registered before the first evaluator reads the registry.
   */
  static
  {
    WebAppMetadataUtil.registerWebAppMetadataSchema();
  }

}
