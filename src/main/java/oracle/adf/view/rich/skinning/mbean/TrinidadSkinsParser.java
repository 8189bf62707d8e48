/*
 * Reads skin definitions from a trinidad-skins XML document and can also write skins back into
 * such a document. The InputSource overload builds a namespace-aware DOM parser with secure
 * processing on and external entities off, then passes the Document to the Document overload. That
 * overload walks the root's direct skin children, and each child element fills one Skin through
 * its private setters. A Skin keeps the element it came from so delete can detach it, while
 * addSelf appends a new skin element whose stylesheet and bundle names get a deployed prefix.
 */
package oracle.adf.view.rich.skinning.mbean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helper; the private constructor keeps it from being instantiated outside this class.
 */
public final class TrinidadSkinsParser {
    private TrinidadSkinsParser() {
        super();
    }
    /**
     * Each of the three checked failures is logged at INFO and becomes an empty list, so a caller
     * cannot tell a broken file from one that has no skins.
     */
    public static List<Skin> parseSkins(InputSource trinidadSkins){
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Each feature is set through _setFactoryFeature, so a parser that rejects one feature
            // is still built with the others applied.
            _setFactoryFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
            _setFactoryFeature(factory, "http://xml.org/sax/features/external-general-entities", false); 
            _setFactoryFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            Document d = docBuilder.parse(trinidadSkins);
            return parseSkins(d);
        } catch (ParserConfigurationException e) { 
            _LOGGER.log(Level.INFO, e.getMessage(), e); 
        } catch (IOException e) { 
            _LOGGER.log(Level.INFO, e.getMessage(), e); 
        } catch (SAXException e) { 
            _LOGGER.log(Level.INFO, e.getMessage(), e); 
        }
        // Reached only after a caught exception; this list is immutable, unlike the ArrayList
        // returned on success.
        return Collections.emptyList();
    }
    
    public static List<Skin> parseSkins(Document d){
        return _processSkinFile(d);
    }
    
    /**
     * Only direct children of the root are scanned, so deeper skin elements are ignored. The match
     * uses the local name and ignores case, so any namespace prefix and any capitalization of skin
     * is accepted.
     */
    private static List<Skin> _processSkinFile(Document d) {
        List<Skin> skins = new ArrayList<Skin>();
        Element root = d.getDocumentElement();
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ((Node.ELEMENT_NODE == child.getNodeType()) && "skin".equalsIgnoreCase(child.getLocalName())) {
                _processSkin(skins, (Element)child);
            }
        }
        return skins;
    }
    
    /**
     * Children can come in any order, and a repeated child overwrites the earlier value. The skin
     * is kept only when id, family and style-sheet-name were all found; otherwise it is dropped
     * with a warning.
     */
    private static void _processSkin(List<Skin> skins, Element skinElem) {
        Skin s = new Skin(skinElem); 
        for (Node child = skinElem.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (Node.ELEMENT_NODE == child.getNodeType()) {
                _processSkinChild(s, (Element)child);
            }
        }

        if ((s.getId() != null) && (s.getFamily() != null) && (s.getStyleSheetLocation() != null)) {
            skins.add(s); 
        } else {
            _LOGGER.log(Level.WARNING, "WARNING: Skipping skin from trindad-skins due to incomplete " +
                                       "information."); 
        }
    }
    
    /**
     * Uses the first text node directly under the element without trimming it, so surrounding
     * whitespace stays in the value. Missing or empty text leaves the field unchanged, and tag
     * names below are matched case-sensitively, with unknown names ignored.
     */
    private static void _processSkinChild(Skin skin, Element e) {
        String value = null;
        for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (Node.TEXT_NODE == child.getNodeType()) {
                value = child.getNodeValue();
                break;
            }
        }
        
        if (value == null || "".equals(value)) { return; }
        
        String name = e.getLocalName();
        if ("id".equals(name)) {
            skin.setId(value);
        } else if ("family".equals(name)) {
            skin.setFamily(value);
        } else if ("extends".equals(name)) {
            skin.setExtends(value);
        } else if ("render-kit-id".equals(name)) {
            skin.setRenderKitId(value);
        } else if ("style-sheet-name".equals(name)) {
            skin.setStyleSheetLocation(value);
        } else if ("bundle-name".equals(name)) {
            skin.setBundleName(value);
        } else if ("version".equals(name)) {
            skin.setVersion(value);
        } else if ("translation-source".equals(name)) {
            skin.setTranslationSource(value);
        }
    }

    
    /**
     * A configuration failure is logged at FINEST and swallowed, so an unsupported feature does
     * not stop the parser from being built.
     */
    private static void _setFactoryFeature(DocumentBuilderFactory dbf, String feature, boolean value) {
        try {
            dbf.setFeature(feature, value);
        } catch (ParserConfigurationException e) { 
            _LOGGER.log(Level.FINEST, e.getMessage(), e);
        }
    }
    
    /**
     * One parsed skin entry whose fields are set only by the parser, through private setters.
     */
    public static class Skin {
        public String getId() { return _id; }
        
        public String getFamily(){ return _family; }
        
        private void setExtends(String extend) { _extends = extend; }
        public String getExtends() { return _extends; }
        
        public String getRenderKitId() { return _renderKitId; }
        
        public String getTranslationSource() { return _translationSource; }
        
        public String getStyleSheetLocation() { return _styleSheetLocation; }
        
        public String getBundleName() { return _bundleName; }
        
        public String getVersion() { return _version; }

        /**
         * Appends the new skin element to the root of the given document and leaves the skin's
         * source element unchanged. Null or empty properties are left out.
         */
        void addSelf(Document trinidadSkinsDocument) {
            Document d = trinidadSkinsDocument;
            Element parent = d.getDocumentElement();
            Element skin = d.createElementNS(TRINIDAD_SKINS_NS, "skin");
            parent.appendChild(skin);
            _writeSkinProperty(d, skin, "id", getId());
            _writeSkinProperty(d, skin, "version", getVersion());
            _writeSkinProperty(d, skin, "family", getFamily());
            _writeSkinProperty(d, skin, "extends", getExtends());
            _writeSkinProperty(d, skin, "render-kit-id", getRenderKitId());
            _writeSkinProperty(d, skin, "translation-source", getTranslationSource());
            // For example, skins/blue.css is written as deployed/skins/blue.css.
            String styleSheetLocation = "deployed/" + getStyleSheetLocation();
            _writeSkinProperty(d, skin, "style-sheet-name", styleSheetLocation);
            // For example, "org.example.Bundle" is written as "deployed.org.example.Bundle". No
            // bundle-name is written when no bundle was read.
            String bundleName = (getBundleName() == null) ? null : "deployed." + getBundleName(); // massage to bundle name to match location
            _writeSkinProperty(d, skin, "bundle-name", bundleName);
        }
        
        /**
         * Removes the source element from its parent in the document it was parsed from, which
         * requires that element to still have a parent.
         */
        void delete() {
            _skinElement.getParentNode().removeChild(_skinElement);
        }
        
        private Skin(Element skinElement) { 
            _skinElement = skinElement;
        }
        
        private void setVersion(String version) { _version = version; }

        private void setTranslationSource(String translationSource) { _translationSource = translationSource; }

        private void setBundleName(String bundleName) { _bundleName = bundleName; }
 
        private void setStyleSheetLocation(String styleSheetLocation) { _styleSheetLocation = styleSheetLocation;}
 
        private void setRenderKitId(String renderKitId) { _renderKitId = renderKitId; }
 
        private void setFamily(String family) { _family = family; }
  
        private void setId(String id) { _id = id; }
        
        /**
         * Writes nothing for null or empty values, so optional properties never produce empty
         * elements.
         */
        private void _writeSkinProperty(Document d, Element parent, String name, String value) {
            if (value != null && !"".equals(value)) {
                Element e = d.createElementNS(TRINIDAD_SKINS_NS, name);
                Text tn = d.createTextNode(value);
                e.appendChild(tn);
                parent.appendChild(e);
            }
        }
        
        private String _id;
        private String _family;
        private String _version;
        private String _extends;
        private String _renderKitId;
        private String _styleSheetLocation;
        private String _translationSource;
        private String _bundleName;
        /**
         * Element the skin was read from; delete relies on it.
         */
        private Element _skinElement;
    }
    
    private static final Logger _LOGGER = Logger.getLogger(TrinidadSkinsParser.class.getName());
    /**
     * Jar entry name compared exactly against entry names when a skin jar is searched.
     */
    public static final String TRINIDAD_SKINS_JAR_LOCATION = "META-INF/trinidad-skins.xml";
    /**
     * Namespace given to every element that addSelf creates.
     */
    public static final String TRINIDAD_SKINS_NS = "http://myfaces.apache.org/trinidad/skin";
}
