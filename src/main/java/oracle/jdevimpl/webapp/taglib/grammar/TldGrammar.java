/*
 * Builds and maintains the grammar for one tag library descriptor. The constructor stores the
 * factory, location and descriptor schema string and reads the target namespace and short name. It
 * then asks the factory for one element definition per tag and tag file, fills a name-keyed map
 * with them, and turns library-level details into grammar metadata. reload compares a newly parsed
 * library with the current state, updates namespace, metadata and elements, and returns whether
 * anything differed. A null element map marks the grammar as uninitialized, and no attributes,
 * types or groups are defined at this level.
 */
package oracle.jdevimpl.webapp.taglib.grammar;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.GrammarIdentifier;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.Type;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdeveloper.webapp.taglib.model.Listener;
import oracle.jdeveloper.webapp.taglib.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.TagFile;
import oracle.jdeveloper.webapp.taglib.model.Taglib;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

public class TldGrammar extends TaglibGrammar<TldGrammar, Taglib> {
    /**
     * When non-null, this overrides the library's own URI as the target namespace.
     */
    private final String _fallbackNamespace;
    private final TldGrammarFactory _grammarFactory;
    /**
     * Also read by each attribute to decide on deferred entries. It must not be null, because
     * equals is called on it.
     */
    private final String _tagLibDescriptorVersion;

    private URL _tldLocation;
    private String _targetNamespace;
    private String _name;
    /**
     * Maps tag name to element definition. It stays null until built, and that null doubles as the
     * "not initialized" flag.
     */
    private Map<String, ElementDef> _elementMap;
    private GrammarIdentifier _identifier;


    TldGrammar(final TldGrammarFactory factory, URL location,
               final String fallBackNamespace, Taglib taglib,
               final String tagLibDescriptorVersion) {
        super();
        _grammarFactory = factory;
        _tldLocation = location;
        _tagLibDescriptorVersion = tagLibDescriptorVersion;
        _fallbackNamespace = fallBackNamespace;
        // The descriptor version is assigned above before element definitions are created, since
        // attributes built through the factory read it from this grammar.
        _readTaglib(taglib);
        _populateElementMap(taglib);
        _populateAnnotation(taglib);
    }

    private void _populateAnnotation(Taglib taglib) {
        for (Map.Entry<QualifiedName, Object> entry :
             _getAnnotation(taglib).entrySet()) {
            addComponentMetadata(entry.getKey(), entry.getValue());
        }

    }
    
    /** 
     * Creates and returns the model that represents the grammar metadata of the taglib.
     */
    private Map<QualifiedName, Object> _getAnnotation(Taglib taglib) {
        // Builds a fresh map on every call without touching stored state, so reload can compare
        // the result against current metadata before committing to it.
        Map<QualifiedName, Object> gramamarMetadata =
            new HashMap<QualifiedName, Object>();
        gramamarMetadata.put(MetadataItemNames.TAG_LIBRARY_NAMESPACE, "true");
        addDisplayableMetadata(gramamarMetadata,
                               MetadataItemNames.ELEMENT_SHORT_DISPLAY_NAME,
                               MetadataItemNames.GRAMMAR_DESCRIPTION, taglib);

        String largeIcon = taglib.getLargeIcon();
        if (ModelUtil.hasLength(largeIcon)) {
            gramamarMetadata.put(MetadataItemNames.LARGE_ICON_URL, largeIcon);
        }

        String smallIcon = taglib.getSmallIcon();
        if (ModelUtil.hasLength(smallIcon)) {
            gramamarMetadata.put(MetadataItemNames.SMALL_ICON_URL, smallIcon);
        }

        String tlibVersion = taglib.getTlibVersion();
        if (ModelUtil.hasLength(tlibVersion)) {
            gramamarMetadata.put(MetadataItemNames.VERSION, tlibVersion);
        }

        ElementList listeners = taglib.getListeners();
        int size = listeners.size();
        // Listener classes are joined by single spaces with no trailing separator; for example a.A
        // and b.B give "a.A b.B". With no listeners the entry is left out.
        StringBuilder tagLibListeners = new StringBuilder("");
        for (int i = 0; i < size; i++) {
            tagLibListeners.append(((Listener)listeners.get(i)).getListenerClass());
            if ((i + 1) < size) {
                tagLibListeners.append(" ");
            }

        }
        if (tagLibListeners.length() > 0) {
            gramamarMetadata.put(MetadataItemNames.TAG_LIBRARY_LISTENERS,
                                 tagLibListeners.toString());
        }

        // Each recognized descriptor schema maps to a fixed integer. Any other schema string
        // leaves 0, which is still stored, as "0".
        int tagLibraryDescriptoVersion = 0;

        if (_tagLibDescriptorVersion.equals("http://java.sun.com/xml/ns/javaee/web-jsptaglibrary_2_1.xsd")) {
            tagLibraryDescriptoVersion = 513;
        } else if (_tagLibDescriptorVersion.equals("http://java.sun.com/xml/ns/j2ee/web-jsptaglibrary_2_0.xsd"))
        {
            tagLibraryDescriptoVersion = 512;
        } else if (_tagLibDescriptorVersion.equals("http://java.sun.com/dtd/web-jsptaglibrary_1_2.dtd"))
        {
            tagLibraryDescriptoVersion = 258;
        } else if (_tagLibDescriptorVersion.equals("http://java.sun.com/j2ee/dtds/web-jsptaglibrary_1_1.dtd"))
        {
            tagLibraryDescriptoVersion = 257;
        }
        gramamarMetadata.put(MetadataItemNames.TAG_LIBRARY_DESCRIPTOR_VERSION,
                             Integer.toString(tagLibraryDescriptoVersion));
        
        return gramamarMetadata;
    }

