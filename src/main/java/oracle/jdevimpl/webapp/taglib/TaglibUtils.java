package oracle.jdevimpl.webapp.taglib;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.share.nls.LocaleUtils;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.webapp.taglib.model.Translatable;
import oracle.xml.parser.v2.DTD;
import oracle.xml.parser.v2.SAXParser;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class TaglibUtils {
    /**
     * Returns the tag file URL for the specified tag TLD and tag file path.
     * 
     * @param tldURL tag TLD
     * @param tagFilePath a non-empty tag file path
     * @return url the URL corresponding to the tag file
     * @throws IllegalArgumentException if tagFilePath is null or empty, or if
     *         tagFilePath does not start with /META-INF/tags or /WEB-INF/tags
     *         when used in conjunction with tldFile.
     */
    public static URL resolveTagFileLocation(URL tldURL, String tagFilePath) 
        throws IllegalArgumentException {
        
        // Null and empty paths are rejected before any URL work; the other methods call startsWith
        // on the path without this guard.
        if ( !ModelUtil.hasLength(tagFilePath) ) {
            throw new IllegalArgumentException("Tag file path not specified.");
        }

        String tldUrlPath = URLFileSystem.getPath(tldURL);

        // META-INF is tested first and anywhere in the path, so a path containing both names is
        // checked against /META-INF/tags. A tld under neither folder gets no prefix check at all.
        if (tldUrlPath.indexOf("META-INF") != -1) {
            //tldFile is under META-INF
            if (!tagFilePath.startsWith("/META-INF/tags")) {
                throw new IllegalArgumentException("Tag file " + "\"" +
                    tagFilePath + "\" path not starting with /META-INF/tags.");
            }
        } else if (tldUrlPath.indexOf("WEB-INF") != -1) {
            //tldFile is under WEB-INF
            if (!tagFilePath.startsWith("/WEB-INF/tags")) {
                throw new IllegalArgumentException("Tag file " + "\"" +
                    tagFilePath + "\" path not starting with /WEB-INF/tags.");
            }
        }
        
        return getTagFileURL(tldURL, tagFilePath);
    }
    
    /**
     * Returns the tag file URL for the specified tag TLD and tag file path but
     * does no validation of the tagFilePath.
     * <p>
     * Note: Do NOT use this method unless you are certain this is the case you
     * need! It's replica of {@link #resolveTagFileLocation(URL, String)} minus
     * the validation.
     */
    public static URL getTagFileURL(URL tldURL, String tagFilePath) 
        throws IllegalArgumentException {
        return resolveTaglibResource(tldURL, tagFilePath);
    }
    
    /**
     * Returns an URL representing the resourcePath in the context of an TagLib 
     * Descriptor URL.
     * 
     * @param tldURL a non-directory URL pointing to a tld file
     * @param resourcePath path to a resource in the context of the tld file
     * @return returns a URL pointing to the resource
     */
    public static URL resolveTaglibResource(URL tldURL, String resourcePath) 
        throws IllegalArgumentException {
        URL tagFileURL = null;
        
        if (JarUtil.isJarURL(tldURL)) {
            // resolve the path as an entry of the jar file;
            // remove the leading slash if present
            if (resourcePath.startsWith("/")) {
                // Jar entry names carry no leading slash, so "/META-INF/tags/a.tag" is looked up
                // as entry "META-INF/tags/a.tag" in the same jar as the tld.
                resourcePath = resourcePath.substring(1);
            }
            
            tagFileURL = URLFactory.newJarURL(JarUtil.getJarFileURL(tldURL), 
                                              resourcePath);
        } else {
            String tldUrlPath = URLFileSystem.getPath(tldURL);
            boolean contextRelativePath = resourcePath.startsWith("/");
    
            // context relative path starts with "/"
            if (contextRelativePath) {
                // When the tld path holds neither WEB-INF nor META-INF, an empty relative path
                // goes to getBaseParent.
                String relativeTldPath = "";
    
                // WEB-INF is searched before META-INF, and lastIndexOf takes the last occurrence.
                // For file:/app/WEB-INF/tlds/x.tld this gives "WEB-INF/tlds/x.tld", and the base
                // folder is the one holding that WEB-INF.
                int relativeTldIndex = tldUrlPath.lastIndexOf("WEB-INF");
    
                if (relativeTldIndex == -1) {
                    relativeTldIndex = tldUrlPath.lastIndexOf("META-INF");
                }
    
                if (relativeTldIndex != -1) {
                    relativeTldPath = tldUrlPath.substring(relativeTldIndex);
                }
    
                //get the folder containing WEB-INF or META-INF
                URL baseFolder = 
                    URLFileSystem.getBaseParent(URLFileSystem.getParent(tldURL)
                                                , relativeTldPath);
    
                // If no base folder is found, the method returns null rather than throwing, so
                // callers must handle a null URL.
                if (baseFolder != null) {
                    tagFileURL = URLFactory.newURL(baseFolder, resourcePath);
                }
            } else {
                //treat as a path relative to the tld file
                tagFileURL = 
                        URLFactory.newURL(URLFileSystem.getParent(tldURL)
                                          , resourcePath);
            }
        }
        return tagFileURL;
    }

    /**
     * Returns the first Translatable of the list for which equality is
     * satisfied, or <code>null</code> if not found. A matching localized
     * Translatable is that whose "xml:lang" value equals, as a Locale, the
     * specified IANA value.
     * 
     * @param translatableList the Translatable objects to search
     * @param ianaString a language locale string of lowercase language followed
     *        by hyphen (-) followed by an uppercase alpha country string; or
     *        <code>null</code> if there is no localized string.
     * @return the matching translatable or, if not found, <code>null</code>.
     */
    public static Translatable getMatchingTranslatable(
                                   Iterable<Translatable> translatableList
                                   , String ianaString) {
        // A null string becomes a null locale, which selects entries that have no xml:lang.
        Locale locale = ianaString == null ? null : 
            LocaleUtils.getLocaleForIANAString(ianaString);

        return getMatchingTranslatable(translatableList, locale);
    }

    /**
     * @see #getMatchingTranslatable(Iterable, String) for further description.
     * @param locale the locale to match; or
     *        <code>null</code> if there is no localized string.
     */
    public static Translatable getMatchingTranslatable(
                                    Iterable<Translatable> translatableList
                                    , Locale locale) {
        for (Translatable translatable : translatableList) {
            String xmlLang = translatable.getXmlLang();
            // Both sides are compared as parsed Locale objects rather than as raw strings.
            Locale translatableLocale = xmlLang == null ? null :
                LocaleUtils.getLocaleForIANAString(xmlLang);

            // The first match in iteration order wins, so duplicates after it are never returned.
            if (ModelUtil.areEqual(translatableLocale, locale)) {
                return translatable;
            }
        }

        return null;
    }

    /**
     * Returns the best matching Translatable for the list of Translatable objects,
     * or <code>null</code> if not found.
     * 
     * @return the best matching translatable, or <code>null</code> if not
     *         found.
     * @see #getBestMatchingTranslatable(Iterable, Locale)
     */
    public static Translatable getBestMatchingTranslatable(
                                    Iterable<Translatable> translatableList
                                    , String ianaString) {
        Locale locale = ianaString == null ? null : 
            LocaleUtils.getLocaleForIANAString(ianaString);

        return getBestMatchingTranslatable(translatableList, locale);
    }
    
    /**
     * Returns the best matching Translatable for the list of Translatable objects,
     * or <code>null</code> if not found. The lookup order is:
     * <ul>
     * <li>the given locale, dropping first its variant and then its country,</li>
     * <li>a value element without an xml:lang attribute,</li>
     * <li>the locale as specified by <code>Locale.getDefault()</code>,
     * dropping first its variant and then its country.</li>
     * </ul>
     * 
     * @return the best matching translatable, or <code>null</code> if not
     *         found.
     * @see #getMatchingTranslatable(Iterable, Locale)
     */
    public static Translatable getBestMatchingTranslatable(
                                    Iterable<Translatable> translatableList
                                    , Locale locale) {
        // A null locale skips the locale-specific pass and goes straight to entries without
        // xml:lang.
        if (locale != null) {
            // first do a "best" match.
            Translatable translatable = 
                _getBestMatchingTranslatable(translatableList, locale);
            
            if (translatable != null) {
                return translatable;
            }
        }
        
        /*
         * Since parameter locale was null or a "best" match not obtained, now
         * we want to try to obtain a value element without an xml:lang.
         */
        Translatable translatable = 
            getMatchingTranslatable(translatableList, (Locale)null);
        
        if (translatable != null) {
            return translatable;
        }
        
        // fallback to the JVM Locale
        return _getBestMatchingTranslatable(translatableList, Locale.getDefault());
    }

    /**
     * Expects a non-null locale; locale.getVariant is called on it without a check.
     */
    private static Translatable _getBestMatchingTranslatable(
                                    Iterable<Translatable> translatableList
                                    , Locale locale) {
        // attempt 1 - lang, country and variant 
        Translatable translatable = getMatchingTranslatable(translatableList, locale);

        if (translatable != null) {
            return translatable;
        }
        // attempt 2 - no variant (lang and country only)
        if (ModelUtil.hasLength(locale.getVariant())) {
            Locale localeWithNoVariant = 
                new Locale(locale.getLanguage(), locale.getCountry());
            
            translatable = getMatchingTranslatable(translatableList, localeWithNoVariant);
            if (translatable != null) {
                return translatable;
            }
        }
        // attempt 3 - no country/variant (lang only)
        if (ModelUtil.hasLength(locale.getCountry())) {
            Locale localeWithNoCountry = new Locale(locale.getLanguage());
            
            return getMatchingTranslatable(translatableList, localeWithNoCountry);
        }
        // no match.
        return null;
    }

    /**
     * Returns a child element of element e (not recursively) by the name
     * specified. Note that only the immediate children of element e are
     * evaluated, not all descendants ("recursively"). A <code>null</code> is
     * returned when (1) a matching child element is not found or (2) e is <code>null</code>.
     * 
     * @param e element owning the child.
     * @param name name of element to search.
     * @return element of the given name, if one exists.
     */
    public static Element getElementOfName(Element e, String name) {
        if (e != null) {
            for (Node node = e.getFirstChild(); node != null; 
                 node = node.getNextSibling()) {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = node.getNodeName();
                    // getNodeName is the qualified name, so a prefixed element such as "x:name"
                    // does not match "name".
                    if (nodeName.equals(name)) {
                        return (Element)node;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns the string representation of the text value corresponding to the
     * child element denoted by name.
     * 
     * @param e element owning the child text.<code>null</code> is returned if
     *        e is null
     * @param name name of the child element whose text value to retrieve.
     * @return a String object representing the text value
     */
    public static String getValueOfNode(Element e, String name) {
        if (e != null) {
            for (Node node = e.getFirstChild(); node != null; 
                 node = node.getNextSibling()) {
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    String nodeName = node.getNodeName();
                    if (nodeName.equals(name)) {
                        // Only the first child is read. If it is a comment or a CDATA section,
                        // this element yields nothing and the loop goes on to later siblings of
                        // the same name. Text split over several nodes returns only the first
                        // part.
                        Node childNode = node.getFirstChild();
                        if (childNode != null && 
                            childNode.getNodeType() == Node.TEXT_NODE) {
                            return childNode.getNodeValue();
                        }
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * Gets the value of an Element child corresponding to the name
     * specified. If there is more than one element having that name then the
     * value of the one whose direct parent is the specified element is
     * returned.
     * 
     * @param e element owning the child.
     * @param name name of element to search.
     * @return the text value of the element of the given name, if one exists.
     */
    public static String getValueOfNodeWithParentCheck(Element e, String name) {
        if (e != null) {
            NodeList nodes = e.getElementsByTagName(name);
            
            int length = nodes.getLength();
            
            for (int i = 0; i < length; i++) {
                Element titleElem = (Element)nodes.item(i);
                // getElementsByTagName returns descendants at any depth in document order. This
                // check keeps only direct children, so a nested element of the same name never
                // wins over a direct child.
                if (titleElem.getParentNode().equals(e)) {
                    Node childNode = titleElem.getFirstChild();
                    if (childNode != null && 
                        childNode.getNodeType() == Node.TEXT_NODE) {
                        return childNode.getNodeValue();
                    }
                }
            }
        }
        
        return null;
    }
    /**
     * Implementation of a SAX ContentHandler for parsing tag library
     * descriptors.
     * 
     */
    public static class TldContentHandler implements ContentHandler {
        /**
         * Indicator to denote that the characters returned are the contents of
         * the jsp-version (or jspversion) element.
         */
        boolean isJspversion;
        boolean isOlderjspversion;
        
        /**
         * Indicator to denote that the characters returned are the contents of
         * the short-name element.
         */
        boolean isShortName;
        boolean isOlderShortName;

        /**
         * Indicator to denote that the characters returned are the contents of
         * the tlib-version (or tlibversion) element.
         */
        boolean isTlibVersion;    
        boolean isOlderTlibVersion;
        
        /**
         * Indicator to denote that the characters returned are the contents of
         * the uri element.
         */
        boolean isUri;
        
        private String version, jspVersion, olderJspVersion, shortName, olderShortName, tlibVersion, olderTlibVersion;
        private String uri;

        /**
         * Nothing in this class resets the handler's state. A reused handler keeps values and a
         * true failed flag from an earlier parse, so a new handler is needed per tld.
         */
        private boolean failed;

        /**
         * Sets the failed flag; by default this is <code>false</code>.
         * 
         * @param failed to set
         */
        public void setFailed(boolean failed) {
            this.failed = failed;
        }

        public boolean getFailed() {
            return failed;
        }

        public String getVersion() {
            return version;
        }

        public String getJspVersion() {
            return jspVersion;
        }
        
        public String getOlderJspVersion() {
            return olderJspVersion;
        }

        public String getShortName() {
            return shortName;
        }

        public String getOlderShortName() {
            return olderShortName;
        }

        public String getTlibVersion() {
            return tlibVersion;
        }
        
        public String getOlderTlibVersion() {
            return olderTlibVersion;
        }

        public String getURI() {
            return uri;
        }

        // ContentHandler implementation

        public void setDocumentLocator(Locator locator) {
        }

        public void startDocument() {
        }

        public void endDocument() {
        }

        public void startPrefixMapping(String prefix, String uri) {
        }

        public void endPrefixMapping(String prefix) {
        }

        public void startElement(String uri, String localName, String qName,
                                 Attributes atts) {
            // Matching is on localName, so any namespace prefix on TLD elements is ignored.
            if (localName.equals("taglib")) {
                String versionName = atts.getValue("version");

                // A blank version attribute is ignored and any earlier value is kept. A non-blank
                // value is stored untrimmed.
                if (versionName != null && versionName.trim().length() > 0) {
                    version = versionName;
                }
            }
            else if (localName.equals("uri")) {
                isUri = true;
                this.uri = null;
            }
            else if (localName.equals("jsp-version")) {
                isJspversion = true;
                jspVersion = null;
            }
            else if (localName.equals("jspversion" )) {
                isOlderjspversion = true;
                olderJspVersion = null;
            }
            else if (localName.equals("short-name")) {
                isShortName = true;
                shortName = null;
            }
            else if (localName.equals("shortname")) {
                isOlderShortName = true;
                olderShortName = null;
            }
            else if (localName.equals("tlib-version")) {
                isTlibVersion = true;
                tlibVersion = null;
            }
            else if (localName.equals("tlibversion")) {
                isOlderTlibVersion = true;
                olderTlibVersion = null;
            }
        }

        public void endElement(String uri, String localName, String qName) {
            
            // jsp-version is cleared outside the else-if chain that follows, so an end tag for it
            // also passes through that chain without matching.
            if ( localName.equals( "jsp-version" ) ) {
                isJspversion = false;
            }

             if (localName.equals("uri")) {
                isUri = false;
            }
             else if (localName.equals("jspversion" )){
                isOlderjspversion = false;
            }
            else if (localName.equals("short-name")) {
                isShortName = false;
            }
            else if (localName.equals("shortname" )){
                isOlderShortName = false;
            }
            else if (localName.equals("tlib-version")) {
                isTlibVersion = false;
            }
            else if (localName.equals("tlibversion" )){
                isOlderTlibVersion = false;
            }
        }

        /**
         * Each call appends this chunk to the field. The value kept is all the text the parser
         * delivers inside the flagged element.
         */
        public void characters(char[] chars, int i, int j) {
            // The flags are tested in this fixed order, so if several are set at once, only the
            // first one in the chain receives the text.
            if (isUri) {
                uri = _append(uri, chars, i, j);
            }
            else if (isJspversion) {
                jspVersion = _append(jspVersion, chars, i, j);
            }
            else if (isOlderjspversion) {
                olderJspVersion = _append(olderJspVersion, chars, i, j);
            }
            else if(isShortName) {
                shortName = _append(shortName, chars, i, j);
            }
            else if (isOlderShortName) {
                olderShortName = _append(olderShortName, chars, i, j);
            }
            else if(isTlibVersion) {
                tlibVersion = _append(tlibVersion, chars, i, j);
            }
            else if (isOlderTlibVersion) {
                olderTlibVersion = _append(olderTlibVersion, chars, i, j);
            }
        }

        private static String _append(String value, char[] chars, int start, int length) {
            String chunk = new String(chars, start, length);
            return value == null ? chunk : value + chunk;
        }

        public void ignorableWhitespace(char[] chars, int i, int j) {
        }

        public void processingInstruction(String target, String data) {
        }

        public void skippedEntity(String s) {
        }
    }
    
    /**
     * Reads the tld file and populates the TldContentHandler with information
     * about the tld file's version no, the uri and indicates whether the tld
     * parsing has failed. The TldContentHandler also includes the short name for the
     * taglibrary, its jsp version and the tag library version.
     *
     * @param tldUrl the tld file URL
     * @param tldContentHandler the TldContentHandler parameter that is
     *        populated with information about the tld file
     */
    public static void getLibraryInfo(URL tldUrl, TldContentHandler tldContentHandler) {
        
        // A directory cannot be parsed as a tld, so it is marked failed without opening a stream.
        if ( URLFileSystem.isDirectory( tldUrl ) ) {
            tldContentHandler.setFailed(true);
            return;
        }
        SAXParser saxParser = new SAXParser();
        DTD dtd = new DTD();
        saxParser.setDoctype(dtd);
        saxParser.setValidationMode(0);
        saxParser.setContentHandler(tldContentHandler);

        InputStream is = null;

        // Parse and IO failures are logged, not thrown. Callers must check getFailed, and the
        // handler may still hold values read before the failure.
        try {
            is = URLFileSystem.openInputStream(tldUrl);
            saxParser.parse(is);
        }catch (XMLParseException xmlpe) {
            tldContentHandler.setFailed(true);
            _parseFail(tldUrl, xmlpe);
        }
        catch (SAXException saxe) {
            tldContentHandler.setFailed(true);
            _parseFail(tldUrl, saxe);
        }
        catch (IOException ioe) {
            tldContentHandler.setFailed(true);
            _parseFail(tldUrl);
        }
        finally {
            // The stream is null when opening it threw, so only a stream that was actually opened
            // is closed.
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Logs to Logger the parsing failure message including the message of an
     * optional Throwable object.
     * @param url of resource parsing failed for
     * @param t Throwable cause of parsing failure
     */
    public static void logParseFailed(URL url, Throwable t) {
        // A null throwable gives an empty prefix instead of a NullPointerException.
        String prefix = t == null ? "" : t.getMessage();

        _LOGGER.log(Level.WARNING, TaglibArb.format(0,
                                                    prefix, url));
    }

    /**
     * Logs to Logger the IO failure message.
     * @param url of the resource where IOException caught for
     * @param t Throwable cause of the IO failure
     */
    public static void logIOFailed(URL url, Throwable t) {
        _LOGGER.log(Level.WARNING, TaglibArb.format(15, url));
    }

    /**
     * Logs to Logger the parsing failure message including an optional Throwable object.
     * @param url of resource parsing failed for
     * @param t Throwable cause of parsing failure
     */
    private static void _parseFail(URL url, Throwable t) {
        // Unlike logParseFailed, this passes the throwable to the logger so that its stack trace
        // is recorded too.
        String prefix = t == null ? "" : t.getMessage();

        _LOGGER.log(Level.WARNING, TaglibArb.format(0,
                                                    prefix, url), t);
    }

    /**
     * Logs to Logger the IO failure message without any Throwable object.
     * @param url of the resource where IOException caught for
     */
    private static void _parseFail(URL url) {
        _LOGGER.log(Level.WARNING, TaglibArb.format(15, url));
    }

    private static final Logger _LOGGER =
        Logger.getLogger(TaglibUtils.class.getName());

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private TaglibUtils() {
    }
}
