package oracle.jdevimpl.webapp.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.MetadataSchemaRegistry;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;
import oracle.jdeveloper.webapp.taglib.model.Translatable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers that read and write lists of lang/value pairs, stored as translatable child
 * elements inside webapp metadata annotations.
 */
public class WebAppMetadataUtil {
    // Our metadata schema target namespace
    public static final String WEBAPP_METADATA_NAMESPACE = 
        "http://xmlns.oracle.com/bali/xml/metadata/jdev/webapp";

    private static final String translatableElemeneName = "translatable";
    private static final String langAttributeName = "lang";
    private static final String valueAttributeName = "value";

    public static void registerWebAppMetadataSchema() {
        // Don't perform expensive setup actions more than once
        if (!metadataScemaRegistered) {
            WebAppMetadataUtil instance = new WebAppMetadataUtil();
            MetadataSchemaRegistry metadataReg = 
                MetadataSchemaRegistry.getInstance();
            // The schema resource is resolved relative to this class's package. The flag is set
            // only after registerSchema returns, so a call that throws leaves the next call free
            // to try again.
            metadataReg.registerSchema(instance.getClass().getResource("WebAppMetadata.xsd"));
            metadataScemaRegistered = true;
        }
    }
    
    /**
     * The item's own namespace is dropped and a suffix is added. For example, an item named
     * "description" maps to "description_nls_list" in the webapp namespace.
     */
    public static QualifiedName getTranslatableListKey(QualifiedName itemKey) {
        // Get the key for the associated i18n list
        return QualifiedName.getQualifiedName(WEBAPP_METADATA_NAMESPACE, 
                                              itemKey.getName() + "_nls_list");
    }

    /**
     * Given a collection of metadata Node values, find the first one containing
     * the specified key, and utilize that list of I18N Values.
     * @param annotation
     * @param localizedItemsKey
     * @return the localized string values list, or null if none is found.
     */
    public static Iterable<Translatable> extractTranslatableList(Collection<Node> annotation,
                                                                          QualifiedName localizedItemsKey){
        // The first node that yields a list wins, even if that list is empty. Later nodes are not
        // searched.
        for (Node node : annotation) {
            Iterable<Translatable> transList =
                    extractTranslatableList(node, localizedItemsKey);
            if(transList != null) {
                return transList;
            }
        }
        return null;
    }
    
