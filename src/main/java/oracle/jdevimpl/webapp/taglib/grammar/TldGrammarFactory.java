/*
 * Creates the grammar for a parsed tag library, along with the element and attribute definitions
 * that grammar is assembled from. doCreateGrammar hands the grammar this factory and the library's
 * descriptor schema string. The grammar then calls createElement for each tag and tag file while
 * it builds its element map.
 */
package oracle.jdevimpl.webapp.taglib.grammar;

import java.net.URL;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarException;
import oracle.jdeveloper.webapp.taglib.model.Attribute;
import oracle.jdeveloper.webapp.taglib.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.TagFile;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.taglib.TaglibUtils;

import org.w3c.dom.Element;

public class TldGrammarFactory extends TaglibGrammarFactory<Taglib> {
    public TldGrammarFactory() {
        super();
    }

    protected Grammar doCreateGrammar(URL location,
                                      final String fallbackNamespace,
                                      Taglib tagLib)  {
        return new TldGrammar(this, location, fallbackNamespace, tagLib, tagLib.getDescriptorVersion());
    }

    protected ElementDef createElement(TldGrammar grammar, final Tag tagElement) {
        return new TldTagElement(grammar, tagElement);
    }

    /**
     * A tag file that fails to build has its stack trace printed and yields null, which the
     * grammar leaves out of its element map.
     */
    protected ElementDef createElement(TldGrammar grammar, final TagFile tagFileElement) {
        try {
            return new TldTagFileElement(grammar,tagFileElement);
        } catch (GrammarException exception) {
            exception.printStackTrace();
            return null;
        }

    }

    /**
     * The element name is not used, so both model-attribute overloads build the same kind of
     * attribute.
     */
    protected AttributeDef createAttribute(TldGrammar grammar, final String elementName,
                                           final Attribute attrElement) {
        return new TldAttribute(grammar, attrElement);
    }

    protected AttributeDef createAttribute(TldGrammar grammar, final Attribute attrElement) {
        return new TldAttribute(grammar, attrElement);
    }
    /**
     * An attribute given as a DOM element produces a tag-file attribute instead of a model-based
     * one.
     */
    protected AttributeDef createAttribute(TldGrammar grammar, final String elementName,
                                           final Element attrElement) {
        return new TldTagFileAttribute(grammar, attrElement);
    }

    protected URL resolveTagFileLocation(TldGrammar grammar,
                                         final TagFile tagFileElement) throws IllegalArgumentException {
        // The tag file path is resolved against the descriptor's own URL, which comes from the
        // grammar's stored location.
        String path = tagFileElement.getPath();
        URL tldURL = grammar.getLocation();
        return TaglibUtils.resolveTagFileLocation (tldURL, path);
    }

}
