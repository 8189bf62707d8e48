package oracle.jdevimpl.j2ee.facelets.grammar;

import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.dom.util.DomUtils;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.faces.model.property.Property;
import oracle.jdeveloper.faces.model.property.PropertyExtension;
import oracle.jdevimpl.webapp.grammar.GrammarFactory;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Facelets grammar attribute specification.
 * <p>Wraps a faces property and implements the grammar AttributeDef interface,
 * so it can be used in the grammar framework.
 * <p>A property only gives the property name and the property class (for example
 * <code>javax.el.MethodExpression</code>).
 * <p>Further information regarding the attribute is read from the property extensions.
 */
@SuppressWarnings("PMD.AvoidDuplicateLiterals")
public class FaceletsTaglibAttributeDef extends AbstractAttributeGrammarComponent {

    /** the wrapped facelets property. */
    private Property m_Property;
    /** the actual required flag. */
    private boolean m_Required;

    /** the cache for SimpleType instance. */
    private SimpleType m_SimpleType;

    /** a map containing our type to java mappings. */
    private static Map<String, String> m_TypeToJavaMap = new HashMap<String, String>();

    private static final String METHOD_EXPRESSION_PROPERTY_CLASS_OLD = "javax.faces.el.MethodBinding";
    private static final String METHOD_EXPRESSION_PROPERTY_CLASS = "javax.el.MethodExpression";


    /** the qualified name. */
    private QualifiedName m_QualifiedName;

    private boolean m_LiteralOnly;

    /* ================ M E T H O D S ================ */

    /**
     * Constructor.
     *
     * @param property the property wrapped by this class.
     * @param grammarNamespace the namespace of the grammar.
     */
    public FaceletsTaglibAttributeDef(Property property,
                                      String grammarNamespace) {
        m_Property = property;
        m_GrammarNamespace = grammarNamespace;

        // m_Property must already be assigned because the metadata lookup reads its extensions.
        // Only a text of "true" (any case) sets the flag; any other text gives false.
        m_Required = getPropertyMetadataBoolean("required", false);

        String name = property.getPropertyName();
        // the attribute name is registered without a namespace (unqualified)
        m_QualifiedName = QualifiedName.getQualifiedName(null, name);

        // Get the property class. If the class is not specified then
        // the default class is java.lang.String.
        String type = "java.lang.String";

        if (ModelUtil.hasLength(property.getPropertyClass())) {
            type = property.getPropertyClass();
        }

        if (type != null) {

            // Primitive names and lowercase "string" are replaced by their wrapper class names.
            // Lookups are case-sensitive and match only the exact names in the map.
            if (m_TypeToJavaMap.containsKey(type)) {
                type = m_TypeToJavaMap.get(type);
            }
            addComponentMetadata(MetadataItemNames.TYPE, type);
        }

        m_LiteralOnly = getPropertyMetadataBoolean("literal-only", false);

        // record whether the attribute takes a method or a value expression
        if (!m_LiteralOnly) {
            String propertyClass = m_Property.getPropertyClass();

            if (ModelUtil.hasLength(propertyClass)) {
                // Method expression properties get a fixed "void method()" signature. All other
                // classes are recorded as deferred values of the raw class name, so "int" stays
                // "int" here, unlike the mapped TYPE metadata.
                if (_isMethodExpressionPropertyClass(propertyClass)) {
                    addComponentMetadata(MetadataItemNames.DEFERRED_METHOD_SIGNATURE, "void method()");
                    // also: make sure to distinguish between value/method
                    addComponentMetadata(MetadataItemNames.DEFERRED_METHOD, "true");
                } else {
                    addComponentMetadata(MetadataItemNames.DEFERRED_VALUE, "true");
                    addComponentMetadata(MetadataItemNames.DEFERRED_VALUE_TYPE, propertyClass);
                }
            }

            // This is recorded for every non-literal attribute, even when no property class is
            // given.
            addComponentMetadata(MetadataItemNames.FACES_CONFIG_PROPERTY, "true");
        }
    }

    /**
     * Gets the qualified name of the "AttributeDef".
     * @return the qualified name of an "AttributeDef".
     */
    @Override
    public QualifiedName getQualifiedName() {
        return m_QualifiedName;
    }

    @Override
    public String getDefaultValue() {
        return m_Property.getDefaultValue();
    }

    @Override
    public String getFixedValue() {
        return null;
    }


    /**
     * Get the type of the attribute.
     * <p>
     * Reads the property class of the property attached to this
     * "AttributeDef" and returns an EL union type built from the Java type
     * of the property class. If the attribute is literal-only, the property
     * class is not defined or it is a method expression class, a built-in
     * type is returned instead. The result is cached.
     */
    @Override
    public SimpleType getType() {
        // The type is computed on the first call and reused, so later calls see the type built
        // from the property as it was then.
        if (m_SimpleType == null) {
            m_SimpleType = getDeferredValueSimpleType();
        }

        return m_SimpleType;
    }

    @Override
    public boolean isRequired() {
        return m_Required;
    }


    @Override
    public boolean isReference() {
        return false;
    }

