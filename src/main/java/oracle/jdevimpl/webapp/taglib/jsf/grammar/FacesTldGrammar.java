/*
 * Wraps a TLD grammar so that every element def it hands out is a FacesElementDef. Each wrapper is
 * created once per qualified name and cached in the FacesTldGrammar that owns the element's
 * namespace, which is found through the BaseFacesGrammarProvider. Content groups are rebuilt
 * lazily and recursively: nested element defs are wrapped the same way, and a child whose
 * qualified name matches the local facet element is replaced by that facet element. Facet names,
 * the UI-component check and component properties come from the provider's tag mapper and faces
 * config, looked up by element or attribute XmlKeys. The per-grammar cache is the only mutable
 * state, and clearCache empties it.
 */
package oracle.jdevimpl.webapp.taglib.jsf.grammar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarComponent;
import oracle.bali.xml.grammar.GrammarProvider;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.Wildcard;
import oracle.bali.xml.metadata.ImmutableXmlKey;
import oracle.bali.xml.metadata.XmlKey;
import oracle.jdeveloper.faces.model.FacesConfig;
import oracle.jdeveloper.faces.model.property.Property;
import oracle.jdeveloper.webapp.taglib.jsf.metadata.ExtendedFacesJspTagMapper;
import oracle.jdevimpl.webapp.faces.metadata.FacesConfigMetadataUtils;
import oracle.jdevimpl.webapp.grammar.GrammarDecorator;

/**
 * Overrides the TLD grammar, to add facets on tag content, and component properties as tag
 * attributes.
 *
 * @see oracle.jdevimpl.webapp.taglib.jsf.grammar.FacetElementDef
 */
public class FacesTldGrammar extends GrammarDecorator
{
    /**
     * The TLD grammar is the base that getBaseGrammar returns. The provider supplies the faces
     * config, the tag mapper and the grammars of other namespaces.
     */
    public FacesTldGrammar(Grammar tldGrammar, BaseFacesGrammarProvider facesGrammarProvider)
    {
        super();
        m_TldGrammar = tldGrammar;
        m_FacesGrammarProvider = facesGrammarProvider;
    }

    /**
     * @see oracle.jdevimpl.webapp.grammar.GrammarDecorator#getElementDefs()
     */
    @Override
    public Collection getElementDefs()
    {
        // decorate elements with facets
        Collection baseDefs = super.getElementDefs();
        Collection facesDefs = new ArrayList(baseDefs.size());

        Iterator elDefs = baseDefs.iterator();
        while (elDefs.hasNext())
        {
            ElementDef def = getFacesElementDef((ElementDef)elDefs.next());
            // getFacesElementDef returns null only for a null base entry, so only such entries are
            // dropped, and the base order is kept.
            if (def != null)
                facesDefs.add(def);
        }

        return facesDefs;
    }

    @Override
    public ElementDef getElementDefByName(String elementName)
    {
        // A name unknown to the base grammar gives null from super and so null here; otherwise the
        // result is the cached wrapper for that element.
        return getFacesElementDef(super.getElementDefByName(elementName));
    }

    @Override
    protected Grammar getBaseGrammar()
    {
        return m_TldGrammar;
    }

    public void clearCache()
    {
        // Only this grammar's cache is emptied. Wrappers that were stored in other namespaces'
        // grammars stay, and later lookups here create fresh wrappers.
        m_FacesElementDefs.clear();
    }

    /**
     * Adds the Faces-related capability to the base element def. The result is cached in the
     * grammar of the element's namespace.
     * 
     * @param elDef the base element def.
     * @return a {@link FacesElementDef} wrapping the base element def, or null if the base
     *         element def is null.
     */
    ElementDef getFacesElementDef(ElementDef elDef)
    {
        if (elDef == null)
            return null;

        // The cache lives in the grammar that owns the element's namespace, so lookups for the
        // same element through any grammar share one wrapper. For example, the JSF core facet's
        // wrapper is stored in the JSF core FacesTldGrammar when the provider returns one.
        FacesTldGrammar facesTldGrammar = getFacesTldGrammar(elDef.getTargetNamespace());
        FacesElementDef def = (FacesElementDef)facesTldGrammar.m_FacesElementDefs.get(elDef
                .getQualifiedName());

        // The wrapper is built on the first request and keyed by qualified name; later calls
        // return the same instance until clearCache runs on the owning grammar.
        if (def == null)
        {
            def = new FacesElementDef(elDef, this);
            facesTldGrammar.m_FacesElementDefs.put(elDef.getQualifiedName(), def);
        }
        return def;
    }

