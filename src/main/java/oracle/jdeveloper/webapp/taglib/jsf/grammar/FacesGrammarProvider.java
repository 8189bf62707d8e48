package oracle.jdeveloper.webapp.taglib.jsf.grammar;

import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.grammar.schema.OracleSchema;
import oracle.bali.xml.grammar.schema.OracleSchemaFactory;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.webapp.taglib.jsf.metadata.ExtendedFacesJspTagMapper;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.grammar.GrammarFactory;
import oracle.jdevimpl.webapp.taglib.grammar.TldGrammarFactory;
import oracle.jdevimpl.webapp.taglib.jsf.grammar.BaseFacesGrammarProvider;
import oracle.jdevimpl.webapp.taglib.model.ReadOnlyTaglib;

/**
 * Defines a grammar provider for working with faces grammar files and JAR files that bundle 
 * multiple faces grammars.
 */
public class FacesGrammarProvider extends BaseFacesGrammarProvider
{
  /**
   * Sets up a GrammarProvider for the web-app grammar, the specified Extended JSPTagMapper
   * and FacesConfig.
   * @param base Queried for the grammar of the web-app schema namespace.
   * @param mapper Extended JSPTagMapper for faces
   * @param facesConfig The faces configuration served by this provider
   * @param isJspContext Mark whether this provider services JSP content
   * @throws oracle.bali.xml.grammar.GrammarException Exception class for grammar construction and
   * retrieval
   */
  public FacesGrammarProvider(GrammarProvider base,
                              ExtendedFacesJspTagMapper mapper,
                              FacesConfig facesConfig,
                              boolean isJspContext) 
    throws GrammarException
  {
    // The web-app grammar check runs last, after the mapper and config are stored; if it fails,
    // the constructor throws GrammarException and no provider is returned.
    super(base, isJspContext);

    m_FacesJspTagMapper = mapper;

    m_FacesConfig = facesConfig;
    
    _ensureWebAppGrammarExists();
  }

  /**
   * Sets up a GrammarProvider for JSP faces content
   * Sets up a GrammarProvider for the web-app grammar, the specified Extended JSPTagMapper
   * and FacesConfig.
   * @param base Queried for the grammar of the web-app schema namespace.
   * @param mapper Extended JSPTagMapper for faces
   * @param facesConfig The faces configuration served by this provider
   * @throws oracle.bali.xml.grammar.GrammarException Exception class for grammar construction and
   * retrieval
   */
  public FacesGrammarProvider(GrammarProvider base, 
                              ExtendedFacesJspTagMapper mapper, 
                              FacesConfig facesConfig) 
    throws GrammarException
  {
    this(base, mapper, facesConfig, true);
  }

  /**
   * Gets the Map of Grammar objects.
   * @return The Map of Grammar objects, keyed by their target namespaces.
   */
  public Map getGrammarMap()
  {
    Map combinedGrammars = new LinkedHashMap();
    // Local grammars are copied after the inherited ones, so a local grammar replaces a base
    // grammar with the same namespace, as in getGrammarForNamespace. The result is a snapshot, so
    // grammars added later do not appear in it.
    combinedGrammars.putAll(super.getGrammarMap());
    combinedGrammars.putAll(m_LocalGrammarsMap);
    return Collections.unmodifiableMap(combinedGrammars);
  }

  /**
   * Gets the Grammar object for the specified namespace URI. 
   * @param targetNamespace The namespace to match the grammar for
   * @return the grammar for the presented namespace
   * Returns null if no Grammar for the specified namespace URI exists.
   */
  public Grammar getGrammarForNamespace(String targetNamespace)
  {
    // Local grammars take precedence over those of the superclass.
    Grammar grammar = m_LocalGrammarsMap.get(targetNamespace);
    if (grammar != null) return grammar;

    return super.getGrammarForNamespace(targetNamespace);
  }
    
