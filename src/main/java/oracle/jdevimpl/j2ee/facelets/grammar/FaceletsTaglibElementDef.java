package oracle.jdevimpl.j2ee.facelets.grammar;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.IdentityConstraint;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SubstitutionGroup;
import oracle.bali.xml.grammar.Type;
import oracle.bali.xml.grammar.Wildcard;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.faces.model.property.Property;
import oracle.jdeveloper.webapp.taglib.facelets.model.Component;
import oracle.jdeveloper.webapp.taglib.facelets.model.Tag;
import oracle.jdeveloper.webapp.taglib.model.Attribute;
import oracle.jdeveloper.xml.dtd.grammar.GrammarFactory;
import oracle.jdevimpl.webapp.grammar.AttributeComplexType;
import oracle.jdevimpl.webapp.grammar.WildcardContent;
import oracle.jdevimpl.webapp.taglib.grammar.TaglibGrammarComponent;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

/**
 * Sub-classes of this class represent the elements of the Facelets Taglib grammar/schema.
 * <p>
 * Each element represents a Facelets tag. Its name is the tag name (this is not
 * the display-name) and its namespace is the namespace of the tag library.
 * <p>
 * The name of the element must be unique within a given namespace. Since the elements
 * are defined in their own namespaces (i.e. not in the XHTML namespace) there is no conflict even if the names
 * of the elements are the same but namespace of the elements are different.
 * <p>
 * The attributes of an element are built from the faces properties and the tag
 * attributes; several definitions for the same name are combined into a composite
 * definition. Attributes are loaded lazily through an attributes loader.
 */
public class FaceletsTaglibElementDef extends TaglibGrammarComponent<FaceletsTaglibGrammar> implements ElementDef {

    /** the final type definition. */
    private Type m_Type;
    /** the map containing <code>QName</code> - <code>FaceletsAttributeDef</code> mappings. */
    private final Map<QualifiedName, AbstractAttributeGrammarComponent> m_QualifiedNameToFaceletsAttributeDefMap =
        new HashMap<QualifiedName, AbstractAttributeGrammarComponent>();

    /**
     * this is the loader for the attribute information; the
     * object is set to <code>null</code> after the attributes have been added.
     */
    private FaceletsTaglibGrammar.TagAttributesLoader m_TagAttributesLoader;

    /** the qualified name. */
    private QualifiedName m_QualifiedName;
    /** our substitution group. as none of our element defs belong to substitution-group, this is always the same! */
    private static final SubstitutionGroup m_SubstitutionGroup = new SubstitutionGroup();

    /* ================ C O N S T R U C T O R ================ */
    /**
     * Creates an instance of the class.
     */
    public FaceletsTaglibElementDef(FaceletsTaglibGrammar grammar, String name, String namespace) {
        super(grammar);
        // The element's qualified name uses the tag library namespace, so equal tag names in
        // different libraries do not collide.
        m_QualifiedName = QualifiedName.getQualifiedName(namespace, name);
    }

    /**
     * Creates an instance of the class.
     */
    public FaceletsTaglibElementDef(FaceletsTaglibGrammar grammar, Tag tag, String namespace) {
        this(grammar, tag.getTagName(), namespace);
        // populateElementMetadata is final, so a subclass cannot override it while it is being
        // called from this constructor.
        populateElementMetadata(tag);
    }

    /** populate all element metadata from the tag. */
    protected final void populateElementMetadata(Tag tag) {
        addComponentMetadata(MetadataItemNames.ELEMENT_SHORT_DISPLAY_NAME, tag.getDisplayName());
        addComponentMetadata(MetadataItemNames.ELEMENT_LONG_DESCRIPTION, tag.getDescription());

        Component comp = tag.getComponent();

        // Component and renderer types are recorded only when non-empty. A tag without a component
        // records only its display name and description.
        if ((comp != null) && ModelUtil.hasLength(comp.getComponentType())) {
            addComponentMetadata(MetadataItemNames.FACES_COMPONENT_TYPE, comp.getComponentType());
        }

        if ((comp != null) && ModelUtil.hasLength(comp.getRendererType())) {
            addComponentMetadata(MetadataItemNames.FACES_RENDERER_TYPE, comp.getRendererType());
        }
    }

