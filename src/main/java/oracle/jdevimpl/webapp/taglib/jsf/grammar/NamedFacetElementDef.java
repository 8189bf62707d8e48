/*
 * Models a facet element tied to one facet name. Its single attribute is the required name
 * attribute, fixed to that value. Its qualified name is built from the facet element's namespace
 * and name, the name attribute's namespace and name, and the facet name. Child elements come from
 * the standard JSF core facet element, found through the FacesTldGrammar and cached once found.
 * Its type wraps that element's type, or facetType from the base webapp grammar, in an
 * AttributeComplexType, and each instance is optional and may occur at most once.
 */
package oracle.jdevimpl.webapp.taglib.jsf.grammar;

import java.util.Collection;
import java.util.Collections;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.FixedAttributeElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.IdentityConstraint;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.SubstitutionGroup;
import oracle.bali.xml.grammar.Type;
import oracle.jdeveloper.xml.dtd.grammar.GrammarFactory;
import oracle.jdevimpl.webapp.grammar.AttributeComplexType;

/**
 * Represents the  <code>&lt;tag_base:facet name=xxx&gt;...&lt;/tag_base:facet&gt;</code>
 * production for one fixed facet name. Its content is delegated to the standard facet element
 * from JSF, and its only attribute is the facet name attribute with the fixed value.
 */
class NamedFacetElementDef implements FixedAttributeElementDef
{
    /**
     * facetName becomes both the fixed value of the name attribute and the last part of the
     * composite qualified name.
     */
    public NamedFacetElementDef(String facetName, FacesTldGrammar facesTldGrammar)
    {
        m_FacetNameAttribute = new FacetNameAttributeDef(facetName);
        m_FacesTldGrammar = facesTldGrammar;
        m_QName = QualifiedName.getQualifiedName(FacetElementQName.getNamespace(),
                FacetElementQName.getName(), FacetNameAttributeQName.getNamespace(),
                FacetNameAttributeQName.getName(), facetName);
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
        return _EMPTY_GROUP;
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
        // The namespace and the local name are read back from the composite qualified name built
        // in the constructor.
        return getQualifiedName().getNamespace();
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getName()
     */
    public String getName()
    {
        return getQualifiedName().getName();
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getAttributeDefByName(String)
     */
    public AttributeDef getAttributeDefByName(String attributeName)
    {
        // Bare attribute names use a null namespace, the namespace of the name attribute.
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
        // Bare element names are taken in this element's own namespace.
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
     * @see oracle.bali.xml.grammar.ElementDef#getMinOccurs()
     */
    public int getMinOccurs()
    {
        return 0;
    }

    /**
     * @see oracle.bali.xml.grammar.ElementDef#getMaxOccurs()
     */
    public int getMaxOccurs()
    {
        // Each named facet may appear at most once in a tag, and may be left out.
        return 1;
    }

    public ElementDef getElementDefByName(QualifiedName qName)
    {
        ElementDef globalFacet = findFacetElementDef();
        // The result is null, or an empty list below, when the JSF core facet element cannot be
        // found.
        return globalFacet == null ? null : globalFacet.getElementDefByName(qName);
    }

    public Collection getElementDefs()
    {
        ElementDef globalFacet = findFacetElementDef();
        return globalFacet == null ? Collections.EMPTY_LIST : globalFacet.getElementDefs();
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getQualifiedName()
     */
    public QualifiedName getQualifiedName()
    {
        return m_QName;
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getAttributeDefByName(QualifiedName)
     */
    public AttributeDef getAttributeDefByName(QualifiedName qName)
    {
        // Only the name attribute with a null namespace is known here; any other name gives null.
        if (m_FacetNameAttribute.getQualifiedName().equals(qName))
            return m_FacetNameAttribute;
        return null;
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getAttributeDefs()
     */
    public Collection getAttributeDefs()
    {
        // The single attribute, whose fixed value is the facet name.
        return Collections.singletonList(m_FacetNameAttribute);
    }

    /**
     * @see oracle.bali.xml.grammar.GrammarComponent#getType()
     */
    public Type getType()
    {
        // Built on the first call and kept, so a base type that becomes available later is not
        // picked up.
        if (m_Type == null)
        {
            m_Type = new AttributeComplexType(getBaseType(), this);
        }
        return m_Type;
    }

    public AttributeDef getFixedAttribute()
    {
        return m_FacetNameAttribute;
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
     * The facet name attribute: it is required, has no default, and its fixed value is one facet
     * name.
     */
    private class FacetNameAttributeDef implements AttributeDef
    {
        public FacetNameAttributeDef(String facetName)
        {
            super();
            m_FacetName = facetName;
        }

        public Annotation getAnnotation()
        {
            return null;
        }

        public boolean isReference()
        {
            return false;
        }

        public AttributeDef getReferencedAttributeDef()
        {
            return null;
        }

        public String getDefaultValue()
        {
            return null;
        }

        public String getName()
        {
            return getQualifiedName().getName();
        }

        public String getTargetNamespace()
        {
            return getQualifiedName().getNamespace();
        }

        public QualifiedName getQualifiedName()
        {
            return FacetNameAttributeQName;
        }

        public boolean isRequired()
        {
            return true;
        }

        public String getFixedValue()
        {
            return m_FacetName;
        }

        public SimpleType getType()
        {
            return GrammarFactory.getBuiltInType(11);
        }

        private String m_FacetName;
    }

    /**
     * Finds the generic faces facet element, used as a delegate for all the underlying
     * functionality.
     */
    private ElementDef findFacetElementDef()
    {
        // Only a non-null result is cached, so lookups repeat while the JSF core facet is missing.
        if (m_FacetElementDef == null)
            m_FacetElementDef = m_FacesTldGrammar.findFacetElementDef();
        return m_FacetElementDef;
    }

    /**
     * Tries the standard facet element's type first, then facetType from the base webapp grammar,
     * and otherwise gives null. The second step needs a non-null grammar provider.
     */
    private Type getBaseType()
    {
        ElementDef globalFacet = findFacetElementDef();
        if (globalFacet != null)
            return globalFacet.getType();

        Grammar gr = m_FacesTldGrammar.getGrammarProvider().getBaseWebappGrammar();
        if (gr != null)
            return gr.getTypeByName("facetType");

        return null;
    }

    private final AttributeDef m_FacetNameAttribute;

    private final FacesTldGrammar m_FacesTldGrammar;

    private final QualifiedName m_QName;

    private Type m_Type;

    private ElementDef m_FacetElementDef;

    private static final QualifiedName FacetElementQName = QualifiedName.getQualifiedName(
            "http://java.sun.com/jsf/core", "facet");

    private static final QualifiedName FacetNameAttributeQName = QualifiedName.getQualifiedName(
            null, "name");

    /**
     * Shared by all instances; the add and remove methods ignore their argument, so it stays as
     * created.
     */
    private static final SubstitutionGroup _EMPTY_GROUP = new SubstitutionGroup();
}
