/*
 * Builds a tag library model from the SAX events of a tag library descriptor. startElement opens a
 * fresh element map and read-only object for each container element (listener, function,
 * validator, tag-file, tag, variable, attribute, init-param) and chooses the key under which
 * characters stores the text that follows. endElement initializes that object from its map and
 * appends it to a list in the enclosing map, creating the list on first use. Description,
 * display-name and icon elements go to a TldHandlerDisplayableData, which is pointed at whichever
 * map is currently open. Closing taglib stores the version fields and initializes the
 * ReadOnlyTaglib that getReadOnlyTaglib returns.
 */
package oracle.jdevimpl.webapp.taglib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.javatools.util.ArrayMap;
import oracle.javatools.util.WeakCache;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler base for .tld files.  Fills in an
 * element map structure some of whose elements are lists of other element
 * maps.  These lists are to be referenced by name within the element map and
 * created on demand.
 * Uses TldConstants.
 */
class TldHandlerBase implements ElementMapCreator {

  ////////////////////////////////////////////////////////////////////////
  /**
   * Receive notification of the beginning of the DTD declarations.
   */
  public void startDTD(String name, String publicId, String systemId)
    throws SAXException {

    // A system identifier from the DTD becomes the descriptor location; processTaglibVersion may
    // later replace it with a schema location.
    if (systemId != null) {
      descriptorVersion = systemId;
    }
    // The public identifier picks tldVersion: absent gives 513, the one listed identifier gives
    // 257, any other gives 258. The number is later passed to TldConstants.getElementLookupMap to
    // choose the element-to-key table.
    if (publicId == null) {
      tldVersion = 513;
    }                   
    else if ("-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN".equals(publicId)) {
      tldVersion = 257;
    }
    else {
      tldVersion = 258;
    }
  }

  public void startEntity(String name) throws SAXException {}

  public void endEntity(String name) throws SAXException {}

  public void comment(char ch[], int start, int length) throws SAXException {}

  public void endDTD() throws SAXException {}

  public void startCDATA() throws SAXException {}

  public void endCDATA() throws SAXException {}

  ////////////////////////////////////////////////////////////////////////
  /**
   * Receive an object for locating the origin of SAX document events.
   */

  public void setDocumentLocator(Locator locator) {
  }

  ////////////////////////////////////////////////////////////////////////
  /**
   * Receive notification of the beginning of a Document.
   */

  public void startDocument() throws SAXException {
    // startElement, endElement and characters all dereference this object, so startDocument must
    // come before any element event.
    this.dispDescData = new TldHandlerDisplayableData();
  }

  ////////////////////////////////////////////////////////////////////////
  /**
   * Receive notification of the end of a Document.
   */

  public void endDocument() throws SAXException {
    // After this call, further element or text events would fail on the null helper.
    this.dispDescData = null;
  }

  ////////////////////////////////////////////////////////////////////////
  /**
   * Begin the scope of a prefix-URI Namespace mapping.
   */

  public void startPrefixMapping(String prefix, String uri)
    throws SAXException {
  }

  ////////////////////////////////////////////////////////////////////////
  /**
   * End the scope of a prefix-URI Namespace mapping.
   */

  public void endPrefixMapping(String prefix) throws SAXException {
  }

  public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException {
  }

  public void processingInstruction(String target, String data)
    throws SAXException {
  }

  public void skippedEntity(String name) throws SAXException {
  }

