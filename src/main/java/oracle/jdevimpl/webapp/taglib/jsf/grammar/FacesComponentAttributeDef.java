/*
 * Wraps a TLD attribute definition for one property of a JSF component, so the attribute's name,
 * namespace, annotation, required flag and reference data come from the TLD while its default
 * value comes from the component property. The main work is in getType, which builds the
 * attribute's type on first use and caches it. If the property has enumerated values (read only
 * when no value provider name is set), the type is an inner enumerated type whose facet reads the
 * same cached value list. Otherwise the property class, with primitive names mapped to wrapper
 * class names, is handed to the grammar provider. The result is then wrapped in EL union types
 * according to the tag mapper's settings.
 */
package oracle.jdevimpl.webapp.taglib.jsf.grammar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ConstrainingFacet;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.util.JavaTypeManager;
import oracle.bali.xml.metadata.ImmutableXmlKey;
import oracle.bali.xml.metadata.XmlKey;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.faces.model.property.Property;
import oracle.jdeveloper.webapp.taglib.jsf.metadata.ExtendedFacesJspTagMapper;
import oracle.jdevimpl.webapp.faces.metadata.FacesConfigMetadataUtils;

/**
 * An AttributeDef implementation for a property of a JSF component.
 */
public class FacesComponentAttributeDef
  implements AttributeDef
  {
    private final Property m_ComponentProperty;
    private final AttributeDef m_TldAttributeDef;
    private final QualifiedName m_ElementName;
    private final FacesTldGrammar m_FacesTldGrammar;

    /**
     * Both caches start null and are filled on the first getType or getEnumerationValues call,
     * then reused for the life of the object.
     */
    private SimpleType m_Type;
    private Collection m_Values;

    /**
     * Package-private; the grammar, element name and TLD attribute are all read again later by
     * getType, to look up the descriptor version, build the attribute key and pick the fallback
     * type.
     */
    FacesComponentAttributeDef(FacesTldGrammar facesTldGrammar,
      QualifiedName elementName,
      Property prop,
      AttributeDef tldAttrDef)
      {
        m_FacesTldGrammar = facesTldGrammar;
        m_ElementName = elementName;
        m_ComponentProperty = prop;
        m_TldAttributeDef = tldAttrDef;
      }

    public AttributeDef getTldAttributeDef()
      {
        return m_TldAttributeDef;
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

    /**
     * Always null, whatever the wrapped TLD definition declares.
     */
    public String getFixedValue()
      {
        return null;
      }

    /**
     * Taken from the component property rather than from the TLD definition.
     */
    public String getDefaultValue()
      {
        return m_ComponentProperty.getDefaultValue();
      }

    /**
     * Lazily computed and cached. Example: property class "int[]" splits into base "int" and
     * suffix "[]". The base maps to "java.lang.Integer", so "java.lang.Integer[]" is passed to
     * getJavaType, and the result is then wrapped in EL unions.
     */
    public SimpleType getType()
      {
        if (m_Type == null)
          {
            final SimpleType typeCalc;
            // nullifyIfEmpty makes an empty class name behave like a missing one, so both fall
            // back to the TLD type when there are no enumeration values.
            String propClass = ModelUtil.nullifyIfEmpty(m_ComponentProperty.getPropertyClass());
            // Raw attribute values count here only when no value provider name is set,
            // as getEnumerationValues ignores them in that case.
            if (propClass == null && getEnumerationValues().isEmpty())
              {
                typeCalc = m_TldAttributeDef.getType();
              }
            else
              {
                final SimpleType propType;
                // Enumeration values win over the property class: a property with both gets the
                // enumerated type.
                if (!getEnumerationValues().isEmpty())
                  {
                    propType = new EnumeratedComponentPropertySimpleType();
                  }
                else
                  {
                    String sfx = "";
                    // Everything from the first "[]" onward is kept as the suffix, so "int[][]"
                    // keeps "[][]" and only "int" is looked up.
                    int sfx_i = propClass.indexOf("[]");
                    if (sfx_i != -1)
                      {
                        sfx = propClass.substring(sfx_i);
                        propClass = propClass.substring(0, sfx_i);
                      }
                    // The lookup uses only the base name and its lowercase keys. "String" with a
                    // capital is not a key and is passed on unchanged.
                    if (typeToJavaMap.containsKey(propClass))
                      {
                        propClass = (String) typeToJavaMap.get(propClass);
                      }
                    propType =
                        m_FacesTldGrammar.getGrammarProvider().getJavaType(propClass + sfx,
                            m_FacesTldGrammar.getTargetNamespace());
                  }
                final ExtendedFacesJspTagMapper mapper = m_FacesTldGrammar.getFacesJspTagMapper();
                
                final int tagLibDescriptorVersion = 
                    mapper.getTagLibDescriptorVersion(m_FacesTldGrammar.getTargetNamespace());
                
                // Only when the mapper reports descriptor version 513 are the per-attribute
                // deferred and runtime-expression flags read. Any other version always gets the
                // JSF EL union.
                if (513 == tagLibDescriptorVersion)
                  {
                    final XmlKey attrKey = ImmutableXmlKey.createAttributeKey(m_ElementName, getName());
                    final boolean allowDeferred =
                        mapper.allowsDeferredValue(attrKey) || mapper.allowsDeferredMethod(attrKey);
                    final boolean allowUnifiedEL = mapper.allowsRunTimeExpression(attrKey);
                    // If deferred is allowed, the JSF EL union is built first and then wrapped
                    // again in an EL union when runtime expressions are also allowed. Runtime
                    // alone gives a single EL union; neither gives the bare property type.
                    if (allowDeferred)
                      {
                        SimpleType basePropType =
                            m_FacesTldGrammar.getGrammarProvider().getJsfElUnion(propType,
                                m_FacesTldGrammar.getTargetNamespace());
                        if (allowUnifiedEL)
                          {
                            basePropType = m_FacesTldGrammar.getGrammarProvider().getElUnion(basePropType);
                          }
                        typeCalc = basePropType;
                      }
                    else if (allowUnifiedEL)
                      {
                        final SimpleType elUnionType = m_FacesTldGrammar.getGrammarProvider().getElUnion(propType);
                        typeCalc = elUnionType;
                      }
                    else
                      {
                        typeCalc = propType;
                      }
                  }
                else
                  {
                    final SimpleType jsfElUnion =
                        m_FacesTldGrammar.getGrammarProvider().getJsfElUnion(propType,
                            m_FacesTldGrammar.getTargetNamespace());
                    typeCalc = jsfElUnion;
                  }                
              }
            // Cached once; a later change to the component property is not reflected in the
            // returned type.
            m_Type = typeCalc;
          }
        return m_Type;
      }

    /**
     * Shared by getType, the enumerated type and its facet. It yields an empty list when a value
     * provider name is set or when the attribute values are null or empty. Otherwise it copies the
     * array in order, keeping any duplicates.
     */
    private Collection getEnumerationValues()
      {
        if (m_Values == null)
          {
            final List values_coll;
            if (!_useAttributeValues())
              {
                // The shared immutable empty list, so callers must not add to what this returns.
                values_coll = Collections.EMPTY_LIST;
              }
            else
              {
                final String[] enumValues = _getAttributeValues();
                if (enumValues == null || enumValues.length <= 0)
                  {
                    values_coll = Collections.EMPTY_LIST;
                  }
                else
                  {
                    values_coll = new ArrayList<String>(enumValues.length);
                    for (int i = 0; i < enumValues.length; ++i)
                      {
                        values_coll.add(enumValues[i]);
                      }
                  }
              }
            m_Values = values_coll;
          }
        return m_Values;
      }

    private String[] _getAttributeValues()
      {
        return FacesConfigMetadataUtils.getAttributeValues(m_ComponentProperty);
      }

    /**
     * True only when the property has no attribute value provider name.
     */
    private boolean _useAttributeValues()
      {
        return (FacesConfigMetadataUtils.getAttributeValueProviderName(m_ComponentProperty) == null);
      }

    /**
     * Enumerated type built from the outer definition's cached value list. Its variety is 0 and it
     * has no base, primitive, list or union member types; its only facet is a ValueEnumaration.
     */
    private class EnumeratedComponentPropertySimpleType
      implements SimpleType
      {
        private final String name;
        private final Collection facets;
        private final String ns;

        public String getName()
          {
            return name;
          }

        public String getTargetNamespace()
          {
            return ns;
          }

        public Annotation getAnnotation()
          {
            return null;
          }

        public int getVariety()
          {
            return 0;
          }

        public SimpleType getBuiltInBaseType()
          {
            return null;
          }

        public SimpleType getPrimitiveType()
          {
            return null;
          }

        public List getUnionMemberTypes()
          {
            return Collections.EMPTY_LIST;
          }

        public SimpleType getListItemType()
          {
            return null;
          }

        public Collection getConstrainingFacets()
          {
            return facets;
          }

        /**
         * A value outside the list fails first. Example: with values {left, right}, "top" throws
         * "Value 'top' of attribute doesn't match enumeration type". A listed value is still
         * passed to convertToJavaType, which may throw too.
         */
        public void validateValue(final String value) throws GrammarException
          {
            if (!getEnumerationValues().isEmpty())
              {
                if (!getEnumerationValues().contains(value))
                  {
                    throw new GrammarException("Value '" + value + "' of attribute doesn't match enumeration type");
                  }
              }
            convertToJavaType(value);
          }

        public Object convertToJavaType(final String value) throws GrammarException
          {
            return JavaTypeManager.getInstance().convertToJavaType(value, this);
          }

        /**
         * Builds the type name from the values in list order. Values "left" and "right" give
         * "enumeration (left, right)"; an empty list would give "enumeration ()".
         */
        private EnumeratedComponentPropertySimpleType()
          {
            facets = Collections.singletonList((ConstrainingFacet) new ValueEnumaration());
            String enumname = "enumeration (";
            for (Iterator iter = getEnumerationValues().iterator(); iter.hasNext();)
              {
                enumname += iter.next();
                if (iter.hasNext())
                  {
                    enumname += ", ";
                  }
              }
            enumname += ")";
            name = enumname;
            // The namespace follows the wrapped TLD attribute, not the grammar's target namespace.
            ns = m_TldAttributeDef.getTargetNamespace();
          }
      }

    /**
     * Facet with ID 10 and no name or constraint value; its enumeration values come from the
     * enclosing definition's cached list.
     */
    private class ValueEnumaration
      implements ConstrainingFacet
      {

        public String getName()
          {
            return null;
          }

        public int getFacetID()
          {
            return 10;
          }

        public String getConstraintValue()
          {
            return null;
          }

        public Collection getEnumerationValues()
          {
            return FacesComponentAttributeDef.this.getEnumerationValues();
          }
      }

    /**
     * Maps primitive names and "string" to wrapper class names for getType. It is filled once in
     * the static block below and only read afterward.
     */
    private static Map typeToJavaMap = new HashMap();
    static
      {
        typeToJavaMap.put("boolean", "java.lang.Boolean");
        typeToJavaMap.put("char", "java.lang.Character");
        typeToJavaMap.put("byte", "java.lang.Byte");
        typeToJavaMap.put("short", "java.lang.Short");
        typeToJavaMap.put("int", "java.lang.Integer");
        typeToJavaMap.put("long", "java.lang.Long");
        typeToJavaMap.put("float", "java.lang.Float");
        typeToJavaMap.put("double", "java.lang.Double");
        typeToJavaMap.put("string", "java.lang.String");
      }
  }
