/*
 * Wraps a TLD element definition so that most properties come straight from it, while getType
 * swaps complex types for a FacesComplexType. That type carries the element's facet definition,
 * whether the TLD element already has a facet child, and a rebuilt attribute list. For UI
 * components the rebuilt list gives the "id" attribute an ID/EL union type and gives attributes
 * backed by a component property a FacesComponentAttributeDef. Referenced element definitions are
 * routed back through the grammar so references also resolve to wrapped elements. The type is
 * computed on first use and cached.
 */
package oracle.jdevimpl.webapp.taglib.jsf.grammar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ComplexType;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.SubstitutionGroup;
import oracle.bali.xml.grammar.Type;
import oracle.bali.xml.grammar.common.AbstractElementDef;
import oracle.jdeveloper.faces.model.property.Property;
import oracle.jdevimpl.j2ee.facelets.grammar.AbstractAttributeGrammarComponent;
import oracle.jdevimpl.webapp.grammar.GrammarFactory;

class FacesElementDef
  extends AbstractElementDef
  {
    private final ElementDef m_TldElementDef;
    private final FacesTldGrammar m_FacesTldGrammar;
    
    private Type m_Type;
    
    FacesElementDef(final ElementDef tldElementDef, FacesTldGrammar grammar)
      {
        m_TldElementDef = tldElementDef;
        m_FacesTldGrammar = grammar;
      }
    
    public String getTargetNamespace()
      {
        return m_TldElementDef.getTargetNamespace();
      }

    public String getName()
      {
        return m_TldElementDef.getName();
      }

    public Annotation getAnnotation()
      {
        return m_TldElementDef.getAnnotation();
      }

    public SubstitutionGroup getSubstitutionGroup()
      {
        return m_TldElementDef.getSubstitutionGroup();
      }

    public boolean isReference()
      {
        return m_TldElementDef.isReference();
      }

    /**
     * Passes the TLD reference through the grammar's getFacesElementDef, so callers get the
     * grammar's wrapped definition instead of the raw TLD one.
     */
    public ElementDef getReferencedElementDef()
      {
        return m_FacesTldGrammar.getFacesElementDef(m_TldElementDef.getReferencedElementDef());
      }

    public boolean isAbstract()
      {
        return m_TldElementDef.isAbstract();
      }

    public Collection getParentElementDefs()
      {
        return m_TldElementDef.getParentElementDefs();
      }

    public int getMinOccurs()
      {
        return m_TldElementDef.getMinOccurs();
      }

    public int getMaxOccurs()
      {
        return m_TldElementDef.getMaxOccurs();
      }

    public String getFixedValue()
      {
        return m_TldElementDef.getFixedValue();
      }

    public String getDefaultValue()
      {
        return m_TldElementDef.getDefaultValue();
      }

    /**
     * Varieties 3 through 6 all produce a FacesComplexType with the same arguments; any other
     * variety returns the TLD type unchanged. The facet element and attribute list are built only
     * once, on this first call.
     */
    public Type getType()
      {
        if (m_Type != null)
          {
            return m_Type;
          }
        final Type baseType = m_TldElementDef.getType();
        switch (baseType.getVariety())
          {
            case 3:
            case 4:
              m_Type =
                  new FacesComplexType((ComplexType) baseType, _getFacetElement(), baseTypeHasFacet(),
                      _getAttributeDefs(), m_FacesTldGrammar);
              break;
            case 5:
              m_Type =
                  new FacesComplexType((ComplexType) baseType, _getFacetElement(), baseTypeHasFacet(),
                      _getAttributeDefs(), m_FacesTldGrammar);
              break;
            case 6:
              m_Type =
                  new FacesComplexType((ComplexType) baseType, _getFacetElement(), baseTypeHasFacet(),
                      _getAttributeDefs(), m_FacesTldGrammar);
              break;
            default:
              m_Type = baseType;
              break;
          }
        return m_Type;
      }
    
    /**
     * True when the TLD element already lists a child named "facet" in the JSF core namespace.
     */
    private boolean baseTypeHasFacet()
      {
        return m_TldElementDef.getElementDefByName("http://java.sun.com/jsf/core", "facet") != null;
      }

    /**
     * Non-UI components get the TLD collection itself. For UI components a new list keeps the TLD
     * order: only attributes with no namespace are considered for wrapping. "id" is always
     * wrapped, even without a component property, and other attributes are wrapped only when a
     * property matches. Example: id, value (a property) and foo become [JsfComponentIdAttrDef,
     * FacesComponentAttributeDef, original foo].
     */
    private Collection _getAttributeDefs()
      {
        if (_isUIComponent())
          {
            final Collection tldAttributes = m_TldElementDef.getAttributeDefs();
            final Collection facesAttributes = new ArrayList(tldAttributes.size());
            for (final Iterator iter = tldAttributes.iterator(); iter.hasNext();)
              {
                final AttributeDef attrDef = (AttributeDef) iter.next();
                if (attrDef.getTargetNamespace() == null)
                  {
                    final String attrName = attrDef.getName();
                    final Property compProp = _getComponentProperty(attrName);
                    if ("id".equals(attrDef.getName()))
                      {
                        final AttributeDef facesAttrDef = _createFacesIDAttrDef(attrDef);
                        facesAttributes.add(facesAttrDef);
                        continue;
                      }
                    if (compProp != null)
                      {
                        final AttributeDef facesAttrDef = _createFacesAttrDef(compProp, attrDef);
                        facesAttributes.add(facesAttrDef);
                        continue;
                      }
                  }
                facesAttributes.add(attrDef);
              }
            return facesAttributes;
          }
        return m_TldElementDef.getAttributeDefs();
      }
    
    /**
     * Null when the grammar lists no facet names for this element; that null is what
     * FacesComplexType receives.
     */
    private FacetElementDef _getFacetElement()
      {
        final List facets = _getFacets();
        if (!facets.isEmpty())
          {
            return new FacetElementDef(facets, m_FacesTldGrammar);
          }
        return null;
      }
    
    private List<String> _getFacets()
      {
        return m_FacesTldGrammar.getFacetNames(getQualifiedName());
      }
    
    private boolean _isUIComponent()
      {
        return m_FacesTldGrammar.isUIComponent(getQualifiedName());
      }
    
    private Property _getComponentProperty(final String attrName)
      {
        return m_FacesTldGrammar.getComponentProperty(getQualifiedName(), attrName);
      }
    
    /**
     * Passes this element's qualified name so the new definition can build its mapper attribute
     * key.
     */
    private AttributeDef _createFacesAttrDef(final Property property,
    
    final AttributeDef tldAttrDef)
      {
        return new FacesComponentAttributeDef(m_FacesTldGrammar, getQualifiedName(),
            property, tldAttrDef);
      }
    
    private AttributeDef _createFacesIDAttrDef(final AttributeDef tldAttrDef)
      {
        return new JsfComponentIdAttrDef(tldAttrDef);
      }
    
    /**
     * The "id" attribute takes its name, namespace, annotation, required flag and reference data
     * from the TLD definition. Its type is an ID/EL union, and its default and fixed values are
     * always null.
     */
    private class JsfComponentIdAttrDef
      extends AbstractAttributeGrammarComponent
      {
        private final AttributeDef m_TldAttributeDef;
        private final SimpleType m_JsfIdType;
        
        JsfComponentIdAttrDef(final AttributeDef tldAttrDef)
          {
            m_TldAttributeDef = tldAttrDef;
            // Built once per instance: well-known type 19 is wrapped by createIdElUnion in the
            // grammar's target namespace.
            SimpleType idType = GrammarFactory.getWellKnownType(19);
            m_JsfIdType = m_FacesTldGrammar.getGrammarProvider().
                createIdElUnion(idType, m_FacesTldGrammar.getTargetNamespace());
          }

        public String getName()
          {
            return m_TldAttributeDef.getName();
          }

        public String getTargetNamespace()
          {
            return m_TldAttributeDef.getTargetNamespace();
          }

        public Annotation getAnnotation()
          {
            return m_TldAttributeDef.getAnnotation();
          }

        public boolean isRequired()
          {
            return m_TldAttributeDef.isRequired();
          }

        public boolean isReference()
          {
            return m_TldAttributeDef.isReference();
          }

        public AttributeDef getReferencedAttributeDef()
          {
            return m_TldAttributeDef.getReferencedAttributeDef();
          }

        public QualifiedName getQualifiedName()
          {
            return m_TldAttributeDef.getQualifiedName();
          }

        public SimpleType getType()
          {
            return m_JsfIdType;
          }

        public String getDefaultValue()
          {
            return null;
          }

        public String getFixedValue()
          {
            return null;
          }
      }
  }