    private FacesTldGrammar getFacesTldGrammar(String ns)
    {
        if (getTargetNamespace().equals(ns))
            return this;

        BaseFacesGrammarProvider gp = getGrammarProvider();
        if (gp != null)
        {
            Grammar gr = gp.getFacesGrammar(ns);
            if (gr instanceof FacesTldGrammar)
                return (FacesTldGrammar)gr;
        }
        // This is the fallback when there is no provider or its grammar for ns is not a
        // FacesTldGrammar; the wrapper is then cached in this grammar.
        return this;
    }

    /**
     * Maps a QualifiedName to its FacesElementDef. getFacesElementDef of any FacesTldGrammar may
     * fill it, and clearCache empties it.
     */
    private Map m_FacesElementDefs = new HashMap();

    private final Grammar m_TldGrammar;

    private final BaseFacesGrammarProvider m_FacesGrammarProvider;

    protected BaseFacesGrammarProvider getGrammarProvider()
    {
        return m_FacesGrammarProvider;
    }

    protected FacesConfig getFacesConfig()
    {
        return m_FacesGrammarProvider.getFacesConfig();
    }

    protected ExtendedFacesJspTagMapper getFacesJspTagMapper()
    {
        return m_FacesGrammarProvider.getFacesJspTagMapper();
    }

    protected ElementDef findFacetElementDef()
    {
        GrammarProvider gp = getGrammarProvider();
        // Looks up the standard facet element and routes it through getFacesElementDef, so callers
        // get the cached wrapper. The result is null when that grammar or its facet element is
        // absent.
        Grammar jsfGrammar = gp.getGrammarForNamespace("http://java.sun.com/jsf/core");
        if (jsfGrammar != null)
        {
            ElementDef facetDef = jsfGrammar.getElementDefByName("facet");
            return getFacesElementDef(facetDef);
        }
        return null;
    }

    protected List<String> getFacetNames(QualifiedName tagName)
    {
        // The element key is built from the tag's qualified name, and the tag mapper answers which
        // facet names that tag supports.
        XmlKey key = ImmutableXmlKey.createElementKey(tagName);
        return getFacesJspTagMapper().getFacetNames(key);
    }

    protected boolean isUIComponent(QualifiedName tagName)
    {
        XmlKey key = ImmutableXmlKey.createElementKey(tagName);
        return getFacesJspTagMapper().isUIComponent(key);
    }

    /* package */Property getComponentProperty(QualifiedName tagName, String attrName)
    {
        // The property is resolved from an attribute key of tag and attribute, against the faces
        // config and the tag mapper.
        XmlKey attrKey = ImmutableXmlKey.createAttributeKey(tagName, attrName);
        return FacesConfigMetadataUtils.getProperty(getFacesConfig(), getFacesJspTagMapper(),
                attrKey);
    }

    ContentGroup createContentGroupWithFacets(ContentGroup tldContentGroup,
            FacetElementDef localFacetElement, boolean baseTypeContainsFacet)
    {
        // Without a local facet, the TLD group is only wrapped; its children are still converted
        // to Faces element defs.
        if (localFacetElement == null)
            return createFacesContentGroup(tldContentGroup, null);

        // If the base type contains the facet, just decorate it, and avoid the indirection.
        if (baseTypeContainsFacet)
            return createFacesContentGroup(tldContentGroup, localFacetElement);

        // When the facet is not in the base type, a new group holds the facet element followed by
        // the wrapped TLD group.
        return new FacesContentGroupWithFacets(tldContentGroup, localFacetElement);
    }

    private FacesContentGroup createFacesContentGroup(ContentGroup tldContentGroup,
            ElementDef localFacetElement)
    {
        return new FacesContentGroup(tldContentGroup, localFacetElement);
    }

