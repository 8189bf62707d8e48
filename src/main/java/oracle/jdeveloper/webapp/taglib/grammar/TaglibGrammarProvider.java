package oracle.jdeveloper.webapp.taglib.grammar;

import java.net.URL;

import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.taglib.TaglibUtils;
import oracle.jdevimpl.webapp.taglib.grammar.TldGrammarFactory;
import oracle.jdevimpl.webapp.taglib.model.ReadOnlyTaglib;

/**
 * Grammar provider for JSP tag libraries. The grammars are looked up by
 * namespace, which is the URI of the tag library.
 */
public class TaglibGrammarProvider 
  extends AbstractTaglibGrammarProvider<Taglib>
{
  /**
   * Constructs a TaglibGrammarProvider.
   *
   * @param base The GrammarProvider to use as the delegate.
   * @param tldGrammarFactory, a grammar factory to create a new tld grammar
   */
  public TaglibGrammarProvider(GrammarProvider base, 
                               TldGrammarFactory tldGrammarFactory)
  {
    super(base, tldGrammarFactory);
  }

  /**
   * Constructs a TaglibGrammarProvider.
   *
   * @param base The GrammarProvider to use as the delegate.
   */
  public TaglibGrammarProvider(GrammarProvider base)
  {
    // This constructor uses a default TldGrammarFactory.
    this(base, new TldGrammarFactory());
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
  protected Grammar createDelayedTldGrammar(URL tldUrl)
  {
    
    // Only library info is read here, through a content handler. The full taglib model is built
    // later by createTldGrammar().
    TaglibUtils.TldContentHandler tldContentHandler = new TaglibUtils.TldContentHandler();
    TaglibUtils.getLibraryInfo(tldUrl, tldContentHandler);
    // A failed read yields null, which makes addTaglibGrammars throw for this URL.
    if (tldContentHandler.getFailed()) 
      return null;
    // An empty or missing uri also yields null, since the uri becomes the grammar namespace.
    String uri = tldContentHandler.getURI();
    if (!ModelUtil.hasLength(uri))
      return null;
    // The short name is preferred. The older element is tried only when the short name is empty.
    String name  = tldContentHandler.getShortName();
    if (!ModelUtil.hasLength(name)) 
    {
      // fall back to the older short name element
      name = tldContentHandler.getOlderShortName();
    }
    // With neither name element present, no grammar is created.
    if (!ModelUtil.hasLength(name)) 
    {
      return null;
    }
    // Create a proxy grammar represent the given tld
    return new AbstractTaglibGrammarProvider.DelayedTldGrammar(tldUrl, uri, name);
  }

  protected Taglib getTaglib(URL tldUrl)
  {
    // This builds a new read-only model from the URL; null means it could not be read.
    return ReadOnlyTaglib.create(tldUrl);

  }
  
}