    @Override
    public AttributeDef getReferencedAttributeDef() {
        return null;
    }

    @Override
    public String getName() {
        return m_QualifiedName.getName();
    }

    @Override
    public String getTargetNamespace() {
        return m_QualifiedName.getNamespace();
    }


    /**
     * Gets the boolean value associated with the meta data properties of a property.
     * A meta data property is defined using an extension which is of the form:<br>
     * <pre>
     *    &lt;property-extension&gt;
     *    &lt;extension&gt;
     *      &lt;property-metadata&gt;
     *        &lt;required&gt;true&lt;/required&gt;
     *          or
     *        &lt;required&gt;false&lt;/required&gt;
     *      &lt;/property-metadata&gt;
     *    &lt;/extension&gt;
     * &lt;/property-extension&gt;
     *
     * </pre><br>
     * The function returns value the XML element specified in the extension.
     * The second argument may be used to specify the value to be returned
     * if the property metadata does not exist.
     *
     * @param propertyMetadataName - name of the property metadata e.g. required.
     * @param defaultValue -  default value to be returned if property metadata does not exist.
     *                        e.g. for &lt;required&gt; use false.
     * @return value of property meta data.
     */
    private boolean getPropertyMetadataBoolean(String propertyMetadataName, boolean defaultValue) {

        boolean result = defaultValue;

        // Every property-metadata extension is scanned, so a value in a later extension overrides
        // an earlier one. getElementsByTagName matches descendants at any depth. A name that
        // occurs more than once in one extension is ignored for that extension.
        for (PropertyExtension propertyExtension : m_Property.getPropertyExtensions()) {

            Element extensionElement = (Element)propertyExtension.getExtension();
            if (extensionElement != null) {
                if ("property-metadata".equals(extensionElement.getTagName())) {

                    NodeList requiredNodes = extensionElement.getElementsByTagName(propertyMetadataName);
                    if (requiredNodes.getLength() == 1) {
                        String requiredString = DomUtils.getTextNodeValue(requiredNodes.item(0));
                        if (requiredString != null) {
                            requiredString = requiredString.trim();
                            // Boolean.valueOf yields false for anything but "true" (any case),
                            // even when the default is true.
                            result = Boolean.valueOf(requiredString);
                        }
                    }
                }
            }
        }

        return result;
    }

    /** get the SimpleType instance for the deferred types. */
    private SimpleType getDeferredValueSimpleType() {

        SimpleType results = null;
        if (!m_LiteralOnly) {
            String propertyClass = m_Property.getPropertyClass();

            // Only value properties with a non-empty class get an EL union type. Literal-only
            // attributes, missing classes and method expression classes fall through to the
            // built-in type below.
            if ((propertyClass != null) && (propertyClass.length() != 0) && !_isMethodExpressionPropertyClass(propertyClass)) {
                String dims = ""; //NOI18N

                int dimIndex = propertyClass.indexOf("[]"); //NOI18N
                if (dimIndex != -1) {
                    dims = propertyClass.substring(dimIndex);
                    propertyClass = propertyClass.substring(0, dimIndex);
                }

                if (m_TypeToJavaMap.containsKey(propertyClass)) {
                    propertyClass = m_TypeToJavaMap.get(propertyClass);
                }

                // Array suffixes are stripped before the primitive lookup and then put back. For
                // example, "int[][]" gives dims "[][]" and base "int", which maps to
                // "java.lang.Integer", so "java.lang.Integer[][]" is passed on.
                SimpleType propertyType = getJavaType(propertyClass + dims, m_GrammarNamespace);
                results = GrammarFactory.getJsfElUnion(propertyType, m_GrammarNamespace);
            }
        }

        if (results == null) {
            results = oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getBuiltInType(11);
        }

        return results;
    }

    /** get the according Java type. */
    protected SimpleType getJavaType(String javaClassName, String targetNamespace) {
        return GrammarFactory.getJavaType(javaClassName, targetNamespace);
    }

    /**
     * Both the javax.el class and the older javax.faces.el class are treated as method
     * expressions.
     */
    private static boolean _isMethodExpressionPropertyClass(String propertyClass) {
        return METHOD_EXPRESSION_PROPERTY_CLASS.equals(propertyClass) || METHOD_EXPRESSION_PROPERTY_CLASS_OLD.equals(propertyClass);
    }

    private String m_GrammarNamespace;

    static {
        // The map is filled only here and only read afterwards.
        m_TypeToJavaMap.put("boolean", "java.lang.Boolean");
        m_TypeToJavaMap.put("char", "java.lang.Character");
        m_TypeToJavaMap.put("byte", "java.lang.Byte");
        m_TypeToJavaMap.put("short", "java.lang.Short");
        m_TypeToJavaMap.put("int", "java.lang.Integer");
        m_TypeToJavaMap.put("long", "java.lang.Long");
        m_TypeToJavaMap.put("float", "java.lang.Float");
        m_TypeToJavaMap.put("double", "java.lang.Double");
        m_TypeToJavaMap.put("string", "java.lang.String");
    }
}
