/*
 * Builds a FaceletsTaglibGrammar from a facelet taglib and its location, and hands each new
 * grammar the FacesConfig supplied at construction.
 */
package oracle.jdevimpl.j2ee.facelets.grammar;

import java.net.URL;

import oracle.bali.xml.grammar.Grammar;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.webapp.taglib.facelets.model.FaceletTaglib;
import oracle.jdevimpl.webapp.taglib.grammar.TaglibGrammarFactory;

public class FaceletsGrammarFactory extends TaglibGrammarFactory<FaceletTaglib> {

    public FaceletsGrammarFactory(FacesConfig facesConfig) {
        this.facesConfig = facesConfig;
    }

    protected Grammar doCreateGrammar(URL location, String fallbackNamespace,
                                      FaceletTaglib tagLib) {

        // Each grammar receives this factory and the same FacesConfig instance, so all grammars
        // made by one factory share that config.
        return new FaceletsTaglibGrammar(this,tagLib,location,facesConfig);
  }

    /**
     * Final, so subclasses can read the config used for new grammars but cannot override how it is
     * supplied.
     */
    protected final FacesConfig getFacesConfig() {
        return facesConfig;
    }

    private FacesConfig facesConfig;


}