    public static Iterable<Translatable> extractTranslatableList(Node annotation,
                                                                 QualifiedName localizedItemsKey) {
        // This is a depth-first search. The node itself is tested first, then each element child
        // in document order, stopping at the first match. A match always returns a non-null list,
        // possibly empty, and that ends the search.
        if (annotation.getNamespaceURI().equals(localizedItemsKey.getNamespace()) &&
            annotation.getLocalName().equals(localizedItemsKey.getName())) {
            List<Translatable> transList = new ArrayList<Translatable>();
            for (Node child = annotation.getFirstChild(); child != null; child = child.getNextSibling()) {
                // Only direct children of the matching element are read. They are matched by local
                // name alone, in any namespace. Lang and value are read as attributes with no
                // namespace, which is how convertTranslatableValuesToNode writes them.
                if (child.getNodeType() == Node.ELEMENT_NODE &&
                    child.getLocalName().equals(translatableElemeneName)) {
                    Node langChild = child.getAttributes().getNamedItemNS(null, langAttributeName);
                    Node valueChild = child.getAttributes().getNamedItemNS(null, valueAttributeName);
                    if (valueChild != null) { // A value is required, lang is optional
                        String lang = langChild == null ? null : langChild.getNodeValue();
                        String value = valueChild.getNodeValue();
                        transList.add(new TranslatableImpl(lang, value));
                    }
                }
            }
            return transList;
        } else {
            for (Node child = annotation.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    Iterable<Translatable> transList =
                        extractTranslatableList(child, localizedItemsKey);
                    if(transList != null) {
                        return transList;
                    }
                }
            }
        }
        return null;
    }

    public static List<Tuple<String, String>> convertTranslatablesToTuples(Iterable<Translatable> transList,
                                                             boolean truncate) {
        // Input order is kept. Entries whose value has no length are dropped before any
        // truncation.
        List<Tuple<String, String>> qNameList = new LinkedList();
        for(Iterator<Translatable> iter = transList.iterator(); iter.hasNext();) {
            Translatable translatable = iter.next();
            String xmlLang = translatable.getXmlLang();
            String value = translatable.toString();
            if (ModelUtil.hasLength(value)) {
                if (truncate) {
                    value = getShortDescription(value);
                }
                qNameList.add(new Tuple(xmlLang, value));
            }
        }
        return qNameList;
    }

    /**
     * A private constructor to hide the default constructor.
     */
    private WebAppMetadataUtil() {
    }
    
    /**
     * Create a QualifiedName that will represent an attribute in
     * our annotation data values.
     * @param attributeName
     * @param attributeValue
     * @return qName representing that data item
     */
    public static QualifiedName createAnnotationElementAttrQName(String attributeName, String attributeValue){
        return QualifiedName.getQualifiedName(WEBAPP_METADATA_NAMESPACE, "annotationAttr", null, attributeName, attributeValue);
    }

    /**
     * Convert the given lang/value pairs to DOM
     * @param doc a DOM Document
     * @param rootElementQName qualified name of top element
     * @param contentList a list of String Tuples that represent our langs/values.
     * @return a DOM Element object.
     */
    public static Element convertTranslatableValuesToNode(Document doc, QualifiedName rootElementQName, List<Tuple<String,String>> contentList){
        // The root element takes the caller's namespace, while each child uses the webapp
        // namespace. A null lang or value leaves that attribute off. A child with no value
        // attribute is later skipped by extractTranslatableList.
        Element transListElement = doc.createElementNS(rootElementQName.getNamespace(), rootElementQName.getName());
        for(Tuple<String,String>content: contentList) {
            // Element <translatable lang="fr" value="Ceci adresse"/>
            Element transElement = doc.createElementNS(WebAppMetadataUtil.WEBAPP_METADATA_NAMESPACE, translatableElemeneName);
            String xmlLang = content.object1();
            if(xmlLang != null){
                transElement.setAttributeNS(null, "lang", xmlLang);
            }
            String value = content.object2();
            if(value != null){
                transElement.setAttributeNS(null, "value", value);
            }
            transListElement.appendChild(transElement);            
        }
        return transListElement;
    }
    
    /**
     * Limited implementation of the Translatable interface.
     */
    private static class TranslatableImpl implements Translatable{
        private String lang;
        private String value;
        
        TranslatableImpl(String lang, String value){
            // A blank lang is passed through nullifyIfEmpty here, but setXmlLang stores its
            // argument as given.
            this.lang = ModelUtil.nullifyIfEmpty(lang);
            this.value = value;
        }
        
        public String getXmlLang(){
            return lang;
        }
        public void setXmlLang(String xmlLang){
            lang =  xmlLang;
        }
        /**
         * Callers read the text through toString, so it has to return the plain value.
         */
        public String toString(){
            return value;
        }
    }
    
    /**
     * API that is able to truncate a string to JSF limits by looking backwards and
     * finding the last complete period.
     * @param description
     * @return the description, truncated if it reaches the limit
     */
    public static String getShortDescription(String description) {
        // A string of exactly _LIMIT characters is also cut. The first _LIMIT - 1 characters are
        // kept. If a period lies past index _LIMIT - 16, the text ends at that period; otherwise
        // "..." is appended. For example, with 2000 characters and the last kept period at index
        // 1010, the result has 1011 characters. With no period after index 1008, it has 1023
        // characters plus "...", 1026 in all.
        if (description.length() >= _LIMIT) {
            String truncated = description.substring(0, _LIMIT - 1);
            int index = truncated.lastIndexOf('.');

            if (index != -1 && index > (_LIMIT - 16)) {
                return truncated.substring(0, index + 1);
            }
            return truncated + "...";
        }
        return description;
    }
    
    /**
     * Used for computing short description
     */
    static final int _LIMIT = 1024;

    private static boolean metadataScemaRegistered = false;
}