  // Helper method for startElement method
  private void processTaglibVersion(Attributes atts)  {
    // Get version information from the attribute list
    version = atts.getValue("version");
    // If the lookup by qualified name yields null or empty, the attribute is looked up again by
    // local name with no namespace.
    if (version == null
        || "".equals(version)) {
      version = atts.getValue(
                    null,
                    "version");
    }

    String descriptorversion = atts.getValue("version");
    if (descriptorversion == null
      || "".equals(descriptorversion)) {
      descriptorversion = atts.getValue(
        null,
        "version");
    }
    // Only "2.0" and "2.1" replace the DTD system identifier with a schema location; any other
    // value keeps what startDTD set.
    if ("2.1".equals(descriptorversion)) {
      descriptorVersion = "http://java.sun.com/xml/ns/javaee/web-jsptaglibrary_2_1.xsd";
    }
    if ("2.0".equals(descriptorversion)) {
      descriptorVersion = "http://java.sun.com/xml/ns/j2ee/web-jsptaglibrary_2_0.xsd";
    }
    // With no DTD and no recognized version, this falls back to an empty string, so endElement
    // stores a non-null descriptor version.
    if (this.descriptorVersion == null) {
      this.descriptorVersion = "";
    }

    // derive the TLD version from the namespace declaration
    String myTldversion = atts.getValue("xmlns");
    // A recognized default namespace overrides the DTD-based tldVersion; an unrecognized one
    // leaves it unchanged.
    if(myTldversion != null && myTldversion.trim().length() > 0) {
      if("http://java.sun.com/xml/ns/javaee".equals(myTldversion)) {
        tldVersion = 513;
      } else if("http://java.sun.com/xml/ns/j2ee".equals(myTldversion)) {
        tldVersion = 512;
      }
    }

    // Still -1 only when no DTD was seen and the namespace was not recognized, in which case 513
    // is used.
    if(tldVersion == -1) {
      tldVersion = 513;
    }
  }

  // Helper method for startElement method
  private void processType() {
    // Inside an attribute the type text goes to ATTRIBUTE_TYPE, but inside a deferred-value it
    // goes to the deferred-value key instead, so characters builds a ReadOnlyDeferredValue.
    // Elsewhere the key is left as the previous element set it.
    if (this.attribute != null)
        currentElementKey = "ATTRIBUTE_TYPE";
    if (hasDeferredValue) {
        currentElementKey = "ATTRIBUTE_DEFFEREDVALUE_TYPE";    
      }
  }

  /**
   * Receive notification of the start of an element.
   */
  public void startElement(String uri, String localName, String qName, Attributes atts)
    throws SAXException {
    // Text of an earlier element must not be joined with the text of this one.
    textBuffer.setLength(0);

    if ("taglib".equals(localName)) {
      processTaglibVersion(atts);
      // Descriptions, display names and icons directly under taglib are collected into taglibData.
      dispDescData.setDisplayableElementMap(taglibData);
    }
    else if ("listener".equals(localName)) {
      // Every top-level element starts a new map, which later text and nested elements fill.
      topLevelData = createMap();
      dispDescData.resetDisplayableData();
      dispDescData.setDisplayableElementMap(topLevelData);
      this.listener = new ReadOnlyListener();
    }
    else if ("function".equals(localName)) {
      topLevelData = createMap();
      dispDescData.resetDisplayableData();
      dispDescData.setDisplayableElementMap(topLevelData);
      this.function = new ReadOnlyFunction();
    }
    else if ("validator".equals(localName)) {
      topLevelData = createMap();
      // Validator and tag-file reset only the scratch map and the description, not the display
      // name or icon.
      dispDescData.resetDescribableData();
      dispDescData.setDisplayableElementMap(topLevelData);
      this.validator = new ReadOnlyValidator();
    }
    else if ("tag-file".equals(localName)) {
      topLevelData = createMap();
      dispDescData.resetDescribableData();
      dispDescData.setDisplayableElementMap(topLevelData);
      this.tagFile = new ReadOnlyTagFile();
    } 
    else if ("tag".equals(localName)) {
      topLevelData = createMap();
      dispDescData.resetDisplayableData();
      dispDescData.setDisplayableElementMap(topLevelData);
      tag = new ReadOnlyTag(); 
    } 
    else if ("variable".equals(localName)) {
      this.variablemap = createMap();
      dispDescData.resetDisplayableData();
      dispDescData.setDisplayableElementMap(variablemap);
      variable = new ReadOnlyVariable();
    } 
    else if ("attribute".equals(localName)) {
      attributemap = createMap();
      // Deferred state is cleared for each attribute so that a previous attribute's deferred value
      // or method does not carry over.
      deferredValue = null;
      hasDeferredValue = false;
      deferredMethod = null;
      hasDeferredMethod = false;
      dispDescData.setDisplayableElementMap(attributemap);
      attribute = new ReadOnlyAttribute();
    } 
    else if ("init-param".equals(localName)) {
      // Display data is not reset here, so descriptions inside init-param still use the current
      // scratch map.
      this.initparammap = createMap();
      dispDescData.setDisplayableElementMap(initparammap);
      initParam = new ReadOnlyInitParam();
    }
    else if (dispDescData.updateDisplayableStartElement(this, localName, atts)) {
      // Nothing to do
    }
    else if ("type".equals(localName)) {
      processType();
    }
    else if ("deferred-method".equals(localName)) {
        hasDeferredMethod = true;
    }
    else if ("deferred-value".equals(localName)) {
        hasDeferredValue = true;    
    } 
    else {     
      // Any other name is mapped through the version-specific table; a name with no entry yields
      // null, and characters then drops its text.
      currentElementKey = TldConstants.getElementLookupMap(tldVersion).get(localName);
    }
  }