    /**
     * Gets the qualified name of the "ElementDef".
     * @return the qualified name of an "ElementDef".
     */
    @Override
    public QualifiedName getQualifiedName() {
        return m_QualifiedName;
    }

    /**
     * Get the collection of accepted attributes.
     * <p>
     * Returns a collection of "AttributeDef" objects which represents
     * the accepted attributes for these elements.
     */
    @Override
    public Collection getAttributeDefs() {
        // The view is unmodifiable but backed by the live map, so definitions added later show
        // through. Reading it first runs any pending loader.
        return Collections.unmodifiableCollection(getAttributesMap().values());
    }


    /**
     * Gets a "AttributeDef" object for a given attribute name.
     * @param attributeName - name of the attribute.
     * @return a "AttributeDef" for a given attribute of null if the required
     * attribute is not in the list of accepted attributes.
     */
    @Override
    public AttributeDef getAttributeDefByName(String attributeName) {
        // An unqualified name uses a null namespace, which matches the keys of attribute
        // definitions registered without a namespace.
        return getAttributeDefByName(null, attributeName);
    }

    /**
     * Gets a "AttributeDef" object for a qualified attribute name.
     * @param attributeNamespace - the target namespace of attribute.
     * @param attributeName - name of the attribute.
     * @return a "AttributeDef" for a given attribute of null if the required
     * attribute is not in the list of accepted attributes.
     */
    @Override
    public AttributeDef getAttributeDefByName(String attributeNamespace, String attributeName) {
        return getAttributeDefByName(QualifiedName.getQualifiedName(attributeNamespace, attributeName));
    }

    /**
     * Gets a "AttributeDef" object for a qualified attribute name.
     * @param qName the qualified name.
     * @return a "AttributeDef" for a given attribute of null if the required
     * attribute is not in the list of accepted attributes.
     */
    @Override
    public AttributeDef getAttributeDefByName(QualifiedName qName) {
        // Returns null when no definition has this exact qualified name. The cast is needed
        // because the map's value type is a wildcard.
        return (AttributeDef)getAttributesMap().get(qName);
    }

    /**
     * Gets a collection of "ElementDef" objects which represents accepted elements.
     * The elements that can be accepted inside a Facelets tag component.
     * These elements currently are not defined.
     * @return an empty collection.
     */
    @Override
    public Collection getElementDefs() {
        return Collections.emptySet();
    }

    /**
     * Get an "ElementDef" by its name. The elements
     * that can be accepted inside a Facelets tag component. These elements
     * currently are not defined. This method always returns null.
     * @param elementName the name of the element.
     * @return null
     */
    @Override
    public ElementDef getElementDefByName(String elementName) {
        return null;
    }

    /**
     * Get an "ElementDef" by its namespace and name. The elements
     * that can be accepted inside a Facelets tag component. These elements
     * currently are not defined. This method always returns null.
     * @param elementsTargetNS - the target namespace of element.
     * @param elementName - the name of the element.
     * @return null
     */
    @Override
    public ElementDef getElementDefByName(String elementsTargetNS, String elementName) {
        return null;
    }

    /**
     * Get an "ElementDef" by its namespace and name. The elements
     * that can be accepted inside a Facelets tag component. These elements
     * currently are not defined. This method always returns null.
     * @param qName the qualified name.
     * @return null
     */
    @Override
    public ElementDef getElementDefByName(QualifiedName qName) {
        return null;
    }

    /**
     * Gets the type of this element definition.
     * <p>The type is an AttributeComplexType built from the wildcard type of the
     * target namespace and the attribute wildcard; it is created once and cached.
     * @return the element type.
     */
    @Override
    public Type getType() {
        if (m_Type == null) {
            Wildcard attrWildcard = createWildcard();
            // The complex type is created on the first call and cached. It is built from the
            // wildcard type of the element's target namespace and the attribute wildcard from
            // createWildcard.
            m_Type = new AttributeComplexType("FACELET", GrammarFactory.getWildcardType(getTargetNamespace()), attrWildcard, this);
        }

        return m_Type;
    }

