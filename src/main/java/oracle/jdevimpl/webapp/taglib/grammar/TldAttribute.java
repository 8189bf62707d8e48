/*
 * Adapts one attribute entry of a tag library descriptor to the grammar's AttributeDef contract.
 * The constructor first caches the name, required flag and simple type from the model attribute.
 * It then records descriptor details as component metadata: the runtime-expression flag, Java
 * type, description, deferred value and deferred method. The owning grammar's descriptor schema
 * string decides whether deferred entries are read at all. The target namespace is always null, so
 * the qualified name, equality and hash all rest on the plain name.
 */
package oracle.jdevimpl.webapp.taglib.grammar;

import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.webapp.taglib.model.Attribute;
import oracle.jdeveloper.webapp.taglib.model.DeferredMethod;
import oracle.jdeveloper.webapp.taglib.model.DeferredValue;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

/**
 * Built by the factory's createAttribute overloads that take a model Attribute. The grammar passed
 * in must already hold a non-null descriptor version, because both constructor steps call equals
 * on it.
 */
final class TldAttribute extends TaglibGrammarComponent<TldGrammar>
				  implements AttributeDef {

    private String _name;
    private boolean _required;
    private SimpleType attrSimpleType;


    public TldAttribute(TldGrammar grammar, Attribute attributeNode) {
        super(grammar);
        collectData(attributeNode);
        _populateAnnotation(attributeNode);
    }

    private void _populateAnnotation(Attribute attributeNode) {
        Boolean runTimeExpression = Boolean.FALSE;
        if (ModelUtil.hasLength(attributeNode.getRtexprvalue())) {
            // Boolean.valueOf yields true only for "true" in any letter case, so a value such as
            // "yes" leaves the flag false. When it is true, valueOf returns the shared
            // Boolean.TRUE constant, which is what lets the identity test below succeed.
            runTimeExpression =
                    Boolean.valueOf(attributeNode.getRtexprvalue());
        }

        if (runTimeExpression == Boolean.TRUE) {
            addComponentMetadata(MetadataItemNames.RUN_TIME_EXPR,
                                 runTimeExpression.toString());
        }
        // A descriptor without a type is treated as java.lang.String before conversion, so a TYPE
        // entry is recorded for every attribute.
        String type = "java.lang.String";
        if (ModelUtil.hasLength(attributeNode.getType())) {
            type = attributeNode.getType();
        }
        if (type != null) {
            addComponentMetadata(MetadataItemNames.TYPE,
                                 convertJavaType(type));
        }
        addDescribableMetadata(MetadataItemNames.ATTRIBUTE_LONG_DESCRIPTION,
                               attributeNode);
        
        // Deferred value and method stay absent unless the descriptor uses the 2.1 schema. In that
        // case a present but empty type falls back to java.lang.Object, and an empty signature
        // falls back to "void method()".
        Boolean isDefferedValue = Boolean.FALSE;
        String defferedValueType = null;
        
        Boolean isDefferedMethod = Boolean.FALSE;
        String defferedMethodSignature = null;

        String tagLibDescriptorVersion =
                  getGrammar().getTagLibDescriptorVersion();
        if (tagLibDescriptorVersion.equals("http://java.sun.com/xml/ns/javaee/web-jsptaglibrary_2_1.xsd"))
        {
            DeferredValue deferredValue = attributeNode.getDeferredValue();
            if (deferredValue != null) {
                isDefferedValue = Boolean.TRUE;
                
                defferedValueType = deferredValue.getType();
                if (defferedValueType == null ||
                    defferedValueType.length() == 0) {
                    defferedValueType = "java.lang.Object";
                }
            }
            
            DeferredMethod deferredMethod = attributeNode.getDeferredMethod();
            if (deferredMethod != null) {
                isDefferedMethod = Boolean.TRUE;
                defferedMethodSignature = deferredMethod.getMethodSignature();

                if (defferedMethodSignature == null ||
                    defferedMethodSignature.length() == 0) {
                    defferedMethodSignature = "void method()";
                }
            }
        }

        // The two flags are stored only when true, but the type and signature entries are added in
        // every case, with null when no deferred entry was read.
        if (isDefferedValue == Boolean.TRUE) {
            addComponentMetadata(MetadataItemNames.DEFERRED_VALUE,
                                 isDefferedValue.toString());
        }
        addComponentMetadata(MetadataItemNames.DEFERRED_VALUE_TYPE,
                             defferedValueType);

        if (isDefferedMethod == Boolean.TRUE) {
            addComponentMetadata(MetadataItemNames.DEFERRED_METHOD,
                                 isDefferedMethod.toString());

        }
        addComponentMetadata(MetadataItemNames.DEFERRED_METHOD_SIGNATURE,
                             defferedMethodSignature);

    }

    /**
     * AttributeDef Methods *
     */


    public String getTargetNamespace() {
        return null;
    }


    public String getName() {
        return _name;
    }


    public QualifiedName getQualifiedName() {
        // With the namespace always null, the qualified name depends on the name alone.
        return QualifiedName.getQualifiedName(getTargetNamespace(), getName());
    }


    public SimpleType getType() {
        return attrSimpleType;
    }


    public String getDefaultValue() {
        return null;
    }


    public String getFixedValue() {
        return null;
    }


    public boolean isRequired() {
        return _required;
    }


    public boolean isReference() {
        return false;
    }


    public AttributeDef getReferencedAttributeDef() {
        return null;
    }

    protected String getMetadataElementName() {
        return "attributeMetadata";
    }

    /**
     * End AttributeDef Methods *
     */

    private void collectData(Attribute attribute) {
        // Name, required flag and simple type are cached here, so the AttributeDef getters need no
        // further access to the model.
        _name = attribute.getName();
        String required = attribute.getRequired();
        // Required becomes true for "true" or "yes" in any letter case. "false", "no", other text
        // or a missing value all leave it false; for example "YES" gives true and "maybe" gives
        // false.
        if (required != null) {
            if (required.equalsIgnoreCase("true") ||
                required.equalsIgnoreCase("yes")) {
                _required = true;
            } else if (required.equalsIgnoreCase("false") ||
                       required.equalsIgnoreCase("no")) {
                _required = false;
            }

        }
        attrSimpleType = getDeferredValueSimpleType(attribute);

    }

    private SimpleType getDeferredValueSimpleType(Attribute attribute) {

        //A deferredValue is only read from tag library descriptors that
        //use the web-jsptaglibrary_2_1.xsd schema; its type is wrapped
        //as an EL value.
        if (getGrammar().getTagLibDescriptorVersion().equals("http://java.sun.com/xml/ns/javaee/web-jsptaglibrary_2_1.xsd"))
        {
            DeferredValue deferredValue = attribute.getDeferredValue();
            if (deferredValue != null) {
                String defferedValueType = deferredValue.getType();
                if (defferedValueType == null ||
                    defferedValueType.length() == 0) {
                    // An empty deferred type maps to the plain string type, unlike the
                    // java.lang.Object default used for the metadata entry.
                    return getStringType();
                }
                // Array suffixes are split off before the primitive lookup and appended again
                // afterwards. For "int[][]" the first "[]" is at index 3, so dims becomes "[][]",
                // the base "int" maps to java.lang.Integer, and getJavaType receives
                // "java.lang.Integer[][]".
                String dims = "";
                int dimIndex = defferedValueType.indexOf("[]");
                if (dimIndex != -1) {
                    dims = defferedValueType.substring(dimIndex);
                    defferedValueType =
                            defferedValueType.substring(0, dimIndex);
                }
                if (typeToJavaMap.containsKey(defferedValueType)) {
                    defferedValueType =
                            (String)typeToJavaMap.get(defferedValueType);
                }
                SimpleType propertyType =
                    getJavaType(defferedValueType + dims);
                
                return getJsfElUnion(propertyType);
            }
            return getStringType();
        }
        return getStringType();
    }


    /**
     * Two attributes are equal only when qualified name, required flag and simple type all match
     * and the inherited comparison also agrees.
     */
    public boolean equals(final Object obj) {
        if (obj instanceof TldAttribute) {
            TldAttribute otherAttr = (TldAttribute)obj;
            if (otherAttr.getQualifiedName().equals(getQualifiedName()) &&
                otherAttr.isRequired() == isRequired() &&
                otherAttr.getType().equals(getType())) {
                return super.equals(obj);
            }
        }
        return false;
    }


    /**
     * Hashing on the qualified name alone stays consistent with equals, since equal attributes
     * always share that name.
     */
    public int hashCode() {
        return getQualifiedName().hashCode();
    }


    /*
     * Map used to convert the java primitive types to java.lang types.
     */
    private static Map typeToJavaMap = new HashMap();

    static {
        // Keys are the exact spellings matched against deferred value types, including the
        // lowercase "string" entry. Any name not listed passes through unchanged.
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
