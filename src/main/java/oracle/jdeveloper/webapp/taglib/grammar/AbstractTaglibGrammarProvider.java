package oracle.jdeveloper.webapp.taglib.grammar;

import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.GrammarIdentifier;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.grammar.LayeredGrammarProvider;
import oracle.jdeveloper.webapp.grammar.EmptyGrammar;
import oracle.jdeveloper.webapp.grammar.GrammarProxy;
import oracle.jdeveloper.webapp.taglib.model.AbstractTaglib;
import oracle.jdevimpl.webapp.taglib.grammar.TaglibGrammarFactory;

/**
 * Grammar provider for tag libraries. The grammars are looked up by
 * namespace, which is the URI of the tag library.
 */
public abstract class AbstractTaglibGrammarProvider <T extends AbstractTaglib>
  extends LayeredGrammarProvider
{
  /**
   * Constructs a TaglibGrammarProvider.
   *
   * @param base The GrammarProvider to use as the delegate.
   * @param tldGrammarFactory, a TldGrammarFactory to instantiate the tld grammar instance
   */
  public AbstractTaglibGrammarProvider(GrammarProvider      base, 
                                               TaglibGrammarFactory<T> tldGrammarFactory)
  {
    // The base provider is the layer below this one. This provider's own grammars live only in
    // m_LocalGrammarsMap.
    super(base);

    // The factory is used only in createTldGrammar, when a delayed grammar first resolves.
    m_TldGrammarFactory = tldGrammarFactory;
  }

  /**
   * Adds a taglib's grammar to this provider.
   *
   * @see #addTaglibGrammars(Set)
   * @param tld The taglib's tld file.
   * @throws GrammarException if a grammar could not be constructed for the 
   * given tld file
   */
  public void addTaglibGrammar(URL tld) throws GrammarException
  {
    // The URL is wrapped in a one-element set so that single and batch adds go through the same
    // null check.
    Set<URL> tlds = new HashSet<URL>();
    
    tlds.add(tld);
    
    addTaglibGrammars(tlds);
  }

  /**
   * Adds taglib grammars to this provider.
   * Each grammar will be constructed from the information given in the given
   * set of taglib descriptors.
   *
   * @param tlds Set of taglib descriptors (tld URLs)
   * @throws GrammarException if a grammar could not be constructed for one of 
   * the given tld URLs
   */
  public void addTaglibGrammars(Set<URL> tlds) throws GrammarException
  {
    // All grammars are built before any is registered. A GrammarException thrown for one URL
    // therefore leaves the provider unchanged for the whole batch.
    Set<Grammar> grammars = new HashSet<Grammar>();
    
    // ----- First, create the grammars from the given tlds. -----
    
    for (URL tld : tlds)
    {
      
      // Null means the subclass could not read a namespace or name for this URL.
      Grammar grammar = createDelayedTldGrammar(tld);
    
      if (grammar == null) 
        throw new GrammarException("Could not create a grammar for " 
                                   + tld.toExternalForm() + ".");
      
      // The set dedups by Grammar equality, and HashSet iteration order is unspecified. Which of
      // two grammars sharing a namespace gets registered first is therefore not fixed.
      grammars.add(grammar);
    }
    
    addGrammars(grammars);
  }
  
  
  // ----- Helper methods -----
  
  private void addGrammars(Collection<Grammar> metaInfGrammars)
  {
    for(Grammar grammar : metaInfGrammars)
    {
      // The first grammar registered for a namespace is kept. Later ones with the same namespace
      // are dropped without an event.
      if (m_LocalGrammarsMap.get(grammar.getTargetNamespace()) == null)
      {  
        // LinkedHashMap keeps insertion order for anything that reads getLayerGrammarMap().
        m_LocalGrammarsMap.put(grammar.getTargetNamespace(), grammar);
        // pass the event on to our listeners
        fireGrammarAddedEvent(grammar);
      }
    }
  }

  /**
   * Creates a proxy Grammar for the given tld. <p/>
   * 
   * A proxy grammar is created to delay the actual parsing of the tld 
   * until necessary.
   * 
   * @param tldUrl of the taglib to create a proxy grammar for
   * @return A grammar for the given tld, or null if a grammar could not be 
   * created.
   */
  protected abstract Grammar createDelayedTldGrammar(URL tldUrl);
  
  /**
   * Creates a grammar for the given tld. It instantiates a tag library
   * model object representing the taglibrary, and uses a grammar factory
   * (passed in when constructing this TaglibGrammarProvider) for that model
   * to create a fresh {@link Grammar}.
   * 
   * @param tldUrl The tld file used to create the grammar
   * @return A grammar for the given tld, or null if a grammar could not be 
   * created.
   */
  protected Grammar createTldGrammar(URL tldUrl)
  {
    // A null model gives a null grammar, which DelayedTldGrammar replaces with an EmptyTldGrammar.
    T taglibDomInfo = getTaglib( tldUrl); 
    if (taglibDomInfo == null)
      return null;
      
    // The built grammar takes its namespace from the model's getUri(). The proxy still reports its
    // own namespace, so the map key does not change.
    return m_TldGrammarFactory.createGrammar(tldUrl,
                                             taglibDomInfo.getUri(), 
                                             taglibDomInfo);
 
  }

  /**
   * Gets the tag library model object corresponding to the provided
   * tag library XML descriptor file.
   * 
   * @param tldUrl the URL of the tag library descriptor file.
   * @return the corresponding model object
   */
  protected abstract T getTaglib(URL tldUrl);
  
  /**
   * This returns the live map, not a copy, so grammars added later show through.
   */
  protected Map getLayerGrammarMap()
  {
    return m_LocalGrammarsMap;
  }

  /**
   * A proxy grammar handle for the tld Grammar.  
   * 
   * The actual underlying grammar is not created until it is used.
   * 
   * @see Grammar
   * @see #createTldGrammar(URL)
   */
  protected class DelayedTldGrammar extends GrammarProxy
  {
    /**
     * These are fixed at construction, so name, namespace, location and identifier are answered
     * without creating the source grammar.
     */
    private final URL    tldLocation;
    private final String namespace; 
    private final String name; 
    
    // saved grammar identifier to allow quick comparision of grammars
    private GrammarIdentifier _identifier;

    // delayed creation of the tld grammar
    private Grammar tldGrammar;

    DelayedTldGrammar (URL    tldLocation,
                              String namespace, 
                              String name)
    {
      super();

      this.tldLocation    = tldLocation;
      this.namespace      = namespace; 
      this.name           = name;
    }
    
    /**
     * The identifier is built once from the namespace and the location string. A null location
     * gives a null location string.
     */
    public GrammarIdentifier getGrammarIdentifier()
    {
      if (_identifier == null)
      {
        String locationString = null;
        if (getLocation() != null)
          locationString = getLocation().toExternalForm();
        _identifier = GrammarIdentifier.getGrammarIdentifier(getTargetNamespace(), locationString);
      }

      return _identifier;
    }

    /**
     * The variety is fixed at 2 without loading the source. EmptyTldGrammar returns the same
     * value, so the variety does not change after a fallback.
     */
    public int getGrammarVariety()
    {
      return 2;
    }

    public URL getLocation()
    {
      return tldLocation;
    }
    
    public String getName()
    {
      return name;
    }
    
    public String getTargetNamespace()
    {
      return this.namespace;
    }
    
    /**
     * Returns the underlying TLD Grammar, creating it on first use.
     * 
     * @return The underlying TLD Grammar.
     */
    protected Grammar getSource()
    {
      // getTldGrammar() never returns null, so the source is fixed after the first call. A failed
      // parse stays an EmptyTldGrammar and is not retried.
      if ( this.tldGrammar == null )
        this.tldGrammar = getTldGrammar();
      
      return this.tldGrammar;
    }

    private Grammar getTldGrammar()
    {           
      Grammar grammar = createTldGrammar(getLocation());
      
      // The fallback keeps the proxy's location, namespace and name, so lookups return null or
      // empty results instead of failing.
      if ( grammar == null ) 
        grammar = new EmptyTldGrammar(getLocation(), 
                                        getTargetNamespace(),
                                        getName());      
  
      return grammar;
    }
   
  }
  
  /**
   * This mirrors DelayedTldGrammar's identity fields, so a fallback grammar has the same
   * identifier as the proxy it stands behind.
   */
  protected static class EmptyTldGrammar extends EmptyGrammar
  {
    private final URL    tldLocation;
    private final String namespace; 
    private final String name; 
    
    // saved grammar identifier to allow quick comparision of grammars
    private GrammarIdentifier _identifier;

    EmptyTldGrammar (URL    tldLocation,
                              String namespace, 
                              String name)
    {
      super();
  
      this.tldLocation    = tldLocation;
      this.namespace      = namespace; 
      this.name           = name;
    }
    
    public GrammarIdentifier getGrammarIdentifier()
    {
      if (_identifier == null)
      {
        String locationString = null;
        if (getLocation() != null)
          locationString = getLocation().toExternalForm();
        _identifier = GrammarIdentifier.getGrammarIdentifier(getTargetNamespace(), locationString);
      }
  
      return _identifier;
    }
  
    public int getGrammarVariety()
    {
      return 2;
    }
  
    public URL getLocation()
    {
      return tldLocation;
    }
  
    public String getTargetNamespace()
    {
      return this.namespace;
    }
    
    public String getName()
    {
      return name;
    }
  }
  /**
   * The map is keyed by target namespace, and only the first grammar for each key is kept.
   */
  private final Map<String,Grammar> m_LocalGrammarsMap = new LinkedHashMap<String,Grammar>();

  /**
   * This factory is shared by every delayed grammar this provider creates.
   */
  private final TaglibGrammarFactory<T> m_TldGrammarFactory; 
}