  /**
   * Adds the grammar found at the tldURL
   * @param tldURL TLD to add a grammar for
   * @throws oracle.bali.xml.grammar.GrammarException Exception class for grammar construction and
   * retrieval
   */
  public void addFacesGrammar(URL tldURL) throws GrammarException
  {
    Set<URL> tlds = new HashSet<URL>();
    tlds.add(tldURL);
    addFacesGrammar(tlds);
  }
    
    
  /**
   * Adds multiple faces grammar files.
   * @param tldURLs List of TLDs to process for faces additions
   * @throws oracle.bali.xml.grammar.GrammarException Exception class for grammar construction and
   * retrieval
   */
  public void addFacesGrammar(Set<URL> tldURLs) 
    throws GrammarException
  {
    // Every TLD is built and checked before any grammar is added, so one bad URL throws and leaves
    // the provider and its listeners untouched.
    Set<Grammar> tldGrammars = new HashSet<Grammar>();
    for(URL tldURL : tldURLs)
      {
      Grammar tldGrammar = createTldGrammar(tldURL);
      if ( tldGrammar == null )
      {
        // A null URL in the set fails on toExternalForm here or earlier, before anything is added.
        throw new GrammarException ( "Could not create a grammar for " + tldURL.toExternalForm() + "."); 
      }
    
      if ( !isFacesGrammar ( tldGrammar ) )
      {
        throw new GrammarException ( "Added grammar for " + tldURL.toExternalForm() + " is not faces grammar.");
      }
      
      tldGrammars.add(tldGrammar);
    }
    
    // With an empty set, an empty grammar set is still added and an event is still fired.
    addGrammars(tldGrammars);
    // The event goes out only after all the new grammars are registered.
    fireEvent(tldGrammars, null, null);
  }

  public ExtendedFacesJspTagMapper getFacesJspTagMapper() 
  {
    return m_FacesJspTagMapper;
  }
  
  public FacesConfig getFacesConfig()
  {
    return m_FacesConfig;
  }
  public final void setFacesJspTagMapper(ExtendedFacesJspTagMapper facesJspTagMapper)
  {
    m_FacesJspTagMapper = facesJspTagMapper;
  }

  public final void setFacesConfig(FacesConfig facesConfig)
  {
    m_FacesConfig = facesConfig;
  }

  protected boolean hasGrammarForNamespace(String targetNamespace) 
  {
    // This checks local grammars first, in the same order as getGrammarForNamespace.
    Grammar grammar = m_LocalGrammarsMap.get(targetNamespace);
    if (grammar != null) return true;
    
    return super.hasGrammarForNamespace(targetNamespace);
  }

  private Grammar createTldGrammar (URL tldURL)
  {
    TldGrammarFactory tgf = new TldGrammarFactory();
    Taglib myTaglibObj = ReadOnlyTaglib.create ( tldURL );
    if ( myTaglibObj == null )
    {
      return null;
    }
    // The grammar is keyed by the URI the taglib declares, not by the TLD location.
    String nameSpace = myTaglibObj.getUri();
    return tgf.createGrammar(tldURL, nameSpace, myTaglibObj);
  }

  private void _ensureWebAppGrammarExists() throws GrammarException
  {
    Grammar webAppGrammar = null;

    // With no base provider, the bundled web-app schema is always loaded locally.
    if (m_Base != null)
      webAppGrammar = m_Base.getGrammarForNamespace("http://xmlns.oracle.com/jdev/webapp");

    // The local schema is parsed only when the base has no web-app grammar, so a grammar from the
    // base is never duplicated.
    if (webAppGrammar == null)
    {
      // must semantically evaluate local grammar files.
      URL webappSchema = GrammarFactory.getWebAppGrammarSchemaLocation();

      try
      {
        OracleSchemaFactory sf = new OracleSchemaFactory();
        OracleSchema[] schemas = sf.buildSchemas(webappSchema);

        for (int i = 0; i < schemas.length; i++)
        {
          ((Map) m_LocalGrammarsMap).put(schemas[i].getTargetNamespace(), schemas[i]);
        }
      }
      catch (GrammarException ex)
      {
        // This passes GrammarException through unwrapped, so the generic catch below does not wrap
        // it a second time.
        throw ex;
      }
      catch (Exception e)
      {
        throw new GrammarException("Can't load base web-app grammar.", e);
      }
    }
  }
  
  /**
   * This map holds only the web-app schemas loaded in the constructor. Each schema is keyed by its
   * target namespace, so a later schema with the same namespace replaces an earlier one.
   */
  private Map<String, Grammar> m_LocalGrammarsMap = new LinkedHashMap<String, Grammar>();

  private ExtendedFacesJspTagMapper m_FacesJspTagMapper;
  private FacesConfig m_FacesConfig;
}