  ////////////////////////////////////////////////////////////////////////
  /**
   * Receive notification of the end of an element.
   */

  public void endElement(String uri, String localName, String qName)
    throws SAXException {
    // Clearing here too keeps text after a closing child tag from being joined onto the parent's
    // earlier text.
    textBuffer.setLength(0);
    if (localName.equals("taglib")) {
      // Version fields are stored only once, after all children of taglib have been read.
      taglibData.put("TAGLIB_TLDVERSION", Integer.valueOf(tldVersion));
      taglibData.put("TAGLIB_DESCRIPTORVERSION" , descriptorVersion);
      taglibData.put("TAGLIB_GETVERSION" , version);
      tagLibrary.init(taglibData);
    }
    else if ("listener".equals(localName)) {
      listener.init(topLevelData);
      // The list is created on the first listener and reused for later ones.
      List listenersList = getElementList(taglibData, "TAGLIB_LISTENER");
      listenersList.add(listener);
      listener = null;
      dispDescData.setDisplayableElementMap(taglibData);
    }
    else if ("function".equals(localName)) {
      function.init(topLevelData);
      List functionsList = getElementList(taglibData, "TAGLIB_FUNCTION");
      functionsList.add(function);
      function = null;
      dispDescData.setDisplayableElementMap(taglibData);
    }
    else if ("validator".equals(localName)) {
      // Only the validator and tag maps receive tldVersion before init.
      topLevelData.put("TAGLIB_TLDVERSION", Integer.valueOf(tldVersion));
      validator.init(topLevelData);
      // The validator is stored directly rather than in a list, so a second validator replaces the
      // first.
      taglibData.put("TAGLIB_VALIDATOR", validator);
      validator = null;
      dispDescData.setDisplayableElementMap(taglibData);
    }
    else if ("tag".equals(localName)) {
      topLevelData.put("TAGLIB_TLDVERSION", Integer.valueOf(tldVersion));
      tag.init(topLevelData);
      List tagsList = getElementList(taglibData, "TAGLIB_TAGS");
      tagsList.add(tag);
      // Only the tag branch replaces topLevelData at its end; the other branches keep the map
      // until the next top-level start.
      topLevelData = createMap();
      tag = null;
      dispDescData.setDisplayableElementMap(taglibData);
    }
    else if ("tag-file".equals(localName)) {
      tagFile.init(topLevelData);
      List tagFilesList = getElementList(taglibData, "TAGLIB_TAGFILE");
      tagFilesList.add(tagFile);
      tagFile = null;
      dispDescData.setDisplayableElementMap(taglibData);
    }
    else if (dispDescData.updateDisplayableEndElement(localName)) {
      // Nothing to do
    }
    else if ("init-param".equals(localName)) {
      initParam.init(initparammap);
      // Init-params attach to topLevelData, which at this point is the open validator's map.
      List initParamList = getElementList(topLevelData, "VALIDATOR_INITPARAMS");
      initParamList.add(initParam);
      initParam = null;
      dispDescData.setDisplayableElementMap(topLevelData);
    }
    else if ("variable".equals(localName)) {
      variable.init(variablemap);
      List variableList = getElementList(topLevelData, "TAG_VARIABLE");
      variableList.add(variable);
      variable = null;
      dispDescData.setDisplayableElementMap(topLevelData);
    }
    else if ("attribute".equals(localName)) {
      // An empty deferred-value element, with no type text, still yields a cached
      // ReadOnlyDeferredValue keyed by null; the same holds for deferred-method.
      if (hasDeferredValue && deferredValue == null) {
        deferredValue = getDeferredValue(null);          
      }
      if (deferredValue != null) {
        this.attributemap.put("ATTRIBUTE_DV", deferredValue);
      }

      if (hasDeferredMethod && deferredMethod == null) {
        deferredMethod = getDeferredMethod(null);          
      }      
      if (deferredMethod != null) {
        this.attributemap.put("ATTRIBUTE_DM", deferredMethod);
      }     
      // The deferred entries must be put into the map before init reads it.
      attribute.init(this.attributemap);
      List attributeList = getElementList(topLevelData, "TAG_ATTRIBUTE");
      attributeList.add(attribute);
      attribute = null;
      dispDescData.setDisplayableElementMap(topLevelData);
    }
  }