    /**
     * Creates the wildcard for the attribute definition.
     * @return the wildcard definition.
     */
    protected WildcardContent createWildcard() {
        return new WildcardContent(getTargetNamespace(), 0, Collections.EMPTY_LIST, 1);
    }

    /** SubstitutionGroup for the element. */
    @Override
    public SubstitutionGroup getSubstitutionGroup() {
        // One static instance is shared by every element. The add and remove methods ignore their
        // arguments, so no element ever changes it.
        return m_SubstitutionGroup;
    }

    @Override
    public void addToSubstitutionGroup(ElementDef elementDef) {
    }

    @Override
    public void removeFromSubstitutionGroup(ElementDef elementDef) {
    }

    /** tells whether this element is a reference. returns always false. */
    @Override
    public boolean isReference() {
        return false;
    }

    /* returns null since 'this' isn't a reference element. */
    @Override
    public ElementDef getReferencedElementDef() {
        return null;
    }

    /**
     * Gets an empty set.
     * The notion of a parent element does not exist for these elements.
     *
     * @return an empty set.
     */
    @Override
    public Collection getParentElementDefs() {
        return Collections.emptySet();
    }

    /** always return <code>false</code> here. */
    @Override
    public boolean isAbstract() {
        return false;
    }

    /** always return <code>null</code>. */
    @Override
    public String getDefaultValue() {
        return null;
    }

    /** always return <code>null</code>. */
    @Override
    public String getFixedValue() {
        return null;
    }

    /** always return <code>0</code>. */
    @Override
    public int getMinOccurs() {
        return 0;
    }

    /** always return <code>-1</code>. */
    @Override
    public int getMaxOccurs() {
        return -1;
    }

    /** gets the name from the qualified name. */
    @Override
    public String getName() {
        return m_QualifiedName.getName();
    }

    @Override
    public String getTargetNamespace() {
        return m_QualifiedName.getNamespace();
    }

    /** always return <code>false</code> here. */
    @Override
    public boolean hasIdentityConstraints() {
        return false;
    }

    /** Returns an empty collection. */
    @Override
    public Collection<IdentityConstraint> getIdentityConstraints() {
        return Collections.emptyList();
    }

    /**
     * Returns the tag name of the metadata definition element expected by
     * the specific grammar component.
     *
     * @return the tag name of the metadata definition element.
     */
    @Override
    protected String getMetadataElementName() {
        return "elementMetadata";
    }


    /**
     * Instantiates a new facelets attribute definition.
     * Sub-classes may override this to supply their own attribute definition.
     *
     * @param property the property wrapped by this class.
     * @param grammarNamespace the namespace of the grammar.
     * @return a new attribute definition.
     */
    protected FaceletsTaglibAttributeDef newFaceletsTaglibAttributeDef(Property property, String grammarNamespace) {
        return new FaceletsTaglibAttributeDef(property, grammarNamespace);
    }

    /**
     * One overload takes the taglib model attribute and the other the facelets model attribute.
     * Both produce the same definition class, and subclasses may override either.
     */
    protected FaceletsTaglibTldAttributeDef newFaceletsTaglibTldAttributeDef(Attribute attr, String grammarNamespace) {
        return new FaceletsTaglibTldAttributeDef(attr, grammarNamespace);
    }
    
    protected FaceletsTaglibTldAttributeDef newFaceletsTaglibTldAttributeDef(oracle.jdeveloper.webapp.taglib.facelets.model.Attribute attr, String grammarNamespace) {
        return new FaceletsTaglibTldAttributeDef(attr, grammarNamespace);
    }

    /**
     * Adds a property to this component.
     * @param property
     */
    void addProperty(Property property) {
        // The element's namespace is passed as the grammar namespace. The attribute's own
        // qualified name is still unqualified.
        FaceletsTaglibAttributeDef faceletsAttributeDef = newFaceletsTaglibAttributeDef(property, m_QualifiedName.getNamespace());
        addAttributeDef(faceletsAttributeDef);
    }

