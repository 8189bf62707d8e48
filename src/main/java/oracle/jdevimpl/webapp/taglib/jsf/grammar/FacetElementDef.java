/*
 * Stands for the JSF core facet element inside a tag, holding one NamedFacetElementDef per
 * faces-config facet name. These defs are reached through the FixedAttributeElementDefProvider
 * methods, keyed by the value of the name attribute. Content, attributes and type are taken from
 * the standard facet element, which is looked up lazily through the FacesTldGrammar and cached
 * once found. When that element cannot be found, lookups give null, empty lists or a wildcard
 * type.
 */
package oracle.jdevimpl.webapp.taglib.jsf.grammar;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.FixedAttributeElementDef;
import oracle.bali.xml.grammar.FixedAttributeElementDefProvider;
import oracle.bali.xml.grammar.IdentityConstraint;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SubstitutionGroup;
import oracle.bali.xml.grammar.Type;
import oracle.jdeveloper.xml.dtd.grammar.GrammarFactory;

/**
 * Represents the <code>&lt;tag_base:facet name=xxx&gt;...&lt;/tag_base:facet&gt;</code>
 * production. It has a {@link ElementDef} delegate, which is the standard facet element from JSF.
 * But it restricts the possible values for the facet name attribute to the values from the
 * faces-config facet names for the current element.
 */