    private Collection getComponents(ContentGroup tldContentGroup, ElementDef localFacetElement)
    {
        // Rebuilds the group's children in their original order. FacesContentGroup.getComponents
        // calls it on first use.
        Collection tldContents = tldContentGroup.getComponents();
        Collection facesContents = new ArrayList(tldContents.size());

        Iterator iter = tldContents.iterator();
        while (iter.hasNext())
        {
            GrammarComponent gc = (GrammarComponent)iter.next();
            if (gc instanceof ElementDef)
            {
                ElementDef ed = (ElementDef)gc;

                // If we have a facet, and the current element is a facet, return the facet element
                // to avoid duplication.
                if (localFacetElement != null
                        && ed.getQualifiedName().equals(localFacetElement.getQualifiedName()))
                {
                    facesContents.add(localFacetElement);
                }
                else
                {
                    facesContents.add(getFacesElementDef(ed));
                }
            }
            else if (gc instanceof Wildcard)
            {
                // Wildcards, like any other non-element, non-group component, are passed through
                // unchanged.
                facesContents.add(gc);
            }
            else if (gc instanceof ContentGroup)
            {
                // Nested groups are wrapped, not expanded; their children are converted when their
                // own getComponents is first called.
                facesContents.add(createFacesContentGroup((ContentGroup)gc, localFacetElement));
            }
            else
            {
                facesContents.add(gc);
            }
        }
        return facesContents;
    }

    /**
     * Content group for the Faces ElementDef. It holds the local facet element and the TLD
     * content, the latter wrapped in a {@link FacesContentGroup}.
     */
    private class FacesContentGroupWithFacets implements ContentGroup
    {
        /**
         * Holds at most two entries: the facet element and then the wrapped TLD group.
         */
        public FacesContentGroupWithFacets(ContentGroup tldContentGroup,
                FacetElementDef localFacetElement)
        {
            _components = new ArrayList(tldContentGroup.getComponents().size() + 1);
            if (localFacetElement != null)
            {
                _components.add(localFacetElement);
            }
            _components.add(createFacesContentGroup(tldContentGroup, localFacetElement));
        }

        public String getName()
        {
            return null;
        }

        public Annotation getAnnotation()
        {
            return null;
        }

        public String getTargetNamespace()
        {
            return null;
        }

        /**
         * At least one component and at most as many as it holds, for example 2 when the facet
         * element is present.
         */
        public int getMinOccurs()
        {
            return 1;
        }

        public int getMaxOccurs()
        {
            return _components.size();
        }

        public int getVariety()
        {
            // The variety is a fixed value and is not taken from the TLD group.
            return 8;
        }

        public boolean isReference()
        {
            return false;
        }

        public ContentGroup getReferencedContentGroup()
        {
            return null;
        }

        public Collection getComponents()
        {
            return _components;
        }

        private final Collection _components;
    }

    /**
     * Reports no name or namespace, copies occurrence bounds and variety from the TLD group, and
     * converts its children lazily while carrying the local facet element down.
     */
    private class FacesContentGroup implements ContentGroup
    {
        public FacesContentGroup(ContentGroup tldContentGroup, ElementDef localFacetElement)
        {
            _tldContentGroup = tldContentGroup;
            _localFacetElement = localFacetElement;
        }

        public String getName()
        {
            return null;
        }

        public Annotation getAnnotation()
        {
            return null;
        }

        public String getTargetNamespace()
        {
            return null;
        }

        public int getMinOccurs()
        {
            return _tldContentGroup.getMinOccurs();
        }

        public int getMaxOccurs()
        {
            return _tldContentGroup.getMaxOccurs();
        }

        public int getVariety()
        {
            return _tldContentGroup.getVariety();
        }

        public boolean isReference()
        {
            return false;
        }

        public ContentGroup getReferencedContentGroup()
        {
            return null;
        }

        public Collection getComponents()
        {
            // Computed once and reused, so later changes to the TLD group or to the cache are not
            // reflected.
            if (_components == null)
                _components = FacesTldGrammar.this.getComponents(_tldContentGroup,
                        _localFacetElement);

            return _components;
        }

        private Collection _components;

        private final ContentGroup _tldContentGroup;

        private final ElementDef _localFacetElement;
    }
}
