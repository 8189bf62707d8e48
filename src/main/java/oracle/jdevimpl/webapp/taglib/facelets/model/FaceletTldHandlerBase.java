/*
 * A SAX content and lexical handler that turns a facelet TLD document into nested maps. The root
 * map receives the taglib's own values and lists under "tag" and "function". Each tag or function
 * gets a map, and any component, behavior, converter or validator child goes into that map under
 * its element name. Attribute elements add to the "attribute" list of their enclosing tag or
 * function. Text goes into the innermost open map, unless the TldHandlerDisplayableData created in
 * startDocument claims it. startDocument must run before any element event.
 */
package oracle.jdevimpl.webapp.taglib.facelets.model;

import static oracle.jdevimpl.webapp.taglib.facelets.model.FaceletTldConstants.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.javatools.util.ArrayMap;
import oracle.jdevimpl.webapp.taglib.model.AbstractReadOnlyElement;
import oracle.jdevimpl.webapp.taglib.model.ElementMapCreator;
import oracle.jdevimpl.webapp.taglib.model.TldHandlerDisplayableData;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * A common base SAX handler for facelet TLD parsing, for use by taglib model
 * implementations.
 *
 * @see ReadOnlyFaceletTaglib
 */
@SuppressWarnings("rawtypes")
public class FaceletTldHandlerBase implements ContentHandler,
                                           LexicalHandler,
                                           ElementMapCreator {

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
        // Every element and text event below uses this object, so it has to exist before the first
        // element.
        dispDescData = new TldHandlerDisplayableData();
    }

    public void endDocument() throws SAXException {
        // Drops the display helper so the handler keeps no per-document display state; the
        // finished taglib map is still available from getElementMap.
        this.dispDescData = null;
    }

    public void startPrefixMapping(String string, String string1) throws SAXException {
    }

    public void endPrefixMapping(String string) throws SAXException {
    }

    public void startElement(String nsURI, String localName, String qName, Attributes attrs) throws SAXException {
        // Clears text left over from earlier siblings or whitespace, so characters joins only the
        // chunks of the element that is opening now.
        textBuffer.setLength(0);
        if (FACELET_TAGLIB.equals(localName)) {
            processTaglibVersion(attrs);
            // Text that is not inside a tag, function or attribute is routed to the root map.
            dispDescData.setDisplayableElementMap(taglibData);
        } else if (TAG.equals(localName)) {
            // A fresh map per tag or function; the display data is reset and pointed at it, so
            // description-like children land in this entry and not in the previous one.
            topLevelData = createMap();
            dispDescData.resetDisplayableData();
            dispDescData.setDisplayableElementMap(topLevelData);
            topLevelObj = new ReadOnlyTag();
        } else if (FUNCTION.equals(localName)) {
            topLevelData = createMap();
            dispDescData.resetDisplayableData();
            dispDescData.setDisplayableElementMap(topLevelData);
            topLevelObj = new ReadOnlyFunction();
        } else if (COMPONENT.equals(localName)) {
            secondLevelData = createMap();
            // The check tests only topLevelObj, which a function also sets, so these children are
            // accepted inside a function as well as inside a tag; with neither open, the
            // IllegalArgumentException ends the parse.
            if (topLevelObj == null) {
                throw new IllegalArgumentException(
                    "Tag element must be encountered before component element");
            }
            secondLevelObj = new ReadOnlyComponent();
        } else if (BEHAVIOR.equals(localName)) {
            secondLevelData = createMap();
            if (topLevelObj == null) {
                throw new IllegalArgumentException(
                    "Tag element must be encountered before behavior element");
            }
            secondLevelObj = new ReadOnlyBehavior();
        } else if (CONVERTER.equals(localName)) {
            secondLevelData = createMap();
            if (topLevelObj == null) {
                throw new IllegalArgumentException(
                    "Tag element must be encountered before converter element");
            }
            secondLevelObj = new ReadOnlyConverter();
        } else if (VALIDATOR.equals(localName)) {
            secondLevelData = createMap();
            if (topLevelObj == null) {
                throw new IllegalArgumentException(
                    "Tag element must be encountered before validator element");
            }
            secondLevelObj = new ReadOnlyValidator();
        } else if (ATTRIBUTE.equals(localName)) {
            attributeData = createMap();
            if (topLevelObj == null) {
                throw new IllegalArgumentException(
                    "Tag element must be encountered before attribute element");
            }
            // Attribute descriptions are routed to the attribute's own map; endElement of the
            // attribute points the display data back at topLevelData.
            dispDescData.resetDisplayableData();
            dispDescData.setDisplayableElementMap(attributeData);
            attribute = new ReadOnlyAttribute();
        } else if (!dispDescData.updateDisplayableStartElement(this, localName, attrs)) {
            //
            // store the current local name so we can match it up
            // in a character event
            //
            currentElementKey = localName;
        }
    }

    public void endElement(String nsURI, String localName, String qName) throws SAXException {
        // Clears the buffer so whitespace after a closing tag is not prefixed to the next
        // element's text.
        textBuffer.setLength(0);
        if (FACELET_TAGLIB.equals(localName)) {
            // The version values are written at the end of the root element, once
            // processTaglibVersion has set them at its start.
            taglibData.put(FACELET_TAGLIB_TLDVERSION, tldVersion);
            taglibData.put(FACELET_TAGLIB_DESCRIPTORVERSION, descriptorVersion);
            taglibData.put(FACELET_TAGLIB_VERSION, version);
        } else if (FUNCTION.equals(localName) || TAG.equals(localName)) {
            if (topLevelObj == null) {
                throw new IllegalArgumentException("Unexpected element : " + localName);
            }
            topLevelObj.init(topLevelData);
            // The element name is the list key, so all tags gather under "tag" and all functions
            // under "function", each list created on first use.
            List tagOrFunctionsList = getElementList(taglibData, localName);
            tagOrFunctionsList.add(topLevelObj);
            topLevelData = null;
            topLevelObj = null;
            // Points the display data back at the root map, because text after this tag or
            // function belongs to the taglib again.
            dispDescData.setDisplayableElementMap(taglibData);
        } else if (COMPONENT.equals(localName) || BEHAVIOR.equals(localName)
                   || CONVERTER.equals(localName)
                   || VALIDATOR.equals(localName)) {
            if (secondLevelObj == null) {
                throw new IllegalArgumentException("Unexpected element : " + localName);
            }
            secondLevelObj.init(secondLevelData);
            // Stored by element name, not in a list, so a second component (or behavior,
            // converter, validator) inside the same tag replaces the first.
            topLevelData.put(localName, secondLevelObj);
            secondLevelData = null;
            secondLevelObj = null;
        } else if (ATTRIBUTE.equals(localName)) {
            if (attribute == null) {
                throw new IllegalArgumentException("Unexpected element : " + localName);
            }
            attribute.init(attributeData);
            // Attributes belong to the enclosing tag or function and are appended in document
            // order.
            List attrList = getElementList(topLevelData, ATTRIBUTE);
            attrList.add(attribute);
            attributeData = null;
            attribute = null;
            dispDescData.setDisplayableElementMap(topLevelData);
        } else {
            // let disp data check and update if necessary
            dispDescData.updateDisplayableEndElement(localName);
        }
    }

    /**
     * Text is trimmed and interned, and whitespace-only text is dropped. SAX may split one text
     * node over several calls; the chunks of one element are joined and stored under the same key.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Whitespace-only chunks are still added to the buffer before returning, so text split as
        // "foo", " ", "bar" becomes "foo bar" and keeps its inner space.
        if (length == 0) {
            return;
        }
        String value = new String(ch, start, length);
        textBuffer.append(value);
        if (value.trim().length() == 0) {
            return;
        }
        // The whole buffer is re-read, so each chunk rewrites the same key with the longer value:
        // chunks "ab" and "cd" store "ab" first and then "abcd".
        value = textBuffer.toString().trim().intern();
        // When updateDisplayableValue returns false, the value goes into the innermost open map,
        // checked in the order second-level, attribute, top-level, then root.
        if (!dispDescData.updateDisplayableValue(currentElementKey, value)) {
            if (secondLevelData != null) {
                secondLevelData.put(currentElementKey, value);
            } else if (attributeData != null) {
                attributeData.put(currentElementKey, value);
            } else if (topLevelData != null) {
                topLevelData.put(currentElementKey, value);
            } else {
                taglibData.put(currentElementKey, value);
            }
        }
    }

    public void ignorableWhitespace(char[] c, int start, int length) throws SAXException {
    }

    public void processingInstruction(String string, String string1) throws SAXException {
    }

    public void skippedEntity(String string) throws SAXException {
    }

    /**
     * The DTD event comes before the root element, so whenever a facelet-taglib element follows,
     * processTaglibVersion replaces this value.
     */
    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        // capture the descriptor version
        this.descriptorVersion = systemId;
    }

    public void endDTD() throws SAXException {
    }

    public void startEntity(String name) throws SAXException {
    }

    public void endEntity(String name) throws SAXException {
    }

    public void startCDATA() throws SAXException {
    }

    public void endCDATA() throws SAXException {
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
    }

    /**
     * The root map filled during the parse, holding the taglib values, the "tag" and "function"
     * lists and the version keys.
     */
    public Map getElementMap() {
        return taglibData;
    }

    /**
     * Exposed through ElementMapCreator, so code handed this handler, such as the display data in
     * updateDisplayableStartElement, can change the key that characters writes under.
     */
    public void setCurrentElementKey(String value) {
        this.currentElementKey = value;
    }

    public String getCurrentElementKey() {
        return this.currentElementKey;
    }

    private static Map createMap() {
        return new ArrayMap();
    }

    private static List createList() {
        return new ArrayList();
    }

    /**
     * Returns the list stored under the key, creating and storing an empty one the first time, so
     * callers can always append.
     */
    private static List getElementList(Map data, String elementListKey) {
        List elementList = (List)data.get(elementListKey);
        if (elementList == null) {
            elementList = createList();
            data.put(elementListKey, elementList);
        }
        return elementList;
    }

    /**
     * Process the Taglib element.
     * Checks for existence of "version" attribute. If present, we take it
     * to mean that we're dealing with a Facelet 2.0 compliant TLD. Otherwise,
     * we assume that the TLD is 1.0.
     * @param attrs the attributes for the Taglib element
     */
    private void processTaglibVersion(Attributes attrs) {
        // Only the presence of the attribute picks the branch; its value is kept as-is for
        // FACELET_TAGLIB_VERSION.
        version = attrs.getValue("version");
        if (version == null) {
            tldVersion = 256;
            descriptorVersion = "http://java.sun.com/dtd/facelet-taglib_1_0.dtd";
        } else {
            tldVersion = 512;
            descriptorVersion = 
                "http://java.sun.com/xml/ns/javaee/web-facelettaglibary_2_0.xsd";
        }
    }

    /**
     * Last element name not handled by the structural branches or the display data; characters
     * writes text under it.
     */
    private String currentElementKey = null;
    private final StringBuilder textBuffer = new StringBuilder();
    private String descriptorVersion;
    private String version;
    private int tldVersion;
    private TldHandlerDisplayableData dispDescData;
    /**
     * Created once per handler and never cleared by startDocument, so reusing one handler for a
     * second document adds to the same map.
     */
    private Map taglibData = createMap();
    /**
     * Non-null only between the start and end of a tag or function; characters uses the null
     * checks on these maps to find the innermost open element.
     */
    private Map topLevelData;
    private Map secondLevelData;
    private Map attributeData;
    private AbstractReadOnlyElement topLevelObj;
    private InitableFromElementMap secondLevelObj;
    private ReadOnlyAttribute attribute;

}