class FacetElementDef implements ElementDef, FixedAttributeElementDefProvider
{
    /**
     * facetNames must be non-null and hold Strings. A repeated name replaces the earlier def, so
     * header, footer, header yields two entries.
     */
    FacetElementDef(List facetNames, FacesTldGrammar facesTldGrammar)
    {
        m_FacesTldGrammar = facesTldGrammar;

        m_NamedFacetsDefs = new HashMap(facetNames.size());
        for (int i = 0; i < facetNames.size(); i++)
        {
            String facetName = (String)facetNames.get(i);
            FixedAttributeElementDef facetDef = new NamedFacetElementDef(facetName,
                    m_FacesTldGrammar);
            m_NamedFacetsDefs.put(facetName, facetDef);
        }
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getAnnotation()
     */
    public Annotation getAnnotation()
    {
        return null;
    }

    /**
     * @see oracle.bali.xml.grammar.ElementDef#isAbstract()
     */
    public boolean isAbstract()
    {
        return false;
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#isReference()
     */
    public boolean isReference()
    {
        return false;
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getReferencedComponent()
     */
    public ElementDef getReferencedElementDef()
    {
        return null;
    }

    /**
     * @see oracle.bali.xml.grammar.ElementDef#getDefaultValue()
     */
    public String getDefaultValue()
    {
        return null;
    }

    /**
     * @see oracle.bali.xml.grammar.ElementDef#getFixedValue()
     */
    public String getFixedValue()
    {
        return null;
    }

    /**
     * @see oracle.bali.xml.grammar.ElementDef#getParentElementDefs()
     */
    public Collection getParentElementDefs()
    {
        return null;
    }

    /**
     * @see oracle.bali.xml.grammar.ElementDef#getSubstitutionGroup()
     */
    public SubstitutionGroup getSubstitutionGroup()
    {
        return m_SubstitutionGroup;
    }

    /**
     * @see oracle.bali.xml.grammar.ElementDef#removeFromSubstitutionGroup(ElementDef)
     */
    public void removeFromSubstitutionGroup(ElementDef elementDef)
    {
        // this element's substitution group stays empty
    }

    /**
     * @see oracle.bali.xml.grammar.ElementDef#addToSubstitutionGroup(oracle.bali.xml.grammar.ElementDef)
     */
    public void addToSubstitutionGroup(ElementDef elementDef)
    {
        // this element's substitution group stays empty
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getTargetNamespace()
     */
    public String getTargetNamespace()
    {
        // The fixed JSF core namespace and the name "facet" make getQualifiedName equal the
        // standard facet's. This lets FacesTldGrammar.getComponents match a TLD child against this
        // element.
        return JSF_CORE_NS;
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getName()
     */
    public String getName()
    {
        return FACET_NAME;
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getAttributeDefByName(String)
     */
    public AttributeDef getAttributeDefByName(String attributeName)
    {
        // A bare attribute name is looked up with a null namespace, which is the namespace of the
        // facet name attribute.
        return getAttributeDefByName(null, attributeName);
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getAttributeDefByName(String,String)
     */
    public AttributeDef getAttributeDefByName(String namespace, String attributeName)
    {
        return getAttributeDefByName(QualifiedName.getQualifiedName(namespace, attributeName));
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getElementDefByName(String)
     */
    public ElementDef getElementDefByName(String elementName)
    {
        // Unlike a bare attribute name, a bare element name is taken in the JSF core namespace.
        return getElementDefByName(getTargetNamespace(), elementName);
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getElementDefByName(String,String)
     */
    public ElementDef getElementDefByName(String namespace, String elementName)
    {
        return getElementDefByName(QualifiedName.getQualifiedName(namespace, elementName));
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getQualifiedName()
     */
    public QualifiedName getQualifiedName()
    {
        return QualifiedName.getQualifiedName(getTargetNamespace(), getName());
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getType()
     */
    public Type getType()
    {
        // Use the type from the real faces:facet element.
        ElementDef facetElDef = findFacetElementDef();
        // Without the standard facet element, a wildcard type for the JSF core namespace stands
        // in.
        if (facetElDef == null)
            return GrammarFactory.getWildcardType(getTargetNamespace());
        return facetElDef.getType();
    }

    /**
     * @see oracle.bali.xml.grammar.ElementDef#getMinOccurs()
     */
    public int getMinOccurs()
    {
        // A facet is optional within the tag's content.
        return 0;
    }

    /*
     * Below here is only delegation to the real facet element
     */

    public ElementDef getElementDefByName(QualifiedName qName)
    {
        ElementDef facetElDef = findFacetElementDef();
        if (facetElDef == null)
            return null;
        return facetElDef.getElementDefByName(qName);
    }

    public Collection getElementDefs()
    {
        ElementDef facetElDef = findFacetElementDef();
        if (facetElDef == null)
            return Collections.EMPTY_LIST;
        return facetElDef.getElementDefs();
    }

    public AttributeDef getAttributeDefByName(QualifiedName qName)
    {
        ElementDef facetElDef = findFacetElementDef();
        if (facetElDef == null)
            return null;
        return facetElDef.getAttributeDefByName(qName);
    }

    public Collection getAttributeDefs()
    {
        ElementDef facetElDef = findFacetElementDef();
        if (facetElDef == null)
            return Collections.EMPTY_LIST;
        return facetElDef.getAttributeDefs();
    }

    public int getMaxOccurs()
    {
        // the maximum possible value
        return getFixedAttributeElementDefs().size();
    }

    /*
     * FixedAttributeElementDefProvider methods.
     */

    public QualifiedName getFixedAttributeName()
    {
        // The value of this attribute selects one of the named facet defs.
        return FacetNameAttributeQName;
    }

    public Collection getFixedAttributeElementDefs()
    {
        return m_NamedFacetsDefs.values();
    }

    public FixedAttributeElementDef getFixedAttributeElementDef(String value)
    {
        // An exact match on the facet name; an unknown name gives null.
        return (FixedAttributeElementDef)m_NamedFacetsDefs.get(value);
    }

    /*
     * Identity constraints
     */

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#hasIdentityConstraints()
     */
    public boolean hasIdentityConstraints()
    {
        return false;
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getIdentityConstraints()
     */
    public Collection<IdentityConstraint> getIdentityConstraints()
    {
        return Collections.emptyList();
    }

    /**
     * Finds the generic faces facet element, used as a delegate for all the underlying
     * functionality.
     */
    private ElementDef findFacetElementDef()
    {
        // Only a non-null result is cached, so while the JSF core facet is unavailable every call
        // asks the grammar again.
        if (m_FacetElementDef == null)
            m_FacetElementDef = m_FacesTldGrammar.findFacetElementDef();
        return m_FacetElementDef;
    }

    /**
     * Each instance has its own group, and the add and remove methods ignore their argument, so it
     * stays as created.
     */
    private final SubstitutionGroup m_SubstitutionGroup = new SubstitutionGroup();

    private final FacesTldGrammar m_FacesTldGrammar;

    private ElementDef m_FacetElementDef;

    private Map m_NamedFacetsDefs;

    private static final String FACET_NAME = "facet";

    private static final String JSF_CORE_NS = "http://java.sun.com/jsf/core";

    /**
     * The name attribute has no namespace, which matches the null-namespace lookup used for bare
     * attribute names.
     */
    private static final QualifiedName FacetNameAttributeQName = QualifiedName.getQualifiedName(
            null, "name");
}