    public boolean reload(Taglib taglib) {
        // With no library the grammar is reset to empty, and it reports a change only if it held
        // elements before.
        if (taglib == null) {
            // no taglib available: fall back to an empty grammar
            boolean changed = _elementMap != null && !_elementMap.isEmpty();
            __fallbackInit();
            return changed;
        }
        // element <taglib>
        boolean changed =
            ModelUtil.areDifferent(_name, taglib.getShortName());
        // A new short name means a different taglib. Namespace and name are re-read, metadata is
        // rebuilt from scratch, and the element map is rebuilt.
        if (changed) {
            _readTaglib(taglib);
        }
        // Same short name: the freshly built metadata is compared with the stored metadata, and if
        // they differ its entries are added over the current metadata without clearing it first.
        if (!changed) {
            Map<QualifiedName, Object> componentMetadata =
                _getAnnotation(taglib);
            changed = !compareComponentMetadata(componentMetadata);
            if (changed) {
                for (Map.Entry<QualifiedName, Object> entry :
                     _getAnnotation(taglib).entrySet()) 
                {
                    addComponentMetadata(entry.getKey(), entry.getValue());
                }                
            }
        } else {
            // Different short name: stored metadata is cleared and rebuilt in full.
            clearComponentMetadata();
            _populateAnnotation(taglib);
        }
        // The checks run in order, so the element map is compared only when name and metadata
        // matched. Once any change is found, the map is rebuilt without a comparison.
        if (!changed) {
            Map<String, ElementDef> elementMap = _getElementMap(taglib);
            changed = ModelUtil.areDifferent(elementMap, _elementMap);
            if (changed) {
                _elementMap = elementMap;
            }
        } else {
            // The element map is rebuilt from the new taglib.
            _elementMap = _getElementMap(taglib);
            //reinitialize the annotation when the taglib did change.
            _populateAnnotation(taglib);
        }
        // For example, a library whose only edit is one new tag keeps its name and metadata, so
        // the map comparison alone makes the result true.
        return changed;
    }

    protected TldGrammar getGrammar() {
        return this;
    }

    public final TldGrammarFactory getFactory() {
        return _grammarFactory;
    }

    public String getTargetNamespace() {
        // Before initialization the fallback namespace is reported, and it may be null.
        if (!isInitialized()) {
            return _fallbackNamespace;
        }
        return _targetNamespace;
    }

    public String getName() {
        if (!isInitialized()) {
            // Lazy initialization installs an empty element map rather than reading a library, so
            // the name keeps whatever value was read earlier, possibly null.
            _initialize();
        }
        return _name;
    }

    public Collection getElementDefs() {
        if (!isInitialized()) {
            _initialize();
        }
        return _elementMap.values();
    }

    public ElementDef getElementDefByName(final String elementName) {
        if (!isInitialized()) {
            _initialize();
        }
        return _elementMap.get(elementName);
    }

