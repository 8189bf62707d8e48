/*
 * Supplies grammars for Facelets tag libraries by reading each descriptor into a read-only
 * FaceletTaglib and keying it on the library's declared namespace. Grammars are first registered
 * as lazy proxies and are built only when first queried, through a FaceletsGrammarFactory bound to
 * the given Faces configuration.
 */
package oracle.jdeveloper.webapp.taglib.grammar;

import java.net.URL;

import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.webapp.taglib.facelets.model.FaceletTaglib;
import oracle.jdevimpl.j2ee.facelets.grammar.FaceletsGrammarFactory;
import oracle.jdevimpl.webapp.taglib.facelets.model.ReadOnlyFaceletTaglib;

public class FaceletsTaglibGrammarProvider
  extends AbstractTaglibGrammarProvider<FaceletTaglib>
{
  public FaceletsTaglibGrammarProvider(final GrammarProvider base, 
                                              FacesConfig   facesConfig)
  {
    super (base, new FaceletsGrammarFactory(facesConfig));
  }

  protected Grammar createDelayedTldGrammar(final URL tld)
  {
    // The descriptor is read here to learn its namespace, and createTldGrammar reads it again
    // through getTaglib when the proxy is first used.
    final FaceletTaglib taglibDom = getTaglib(tld);
    // A null result makes addTaglibGrammars throw GrammarException for this URL.
    if (taglibDom == null)
      return null;

    final String uri = taglibDom.getNamespace();
    if (!ModelUtil.hasLength(uri))
      return null;
    
    // The namespace doubles as the grammar name, so the check below never fails once the check
    // above has passed.
    final String name  = uri;
    if (!ModelUtil.hasLength(name))
      return null;
    
    // Create a proxy grammar represent the given tld
    return new AbstractTaglibGrammarProvider.DelayedTldGrammar(tld, uri, name);
  }

  protected FaceletTaglib getTaglib(final URL tld)
  {
    return ReadOnlyFaceletTaglib.create(tld);
  }
}