  ////////////////////////////////////////////////////////////////////////
  /**
   * Receive notification of character data.
   */
  public void characters(char ch[], int start, int length)
    throws SAXException {

    if (length == 0) {
      return;
    }

    // Whitespace-only text and text with no mapped key are dropped. SAX may split one text node
    // over several calls; the chunks of one element are joined and stored under the same key.
    String value = new String(ch, start, length);
    textBuffer.append(value);
    // The chunk is appended before this check, so whitespace chunks between text chunks stay
    // inside the joined value.
    if (value.trim().length() == 0 || this.currentElementKey == null) {
      return;
    }

    // Use intern strings for space optimization
    value = textBuffer.toString().trim().intern();

    // Routing goes from the innermost open element outward: displayable child, init-param,
    // deferred keys, attribute, variable, top-level element, and finally taglib.
    if (dispDescData.updateDisplayableValue(currentElementKey, value)) {
      // Nothing to do
    } else if (this.initParam != null) {
      initparammap.put(currentElementKey, value);     
    }  else if (currentElementKey == "ATTRIBUTE_DEFFEREDMETHOD_SIGNATURE") {
      deferredMethod = getDeferredMethod(value);
    } 
    else if (currentElementKey == "ATTRIBUTE_DEFFEREDVALUE_TYPE") {
      deferredValue = getDeferredValue(value);      
    }
    else if (this.attribute != null) {
      this.attributemap.put(currentElementKey, value);
    }
    else if (this.variable != null) {
      this.variablemap.put(currentElementKey, value);
    }
    else if(insideToplevelElement()) {
      this.topLevelData.put(currentElementKey, value);      
    }
    else {
      taglibData.put(currentElementKey, value);
    }
    
  }

  // Common accessors
  public ReadOnlyTaglib getReadOnlyTaglib() {
    // Filled only once the end of taglib has been processed.
    return this.tagLibrary;
  }

  public Map getElementMap() {
    return this.taglibData;
  }

  // ElementMapCreator implementation.
  public void setCurrentElementKey(String currentElementKey) {
    // Called by TldHandlerDisplayableData to route the text of description, display-name and icon
    // children.
    this.currentElementKey = currentElementKey;
  }