    public Collection getAttributeDefs() {
        return Collections.EMPTY_LIST;
    }

    public AttributeDef getAttributeDefByName(final String attributeName) {
        return null;
    }

    public Collection getTypes() {
        return Collections.EMPTY_LIST;
    }

    public Type getTypeByName(final String typeName) {
        return null;
    }

    public Collection getContentGroups() {
        return Collections.EMPTY_LIST;
    }

    public ContentGroup getContentGroupByName(String groupName) {
        return null;
    }

    public Collection getAttributeGroups() {
        return Collections.EMPTY_LIST;
    }

    public GrammarIdentifier getGrammarIdentifier() {
        // The identifier is built from the namespace and location current at the first call, then
        // cached and returned unchanged afterwards.
        if (_identifier == null) {
            String locationString = null;
            if (_tldLocation != null) {
                locationString = _tldLocation.toExternalForm();
            }
            _identifier =
                    GrammarIdentifier.getGrammarIdentifier(getTargetNamespace(),
                                                           locationString);
        }
        return _identifier;
    }

    public int getGrammarVariety() {
        return 2;
    }

    public URL getLocation() {
        return _tldLocation;
    }

    protected String getMetadataElementName() {
        return "grammarMetadata";
    }


    String getTagLibDescriptorVersion() {
        return _tagLibDescriptorVersion;
    }
    
    /**
     * Routes each stored value by its runtime type to the String or structured-list overload of
     * the inherited method. Values of any other type are dropped.
     */
    private void addComponentMetadata(final QualifiedName qName, final Object metadataValue)  {
        if (metadataValue instanceof String){
            addComponentMetadata(qName, (String)metadataValue);
        }else if (metadataValue instanceof List) {
            List<Tuple<QualifiedName, List<QualifiedName>>> metadataValueStructure =
                (List<Tuple<QualifiedName, List<QualifiedName>>>)metadataValue;
            addComponentMetadata(qName, metadataValueStructure);
        }    
       
    }

    /**
     * Builds the map only when none exists, so a map that is already set is never replaced here.
     */
    private synchronized void _populateElementMap(Taglib taglib) {
        if (_elementMap == null) {
            _elementMap = _getElementMap(taglib);
        }
    }

    private synchronized Map<String, ElementDef> _getElementMap(Taglib taglib) {
        Map<String, ElementDef> elementMap = new HashMap<String, ElementDef>();
        ElementList tagElements = taglib.getTags();
        int size = tagElements.size();
        for (int i = 0; i < size; i++) {
            ElementDef tagElement =
                getFactory().createElement(this, (Tag)tagElements.get(i));
            // Tag definitions are skipped when the factory returns null or the name is null; tag
            // files are skipped only on null. A later entry with the same name replaces an earlier
            // one, so a tag file overrides a tag of equal name.
            if (tagElement != null && tagElement.getName() != null) {
                elementMap.put(tagElement.getName(), tagElement);
            }
        }

        ElementList tagFileElements = taglib.getTagFiles();
        int tagFileSize = tagFileElements.size();
        for (int i = 0; i < tagFileSize; i++) {
            ElementDef tagElement =
                getFactory().createElement(this, (TagFile)tagFileElements.get(i));
            if (tagElement != null) {
                elementMap.put(tagElement.getName(), tagElement);
            }
        }
        return elementMap;
    }

    private synchronized void _readTaglib(Taglib taglib) {
        // A fallback namespace takes precedence over the URI declared in the library.
        if (_fallbackNamespace == null) {
            _targetNamespace = taglib.getUri();
        } else {
            _targetNamespace = _fallbackNamespace;
        }
        _name = taglib.getShortName();
    }

    private void _initialize() {
        __fallbackInit();
    }

    private void __fallbackInit() {
        // Installing an empty map also marks the grammar initialized, so later lazy getters skip
        // this step.
        _targetNamespace = _fallbackNamespace;
        _elementMap = new HashMap<String, ElementDef>();
    }

    private boolean isInitialized() {
        return _elementMap != null;
    }

    /**
     * Identity comparison keeps two grammars built from equal libraries distinct.
     */
    @Override
    public boolean equals(final Object o2) {
        // Grammars are compared by identity.
        return o2 == this;
    }

    @Override
    public int hashCode() {
        // Every grammar hashes to the same value, which stays consistent with identity equality.
        return 23;
    }
}