    /**
     * Adds the facelets builtin attribute "binding" unless it is already defined.
     */
    void addBindingProperty() {
        // This lookup goes through getAttributesMap and so triggers the pending loader first. When
        // called from inside the loader, it sees only the definitions added so far.
        if (getAttributeDefByName("binding") != null) {
            return;
        }

        FaceletsBindingAttributeDef faceletsAttributeDef = new FaceletsBindingAttributeDef();
        addAttributeDef(faceletsAttributeDef);
    }

    /**
     * Adds an attribute to this component.
     * @param attribute
     */
    void addAttribute(oracle.jdeveloper.webapp.taglib.facelets.model.Attribute attribute) {
        FaceletsTaglibTldAttributeDef faceletsAttributeDef = newFaceletsTaglibTldAttributeDef(attribute, m_QualifiedName.getNamespace());
        addAttributeDef(faceletsAttributeDef);
    }
    
    /**
     * The taglib model attribute goes through the same merge by qualified name as facelets
     * attributes and properties.
     */
    void addAttribute(Attribute attribute) {
        FaceletsTaglibTldAttributeDef faceletsAttributeDef = newFaceletsTaglibTldAttributeDef(attribute, m_QualifiedName.getNamespace());
        addAttributeDef(faceletsAttributeDef);
    }    

    /**
     * Sets the according handler class.
     * @param handlerClass
     */
    void setHandlerClass(String handlerClass) {
        addComponentMetadata(MetadataItemNames.FACELETS_HANDLER_CLASS_NAME, handlerClass);
    }

    /**
     * Calls implementation method of the super class.
     */
    @Override
    protected void addComponentMetadata(QualifiedName metadataQName, String metadataValue) {
        // This is redeclared here so classes in this package can call it.
        super.addComponentMetadata(metadataQName, metadataValue);
    }

    /**
     * Sets the attributes loader.
     */
    void setAttributeLoader(FaceletsTaglibGrammar.TagAttributesLoader tagAttributeLoader) {
        // This takes the same lock as getAttributesMap. A loader set after an earlier load runs on
        // the next access, and its definitions merge into the existing ones.
        synchronized (this) {
            m_TagAttributesLoader = tagAttributeLoader;
        }
    }

    /** retrieves the attributes map with qualified names as keys and
     * <code>FaceletsAttributeDef</code> values. */
    private Map<QualifiedName, ? extends AttributeDef> getAttributesMap() {
        synchronized (this) {
            if (m_TagAttributesLoader != null) {
                FaceletsTaglibGrammar.TagAttributesLoader tagAttributeLoader = m_TagAttributesLoader;
                // The loader is cleared before it runs. Its callbacks (addProperty, addAttribute,
                // addBindingProperty) re-enter getAttributesMap on the same thread through the
                // reentrant lock and then find no loader, so attributes are loaded once and
                // without recursion.
                m_TagAttributesLoader = null;
                tagAttributeLoader.addAttributes(this);
            }
        }

        return m_QualifiedNameToFaceletsAttributeDefMap;
    }

    /**
    * Add a new attribute definition to attribute definitions collection.
    * @param attrDef - the attribute definitions to be added.
    */
    private void addAttributeDef(AbstractAttributeGrammarComponent attrDef) {
        // The map holds at most one entry per qualified name. The first definition is stored as it
        // is. A second definition with the same name replaces it with a composite of both, and any
        // further ones are added to that composite. For example, a faces property "value" followed
        // by a tag attribute "value" ends up as one composite holding both.
        AbstractAttributeGrammarComponent newDef = m_QualifiedNameToFaceletsAttributeDefMap.get(attrDef.getQualifiedName());

        if (newDef instanceof CompositeFaceletsAttributeDef) {
            ((CompositeFaceletsAttributeDef)newDef).addComponent(attrDef);
            return;
        } else {
            if (newDef != null) {
                newDef = new CompositeFaceletsAttributeDef(newDef, attrDef);
            } else {
                newDef = attrDef;
            }
        }

        m_QualifiedNameToFaceletsAttributeDefMap.put(attrDef.getQualifiedName(), newDef);
    }
}