  public String getCurrentElementKey() {
    return currentElementKey;
  }


  /**
   * True between the start and end of any tag, tag-file, validator, function or listener.
   */
  private boolean insideToplevelElement() {
    return tag != null
        || tagFile    != null 
        || validator  != null
        || function   != null
        || listener   != null;
  }

  /**
   * The cache is static, so every handler instance shares one ReadOnlyDeferredMethod per
   * signature; the null signature of an empty element is cached the same way.
   */
  private ReadOnlyDeferredMethod getDeferredMethod(String methodSignature) {
    ReadOnlyDeferredMethod deferredMethod =
      m_ReadOnlyDeferredMethodCache.get(methodSignature);
    if (deferredMethod == null) {
      deferredMethod = new ReadOnlyDeferredMethod(methodSignature);    
      m_ReadOnlyDeferredMethodCache.put(methodSignature, deferredMethod);    
    }
    return deferredMethod;
  }

  private ReadOnlyDeferredValue getDeferredValue(String value) {
    ReadOnlyDeferredValue deferredValue = m_ReadOnlyDeferredValueCache.get(value);
    if (deferredValue == null) {
      deferredValue = new ReadOnlyDeferredValue(value);
      m_ReadOnlyDeferredValueCache.put(value, deferredValue);
    }
    return deferredValue;
  }

  /**
   * Returns the list stored under the key, first storing a new empty list if there is none.
   */
  private static List getElementList(Map data, String elementListKey) {
    List elementList = (List)data.get(elementListKey);
    if (elementList == null) {
      elementList = createList();
      data.put(elementListKey, elementList);
    }
    return elementList;
  }

  // instance variables
  private String currentElementKey = null;
  /**
   * Holds the text of the current element across split characters calls; it is cleared at every
   * start and end tag.
   */
  private final StringBuilder textBuffer = new StringBuilder();
  private String version = null;
  private String descriptorVersion;// DTD or Schema location
  /**
   * -1 means not yet determined by a DTD or namespace.
   */
  private int tldVersion = -1;

  private ReadOnlyTaglib tagLibrary = new ReadOnlyTaglib();
  /**
   * Root map: the taglib's own values and the lists of all top-level objects.
   */
  private Map taglibData =createMap();
  private Map topLevelData = createMap();
  private ReadOnlyTag tag = null;
  private ReadOnlyTagFile tagFile = null;
  private ReadOnlyListener listener = null;
  private ReadOnlyFunction function = null;
  private ReadOnlyValidator validator = null;

  /** temporary vars */
  private Map initparammap = createMap();
  /**
   * Non-null only between the start and end of an init-param, which makes characters route text
   * into initparammap.
   */
  private ReadOnlyInitParam initParam = null;
  private Map variablemap = createMap();
  private ReadOnlyVariable variable = null;
  private Map attributemap = createMap();
  private ReadOnlyAttribute attribute = null;
  private TldHandlerDisplayableData dispDescData;

  /**
   * Set by a deferred-method start tag and cleared at each attribute start.
   */
  private boolean hasDeferredMethod=false;
  private ReadOnlyDeferredMethod deferredMethod = null; 
 
  private boolean hasDeferredValue=false;  
  private ReadOnlyDeferredValue deferredValue = null;

  private static Map createMap() {
    return new ArrayMap();
  }

  private static List createList() {
    return new ArrayList();
  }

  /**
   * Both caches are static and shared by all handler instances.
   */
  private static final WeakCache<String, ReadOnlyDeferredMethod> m_ReadOnlyDeferredMethodCache =
    new WeakCache<String, ReadOnlyDeferredMethod>();

  private static final WeakCache<String, ReadOnlyDeferredValue> m_ReadOnlyDeferredValueCache =
    new WeakCache<String, ReadOnlyDeferredValue>();
}
